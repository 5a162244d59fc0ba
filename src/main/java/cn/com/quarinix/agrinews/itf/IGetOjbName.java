/*
 * Exposes a String name for an object through getName.
 */
package cn.com.quarinix.agrinews.itf;

public interface IGetOjbName {
    String getName();
}
