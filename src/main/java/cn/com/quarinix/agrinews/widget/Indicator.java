/*
 * Draws a row of page dots and marks one of them as selected. init adds count dots of 6 dp each
 * with a 10 dp right gap, then selects the first. setPosition repaints every dot and gives the
 * selected drawable only to the chosen index. Both methods return this so calls can be chained.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;

import java.util.ArrayList;
import java.util.List;

public class Indicator extends LinearLayout {

    protected Context context;

    public Indicator(Context context) {
        super(context);
        this.context = context;
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private int count;
    private List<View> dotViewList = new ArrayList<>();

    public Indicator init(int count) {
        this.count = count;
        // For a zero or negative count no dots are added, and since no position can then pass the
        // range check, setPosition does nothing.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View dotView = new View(context);
                addView(dotView);
                int size = App.dip2px(6);
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(0, 0, App.dip2px(10), 0);
                dotView.setLayoutParams(params);
                dotView.setBackgroundResource(R.drawable.dot_normal);
                dotViewList.add(dotView);
            }
            setPosition(0);
        }
        return this;
    }

    public Indicator setPosition(int position) {
        // Out-of-range positions are ignored: with a count of 3, setPosition(3) or setPosition(-1)
        // leaves the dots as they were.
        if (position >= 0 && position < count) {
            for (int i = 0; i < count; i++) {
                dotViewList.get(i).setBackgroundResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
            }
        }
        return this;
    }

}
