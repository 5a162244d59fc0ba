// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), written from the app's
// callers. A scrolling row of tab titles over a ViewPager: a click selects the page, a page
// change highlights its tab (dark bold text, others grey) and scrolls it into view, and each tab
// has a MsgView in its top-end corner that showMsg fills with a number. Tabs share the width
// when they fit.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFF212121;
    private static final int COLOR_NORMAL = 0xFF9E9E9E;

    private LinearLayout tabsView;
    private final List<TextView> titleViews = new ArrayList<TextView>();
    private final List<MsgView> msgViews = new ArrayList<MsgView>();
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        super(context);
        init();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsView = new LinearLayout(getContext());
        addView(tabsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub checks nothing here, unlike the library, which throws IllegalStateException when
     * the pager or its adapter is null, when the titles are empty, or when their count differs
     * from the number of pages.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        tabsView.removeAllViews();
        titleViews.clear();
        msgViews.clear();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(15);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            tab.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            MsgView msg = new MsgView(getContext());
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabsView.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
            msgViews.add(msg);
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        highlight(vp.getCurrentItem());
    }

    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        highlight(position);
    }

    public MsgView getMsgView(int position) {
        return position >= 0 && position < msgViews.size() ? msgViews.get(position) : null;
    }

    public void showMsg(int position, int num) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            // A num of zero or less is shown as that number here, whereas the library shows a
            // small dot with no text.
            msg.setText(num > 99 ? "99+" : String.valueOf(num));
            msg.setVisibility(VISIBLE);
        }
    }

    /**
     * Only text colour and weight mark the selected tab in this stub; the library also draws an
     * indicator under the selected tab by default.
     */
    private void highlight(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView title = titleViews.get(i);
            title.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (position >= 0 && position < tabsView.getChildCount()) {
            final View tab = tabsView.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
