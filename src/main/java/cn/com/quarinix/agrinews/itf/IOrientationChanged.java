/*
 * Callback receiving an orientation value as an int through onChanged.
 */
package cn.com.quarinix.agrinews.itf;

public interface IOrientationChanged {
    void onChanged(int orientation);
}
