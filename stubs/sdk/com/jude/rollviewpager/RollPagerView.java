// Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager), written from the app's
// callers. A ViewPager with a hint view along its bottom; with a LoopPagerAdapter of two or more
// pages it starts in the middle of the copies and moves on one page every play delay, pausing
// while a finger is down and while detached. The animation duration sets how long the pager's
// own scroll to the next page takes.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {
    private ViewPager viewPager;
    private ColorPointHintView hintView;
    private int playDelay;
    private int realCount;
    private boolean touching;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            schedule();
        }
    };

    public RollPagerView(Context context) {
        super(context);
        init();
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewPager = new ViewPager(getContext());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && realCount > 0) {
                    hintView.setCurrent(position % realCount);
                }
            }
        });
    }

    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (20 * getResources().getDisplayMetrics().density));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, params);
        hintView.setCount(realCount);
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        schedule();
    }

    /** The pager keeps its scroller private, so the timed one is put in its place by reflection. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            Log.w("RollPagerView", "the pager keeps its own scroll duration", e);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter) {
            onDataChanged(((LoopPagerAdapter) adapter).getRealCount());
        }
    }

    /** Called by LoopPagerAdapter when its data changed. */
    public void onDataChanged(int realCount) {
        this.realCount = realCount;
        if (realCount > 1 && viewPager.getCurrentItem() < realCount) {
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() / 2 / realCount * realCount, false);
        }
        if (hintView != null) {
            hintView.setCount(realCount);
            hintView.setCurrent(realCount > 0 ? viewPager.getCurrentItem() % realCount : 0);
        }
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (playDelay > 0 && realCount > 1 && !touching && isAttachedToWindow()) {
            postDelayed(next, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            schedule();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
