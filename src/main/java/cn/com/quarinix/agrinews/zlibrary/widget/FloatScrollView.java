/*
 * A ScrollView that hosts a top content view above a main content area, both supplied through
 * IFloatScroll. init builds the single child from float_scrollview_root, puts the top view first,
 * hands the main area's id to the caller and hides the float view. A one-shot pre-draw listener
 * then stores the top view's height plus the action-bar height in topContentHeight. The view also
 * registers a broadcast receiver on its Activity and keeps it registered only while attached. Both
 * touch hooks track accumulated finger movement without changing how touches are dispatched.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

/**
 * @Description: 可浮动的ScrollView
 */
public class FloatScrollView extends ScrollView {
	
	private LinearLayout rootView;
	private View outTopContentView;
	
	/**
	 * Stays 0 until the first pre-draw after init; onScrollChanged compares against it only when
	 * it is positive.
	 */
	private int topContentHeight = 0;
	
	private IFloatScroll iFloatScroll;
	
	private Context context;
	
	
	public FloatScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public FloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FloatScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private boolean isCanScroll = false;

	private BroadcastReceiver scrollReceiver;

	/**
	 * Prevents registering twice and prevents unregistering a receiver that is not registered,
	 * which Context rejects with an exception.
	 */
	private boolean isReceiverRegistered = false;

	/**
	 * Needs an Activity context; otherwise the cast throws. A broadcast with action "123" sets
	 * isCanScroll. The receiver is registered once and released when the view is detached.
	 */
	private void initBroadCast() {
		if (scrollReceiver == null) {
			scrollReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("123".equals(action)) {
						isCanScroll = true;
					}
				}
			};
		}
		if (!isReceiverRegistered) {
			((Activity) getContext()).registerReceiver(scrollReceiver, new IntentFilter("123"));
			isReceiverRegistered = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach and reattach; before initBroadCast has run there is no
		// receiver, so nothing happens.
		if (scrollReceiver != null && !isReceiverRegistered) {
			((Activity) getContext()).registerReceiver(scrollReceiver, new IntentFilter("123"));
			isReceiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before calling super so the Activity does not keep the receiver once the
		// view leaves the window.
		if (isReceiverRegistered) {
			((Activity) getContext()).unregisterReceiver(scrollReceiver);
			isReceiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	public void init(IFloatScroll iFloatScroll) {
		initBroadCast();
		if (iFloatScroll != null) {
			this.iFloatScroll = iFloatScroll;
			// Inflated with no parent and added as this ScrollView's child; ScrollView accepts
			// only one direct child, so init with a non-null argument can run only once per view.
			rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.float_scrollview_root, null);
			this.addView(rootView);
			
			// get top content view
			outTopContentView = iFloatScroll.getTopContentView();
			// add top content view
			rootView.addView(outTopContentView, 0);
			// set top content view' layout params
			setLayoutParams(outTopContentView);
			// The observer is captured so the listener can remove itself; isAlive is checked
			// because removing a listener from a dead observer throws.
			ViewTreeObserver vto = outTopContentView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if( vto.isAlive() ){
						vto.removeOnPreDrawListener(this);
					}
					int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
					// Computed once, at the first pre-draw after measuring. For example, a 300 px
					// top view with a 48 px actionbar_height gives 348. Returning true lets that
					// frame draw.
					topContentHeight = outTopContentView.getMeasuredHeight() + actionBarHeight;
					return true;
				}
			});
			
			// 传入主体布局的id，由使用方初始化主体布局
			iFloatScroll.initMainContentView(R.id.scrollview_main);
			
			// 悬浮View默认隐藏
			View floatView = iFloatScroll.getFloatView();
			if( null != floatView) {
				// Hidden before the first frame; showing it later is left to the caller.
				floatView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 将view设置为宽度填满父布局、高度自适应
	 * 
	 * @param view
	 */
	private void setLayoutParams(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
	}

	/**
	 * ScrollView的相关滑动处理事件
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (null != iFloatScroll) {
			View floatView = iFloatScroll.getFloatView();
			if (null != floatView) {
				// 悬浮栏的显示与隐藏暂不处理
				if( floatView.isShown() ){
					if( topContentHeight > 0 && getScrollY() <= topContentHeight){
					}
				}
				if( floatView.isShown() ){
					if( topContentHeight > 0 && getScrollY() > topContentHeight){
					}
				}
			}
		}
	}
	
	 /*-----------------------------------------------------------------------------------------------------------------------*/
    /**
     * 获取在手指移动的时候的x坐标
     */
    private float xLast; 
    /**
     * 获取在手指移动的时候的y坐标
     */
    private float yLast; 

    /**
     * 在手指移动过程中Y坐标变化量
     */
    private float yDistance;
    /**
     * 在手指移动过程中X坐标变化量
     */
    private float xDistance;
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Logger.error("Float Scroll");
		float curX;
        float curY;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// ACTION_DOWN starts a new gesture by resetting both distances and storing the start
        	// point. getAction is compared without masking, so pointer events from extra fingers
        	// match neither case.
        	yDistance = xDistance = 0f;
            xLast = ev.getX();
            yLast = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            curX = ev.getX();
            curY = ev.getY();
            // Absolute deltas are summed, so back-and-forth motion adds up: y moves of +10 and
            // then -4 give yDistance 14, not 6.
            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;
            Logger.error("Float Scroll 拦截");
        }
		// The tracking does not change the result, so ScrollView handles the event as usual.
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 float curX;
         float curY;

         switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN:
             // Mirrors onTouchEvent on the same fields, so events reaching either hook update the
             // same totals.
             yDistance = xDistance = 0f;
             xLast = ev.getX();
             yLast = ev.getY();
             break;
         case MotionEvent.ACTION_MOVE:
             curX = ev.getX();
             curY = ev.getY();
             xDistance += Math.abs(curX - xLast);
             yDistance += Math.abs(curY - yLast);
             xLast = curX;
             yLast = curY;
             Logger.error("Float Scroll 拦截");
         }
		// Returns ScrollView's own decision on whether to take over the gesture.
		return super.onInterceptTouchEvent(ev);
	}
	/**-----------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * 要实现该功能必须实现这么一些东西
	 */
	public interface IFloatScroll {
		// 用于获取顶部内容布局
		public View getTopContentView();

		// 用于初始化主体布局
		public void initMainContentView(int headerViewId);

		// 用于获取悬浮布局
		public View getFloatView();
	}
}
