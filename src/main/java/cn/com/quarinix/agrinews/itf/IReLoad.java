/*
 * Single reload hook; IList extends it, so every list screen can reload.
 */
package cn.com.quarinix.agrinews.itf;

public interface IReLoad {
    void reload();
}
