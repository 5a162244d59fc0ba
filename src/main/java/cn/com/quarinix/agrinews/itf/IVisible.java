/*
 * Callback told through a boolean whether the implementer is now visible.
 */
package cn.com.quarinix.agrinews.itf;

public interface IVisible {

    void onVisible(boolean visible);

}
