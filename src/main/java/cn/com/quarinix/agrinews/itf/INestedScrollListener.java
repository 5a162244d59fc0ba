/*
 * Callback receiving an integer y value from nested scrolling.
 */
package cn.com.quarinix.agrinews.itf;

public interface INestedScrollListener {
    void onScroll(int y);
}
