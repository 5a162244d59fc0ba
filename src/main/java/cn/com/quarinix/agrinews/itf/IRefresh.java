/*
 * Single no-argument refresh hook, separate from IReLoad's reload method.
 */
package cn.com.quarinix.agrinews.itf;

public interface IRefresh {
    public void refresh();
}
