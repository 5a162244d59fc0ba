/*
 * Provides a base screen that lists items in a RecyclerView, with optional pull-down refresh,
 * paging triggered by scrolling, and an empty placeholder, while subclasses supply the adapter and
 * fetch the data. onCreate finds the views, sets up the empty view and the layout manager, and by
 * default calls loadData. loadData runs GetDataListAsynTask: onPreExecute sets the indicators from
 * queryType, doInBackground calls getDataList off the main thread, and onPostExecute hands the
 * result to handleResult. queryType, isLoading, isLoadDone and isFirstInit are shared by these
 * steps and by the scroll and refresh listeners. Together they decide whether a page replaces or
 * extends the list and whether another request may start.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.OnItemClickListener;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的列表
 * 
 * @param <T>
 */
public abstract class RecyclerViewActivity<T> extends BaseFragmentActivity {
	/**
	 * Stays true until the first task's onPreExecute runs; that first task is forced to queryType
	 * -1 and may show the full-screen progress bar instead of the list.
	 */
	protected boolean isFirstInit = true;
	/**
	 * Set once a page comes back with fewer than 20 items while load-more is enabled; loadMore and
	 * the scroll trigger do nothing until refresh clears it.
	 */
	protected boolean isLoadDone = false;
	protected RecyclerViewAdapter adapter;
	/**
	 * 0 means refresh, 1 means load more, and -1 means the first load; onPreExecute and
	 * handleResult read it to pick indicators and to choose between replacing and appending rows.
	 */
	protected int queryType = 0;
	RecyclerView recyclerView;
	protected AVLoadingIndicatorView progressBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	private EmptyView emptyView;// 空容器
	private View emptyOuterView;// 空容器的父容器
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * True from a task's onPreExecute until the end of handleResult, so scrolling at the bottom
	 * does not start a second request while one is running.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up under the content root, so the layout holding these ids must already
		// be in place; emptyOuterView is dereferenced right away.
		findViews((ViewGroup) findViewById(android.R.id.content));
		initEmptyView();
		initRecyclerView();
		// Subclasses that return false from isLoadDataOnCreate must call loadData themselves.
		if (isLoadDataOnCreate())// 创建时加载数据
			loadData();
	}

	/**
	 * 加载数据，由子类调用
	 */
	protected void loadData() {
		// Each call starts a fresh task, which takes its type from queryType as the caller left
		// it.
		new GetDataListAsynTask().execute();
	}

	private void findViews(ViewGroup parent) {
		recyclerView = (RecyclerView) parent
				.findViewById(R.id.swipe_target);
		progressBar = (AVLoadingIndicatorView) parent
				.findViewById(R.id.base_recyclerview_progressbar);
		swipeRefreshLayout = (SwipeRefreshLayout) parent
				.findViewById(R.id.swipe_refresh_layout);
		emptyView = (EmptyView) parent.findViewById
				(R.id.g_base_list_emptyview);
		emptyOuterView = parent.findViewById(R.id.nested_scrollview);
		emptyOuterView.setVisibility(View.GONE);// 默认隐藏，无数据时会显示
	}

	/**
	 * 重新刷新
	 */
	public void refresh() {
		// Clearing isLoadDone re-enables paging, and type 0 makes handleResult replace the rows
		// instead of appending them.
		isLoadDone = false;
		queryType = 0;
		loadData();
	}

	/**
	 * 上拉加载更多
	 */
	public void loadMore() {
		// After the last short page nothing is requested until refresh resets the flag.
		if (!isLoadDone) {
			queryType = 1;
			loadData();
		}
	}

	// 初始化空容器
	private void initEmptyView() {
		if (emptyView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(params);
		}
		setEmptyViewText(getEmptyViewText());
		setEmptyViewImageResource(getEmptyViewImageResource());
	}

	private void initRecyclerView() {
		// 1 is linear, 2 is a grid and 3 is staggered; any other value falls back to linear.
		int layoutStyle = getLayoutStyle();
		if (layoutStyle == 1) {// 线形
			layoutManager = new LinearLayoutManager(this);
		} else if (layoutStyle == 2) {// 网格
			layoutManager = new GridLayoutManager(this,
					getGridColumnCount());
		} else if (layoutStyle == 3) {// 瀑布流
			layoutManager = new StaggeredGridLayoutManager(getGridColumnCount(),
					StaggeredGridLayoutManager.VERTICAL);
		}else {// 默认是线形的
			layoutManager = new LinearLayoutManager(this);
		}
		recyclerView.setLayoutManager(layoutManager);
		adapter = getAdapter();
		if (adapter != null) {
			recyclerView.setAdapter(adapter);
			// Row clicks are forwarded to onListItemClick with only the item, dropping the
			// position and the view.
			adapter.setOnItemClickListener(new OnItemClickListener<T>() {

				@Override
				public void onItemClick(int position, T bo, View view) {
					onListItemClick(bo);
				}
			});
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);

				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,
						int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Paging fires only when no task is running, paging is not finished, load-more
					// is enabled and the footer row has scrolled into view.
					if (!isLoading && !isLoadDone) {
						if (isPullUpLoadMore()) {// 加载更多
							if (isFooterPosition()) {
								loadMore();
							}
						}
					}
				}

			});
		}
		// When refresh is disabled, the layout is still made visible and hidden by the loading
		// code, but a swipe cannot start it.
		if (isPullDownRefresh()) {// 下拉刷新
			swipeRefreshLayout.setEnabled(true);
			swipeRefreshLayout.setColorSchemeResources(R.color.g_main);
			swipeRefreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							refresh();
						}
					});
		} else {// 不允许下拉刷新
			swipeRefreshLayout.setEnabled(false);
		}
	}

	// 是否滚动到底部了
	private boolean isFooterPosition() {
		boolean isMayBottom = false;
		// The adapter's count includes the footer row, so the last index is the footer: with 20
		// data rows getItemCount() is 21, and the check passes once position 20 is visible.
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
			int lastItemPosition = manager.findLastVisibleItemPosition();
			if (lastItemPosition == adapter.getItemCount() - 1) {
				isMayBottom = true;
			} 
		}else if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) layoutManager;
			int lastItemPosition = manager.findLastVisibleItemPosition();
			if (lastItemPosition == adapter.getItemCount() - 1) {
				isMayBottom = true;
			} 
		}else if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
			// Each span reports its own last visible position, and reaching the footer index in
			// any span counts as the bottom.
			int[] lastPositions = manager.findLastVisibleItemPositions(null);
			if (lastPositions != null) {
				int itemPosition = -1;
				for (int pos : lastPositions) {
					if (pos == adapter.getItemCount() - 1) {
						itemPosition = pos;
					}
				}
				if (itemPosition != -1) {
					isMayBottom = true;
				}
			}
		}
		return isMayBottom;
	}

	/**
	 * 设置底部视图 状态：加载中
	 */
	protected void setFooterLoading() {
		if (adapter != null)
			adapter.setFooterLoading();
	}

	/**
	 * 设置底部视图 状态：加载完成
	 */
	protected void setFooterDone() {
		if (adapter != null)
			adapter.setFooterDone();
	}

	/**
	 * 隐藏底部视图
	 */
	protected void hideFooterView() {
		if (adapter != null)
			adapter.hideFooterView();
	}

	protected int getDataCount() {
		if (adapter != null)
			return adapter.getRealItemCount();
		return 0;
	}

	/**
	 * Runs on the main thread after every load: it ends all loading indicators, updates the paging
	 * state and footer, writes the rows into the adapter, then toggles the empty view from the
	 * resulting row count.
	 */
	protected void handleResult(DataListBO<T> bo) {
		swipeRefreshLayout.setRefreshing(false);
		hideFooterView();
		progressBar.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		// A null result or a null list is treated as an empty page, so the empty view shows and,
		// with paging on, paging ends.
		List<T> list = bo != null ? bo.getDataList() : null;
		if (list == null)
			list = new ArrayList<T>();
		if (isPullUpLoadMore()) {// 加载更多
			// The page size is taken as 20: a page of 12 sets isLoadDone and shows the finished
			// footer, while a page of 20 keeps the footer loading and leaves paging open.
			if (list.size() < 20) {// 加载完成
				isLoadDone = true;
				setFooterDone();
			} else {// 可能还有更多数据
				setFooterLoading();
			}
		}
		if (adapter != null) {
			// Types 0 and -1 both replace the list; only 1 appends.
			if (queryType == 1) {
				adapter.append(list);
			} else {
				adapter.setList(list);
			}
		}
		// Counts exclude the footer row, so an empty list also hides the footer behind the
		// placeholder.
		if (getDataCount() <= 0) {// 没有数据
			hideFooterView();
			emptyOuterView.setVisibility(View.VISIBLE);
			emptyView.show();
		} else {// 有数据
			emptyOuterView.setVisibility(View.GONE);
			emptyView.hide();
		}
		isLoading = false;
	}

	/**
	 * Runs one fetch: the UI is prepared before the background call, and the result is delivered
	 * back on the main thread.
	 */
	private class GetDataListAsynTask extends AsyncTask<Void, Void, DataListBO<T>> {
		private int taskQueryType;

		@Override
		protected void onPreExecute() {
			isLoading = true;
			// On the first load the refresh spinner is skipped because queryType becomes -1, and
			// the full-screen bar is shown instead when isShowDialog allows.
			if (isFirstInit) {// 第一次加载
				isFirstInit = false;
				queryType = -1;
				hideFooterView();
				if (isShowDialog()) {// 显示进度
					progressBar.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.GONE);
				} else {// 不显示进度
					progressBar.setVisibility(View.GONE);
					swipeRefreshLayout.setVisibility(View.VISIBLE);
				}
			} else {// 不显示进度
				progressBar.setVisibility(View.GONE);
				swipeRefreshLayout.setVisibility(View.VISIBLE);
			}
			if (queryType == 1) {
				// A load-more shows progress in the footer rather than in the refresh spinner.
				swipeRefreshLayout.setRefreshing(false);
				if (isPullUpLoadMore())// 加载更多
					setFooterLoading();
			} else if (queryType == 0) {
				if (isPullDownRefresh())// 下拉刷新
					swipeRefreshLayout.setRefreshing(true);
				hideFooterView();
			}
			// Snapshots the type so that doInBackground and onPostExecute use the value this task
			// started with, even if queryType changes in between.
			taskQueryType = queryType;
		}

		@Override
		protected DataListBO<T> doInBackground(Void... params) {
			int startNo = 0;
			// A load-more starts after the rows already held, excluding the footer: 40 rows give
			// startNo 40, and every other type starts at 0.
			if (taskQueryType == 1)
				startNo = getDataCount();
			return getDataList(null, startNo, taskQueryType);
		}

		@Override
		protected void onPostExecute(DataListBO<T> bo) {
			// Restores the task's type before handleResult reads it to choose between append and
			// replace.
			queryType = taskQueryType;
			handleResult(bo);
		}
	}

	/**
	 * 获取数据集合
	 *
	 * @param keyword
	 *            关键词
	 * @param startNo
	 *            开始行数
	 * @param queryType
	 *            查询类型：0刷新，1加载更多，-1默认（正在初始化）
	 * @return DataListBO<T>
	 */
	public abstract DataListBO<T> getDataList(String keyword, int startNo,
											  int queryType);

	/**
	 * 获取列表的布局样式
	 * @return 返回：1 (线型)
	 * 2 (网格)
	 * 3 (瀑布流)
	 */
	public int getLayoutStyle() {
		return 1;
	}

	/**
	 * 如果是grid或瀑布流时，返回列数，默认3列
	 */
	public int getGridColumnCount() {
		return 3;// 默认3列
	}

	/**
	 * 行点击事件
	 * 
	 * @param item
	 *            列表项数据
	 */
	public void onListItemClick(T item) {

	}

	/**
	 * 返回空时显示的提示
	 * 
	 * @return 默认“暂无记录”
	 */
	public String getEmptyViewText() {
		return "暂无记录";
	}
	
	/**
	 * 设置空视图文字（此方法务必在setContentView（）之后调用）
	 * @param text
	 */
	public void setEmptyViewText(String text) {
		if (emptyView != null) {
			// Empty text is skipped, so the empty view keeps whatever text it already had.
			if (!StringUtils.isEmpty(text))
				emptyView.setText(text);
		}
	}
	
	/**
	 * 返回空视图的图片ID
	 * @return 默认无图片
	 */
	public int getEmptyViewImageResource() {
		return -1;
	}
	
	/**
	 * 设置空视图图片（此方法务必在setContentView（）之后调用）
	 * @param resId
	 */
	public void setEmptyViewImageResource(int resId) {
		if (emptyView != null) {
			// Only positive ids are applied, so the default -1 leaves the empty view without an
			// image change.
			if (resId > 0)
				emptyView.setImageResource(resId);
		}
	}

	/**
	 * 返回：RecyclerViewAdapter<T>对象
	 */
	public abstract RecyclerViewAdapter getAdapter();

	/**
	 * 是否显示进度对话框(第一次加载时有效)
	 * 
	 * @return 默认显示
	 */
	protected boolean isShowDialog() {
		return true;
	}

	/**
	 * 是否下拉刷新
	 * 
	 * @return 默认否
	 */
	public boolean isPullDownRefresh() {
		return false;
	}

	/**
	 * 是否上拉加载更多
	 * 
	 * @return 默认否
	 */
	public boolean isPullUpLoadMore() {
		return false;
	}

	/**
	 * 是否在页面创建时加载数据
	 * @return 默认是
	 */
	public boolean isLoadDataOnCreate(){
		return true;
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.recycler_view_list;
	}
}
