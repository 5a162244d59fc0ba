/*
 * Drives a paged, optionally refreshable list screen: subclasses supply the adapter and a
 * getDataList that fetches one page, and the fragment runs it on an AsyncTask and feeds the result
 * into the adapter. refresh, loadMore and the first load all go through loadData and differ only
 * in queryType. onPreExecute copies queryType into the task, and onPostExecute writes it back
 * before handleResult replaces or appends rows. handleResult also sets the footer state,
 * end-of-data and the empty view, then clears isLoading so scrolling can trigger the next page.
 * Overridable hooks choose the layout manager, pull-down refresh, pull-up paging, auto refresh and
 * empty-view content.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.OnItemClickListener;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the row type carried by getDataList results, the adapter click listener and
 * onListItemClick.
 */
public abstract class RecyclerViewFragment<T> extends BaseFragment {

    RecyclerView recyclerView;

    protected AVLoadingIndicatorView progressBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    private EmptyView emptyView;

    private View emptyOuterView;

    protected RecyclerViewAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * True from onPreExecute until handleResult finishes; the scroll listener checks it so that
     * scrolling past the end starts only one page request.
     */
    private boolean isLoading = false;

    /**
     * Set when a pull-up page returns fewer than 20 rows; loadMore and the scroll listener stop
     * fetching until refresh clears it.
     */
    protected boolean isLoadDone = false;

    // 0:刷新  1:加载更多  -1:首次加载
    protected int queryType = 0;

    /**
     * Only the first task sees this true; it forces queryType to -1 and may show the full-screen
     * progress bar instead of the list.
     */
    protected boolean isFirstInit = true;

    /**
     * Stamped on the first load and on each refresh, and null until the first load; onVisible
     * compares it with the current time for auto refresh.
     */
    private Date lastRefreshTime = null;

    @Override
    public int getContentViewId() {
        return R.layout.recycler_view_list;
    }

    /**
     * Runs on the AsyncTask worker thread, not the main thread. offset is 0 except for load-more,
     * where it is getRealDataCount(), and keyword is passed as null by this class. A null return
     * is handled as an empty page.
     */
    public abstract DataListBO<T> getDataList(final String keyword,
                                              final int offset,
                                              final int queryType);

    /**
     * Called once from initRecyclerView; returning null leaves the list without an adapter, click
     * handling or scroll paging.
     */
    public abstract RecyclerViewAdapter getAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views must be found before the empty view and recycler are set up, and
        // both must be ready before an optional first load touches progressBar and the footer.
        final ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        findViews(rootView);
        initEmptyView();
        initRecyclerView();
        if (isLoadDataOnCreate()) {
            loadData();
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        hasLoadedData = true;
        // Each call starts a new task; isLoading is checked only by the scroll listener, not by
        // direct calls to refresh or loadMore.
        new GetDataListAsynTask().execute();
    }

    private void findViews(final ViewGroup rootView) {
        recyclerView = rootView.findViewById(R.id.swipe_target);
        progressBar = rootView.findViewById(R.id.base_recyclerview_progressbar);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.g_base_list_emptyview);
        emptyOuterView = rootView.findViewById(R.id.nested_scrollview);
        // The empty state starts hidden; handleResult shows it only when the adapter ends up with
        // no rows.
        emptyOuterView.setVisibility(View.GONE);
    }

    public void refresh() {
        // Clearing isLoadDone lets paging resume on a list that had already reached its end.
        isLoadDone = false;
        queryType = 0;
        loadData();
    }

    public void loadMore() {
        // Once the end is reached, load-more requests are ignored until refresh runs.
        if (!isLoadDone) {
            queryType = 1;
            loadData();
        }
    }

    private void initEmptyView() {
        if (emptyView != null) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
        }
        // The setters skip blank text and non-positive image ids, so the layout's own defaults
        // remain.
        setEmptyViewText(getEmptyViewText());
        setEmptyViewImageResource(getEmptyViewImageResource());

    }

    private void initRecyclerView() {
        final int layoutStyle = getLayoutStyle();
        // Styles are 1 for a vertical linear list (optionally reversed), 2 for a grid and 3 for a
        // vertical staggered grid; any other value falls back to a plain vertical
        // LinearLayoutManager.
        if (layoutStyle == 1) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, isReverse());
        } else if (layoutStyle == 2) {
            layoutManager = new GridLayoutManager(getActivity(), getGridColumnCount());
        } else if (layoutStyle == 3) {
            layoutManager = new StaggeredGridLayoutManager(getGridColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);

        adapter = getAdapter();
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener<T>() {
                @Override
                public void onItemClick(final int position, final T t, final View view) {
                    RecyclerViewFragment.this.onListItemClick(t);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A page is requested when the last adapter position becomes visible, no
                    // request is running, the end has not been reached and pull-up paging is on.
                    if (!isLoading && !isLoadDone && isPullUpLoadMore() && isFooterPosition()) {
                        loadMore();
                    }

                }
            });

        }

        // When pull-down refresh is disabled, the layout ignores swipe gestures, so refresh
        // happens only through code or auto refresh.
        if (isPullDownRefresh()) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.g_main);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    RecyclerViewFragment.this.refresh();
                }
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    protected void smoothScrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Compares the last visible adapter position with the final index; for example, 21 items with
     * last visible position 20 means the end is on screen.
     */
    private boolean isFooterPosition() {
        boolean isFooter = false;
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            final int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            isFooter = (lastVisibleItemPosition == adapter.getItemCount() - 1);
        } else if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;
            final int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            isFooter = (lastVisibleItemPosition == adapter.getItemCount() - 1);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; passing null lets the manager
            // allocate the array, and the end counts as reached if any span shows the final index.
            final int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (lastVisibleItemPositions != null) {
                boolean temp = false;
                for (final int lastVisibleItemPosition : lastVisibleItemPositions) {
                    if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                        temp = true;
                    }
                }
                isFooter = temp;
            }
        }
        return isFooter;
    }

    /**
     * 设置脚部视图为加载中
     */
    protected void setFooterLoading() {
        if (adapter != null) {
            adapter.setFooterLoading();
        }
    }

    /**
     * 设置脚部视图为加载完成
     */
    protected void setFooterDone() {
        if (adapter != null) {
            adapter.setFooterDone();
        }
    }

    /**
     * 隐藏脚部控件
     */
    protected void hideFooterView() {
        if (adapter != null) {
            adapter.hideFooterView();
        }
    }

    /**
     * 是否显示加载进度条
     *
     * @return true:显示  false:不显示
     */
    protected boolean isShowDialog() {
        return true;
    }

    /**
     * 是否启动下拉刷新
     *
     * @return true:启动  false:否
     */
    public boolean isPullDownRefresh() {
        return false;
    }

    /**
     * 是否启动自动刷新
     *
     * @return true:启动  false:否
     */
    public boolean isAutoRefresh() {
        return false;
    }

    /**
     * 是否启动上拉加载更多
     *
     * @return true:启动  false:否
     */
    public boolean isPullUpLoadMore() {
        return false;
    }

    /**
     * 获取数据总量
     *
     * @return 数据总量
     */
    protected int getDataCount() {
        // Used after rows are applied to decide whether the empty view is shown.
        return adapter != null ? adapter.getRealItemCount() : 0;
    }

    /**
     * 获取数据总量
     *
     * @return 数据总量
     */
    protected int getRealDataCount() {
        // Serves as the skip offset for load-more requests.
        return adapter != null ? adapter.getRealDataCount() : 0;
    }

    /**
     * 处理异步任务返回结果
     *
     * @param result 结果集
     */
    protected void handleResult(final DataListBO<T> result) {
        // Resets every loading indicator first so the list becomes visible whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
        hideFooterView();
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // A null result or a null list is treated as an empty page, which also marks the end when
        // paging is on.
        List<T> resultList = result != null ? result.getDataList() : null;
        if (resultList == null) {
            resultList = new ArrayList<T>();
        }

        if (isPullUpLoadMore()) {
            // 少于一页(20条)视为已加载完毕
            if (resultList != null && resultList.size() < 20) {
                isLoadDone = true;
                // For a reversed list, a short first or refreshed page hides the footer, while a
                // short load-more page shows the done footer.
                if (isReverse()) {
                    if (queryType == 0 || queryType == -1) {
                        hideFooterView();
                    } else {
                        setFooterDone();
                    }
                } else {
                    setFooterDone();
                }
            } else {
                // A full page keeps the loading footer, so another scroll-triggered request can
                // follow.
                setFooterLoading();
            }
        } else {
            // Without paging, vertical linear lists show the done footer and other styles hide it.
            if (getLayoutStyle() == 1) {
                setFooterDone();
            } else {
                hideFooterView();
            }
        }
        if (adapter != null) {
            // Only load-more (1) appends; refresh (0) and the first load (-1) replace the whole
            // list.
            if (queryType == 1) {
                adapter.append(resultList);
            } else {
                adapter.setList(resultList);
            }
        }
        // Checked after the rows are applied, so an empty load-more page on a non-empty list keeps
        // the list and hides the empty view.
        if (getDataCount() <= 0) {
            hideFooterView();
            if (isShowEmptyView()) {
                emptyOuterView.setVisibility(View.VISIBLE);
                emptyView.show();
            } else {
                emptyOuterView.setVisibility(View.GONE);
                emptyView.hide();
            }
        } else {
            emptyOuterView.setVisibility(View.GONE);
            emptyView.hide();
        }
        isLoading = false;
    }

    /**
     * One task per loadData call. taskQueryType fixes the mode chosen at start, so a later change
     * to the shared queryType cannot change this task's offset or how its result is applied.
     */
    private class GetDataListAsynTask extends AsyncTask<Void, Void, DataListBO<T>> {
        private int taskQueryType;

        @Override
        protected void onPreExecute() {
            // Set on the main thread, cleared in handleResult on the main thread.
            isLoading = true;
            // First load: the mode becomes -1 whatever the caller set, and the progress bar
            // replaces the list when isShowDialog is true.
            if (isFirstInit) {
                lastRefreshTime = new Date();
                isFirstInit = false;
                queryType = -1;
                hideFooterView();
                if (isShowDialog()) {
                    progressBar.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }

            // Mode -1 matches neither branch, so the first load neither shows the swipe spinner
            // nor restamps the refresh time here.
            if (queryType == 1) {
                swipeRefreshLayout.setRefreshing(false);
                if (isPullUpLoadMore()) {
                    setFooterLoading();
                }
            } else if (queryType == 0) {
                lastRefreshTime = new Date();
                if (isPullDownRefresh()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                hideFooterView();
            }
            taskQueryType = queryType;
        }

        @Override
        protected DataListBO<T> doInBackground(final Void... params) {
            int skipCount = 0;
            // Offset example: if getRealDataCount returns 40, load-more asks for rows from offset
            // 40, while refresh and the first load start at 0.
            if (taskQueryType == 1) {
                skipCount = getRealDataCount();
            }
            return getDataList(null, skipCount, taskQueryType);
        }

        @Override
        protected void onPostExecute(final DataListBO<T> result) {
            // Restores this task's mode before handleResult, which reads queryType to choose
            // between append and replace.
            queryType = taskQueryType;
            handleResult(result);
        }
    }

    protected boolean isReverse() {
        return false;
    }

    /**
     * 是否显示空界面
     *
     * @return true：显示  false：不显示
     */
    protected boolean isShowEmptyView() {
        return true;
    }

    /**
     * 创建视图时是否自动调用loadData
     *
     * @return true：自动调用 false:不调用
     */
    public boolean isLoadDataOnCreate() {
        return false;
    }

    /**
     * 获取空界面文字信息
     *
     * @return 文字信息
     */
    public String getEmptyViewText() {
        return "暂无记录";
    }

    /**
     * 获取空界面图片资源
     *
     * @return 图片资源
     */
    public int getEmptyViewImageResource() {
        // -1 means no image, because setEmptyViewImageResource ignores ids that are not above
        // zero.
        return -1;
    }

    public void setEmptyViewText(final String text) {
        if (emptyView != null && !StringUtils.isEmpty(text)) {
            emptyView.setText(text);
        }
    }

    public void setEmptyViewImageResource(final int resId) {
        if (emptyView != null && resId > 0) {
            emptyView.setImageResource(resId);
        }
    }

    /**
     * list布局  (1:纵向列表  2:网格  3:瀑布流)
     *
     * @return 布局样式
     */
    public int getLayoutStyle() {
        return 1;
    }

    /**
     * 网格布局时一行显示的样式个数
     *
     * @return 一行的样式个数
     */
    public int getGridColumnCount() {
        // Read only for layout styles 2 and 3.
        return 3;
    }

    /**
     * 处理列表点击事件
     */
    public void onListItemClick(final T t) {
    }

    @Override
    public void onVisible(final boolean visible) {
        super.onVisible(visible);
        if (visible) {
            // lastRefreshTime stays null until the first load, so a fragment that never loaded is
            // not auto-refreshed when it becomes visible.
            if (lastRefreshTime != null) {
                if (isAutoRefresh()) {
                    // Milliseconds since the first load or the last refresh; refresh() stamps a
                    // new time in its task, which restarts the interval.
                    final long diff = new Date().getTime() - lastRefreshTime.getTime();
                    // FRAGMENT_AUTO_REFRESH_INTERVAL = 3,600,000 ms, so auto-refresh happens at most once an hour,
                    // and only when the fragment becomes visible.
                    if (diff > ConstConfig.FRAGMENT_AUTO_REFRESH_INTERVAL) {   //刷新间隔时间
                        refresh();
                    }
                }
            }
        }
    }

}
