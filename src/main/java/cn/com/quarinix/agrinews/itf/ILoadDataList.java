/*
 * Paged loader that hands its T result to an ICallBack instead of returning it.
 */
package cn.com.quarinix.agrinews.itf;

public interface ILoadDataList<T> {

    public void loadDataList(int index, int pageSize, ICallBack<T> callBack);

}
