/*
 * Callback receiving an int index when onFocus is triggered.
 */
package cn.com.quarinix.agrinews.itf;

public interface IFocus {
    void onFocus(int index);
}
