/*
 * A ScrollView that wraps its single child in a vertical layout with a pull-down header and a
 * pull-up footer, and pages a list of T through two ILoad callbacks. dispatchTouchEvent tracks
 * vertical drags and grows the header or footer by 0.7 of the finger movement. On release it
 * either starts a load or animates that view back with a Scroller, whose values computeScroll
 * applies as a height. Refresh fetches from offset 0 and load-more fetches from hasLoadCount, each
 * in an AsyncTask whose onPostExecute updates the counters, hands the list to the listener and
 * resets the header or footer. The time of the last refresh is kept in the default
 * SharedPreferences.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ILoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ScrollView 可实现下拉刷新，上拉加载更多
 */
public class XScrollView<T> extends ScrollView {
	public final static int POS_TYPE_HEAD = 0;
	public final static int POS_TYPE_TAIL = -1;

	private static final int SCROLL_HEADER = 0;
	private static final int SCROLL_FOOTER = 1;
	/**
	 * Only part of each drag reaches the header or footer: a 100px finger move changes the height
	 * by 70px.
	 */
	private static final float OFFSET_Y = 0.7f;
	private final String UPDATED_TIME = "updated_time";

	private Context context;

	/**
	 * Suffix of the preferences key, so the default key is "updated_time_-1".
	 */
	private String mId = "-1";

	private HeaderView mHeaderView = null;
	/**
	 * Threshold and parking height for the header: pulled past it the header shows WILL_RELEASE,
	 * released past it a refresh starts, and resetHeader parks it here while loading.
	 */
	private int iHeaderHeight = App.dip2px(60);
	private ListViewFooterView mFooterView = null;
	private RelativeLayout mFooterContent = null;
	/**
	 * Measured from the footer content on its first layout and 0 until then, so before layout any
	 * positive footer height counts as past the threshold.
	 */
	private int iFooterHeight = 0;

	private float iLastY = 0;
	private float iLastX = 0;

	/**
	 * Absolute travel summed since ACTION_DOWN; a gesture that has moved more sideways than
	 * vertically is not treated as a pull.
	 */
	private float xDistance, yDistance;

	/**
	 * Tells computeScroll whether the running Scroller animation resizes the header or the footer.
	 */
	private int iScrollWhich = 0;

	// 标识是否支持下拉刷新
	private boolean isPullDownRefresh = true;
	// 标识是否支持上拉加载更多
	private boolean isPullUpLoadMore = false;

	private ILoad<List<T>> iRefresh;
	private ILoad<List<T>> iLoadMore;

	private List<T> allDataList = new ArrayList<T>();
	/**
	 * Offset passed to the next load-more request; after two full pages of 20 the next request is
	 * (40, 20).
	 */
	private int hasLoadCount = 0;

	/**
	 * Size of the most recent page; a page shorter than numOfEachDownload makes isFooterCanPull
	 * false, e.g. 12 < 20 stops further pulls, 20 >= 20 allows them.
	 */
	private int lastLoadCount = 0;
	private int numOfEachDownload = 20;

	private SharedPreferences preferences;
	private Scroller mScroller;
	private int touchSlop;

	private long lastUpdateTime;

	private void initView(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (this.isPullDownRefresh) {
			// -1 when no time was stored; read once here, so a later setPullDownRefresh(true) does
			// not load it.
			lastUpdateTime = preferences.getLong(getPrfKey(), -1);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);// 阻止子控件获取焦点

	}

	/**
	 * 设置在线更新监听器
	 */
	public void setRefreshListener(ILoad<List<T>> iLoad) {
		this.iRefresh = iLoad;
	}

	/**
	 * 设置加载更多事件
	 */
	public void setLoadMoreListener(ILoad<List<T>> iLoad) {
		this.iLoadMore = iLoad;
	}

	/**
	 * Views created in code get no onFinishInflate call, so the header is added here and the
	 * footer comes later from setContentView or setContentViewId.
	 */
	public XScrollView(Context context) {
		super(context);
		this.context = context;
		initView(context);
		initHeaderView();
	}

	/**
	 * Inflated from XML: the header and footer are added in onFinishInflate once the XML child
	 * exists.
	 */
	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is inserted before the inflated content and the footer after it.
		initHeaderView();
		initFooterView();
	}

	public void setContentViewId(int id) {
		setContentViewId(id, null);
	}

	public void setContentView(View view) {
		// The content is appended before the footer is created, so the footer ends up below it.
		this.addViewToTail(view);
		initFooterView();
	}

	public void setContentViewId(int id, ViewGroup root) {
		View oView = LayoutInflater.from(context).inflate(id, root, false);
		this.addViewToTail(oView);
		initFooterView();
	}

	/**
	 * 初始化下拉刷新组件
	 */
	private void initHeaderView() {
		mHeaderView = new HeaderView(context);
		this.addViewToHead(mHeaderView);

	}

	/**
	 * 增加底部控件
	 */
	private void initFooterView() {
		mFooterView = new ListViewFooterView(context);
		mFooterContent = (RelativeLayout) mFooterView.findViewById(R.id.footer_content);
		this.addViewToTail(mFooterView);
		// 获取内部容器的尺寸，以便滚动回原位
		mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				iFooterHeight = mFooterContent.getHeight();
				// 注销
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// 沉默控件得记得隐藏下
		if (isPullUpLoadMore) {
			mFooterView.setVisibility(VISIBLE);
		} else {
			mFooterView.setVisibility(GONE);
		}
	}

	/**
	 * 添加子控件
	 * 
	 * @param view
	 *            新加入view
	 * @param iType
	 *            新加入view所放的位置（头部、尾部）
	 */
	private void addChildView(View view, int iType) {
		int iChildCount = this.getChildCount();
		if (iChildCount == 1) {
			View tempView = this.getChildAt(0);
			if (tempView instanceof ViewGroup) {
				ViewGroup viewParent = (ViewGroup) this.getChildAt(0);
				if (iType == POS_TYPE_HEAD) {
					viewParent.addView(view, 0);
				} else {
					viewParent.addView(view);
				}
			} else {
				this.removeAllViews();// 清除原来的view
				LinearLayout oContent = new LinearLayout(context);
				oContent.setOrientation(LinearLayout.VERTICAL);
				oContent.addView(tempView);
				if (iType == POS_TYPE_HEAD) {
					oContent.addView(view, 0);
				} else {
					oContent.addView(view);
				}
				this.addView(oContent);
			}
		} else if (iChildCount == 0) {
			LinearLayout oContent = new LinearLayout(context);
			oContent.setOrientation(LinearLayout.VERTICAL);
			this.addView(oContent);
			if (iType == POS_TYPE_HEAD) {
				oContent.addView(view, 0);
			} else {
				oContent.addView(view);
			}
		} else {
			throw new RuntimeException("ScrollView不能有多余一个的子布局");
		}
	}

	private void addViewToHead(View view) {
		addChildView(view, POS_TYPE_HEAD);
	}

	private void addViewToTail(View view) {
		addChildView(view, POS_TYPE_TAIL);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#computeScroll()
	 */
	@Override
	public void computeScroll() {
		// While the Scroller runs, its current Y is used as the header or footer height rather
		// than as a scroll position; super.computeScroll still handles normal scrolling.
		if (mScroller.computeScrollOffset()) {
			if (iScrollWhich == SCROLL_HEADER) {// 下拉
				if (mHeaderView != null && isPullDownRefresh) {
					mHeaderView.setHeaderHeight(mScroller.getCurrY());
				}
			} else if (iScrollWhich == SCROLL_FOOTER) {// 上拉
				if (mFooterView != null) {
					mFooterView.setFooterHeight(mScroller.getCurrY());
				}
			}
		}
		super.computeScroll();
	}

	/**
	 * 刷新操作
	 */
	public void refresh() {
		// The Object argument is ignored by doInBackground.
		new RefreshAsyncTask().execute(new Object());
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		new LoadMoreAsyncTask().execute(new Object());
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns true after passing the event to super, so the ScrollView keeps the gesture. The
		// exception is a move whose summed sideways travel exceeds its vertical travel: it returns
		// false without calling super.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0;
			iLastX = ev.getX();
			iLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - iLastX);
			yDistance += Math.abs(ev.getY() - iLastY);
			// Positive when the finger moves down.
			float offY = ev.getY() - iLastY;
			iLastX = ev.getX();
			iLastY = ev.getY();
			if (xDistance > yDistance) {
				return false;
			}
			// The header is checked first. The footer gets the negated, scaled offset, so a 10px
			// upward drag grows it by 7px.
			if (isPullDownRefresh && isHeader(offY)) {// 下拉刷新，上次更新时间...
				updateHeaderState(offY * OFFSET_Y);
			} else if (isPullUpLoadMore && isFooterCanPull() && isFooter(offY)) {// 上拉加载更多
				updateFooterState(offY * (-1 * OFFSET_Y));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release with the header showing: if it is already loading it is reset, which
			// parks it; if it was pulled past iHeaderHeight a refresh starts; otherwise it
			// collapses.
			if (isPullDownRefresh && isHeader(0)) {
				if (mHeaderView == null || mHeaderView.getCurrentState() == LoadState.LOADING) {
					resetHeader();
				} else {
					if (mHeaderView.getHeaderHeight() > iHeaderHeight) {// 超出头部高度
						if (isPullDownRefresh && isHeader(0)) {// 下拉刷新，上次更新时间...
							mHeaderView.setHeaderState(LoadState.LOADING);
							refresh();
						}

					} else {
						resetHeader();
					}
				}
			} else if (isPullUpLoadMore && isFooterCanPull() && isFooter(0)) {
				if (mFooterView == null || mFooterView.getCurrentState() == LoadState.LOADING) {
					resetFooter();
				} else {
					// Released past the measured footer height, a load-more starts; otherwise the
					// footer collapses.
					if (mFooterView.getFooterHeight() > iFooterHeight) {// 超出底部高度
						mFooterView.setFooterState(LoadState.LOADING);
						loadMore();
					} else {
						resetFooter();
					}
				}
			}

			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * Toast
	 * 
	 * @param msg
	 */
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断header是否显示 Header是否需要滚动，true需要滚动，否则不需要滚动
	 */
	private boolean isHeader(float offY) {
		boolean bIsHeader = false;
		if ((getScrollY() <= 0 && offY > 0) || (mHeaderView != null && mHeaderView.getHeaderHeight() > 0)) {
			return true;
		}
		return bIsHeader;
	}

	/**
	 * 判断footerView 尾部是否显示 Footer是否需要滚动，true需要滚动，否则不需要滚动
	 */
	private boolean isFooter(float offY) {
		// A footer in NODATA state cannot be pulled at all.
		if (mFooterView == null || mFooterView.getCurrentState() == LoadState.NODATA) {
			return false;
		} else {
			return (offY < 0 || mFooterView.getFooterHeight() > 0) ? true : false;
		}
	}

	/**
	 * 更新头部偏移量
	 * 
	 * @param offY
	 *            偏移
	 */
	private void updateHeaderState(float offY) {
		if (isPullDownRefresh && mHeaderView != null) {
			// The height follows the finger even during loading; only the state change below is
			// skipped then.
			mHeaderView.setHeaderHeight((int) (offY + mHeaderView.getHeaderHeight()));
			if (mHeaderView.getCurrentState() != LoadState.LOADING) {
				if (isPullDownRefresh) {
					if (mHeaderView.getHeaderHeight() > iHeaderHeight) {// 下拉距离大于头部高度便显示释放
						mHeaderView.setHeaderState(LoadState.WILL_RELEASE);
					} else {
						mHeaderView.setHeaderState(LoadState.NORMAL);
					}
				} else {
					if (mHeaderView.getHeaderHeight() > 0) {// 超出头部高度
						mHeaderView.setHeaderState(LoadState.WILL_RELEASE);
					} else {
						mHeaderView.setHeaderState(LoadState.NORMAL);
					}
				}
			}
		}
	}

	/**
	 * 更新下边偏移量
	 * 
	 * @param offY
	 */
	private void updateFooterState(float offY) {
		if (mFooterView != null && isPullUpLoadMore) {
			mFooterView.setFooterHeight((int) (offY + mFooterView.getFooterHeight()));
			if (mFooterView.getCurrentState() != LoadState.LOADING) {
				if (mFooterView.getFooterHeight() > iFooterHeight) {// 拉动距离大于底部控件高度 便显示释放
					mFooterView.setFooterState(LoadState.WILL_RELEASE);
				} else {
					mFooterView.setFooterState(LoadState.NORMAL);
				}
			}
		}
	}

	/**
	 * 复位头部
	 */
	private void resetHeader() {
		if (isPullDownRefresh && mHeaderView != null) {
			mHeaderView.refreshUpdatedAtValue(lastUpdateTime);
			int iHeaderHeight = mHeaderView.getHeaderHeight();
			if (iHeaderHeight == 0) {
				return;
			}
			int iFinalHeight = iHeaderHeight;
			if (iHeaderHeight > this.iHeaderHeight && mHeaderView.getCurrentState() != LoadState.NORMAL) {
				iFinalHeight = this.iHeaderHeight;
			} else if (mHeaderView.getCurrentState() == LoadState.LOADING) {
				return;
			} else {
				iFinalHeight = 0;
			}
			iScrollWhich = SCROLL_HEADER;
			// Animates from the current height by the difference to the target; computeScroll
			// applies each step through setHeaderHeight.
			mScroller.startScroll(0, iHeaderHeight, 0, iFinalHeight - iHeaderHeight, 250);
			invalidate();

		}

	}

	/**
	 * 复位底部
	 */
	private void resetFooter() {
		if (mFooterView != null && isPullUpLoadMore) {
			int iFooterHeight = mFooterView.getFooterHeight();
			if (iFooterHeight == 0) {
				return;
			}
			// Same rule as resetHeader: it parks at the measured footer height only when past it
			// and not NORMAL, and otherwise falls back to 0.
			int iFinalHeight = 0;
			if (iFooterHeight > this.iFooterHeight && mFooterView.getCurrentState() != LoadState.NORMAL) {
				iFinalHeight = this.iFooterHeight;
			} else if (mFooterView.getCurrentState() == LoadState.LOADING) {
				return;
			}
			iScrollWhich = SCROLL_FOOTER;
			mScroller.startScroll(0, iFooterHeight, 0, iFinalHeight - iFooterHeight, 250);
			invalidate();

		}

	}

	/**
	 * 加载底部完成后调用
	 */
	private void finishLoad() {
		// Only acts on a LOADING footer; it is set to NORMAL first so resetFooter animates it to 0
		// instead of parking it.
		if (mFooterView != null && isPullUpLoadMore && mFooterView.getCurrentState() == LoadState.LOADING) {
			mFooterView.setFooterState(LoadState.NORMAL);// 重置footer
			resetFooter();// 重置footer高度
		}
	}

	/**
	 * 下拉刷新完成后调用
	 */
	private void finishRefresh() {
		if (isPullDownRefresh && mHeaderView != null && mHeaderView.getCurrentState() == LoadState.LOADING) {
			// Records and stores the refresh time before resetting. The NORMAL state makes
			// resetHeader collapse the header to 0, and its label shows the new time.
			lastUpdateTime = System.currentTimeMillis();
			mHeaderView.setHeaderState(LoadState.NORMAL);// 重置HeaderView
			if (isPullDownRefresh) {
				preferences.edit().putLong(getPrfKey(), lastUpdateTime).commit();
			}
			resetHeader();// 重置Header高度
		}
	}

	private String getPrfKey() {
		return UPDATED_TIME + "_" + mId;
	}

	private boolean isFooterCanPull() {
		// Besides a full last page and a load-more listener, the header must be NORMAL, so the
		// footer cannot be pulled during a header pull or a refresh.
		return (mFooterView != null && isPullUpLoadMore && lastLoadCount >= numOfEachDownload && mHeaderView != null
				&& iLoadMore != null && mHeaderView.getCurrentState() == LoadState.NORMAL);
	}

	/**
	 * 刷新数据
	 */
	private class RefreshAsyncTask extends AsyncTask<Object, Integer, List<T>> {

		@Override
		protected List<T> doInBackground(Object... params) {
			if (iRefresh != null) {
				// A refresh always asks for the first page, offset 0.
				return iRefresh.doLoading(0, numOfEachDownload);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<T> oResult) {// 返回内容后调用
			if (oResult != null) {

				lastLoadCount = oResult.size();
				hasLoadCount = lastLoadCount;

			} else {
				lastLoadCount = 0;
				hasLoadCount = 0;
			}
			// The fresh page replaces the accumulated list rather than being added to it.
			allDataList = oResult;

			if (iRefresh != null) {
				// 把数据交给主线程
				iRefresh.doLoadResult(allDataList);
			}
			finishRefresh();

			// The footer is hidden when the new page is short or pulling is otherwise disallowed.
			if (!isFooterCanPull() && mFooterView != null) {
				mFooterView.setVisibility(View.GONE);
			}

		}

	}

	private class LoadMoreAsyncTask extends AsyncTask<Object, Integer, List<T>> {

		@Override
		protected List<T> doInBackground(Object... params) {
			if (iLoadMore != null) {
				return iLoadMore.doLoading(hasLoadCount, numOfEachDownload);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<T> oResult) {// 返回内容后调用
			// A null result leaves the counters and list unchanged; the listener still gets the
			// current list.
			if (oResult != null) {
				lastLoadCount = oResult.size();
				hasLoadCount += lastLoadCount;
				allDataList.addAll(oResult);
			}

			if (iLoadMore != null) {
				// 把数据交给主线程
				iLoadMore.doLoadResult(allDataList);
			}
			finishLoad();

			if (!isFooterCanPull() && mFooterView != null) {
				mFooterView.setVisibility(View.GONE);
			}

		}

	}

	public boolean isPullDownRefresh() {
		return isPullDownRefresh;
	}

	public void setPullDownRefresh(boolean isPullDownRefresh) {
		this.isPullDownRefresh = isPullDownRefresh;
	}

	public boolean isPullUpLoadMore() {
		return isPullUpLoadMore;
	}

	/**
	 * Footer visibility was already chosen in initFooterView, so changing this later affects only
	 * touch handling and the load paths.
	 */
	public void setPullUpLoadMore(boolean isPullUpLoadMore) {
		this.isPullUpLoadMore = isPullUpLoadMore;
	}

}
