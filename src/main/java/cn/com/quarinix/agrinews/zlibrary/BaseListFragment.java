/*
 * Abstract list screen that hands loading, paging and the empty state to a BaseListUtil built on
 * its own inflated view, and answers that helper's IList callbacks with defaults that subclasses
 * override. Subclasses must at least supply the adapter. onCreateView must run before most
 * accessors, because they call baseListUtil without a null check; only refresh and loadData guard
 * against it. An optional nested scroll listener hears when the list reaches its top or bottom,
 * and showAddTip shows a short tip text for two seconds.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.itf.IList;
import cn.com.quarinix.agrinews.itf.INestedScrollListener;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 将列表页的基类封装起来，使得所有加载一个列表的地方非常简单。只需按照规定填空即可完成。
 */
public abstract class BaseListFragment<T> extends BaseFragment implements IList<T> {

	private final String TAG = "[BaseListFragment]";

	private BaseListUtil<T> baseListUtil = null;

	// 显式指定的选中位置
	private int selectPosition = -1;

	// 用来显示添加提示
	private TextView addTipView;

	private INestedScrollListener scrollListener;

	@Override
	public int getContentViewId() {
		return R.layout.g_base_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the base class returns a ViewGroup. The helper is created and
		// initialized before initViews because initScrollListener reads its list view.
		ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		baseListUtil = new BaseListUtil<T>(getActivity(), this, view);
		baseListUtil.init(isInScrollView(), isRecommend());
		initViews(view);
		// Runs after init so getEmptyView returns the view that the helper's findView located;
		// before that it would be null and both setters would do nothing.
		setEmptyViewText(getEmptyViewText());
		setEmptyViewImageResource(getEmptyViewImageResource());
		return view;
	}

	private void initViews(ViewGroup view) {
		addTipView = (TextView) view.findViewById(R.id.g_base_list_add_tip);
		addTipView.setVisibility(View.GONE);

		// A listener must be set before onCreateView to be attached at all. A later
		// setNestedScrollListener only changes the target if one was already attached, since the
		// callback reads the field on each scroll.
		initScrollListener();
	}

	private void initScrollListener() {
		if (scrollListener != null) {
			final ListView listView = baseListUtil.getListView();
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Reports are skipped while the fragment is not visible. Reaching the top
					// means item 0 is first and its top edge is at 0, which reports 0.
					if (isVisible()) {
						if (firstVisibleItem == 0) {
							View firstVisibleView = listView.getChildAt(0);
							if (firstVisibleView != null && firstVisibleView.getTop() == 0) {
								// 滚动到顶部
								scrollListener.onScroll(0);
							}
						} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
							View lastVisibleItem = listView.getChildAt(listView.getChildCount() - 1);
							if (lastVisibleItem != null && lastVisibleItem.getBottom() == listView.getHeight()) {
								// 滚动到底部
								scrollListener.onScroll(1);
							}
						}
					}
				}
			});
		}
	}

	public void setNestedScrollListener(INestedScrollListener listener) {
		scrollListener = listener;
	}

	public boolean isInScrollView() {
		// Reads the "isInScrollView" argument, defaulting to false when the argument or the bundle
		// is missing.
		if (getArguments() != null) {
			return getArguments().getBoolean("isInScrollView", false);
		}
		return false;
	}

	public void showAddTip(final String text) {

		// Posting to the UI thread lets callers on background threads show a tip. The activity is
		// not null-checked here, unlike in the timer callback below.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addTipView.setText(text);
				addTipView.setVisibility(View.VISIBLE);
			}
		});

		// Each call makes a one-shot Timer that cancels itself when it fires, so its thread ends
		// after hiding the tip 2000 ms later. The null check skips the hide if the fragment has
		// been detached by then.
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addTipView.setVisibility(View.GONE);
					}
				});
			}
		};
		timer.schedule(timerTask, 2000);
	}

	@Override
	public void reload() {
		// Sets the inherited loaded flag before starting a load through the helper.
		hasLoadedData = true;
		loadData();
	}

	/** 刷新 */
	public void refresh() {
		if (baseListUtil != null) {
			baseListUtil.refresh();
		}
	}

	public int getTotalNum() {
		return baseListUtil.getTotalNum();
	}

	@Override
	protected void loadData() {
		if (baseListUtil != null) {
			baseListUtil.loadData();
		}
	}

	protected void notifyDataSetChanged() {
		baseListUtil.notifyDataSetChanged();
	}

	protected List<T> getDataListOfAdapter() {
		return baseListUtil.getDataListOfAdapter();
	}

	protected ListView getListView() {
		return baseListUtil.getListView();
	}

	protected BaseListAdapter<T> getListViewAdapter() {
		return baseListUtil.getAdapter();
	}

	protected int getListTolTalNum() {
		return baseListUtil.getListViewAllCount();
	}

	/**
	 * 手动设定加载完毕时显示的总数量
	 * 
	 * @param totalNum
	 *            总数量
	 * @param listSize
	 *            本次加载的数目
	 */
	protected void setTotalNum(int totalNum, int listSize) {
		baseListUtil.setTotalNum(totalNum, listSize);
	}

	protected ViewGroup getDataRow() {
		return baseListUtil.getDataRow();
	}

	protected EmptyView getEmptyView() {
		return baseListUtil.getEmptyView();
	}

	protected LinearLayout getBottomExtendRow() {
		return baseListUtil.getBottomExtendRow();
	}

	protected void setSelection() {
		// Uses the stored position, which is -1 until setSelectPosition is called.
		setSelection(selectPosition);
	}

	protected void setSelection(int position) {
		baseListUtil.setSelection(position);
	}

	@Override
	public void initView() {
		// Do nothing
	}

	@Override
	public void dealWithBottomExtend(DataListBO<T> result) {
		// Do nothing
	}

	@Override
	public void findView() {
		// Do nothing
	}

	@Override
	abstract public BaseListAdapter<T> getAdapter();

	@Override
	public void handleResult(DataListBO<T> result) {
		// Do nothing
	}

	@Override
	public boolean isLoadDataOnCreate() {
		return false;
	}

	@Override
	public DataListBO<T> getFixedTopDataList() {
		return null;
	}

	@Override
	public boolean isPullDownRefresh() {
		return false;
	}

	@Override
	public boolean isRecommend() {
		return false;
	}

	@Override
	public boolean isPullDownLoadMore() {
		return false;
	}

	@Override
	public boolean isPullUpLoadMore() {
		return false;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public int getSelectPosition() {
		return this.selectPosition;
	}

	@Override
	public void onDestroy() {
		// Cancels any running background load before the base fragment is destroyed.
		baseListUtil.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean isShowDialog() {
		return true;
	}

	public void showProgressBar() {
		baseListUtil.showProgressBar();
	}

	public void hideProgressBar() {
		baseListUtil.hideProgressBar();
	}

	@Override
	public void setTabNum(int tabNum) {

	}

	@Override
	public void onListItemClick(T item) {

	}

	@Override
	public boolean isLoadDataNeedThread() {
		return true;
	}

	@Override
	public String getSearchGroupName() {
		return null;
	}

	@Override
	public void onSearchItemClick(T item) {

	}

	@Override
	public boolean isShowNoDataTip() {
		return true;
	}

	@Override
	public void initData() {

	}

	public String getEmptyViewText() {
		return "暂无记录";
	}

	public int getEmptyViewImageResource() {
		// -1 means no image, because setEmptyViewImageResource ignores ids that are not positive.
		return -1;
	}

	public void setEmptyViewText(String str) {
		EmptyView emptyView = getEmptyView();
		// Text that StringUtils treats as empty is ignored, so the layout's existing text stays.
		if (emptyView != null && !StringUtils.isEmpty(str)) {
			emptyView.setText(str);
		}
	}

	public void setEmptyViewImageResource(int resId) {
		EmptyView emptyView = getEmptyView();
		if (emptyView != null && resId > 0) {
			emptyView.setImageResource(resId);
		}
	}

	public void setEmptyViewClickListener(View.OnClickListener l) {
		EmptyView emptyView = getEmptyView();
		if (emptyView != null) {
			emptyView.setOnClickListener(l);
		}
	}
}
