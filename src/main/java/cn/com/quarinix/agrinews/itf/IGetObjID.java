/*
 * Exposes an identifier for an object as a String through getObjID.
 */
package cn.com.quarinix.agrinews.itf;

public interface IGetObjID {
    String getObjID();
}
