/*
 * Builds a pull-to-refresh header in code. Its only direct child, container, has a height that the
 * caller drives while dragging, and it holds a fixed 50 dp content area with a small spinner, a
 * hint and a last-update line. setHeaderState and setIsPullDownRefresh both re-run showState, so
 * the texts always match the current state and pull direction. The time text changes only when the
 * owner calls refreshUpdatedAtValue.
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
import cn.com.quarinix.agrinews.zlibrary.util.TimeRender;

/**
 * 下拉刷新头：可见高度随手指拉动变化（初始为0），内容区 header_content 固定高度并贴底显示，
 * 按 LoadState 显示提示文字、上次更新时间和加载进度
 */
public class HeaderView extends LinearLayout {

    /**
     * 可见部分，它的高度就是 getHeaderHeight()
     */
    private LinearLayout container;
    private TextView tvHint;
    private TextView tvTime;
    private ProgressBar progressBar;

    private LoadState currentState = LoadState.NORMAL;
    /**
     * false 时是下拉加载更多（不显示更新时间）
     */
    private boolean isPullDownRefresh = true;

    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        container = new LinearLayout(context);
        // Bottom gravity pins the 50 dp content to the lower edge. While the container is shorter,
        // only the bottom of the content shows, so it seems to slide in.
        container.setGravity(Gravity.BOTTOM);
        // A height of 0 keeps the header collapsed until the list starts pulling.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.header_content);
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, App.dip2px(50)));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(row, rowParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(App.dip2px(20), App.dip2px(20));
        progressParams.rightMargin = App.dip2px(10);
        row.addView(progressBar, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        row.addView(texts);

        tvHint = new TextView(context);
        tvHint.setTextSize(14);
        tvHint.setTextColor(Color.DKGRAY);
        texts.addView(tvHint);

        tvTime = new TextView(context);
        tvTime.setTextSize(11);
        tvTime.setTextColor(Color.GRAY);
        texts.addView(tvTime);

        // Sets the NORMAL texts before any state arrives.
        showState();
    }

    public int getHeaderHeight() {
        // Reads the layout params value rather than the measured height, so it reflects the last
        // setHeaderHeight at once.
        return container.getLayoutParams().height;
    }

    /**
     * 设置可见高度，负数按0处理
     */
    public void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        // A drag back past the top that gives -30 collapses the header to 0 instead of storing a
        // negative height.
        params.height = height < 0 ? 0 : height;
        // Setting the params again requests a layout so that the new height shows.
        container.setLayoutParams(params);
    }

    public LoadState getCurrentState() {
        return currentState;
    }

    public void setHeaderState(LoadState state) {
        currentState = state;
        showState();
    }

    public void setIsPullDownRefresh(boolean isPullDownRefresh) {
        this.isPullDownRefresh = isPullDownRefresh;
        showState();
    }

    /**
     * 显示上次更新时间，小于等于0表示从未更新
     */
    public void refreshUpdatedAtValue(long lastUpdateTime) {
        if (lastUpdateTime > 0) {
            tvTime.setText("上次更新：" + TimeRender.getDisplayTimeAndDesc(lastUpdateTime));
        } else {
            tvTime.setText("暂未更新");
        }
    }

    private void showState() {
        switch (currentState) {
            case WILL_RELEASE:
                tvHint.setText(isPullDownRefresh ? "松开刷新" : "松开加载更多");
                break;
            case LOADING:
                tvHint.setText(isPullDownRefresh ? "正在刷新..." : "正在加载...");
                break;
            // NODATA reads the same in both pull directions.
            case NODATA:
                tvHint.setText("暂无数据");
                break;
            default:
                tvHint.setText(isPullDownRefresh ? "下拉刷新" : "下拉加载更多");
                break;
        }
        // Visibility is set on every call, so changing state or direction never leaves a stale
        // spinner or time line.
        progressBar.setVisibility(currentState == LoadState.LOADING ? View.VISIBLE : View.GONE);
        tvTime.setVisibility(isPullDownRefresh ? View.VISIBLE : View.GONE);
    }
}
