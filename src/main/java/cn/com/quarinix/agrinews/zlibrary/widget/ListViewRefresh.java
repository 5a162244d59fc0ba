/*
 * A ListView with a pull-down header and an optional pull-up footer whose heights follow the
 * finger. Releasing past a measured height starts a background load, and a shorter pull springs
 * back. onTouchEvent passes vertical finger deltas to onTouchMove and onTouchUp, which use
 * isHeader and isFooter to pick which view to resize. Loads run in AsyncTasks that call an
 * ILoadEvents listener, then animate the view back through the shared Scroller from computeScroll.
 * The counters totalNum, hasLoadNum and lastLoadNum decide when the footer hides or shows no-data,
 * and nested-scrolling calls are forwarded to a NestedScrollingChildHelper.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

/**
 * 带有下拉刷新(包括下拉刷新预处理)，上拉加载等功能的ListView
 */
public class ListViewRefresh extends ListView implements NestedScrollingChild {
	private static final String TAG = "[ListViewRefresh]";
	/**
	 * Tells computeScroll which view the running Scroller animation resizes; resetHeader and
	 * resetFooter set it just before startScroll.
	 */
	private int iScrollWhich = 0;
	private static final int SCROLL_HEADER = 0, SCROLL_FOOTER = 1; // 回滚到刷新/加载状态
	/**
	 * A 100 px finger move grows the header or footer by 70 px.
	 */
	private static final float OFFSET_Y = 0.7f; // 用户手滑动距离的比例

	private HeaderView mHeaderView = null; // 下拉刷新预处理前后，固定顶部footer的View
	private RelativeLayout mHeaderContent = null; // mHeaderView预处理状态时的显示区域
	/**
	 * Stays 0 until the first global layout. It is the release threshold for refreshing and the
	 * height a loading header settles at.
	 */
	private int iHeaderHeight = 0; // mHeaderContent的getHeight()值

	private ListViewFooterView mFooterView = null; // 上拉加载的footer的View
	private RelativeLayout mFooterContent = null; // mFooterView的显示区域
	private int iFooterHeight = 0; // mFooterContent的getHeight()值
	private Scroller mScroller = null; // 滑动效果控制器
	private float iLastY = 0; // 上次用户滑动时y值，用于计算是上拉还是下拉

	/**
	 * Set only from outside; isAllLoaded treats a value below 20 (the page size passed to
	 * LoadAction) as the last page.
	 */
	private int lastLoadNum = 0; // 上次实际加载的总数目
	private int hasLoadNum = 0;// 当前已经加载的数目（首次为0）
	private int totalNum = 0;// 总数

	private ILoadEvents refreshOrLoadEvents = null; // 加载事件
	private RefreshOrLoadAsyncTask refreshOrLoadAsynTask = null; // 用户下拉刷新或者加载更多异步线程
	private ILoadEvents loadMoreEvents = null; // 加载事件
	private LoadMoreAsyncTask loadMoreAsynTask = null; // 加载更多异步线程
	private String mId = "-1"; // 存储最近更新时间的key值
	private final String UPDATED_TIME = "updated_time";
	private SharedPreferences preferences;
	private long lastUpdateTime;
	private int touchSlop;
	/**
	 * xDistance and yDistance add up the absolute movement since ACTION_DOWN, to tell a horizontal
	 * drag from a vertical one.
	 */
	private float xDistance, yDistance, xLast, yLast;
	/**
	 * Becomes false after setPullDownLoadMoreEvents. The header then triggers on any pull, with no
	 * height threshold and no saved time.
	 */
	private boolean isPullDownRefresh = true;// 源是否支持下拉刷新功能

	private boolean isInScrollView = false;// 是否在scrollView||scrollRecyclerView中

	/**
	 * When true, isAllLoaded always returns false, so the footer is never hidden as fully loaded.
	 */
	private boolean isRecommend = false; // 是否是推荐源（推荐源区别于普通订阅源，上下拉时，默认状态，isAllLoaded()判断不一样
	
	/**
	 * 此方法是在系统提供的NestedScrollView上再做了处理，以方便在NestedScrollView中使用ListViewRefresh <br/>
	 * 之所以没有在其内部做兼容，主要是因为在NestedScrollView中使用RecyclerView，RecyclerView在滑动时，onNestedPreScroll和onNestedScroll都不会调用，
	 * 然后就没法了-。-#
	 * 设置是否在NestedScrollView中使用NestedScrollView，如果是的话，会限制ListView的高度在内部滚动
	 * 
	 * @param b
	 */
	public void setInScrollView(boolean b) {
		// Read by onMeasure, so it takes effect on the next measure pass.
		this.isInScrollView = b;
	}

	public ListViewRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView builds the header, so mHeaderView exists once construction ends;
		// setPullDownLoadMoreEvents relies on this.
		initNestedScroll();
		initView(context);
	}

	public ListViewRefresh(Context context) {
		this(context, null, 0);
	}

	public ListViewRefresh(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private NestedScrollingChildHelper scrollingChildHelper;

	private void initNestedScroll() {
		scrollingChildHelper = new NestedScrollingChildHelper(this);
		// Nested scrolling is switched on only from API 21. Every nested-scrolling override below
		// forwards straight to scrollingChildHelper.
		if (Build.VERSION.SDK_INT >= 21) {
			setNestedScrollingEnabled(true);
		}
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		scrollingChildHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return scrollingChildHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return scrollingChildHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		scrollingChildHelper.stopNestedScroll();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return scrollingChildHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	private void initView(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// 获取最近更新时间
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// This always runs during construction, when isPullDownRefresh is still true and mId is
		// still "-1", so the time is read under that default key.
		if (isPullDownRefresh) {
			lastUpdateTime = preferences.getLong(getPrfKey(), -1);
		}
		// 获取用于计算手指滑动的距离的常量值
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		// 解决EditText导致焦点竞争
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		initHeaderView(context);
	}

	/**
	 * 下拉刷新监听
	 * 
	 * @param refreshEvents
	 * @param id
	 *            更新配置名
	 */
	public void setRefreshEvents(ILoadEvents refreshEvents, String id) {
		this.refreshOrLoadEvents = refreshEvents;
		// Changes the key used on the next save; the lastUpdateTime already loaded is kept.
		this.mId = id;
	}

	/**
	 * 重置footerView的内置文本
	 */
	public void clearFooterViewLoadTips() {
		if (this.mFooterView != null)
			this.mFooterView.clearLoadTips();
	}

	/** 设置下拉加载更多监听 */
	public void setPullDownLoadMoreEvents(ILoadEvents refreshOrLoadEvents) {
		// Shares refreshOrLoadEvents with setRefreshEvents, so calling either one replaces the
		// other's listener.
		this.refreshOrLoadEvents = refreshOrLoadEvents;
		this.isPullDownRefresh = false;
		this.mHeaderView.setIsPullDownRefresh(isPullDownRefresh);
	}

	/**
	 * 加载更多监听
	 * 
	 * @param loadMoreEvents
	 */
	public void setLoadMoreEvents(ILoadEvents loadMoreEvents) {
		this.loadMoreEvents = loadMoreEvents;
		// With a null listener no footer is created, and every footer path returns early.
		if (loadMoreEvents != null)
			initFooterView(getContext());
	}

	public void hideFooter() {
		if (mFooterContent != null)
			mFooterContent.setVisibility(View.GONE);
	}

	/**
	 * 设置总共的条数，沿用当前的hasLoadNum；
	 * 
	 * @param num
	 */
	public void setTotalNum(int num) {
		setTotalNum(num, hasLoadNum);
	}

	/**
	 * 设置已经加载了多少条
	 * 
	 * @param num
	 */
	public void setHasLoadNum(int num) {
		setTotalNum(totalNum, num);
	}

	/**
	 * 设置有多少条以及已经加载了多少条
	 */
	public void setTotalNum(int num, int hasLoad) {
		this.totalNum = num;
		this.hasLoadNum = hasLoad;
		// Clamps the counts, e.g. setTotalNum(5, 12) leaves hasLoadNum 12 and totalNum 12, and a
		// negative hasLoad becomes 0.
		if (this.hasLoadNum < 0)
			this.hasLoadNum = 0;
		if (this.totalNum < this.hasLoadNum)
			this.totalNum = this.hasLoadNum;
		checkFootView();
	}

	public int getTotalNum() {
		return this.totalNum;
	}

	public int getHasLoadNum() {
		return this.hasLoadNum;
	}

	/**
	 * 判断是否是全部加载完了或者是没数据，进而设置加载TextView的状态
	 */
	private void checkFootView() {
		// When totalNum <= 0, isAllLoaded is false, so the footer stays visible and is switched to
		// NODATA.
		if (mFooterView != null) {
			if (this.isAllLoaded()) {
				mFooterView.setVisibility(View.GONE);
			} else {
				mFooterView.setVisibility(View.VISIBLE);
			}
			if (this.isNoData())
				mFooterView.setFooterState(LoadState.NODATA);
		}
	}

	/**
	 * 是否加载完所有，置于最后加载TextView显示为无更多
	 */
	private boolean isAllLoaded() {
		// Looks only at the size of the last page, not at the counts. For example, lastLoadNum 15
		// with totalNum 40 still counts as all loaded.
		return !isNoData() && !isRecommend && lastLoadNum < 20;
	}

	/**
	 * 是否加载完所有数据，用于控制上下滑动是否显示上下拉控件（与块之间联动）
	 */
	public boolean isHasLoadedAll() {
		// Unlike isAllLoaded, this compares totalNum with hasLoadNum.
		return totalNum <= 0 || totalNum <= hasLoadNum;
	}

	/**
	 * 判断是否没数据
	 */
	private boolean isNoData() {
		return totalNum <= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Records the press point even when a child takes the gesture, so the first move delta
			// in onTouchEvent starts from the real touch.
			iLastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设定用户触摸后的处理事件
	 * 
	 * @param deltaY
	 */
	public void onTouchMove(float deltaY) {// 移动
		// A positive deltaY means the finger moves down. The footer gets the delta negated, so a
		// -20 move up grows it by 14.
		if (isHeader(deltaY)) {
			updateHeaderState(OFFSET_Y * deltaY);
		} else if (isFooter(deltaY)) {
			updateFooterState(-OFFSET_Y * deltaY);
		}
	}

	/**
	 * 触发下拉刷新（上拉加载更多），相当于用户放开时的操作
	 */
	public void onTouchUp(float deltaY) {
		// 当手指离开屏幕时，回弹到正常状态,刷新或者加载更多
		if (isHeader(deltaY)) { // 处理下拉刷新
			// A header that is already loading is only resettled, so no second task starts.
			if (mHeaderView.getCurrentState() == LoadState.LOADING) {
				resetHeader();
			} else {
				// In refresh mode the header must exceed iHeaderHeight. In load-more mode any open
				// header qualifies, because isHeader already required a pull.
				boolean shoudUnLoad = (mHeaderView.getHeaderHeight() > iHeaderHeight || !isPullDownRefresh);
				if (shoudUnLoad) {
					mHeaderView.setHeaderState(LoadState.LOADING); // 正在刷新中
					refreshOrLoadData();
				} else {
					resetHeader(); // 未达刷新条件，直接回弹
				}
			}
		} else if (isFooter(deltaY)) { // 处理上拉加载
			if (mFooterView == null || mFooterView.getCurrentState() == LoadState.LOADING) {
				resetFooter();
			} else {
				// The footer loads only when pulled beyond its measured content height.
				if (mFooterView.getFooterHeight() > iFooterHeight) {
					mFooterView.setFooterState(LoadState.LOADING); // 正在加载中
					loadMoreData();
				} else {
					resetFooter(); // 未达加载条件，直接回弹
				}
			}
		}
	}

	/**
	 * 触发下拉刷新
	 */
	public void refresh() {
		setSelection(0);
		// The header is set above the threshold so resetHeader settles it at iHeaderHeight. With
		// iHeaderHeight 120, a current height of 0 and App.dip2px(10) returning 30, it becomes
		// 150. App.dip2px(50) is used as the fallback before layout.
		int height = iHeaderHeight > 0 ? iHeaderHeight : App.dip2px(50);
		mHeaderView.setHeaderHeight(height += App.dip2px(10) + mHeaderView.getHeaderHeight());
		mHeaderView.setHeaderState(LoadState.LOADING); // 正在刷新中
		refreshOrLoadData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iLastY = ev.getY();
			yDistance = xDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// A mostly horizontal drag returns without calling super, so neither the list nor the
			// header or footer moves.
			if (xDistance > yDistance) {
				return false;
			}

			float deltaY = ev.getY() - iLastY;
			iLastY = ev.getY();
			onTouchMove(deltaY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a delta of 0, isHeader and isFooter hold only when that view is already open,
			// so a release affects only an open header or footer.
			onTouchUp(0);
			break;
		}
		return super.onTouchEvent(ev); // 运行父类滑动事件
	}

	@Override
	public void computeScroll() {
		// On each frame of an animation, the Scroller's current Y is applied as the height of the
		// header or footer.
		if (mScroller.computeScrollOffset()) {
			if (iScrollWhich == SCROLL_FOOTER) {
				// 正在回弹
				if (mFooterView != null)
					mFooterView.setFooterHeight(mScroller.getCurrY());
			} else {
				mHeaderView.setHeaderHeight(mScroller.getCurrY());
			}
		}
		super.computeScroll();
	}

	/**
	 * 是否是下拉刷新
	 */
	private boolean isHeader(float deltaY) {
		// The header must be at position 0, and either the finger pulls down or the header is
		// already open, so pushing back up shrinks it.
		return canHeaderPull() && getFirstVisiblePosition() == 0 && (deltaY > 0 || mHeaderView.getHeaderHeight() > 0);
	}

	/**
	 * 是否是需要加载更多的状态
	 */
	private boolean isFooter(float deltaY) {
		// Expects one header at position 0 followed by hasLoadNum rows. With hasLoadNum 20, the
		// footer is at position 21.
		return mFooterView != null && mFooterView.getCurrentState() != LoadState.NODATA && canFooterPull() && getLastVisiblePosition() == hasLoadNum + 1 // 最后一条加载更多TextView所在位置
				&& (deltaY < 0 || mFooterView.getFooterHeight() > 0);
	}

	/**
	 * 是否可以下拉：footer处于空闲状态且设置了监听；没有监听时隐藏headerView
	 */
	private boolean canHeaderPull() {
		// Pulling the header is blocked while the footer is pulled or loading.
		boolean footerIdle = mFooterView == null || mFooterView.getCurrentState() == LoadState.NORMAL
				|| mFooterView.getCurrentState() == LoadState.NODATA;
		// In load-more header mode, pulling stops once isAllLoaded holds.
		if (footerIdle && refreshOrLoadEvents != null && (isPullDownRefresh || !isAllLoaded())) {
			return true;
		}
		if (refreshOrLoadEvents == null) {
			// Hiding the header is a side effect of the check itself.
			mHeaderView.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * 是否可以上拉：未加载完、header处于正常状态且设置了监听；否则隐藏footerView
	 */
	private boolean canFooterPull() {
		if (mFooterView == null)
			return false;
		if (isNoData())
			return false;
		if (!isAllLoaded() && mHeaderView.getCurrentState() == LoadState.NORMAL && loadMoreEvents != null) {
			return true;
		}
		if (loadMoreEvents == null || isAllLoaded()) {
			// Hides the footer as a side effect when there is no listener or the last page has
			// arrived.
			mFooterView.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * 停止下拉刷新
	 */
	public void stopRefreshOrLoad() {
		if (refreshOrLoadAsynTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so the header is finished here directly.
			refreshOrLoadAsynTask.cancel(true);
		}
		finishRefreshOrLoad();
	}

	/* >--------------下拉刷新------------------ */
	private void finishRefreshOrLoad() {
		// The time is refreshed on every call but stored only after a pull-down refresh that was
		// loading.
		lastUpdateTime = System.currentTimeMillis();
		if (mHeaderView.getCurrentState() == LoadState.LOADING) {
			// The state is set to NORMAL first, so resetHeader collapses the header to 0 instead
			// of holding it at iHeaderHeight.
			mHeaderView.setHeaderState(LoadState.NORMAL); // 预处理->正常状态
			if (isPullDownRefresh)
				preferences.edit().putLong(getPrfKey(), lastUpdateTime).commit();//如果是上拉加载更多不需要记录更新时间
			resetHeader();
		}
	}

	/**
	 * 获取加载成功后最新刷新时间的保存key值
	 */
	private String getPrfKey() {
		// For example, an id of "news" gives "updated_time_news".
		return UPDATED_TIME + "_" + mId;
	}

	/**
	 * 初始化下拉刷新头
	 */
	private void initHeaderView(Context context) {
		mHeaderView = new HeaderView(context);
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.header_content);
		// Added as not selectable, which wraps the adapter in a HeaderViewListAdapter.
		addHeaderView(mHeaderView, null, false);
		// 获取groupHeaderView高度
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 注意要等headerView显示后才有值，下拉刷新时需要判断是否显示
				iHeaderHeight = mHeaderContent.getHeight();
				// The height is measured only once; later size changes are not picked up.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * 更新下拉时headerView的高度
	 * 
	 * @param deltaY
	 */
	private void updateHeaderState(float deltaY) {
		// The height follows the finger even while loading; only the state is frozen then.
		mHeaderView.setHeaderHeight((int) (deltaY + mHeaderView.getHeaderHeight()));
		if (mHeaderView.getCurrentState() != LoadState.LOADING) { // 正在刷新时不处理
			if (isPullDownRefresh) {
				if (mHeaderView.getHeaderHeight() > iHeaderHeight) { // 大于最低高度
					mHeaderView.setHeaderState(LoadState.WILL_RELEASE); // 松开手可执行刷新
				} else {
					mHeaderView.setHeaderState(LoadState.NORMAL); // 回去正常状态
				}
			} else {
				if (mHeaderView.getHeaderHeight() > 0) { // 大于最低高度
					mHeaderView.setHeaderState(LoadState.WILL_RELEASE); // 松开手可执行刷新
				} else {
					mHeaderView.setHeaderState(LoadState.NORMAL); // 回去正常状态
				}
			}
		}
		this.setSelection(0);// 解决headerView很小时，拉不出的问题
	}

	/**
	 * 重置headerView 的大小
	 */
	private void resetHeader() {
		mHeaderView.refreshUpdatedAtValue(lastUpdateTime);
		int finalH = 0;
		int startH = mHeaderView.getHeaderHeight();
		// An open header that is loading or ready to release settles at iHeaderHeight. A loading
		// header at or below that height stays put, and anything else collapses to 0. For example,
		// startH 200 with iHeaderHeight 120 while loading animates by -80 over 250 ms.
		boolean isShowIng = startH > iHeaderHeight;
		if (isShowIng && mHeaderView.getCurrentState() != LoadState.NORMAL) {
			finalH = iHeaderHeight; // 正在刷新时
		} else {
			if (mHeaderView.getCurrentState() == LoadState.LOADING)
				return; // 刷新不显示
		}
		// A closed header needs no animation.
		if (startH != 0) {

			iScrollWhich = SCROLL_HEADER;
			mScroller.startScroll(0, startH, 0, finalH - startH, 250);
			invalidate();
		}
	}

	/* >--------------上拉加载更多------------------ */
	public void stopLoad() {
		if (loadMoreAsynTask != null) {
			loadMoreAsynTask.cancel(true);
		}
		finishLoad();
	}

	private void finishLoad() {
		if (mFooterView == null)
			return;
		if (mFooterView.getCurrentState() == LoadState.LOADING) {
			// Setting NORMAL first makes resetFooter collapse the footer fully.
			mFooterView.setFooterState(LoadState.NORMAL); // 预处理->正常状态
			resetFooter();
		}
	}

	// 初始化上拉加载更多footer
	private void initFooterView(Context context) {
		mFooterView = new ListViewFooterView(context);
		mFooterContent = (RelativeLayout) mFooterView.findViewById(R.id.footer_content);
		addFooterView(mFooterView, null, false);

		// 获取footerView高度
		mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				iFooterHeight = mFooterContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Starts hidden until checkFootView shows it.
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * 更新上拉时footerView的高度
	 * 
	 * @param deltaY
	 */
	private void updateFooterState(float deltaY) {
		if (mFooterView == null)
			return;

		mFooterView.setFooterHeight((int) (deltaY + mFooterView.getFooterHeight()));
		if (mFooterView.getCurrentState() != LoadState.LOADING) { // 正在刷新时不处理
			if (mFooterView.getFooterHeight() > iFooterHeight) { // 大于最低高度
				mFooterView.setFooterState(LoadState.WILL_RELEASE); // 松开手可执行刷新
			} else {
				mFooterView.setFooterState(LoadState.NORMAL); // 回去正常状态
			}
		}
	}

	/**
	 * 下拉刷新和上拉加载异步任务
	 * 
	 */
	private class RefreshOrLoadAsyncTask extends AsyncTask<Object, Integer, Object> {
		@Override
		protected Object doInBackground(Object... params) {

			if (refreshOrLoadEvents != null) {
				return refreshOrLoadEvents.LoadAction(hasLoadNum, 20);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (refreshOrLoadEvents != null) {
				refreshOrLoadEvents.DealLoadResult(result);
			}
			stopRefreshOrLoad();
		}
	}

	/**
	 * 下拉刷新和上拉加载
	 */
	private void refreshOrLoadData() {
		// A fresh task is needed on every call, because an AsyncTask can execute only once.
		refreshOrLoadAsynTask = new RefreshOrLoadAsyncTask();
		refreshOrLoadAsynTask.execute();
	}

	/**
	 * 上拉加载更多
	 */
	private void loadMoreData() {
		loadMoreAsynTask = new LoadMoreAsyncTask();
		loadMoreAsynTask.execute();
	}

	/**
	 * 加载更多异步任务
	 * 
	 */
	private class LoadMoreAsyncTask extends AsyncTask<Object, Integer, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			if (loadMoreEvents != null) {
				return loadMoreEvents.LoadAction(hasLoadNum, 20);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			{
				// The adapter is notified only when DealLoadResult returns true. It is unwrapped
				// first, because addHeaderView and addFooterView wrap it in a
				// HeaderViewListAdapter.
				boolean needNotify = false;
				if (loadMoreEvents != null) {
					needNotify = loadMoreEvents.DealLoadResult(result);
				}

				// 刷新界面,只要下拉刷新结束，统一显示notifyDataSetChanged()
				// Adapter可能是HeaderViewListAdapter 不是BaseAdpater
				ListAdapter adapter = getAdapter();
				if (adapter instanceof HeaderViewListAdapter)
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				if (needNotify && adapter instanceof BaseAdapter)
					try {
						((BaseAdapter) adapter).notifyDataSetChanged();
					} catch (Exception ex) {
						Logger.error(TAG, "异常！", ex);
					}
			}

			finishLoad();
		}
	}

	/**
	 * 重置footer到加载时状态或者完全隐藏
	 */
	private void resetFooter() {
		if (mFooterView == null)
			return;

		int finalH = 0;
		int startH = mFooterView.getFooterHeight();
		if (startH == 0) {
			return;
		}
		// Follows the same rules as resetHeader, with iFooterHeight as the resting height while
		// loading.
		if (startH > iFooterHeight && mFooterView.getCurrentState() != LoadState.NORMAL) {
			finalH = iFooterHeight; // 正在加载时
		} else {
			if (mFooterView.getCurrentState() == LoadState.LOADING)
				return; // 不显示
		}

		iScrollWhich = SCROLL_FOOTER;
		mScroller.startScroll(0, startH, 0, finalH - startH, 250);
		invalidate();
	}

	public boolean isInScrollView() {
		return isInScrollView;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandMode = MeasureSpec.AT_MOST;
		// Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's size bits.
		// Measuring with it as AT_MOST gives the full height of all rows, so the outer scroll view
		// does the scrolling.
		int expandSize = Integer.MAX_VALUE >> 2;
		if (isInScrollView) {
			// 如果在scrollView||scrollRecyclerView中，会限制高度在内部滚动
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(expandSize, expandMode));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public int getLastLoadNum() {
		return lastLoadNum;
	}

	public void setLastLoadNum(int lastLoadNum) {
		// Does not call checkFootView; the footer's visibility updates on the next setTotalNum.
		this.lastLoadNum = lastLoadNum;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		// Like setLastLoadNum, this takes effect on the next checkFootView.
		this.isRecommend = isRecommend;
	}

}
