/*
 * Paged loader pairing doLoading, which returns a T for a page, with doLoadResult, which takes a
 * T.
 */
package cn.com.quarinix.agrinews.itf;

public interface ILoad<T> {

    void doLoadResult(T t);

    T doLoading(int pageIndex, int pageSize);
}
