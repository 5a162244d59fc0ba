/*
 * Contract for a list screen: view setup hooks, boolean switches for loading on create, threaded
 * loading, dialogs, empty-data tips and pull gestures, paged loading through getDataList, fixed
 * top rows, bottom extensions, result handling and item clicks for both list and search results.
 * It extends IReLoad, so every implementer can also be asked to reload.
 */
package cn.com.quarinix.agrinews.itf;

import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.zlibrary.BaseListAdapter;

public interface IList<T> extends IReLoad {
    void initView();

    void findView();

    void initData();

    boolean isLoadDataOnCreate();

    boolean isLoadDataNeedThread();

    boolean isShowDialog();

    boolean isShowNoDataTip();

    boolean isPullDownRefresh();

    boolean isPullUpLoadMore();

    boolean isPullDownLoadMore();//下拉到底
    /**
     * 加载数据
     */
    DataListBO<T> getDataList(String keyword, int postion, int pageSize);
    /**
     * 获取搜索时分组名称，显示在搜索结果前面
     */
    String getSearchGroupName();
    /**
     * 获取列表适配器
     */
    BaseListAdapter<T> getAdapter();

    /**
     * 列表顶部固定数据
     */
    DataListBO<T> getFixedTopDataList();
    /**
     * 显示底部扩展（加载更多等）数据
     */
    void dealWithBottomExtend(DataListBO<T> dataList);
    /**
     * 处理列表加载返回结果
     */
    void handleResult(DataListBO<T> dataList);

    /**
     * 列表item点击
     */
    void onListItemClick(T item);

    /**
     * 搜索结果item点击
     */
    void onSearchItemClick(T item);

    boolean isRecommend();

    void setTabNum(int tabNum);
}
