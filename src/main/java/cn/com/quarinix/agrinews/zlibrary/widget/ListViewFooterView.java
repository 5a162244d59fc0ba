/*
 * Keeps the pull distance in the content row's own layout params rather than in a field, so
 * setFooterHeight and getFooterHeight always agree with what is laid out. setFooterState records
 * the state and changes the tip and the spinner together. The constructor calls it once, so a new
 * footer shows the NORMAL tip with the spinner hidden.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;

/**
 * 上拉加载更多的底部：内容区 footer_content 固定高度常显，上拉的距离作为内容区下方的空白，
 * getFooterHeight() 即这段空白的高度（初始为0）；按 LoadState 显示提示文字和加载进度
 */
public class ListViewFooterView extends LinearLayout {

    /**
     * Its params are this LinearLayout's LayoutParams, and both height methods cast to that type,
     * so it must stay a direct child of this view.
     */
    private RelativeLayout content;
    private TextView tvTip;
    private ProgressBar progressBar;

    /**
     * Mirrors the last state passed to setFooterState; clearLoadTips blanks the text without
     * touching it.
     */
    private LoadState currentState = LoadState.NORMAL;

    public ListViewFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        content = new RelativeLayout(context);
        content.setId(R.id.footer_content);
        // Added first, so it is the top child; the bottom margin under it is what grows as the
        // list is pulled.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, App.dip2px(50)));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(row, rowParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressParams = new LayoutParams(App.dip2px(20), App.dip2px(20));
        progressParams.rightMargin = App.dip2px(10);
        row.addView(progressBar, progressParams);

        tvTip = new TextView(context);
        tvTip.setTextSize(14);
        tvTip.setTextColor(Color.DKGRAY);
        row.addView(tvTip);

        // Needed because a new ProgressBar starts visible; this hides it and sets the NORMAL tip.
        setFooterState(LoadState.NORMAL);
    }

    public int getFooterHeight() {
        // A result of 0 means nothing is pulled, and a negative value never comes back because
        // setFooterHeight clamps it, e.g. -15 is stored as 0.
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    /**
     * 设置内容区下方被拉出的高度，负数按0处理
     */
    public void setFooterHeight(int height) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.bottomMargin = height < 0 ? 0 : height;
        // Assigning the params again makes the view lay out anew, so the changed margin shows.
        content.setLayoutParams(params);
    }

    public LoadState getCurrentState() {
        return currentState;
    }

    public void setFooterState(LoadState state) {
        currentState = state;
        // Any state without its own case, NORMAL included, falls through to the default tip.
        switch (state) {
            case WILL_RELEASE:
                tvTip.setText("松开加载更多");
                break;
            case LOADING:
                tvTip.setText("正在加载...");
                break;
            case NODATA:
                tvTip.setText("暂无数据");
                break;
            default:
                tvTip.setText("上拉加载更多");
                break;
        }
        // Only LOADING shows the spinner; GONE rather than INVISIBLE lets the centred row shrink
        // so the tip alone sits in the middle.
        progressBar.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * 清除提示文字，下次状态变化时重新显示
     */
    public void clearLoadTips() {
        tvTip.setText("");
    }
}
