/*
 * Drives a ListViewRefresh for an IList provider. It finds the views in the given layout, then
 * wires the adapter, item clicks and one of two paging modes: pull-down load-more that prepends
 * pages, or pull-down refresh plus pull-up load-more that appends them. init must run first,
 * because it sets listView, progressBar, adapter and emptyView, which later methods use without
 * checks. loadData fetches a first page, on an AsyncTask or on the calling thread, and passes it
 * to handleResult, which replaces dataList, or to handleRecommendRefreshResult, which prepends to
 * it. The provider's fixed top items are merged ahead of unfiltered first pages and subtracted
 * from later start offsets.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.itf.IList;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.ILoadEvents;
import cn.com.quarinix.agrinews.zlibrary.widget.ListViewRefresh;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BaseListUtil<T> {

	public final static String TYPE_PULL_DOWN_REFRESH = "pullDownRefresh";

	private final String TAG = "[BaseListUtil]";

	private IList<T> iList = null;
	private Activity activity = null;
	private ViewGroup view = null;

	protected ListViewRefresh listView;
	protected AVLoadingIndicatorView progressBar;
	/**
	 * This list is shared with the adapter through setList and is changed in place by the load
	 * callbacks.
	 */
	protected List<T> dataList = null;
	protected BaseListAdapter<T> adapter = null;
	private String queryStr = null;
	private EmptyView emptyView;

	private LinearLayout dataRow;

	private LinearLayout bottomExtendRow;

	// 获取数据列表的异步任务
	private GetDataListAsynTask getDataListAsynTask = null;

	public BaseListUtil(Activity activity, IList<T> iList, ViewGroup view) {
		this.activity = activity;
		this.iList = iList;
		this.view = view;
	}

	public void init() {
		init(false, false);
	}

	// 建立页面
	public void init(boolean isInScrollView, boolean isRecommend) {

		// The order matters: the provider prepares its data first, findView sets the views that
		// initView needs, and an initial load, if any, starts only after the adapter is attached.
		this.iList.initData();

		findView(isInScrollView);

		initView();

		if (this.iList.isLoadDataOnCreate()) {
			loadData();
		}
		listView.setRecommend(isRecommend);
	}

	public void refresh() {
		if (listView != null) {
			listView.refresh();
		}
	}

	private void setListViewHeight(ListView listView) {
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = App.getScreenHeight();
		listView.setLayoutParams(lp);
	}

	// 查找界面元素
	public void findView(boolean isInScrollView) {
		listView = (ListViewRefresh) view.findViewById(R.id.g_base_list);
		listView.setInScrollView(isInScrollView);
		progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		dataRow = (LinearLayout) view.findViewById(R.id.g_base_list_data_row);
		emptyView = (EmptyView) view.findViewById(R.id.g_base_list_emptyview);
		bottomExtendRow = (LinearLayout) view.findViewById(R.id.g_base_list_bottom_extend);
		this.iList.findView();

	}

	private boolean isFirstLoad(String query, int startIndex) {
		// True only for an unfiltered request at offset 0, e.g. query null and startIndex 0; only
		// those pages contain the fixed top items.
		return StringUtils.isEmpty(query) && startIndex == 0;
	}

	// 初始化界面内容
	protected void initView() {

		adapter = this.iList.getAdapter();
		// Fills in the adapter's context with the activity when the provider did not set one.
		if (this.adapter != null && this.adapter.context == null) {
			this.adapter.context = activity;
		}

		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 3 maps to dataList index 2. Positions past the data and clicks before
				// any load are ignored.
				int size = dataList == null ? 0 : dataList.size();
				// position 0 为列表头部，数据项从 1 开始
				if (position >= 1 && position <= size) {
					T item = dataList.get(position - 1);
					if (item != null) {
						BaseListUtil.this.iList.onListItemClick(item);
					}
				}
			}
		});

		if (this.iList.isPullDownLoadMore()) {
			listView.setPullDownLoadMoreEvents(new ILoadEvents<DataListBO<T>>() {

				@Override
				public DataListBO<T> LoadAction(int startIndex, int size) {
					// 非首次加载时，起始位置要减去置顶项的数目
					if (!isFirstLoad(queryStr, startIndex)) {
						// Example: with 3 fixed top items and a list offset of 23, the provider is
						// asked for offset 20, because the fixed items were merged into the first
						// page and are not part of the provider's own paging.
						DataListBO<T> fixedTopDataList = iList.getFixedTopDataList();
						if (fixedTopDataList != null && fixedTopDataList.getDataList().size() > 0) {
							startIndex = startIndex - fixedTopDataList.getDataList().size();
						}
					}
					// Passes 1 as the last argument, where first-page fetches pass 0.
					return iList.getDataList(queryStr, startIndex, 1);
				}

				@Override
				public boolean DealLoadResult(DataListBO<T> result) {
					if (result != null) {
						List<T> list = result.getDataList();
						if (list != null) {
							// On the first prepend there is no list yet, so one is created and
							// bound to the adapter.
							if (dataList == null) {
								dataList = new ArrayList<T>();
								adapter.setList(dataList);
							}
							// The page goes in front. The load counters then track the whole list
							// and this page's size, and the selection moves to list.size() instead
							// of staying at the prepended rows.
							dataList.addAll(0, list);
							listView.setHasLoadNum(dataList.size());
							listView.setLastLoadNum(list.size());
							adapter.notifyDataSetChanged();
							getListView().setSelection(list.size());
						}
					}
					return true;
				}
			});
		} else {
			if (this.iList.isPullDownRefresh()) {
				listView.setRefreshEvents(new ILoadEvents<DataListBO<T>>() {

					@Override
					public DataListBO<T> LoadAction(int startIndex, int size) {
						// Refresh ignores queryStr and always asks for offset 0. A null result or
						// list becomes an empty list, so the merge below can call addAll.
						DataListBO<T> ret = iList.getDataList(null, 0, 0);
						if (ret == null) {
							ret = new DataListBO<T>();
							ret.setDataList(new ArrayList<T>());
						} else if (ret.getDataList() == null) {
							ret.setDataList(new ArrayList<T>());
						}
						DataListBO<T> fixedTopDataList = iList.getFixedTopDataList();
						if (fixedTopDataList != null && fixedTopDataList.getDataList().size() > 0) {
							// allCount is overwritten with the merged size, e.g. 20 fetched plus 3
							// fixed gives 23.
							ret.getDataList().addAll(0, fixedTopDataList.getDataList());
							// 将allCount也加上
							ret.setAllCount(ret.getDataList().size());
						}

						if (adapter != null && ret != null && ret.getDataList() != null && ret.getDataList().size() > 0) {
							// Marks the last index of the merged list, e.g. 22 for 23 items.
							int lastReadPosition = ret.getDataList().size() - 1;
							adapter.setLastReadPosition(lastReadPosition);
						}
						return ret;
					}

					@Override
					public boolean DealLoadResult(DataListBO<T> result) {
						// In recommend mode a refresh prepends the new items; otherwise the list
						// is replaced.
						if (BaseListUtil.this.iList.isRecommend()) {
							handleRecommendRefreshResult(result);
						} else {
							handleResult(result);
						}
						return true;
					}
				}, this.getClass().toString());
			}

			if (this.iList.isPullUpLoadMore()) {
				listView.setLoadMoreEvents(new ILoadEvents<DataListBO<T>>() {

					@Override
					public DataListBO<T> LoadAction(int startIndex, int size) {
						// 非首次加载时，起始位置要减去置顶项的数目
						if (!isFirstLoad(queryStr, startIndex)) {
							DataListBO<T> fixedTopDataList = iList.getFixedTopDataList();
							if (fixedTopDataList != null && fixedTopDataList.getDataList().size() > 0) {
								startIndex = startIndex - fixedTopDataList.getDataList().size();
							}
						}
						// This local hides the dataList field; the field is used with the explicit
						// BaseListUtil.this prefix below.
						DataListBO<T> dataList = iList.getDataList(queryStr, startIndex, 1);
						return dataList;
					}

					@Override
					public boolean DealLoadResult(DataListBO<T> result) {
						if (result != null) {
							List<T> list = result.getDataList();
							if (list != null) {
								// Relies on dataList already being set; handleResult always leaves
								// it non-null.
								BaseListUtil.this.dataList.addAll(list);
								listView.setHasLoadNum(BaseListUtil.this.dataList.size());
								listView.setLastLoadNum(list.size());
								adapter.notifyDataSetChanged();
							}

						}
						return true;
					}
				});
			}
		}
		this.iList.initView();

	}

	public int getTotalNum() {
		return listView.getTotalNum();
	}

	public List<T> getDataListOfAdapter() {
		return dataList;
	}

	protected ViewGroup getDataRow() {
		return dataRow;
	}

	protected LinearLayout getBottomExtendRow() {
		return bottomExtendRow;
	}

	public EmptyView getEmptyView() {
		return emptyView;
	}

	private void handleRecommendRefreshResult(DataListBO<T> result) {
		// The progress indicator is hidden even when the result is null.
		this.progressBar.setVisibility(View.GONE);
		if (result != null) {
			List<T> list = result.getDataList();
			if (list != null) {

				if (dataList == null) {
					dataList = new ArrayList<T>();
				}

				// 新数据插入到列表最前面
				dataList.addAll(0, list);
				listView.setHasLoadNum(dataList.size());
				listView.setLastLoadNum(list.size());
				listView.setVisibility(View.VISIBLE);
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
				getListView().setSelection(0);
			}
		}
	}

	protected void handleResult(DataListBO<T> result) {
		// A negative allCount marks a failed fetch: the result's desc, or a default message, is
		// shown as a toast.
		this.progressBar.setVisibility(View.GONE);
		int lastLoadNum = 0;
		int totalNum = 0;
		List<T> list = new ArrayList<T>();
		if (result != null) {
			list = result.getDataList();
			totalNum = result.getAllCount();

			if (totalNum < 0) {
				String desc = result.getDesc();
				if (desc == null) {
					desc = "获取数据错误";
				}
				CommonUtil.toast(activity, desc);
			}
			lastLoadNum = list == null ? 0 : list.size();
			// The total is raised to at least the number of rows received, e.g. allCount 5 with 8
			// rows gives 8, and allCount -1 with no rows gives 0.
			totalNum = totalNum < lastLoadNum ? lastLoadNum : totalNum;
		}

		// The result's own list object becomes dataList, so the adapter and later appends work on
		// that same list.
		dataList = list == null ? new ArrayList<T>() : list;

		// A page under 20 rows hides the footer, e.g. 12 rows.
		if (dataList != null && dataList.size() < 20) {
			listView.hideFooter();
		}
		// Without an adapter, nothing further happens, including the provider callbacks and the
		// empty-view toggle.
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();

			listView.setLastLoadNum(lastLoadNum);
			listView.setTotalNum(totalNum, lastLoadNum);

			this.iList.setTabNum(totalNum);

			listView.setVisibility(View.VISIBLE);

			// When the provider turns the tip off, the list stays visible even when empty.
			if (iList.isShowNoDataTip()) {
				if (dataList.size() <= 0) {
					listView.setVisibility(View.GONE);
					emptyView.show();
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.hide();
				}
			}

			// Both callbacks receive the raw result, which may be null.
			this.iList.dealWithBottomExtend(result);
			this.iList.handleResult(result);
		}
	}

	public void loadData() {
		// The threaded path shows progress in onPreExecute. The other path fetches and renders on
		// the caller's thread with no progress display.
		if (iList.isLoadDataNeedThread()) {
			getDataListAsynTask = new GetDataListAsynTask();
			getDataListAsynTask.execute();
		} else {
			DataListBO<T> result = getDataList();
			if (iList.isRecommend()) {
				handleRecommendRefreshResult(result);
			} else {
				handleResult(result);
			}
		}
	}

	protected boolean isShowDialog() {
		return this.iList.isShowDialog();
	}

	protected void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected ListView getListView() {
		return listView;
	}

	protected int getListViewAllCount() {
		return listView.getTotalNum();
	}

	protected void setTotalNum(int totalNum, int listSize) {
		listView.setTotalNum(totalNum, listSize);
	}

	protected BaseListAdapter<T> getAdapter() {
		return adapter;
	}

	protected void setSelection(int position) {
		getListView().setSelection(position);
	}

	protected void onDestroy() {
		// After cancel, AsyncTask skips onPostExecute, so a destroyed screen is not filled.
		if (getDataListAsynTask != null) {
			getDataListAsynTask.cancel(true);
		}
	}

	private DataListBO<T> getDataList() {
		// The first page always starts at offset 0 and passes 0 as the last argument.
		DataListBO<T> dataListBO = this.iList.getDataList(queryStr, 0, 0);

		if (dataListBO == null) {
			dataListBO = new DataListBO<T>();
			dataListBO.setDataList(new ArrayList<T>());
		} else if (dataListBO.getDataList() == null) {
			dataListBO.setDataList(new ArrayList<T>());
		}

		// 在进行查询场景时，不返回置顶的数据
		if (StringUtils.isEmpty(queryStr)) {
			DataListBO<T> fixedTopDataList = iList.getFixedTopDataList();
			if (fixedTopDataList != null && fixedTopDataList.getDataList().size() > 0) {
				dataListBO.getDataList().addAll(0, fixedTopDataList.getDataList());
				// 将allCount也加上
				dataListBO.setAllCount(dataListBO.getDataList().size());
			}
		}

		return dataListBO;
	}

	private class GetDataListAsynTask extends AsyncTask<Void, Void, DataListBO<T>> {

		@Override
		protected void onPreExecute() {
			// The list stays hidden until a result arrives. handleResult shows it again only when
			// an adapter exists, and the recommend handler only when the result has a list.
			if (isShowDialog()) {
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected DataListBO<T> doInBackground(Void... params) {
			// Runs off the UI thread, so the provider's getDataList and getFixedTopDataList
			// execute on a background thread in threaded mode.
			return getDataList();
		}

		@Override
		protected void onPostExecute(DataListBO<T> result) {
			if (iList.isRecommend()) {
				handleRecommendRefreshResult(result);
			} else {
				handleResult(result);
			}
		}
	}

	// 显示旋转框
	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	// 隐藏旋转框
	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
}
