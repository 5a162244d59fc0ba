/*
 * Integer codes 1 to 3 that select a linear, grid or staggered layout.
 */
package cn.com.quarinix.agrinews.constance;

public class LayoutStyle {
    public static final int LINEAR = 1;
    public static final int GRID = 2;
    public static final int STAGGERED = 3;
}
