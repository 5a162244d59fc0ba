package cn.com.quarinix.agrinews.zlibrary.widget;

/**
 * 加载事件接口
 * @name ILoadEvents
 * @package cn.com.quarinix.agrinews.zlibrary.widget
 */
public interface ILoadEvents<T extends Object> {
    /**
     * 处理分页加载结果 true 表示成功
     * @param obj
     * @return
     */
    boolean DealLoadResult(T obj);
    
    /**
     * 执行加载事物
     * @param currentPage
     * @param PageSize
     * @return
     */
    T LoadAction(int currentPage, int PageSize);
}
