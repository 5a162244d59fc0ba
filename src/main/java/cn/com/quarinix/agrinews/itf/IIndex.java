/*
 * Getter and setter pair for an integer index held by the implementer.
 */
package cn.com.quarinix.agrinews.itf;

public interface IIndex {

    int getIndex();

    void setIndex(int index);

}
