/*
 * Single no-argument change hook that returns nothing to its caller.
 */
package cn.com.quarinix.agrinews.itf;

public interface IChangeHumanCover {

    void change();

}
