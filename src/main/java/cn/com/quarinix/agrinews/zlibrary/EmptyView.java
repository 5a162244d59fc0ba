/*
 * A placeholder view for when there is no data. It inflates g_empty_view for an image and a
 * message, lets callers set either by text, resource or a loaded URL, and toggles itself with show
 * and hide. It also acts as a nested-scrolling child, passing each nested-scroll call to a
 * NestedScrollingChildHelper so it can sit inside a scrolling parent.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

/**
 * 描述: 载无数据的页面
 */

public class EmptyView extends BaseLayout implements NestedScrollingChild {

    private ImageView imageView;
    private TextView textView;
    /**
     * Created in init before setNestedScrollingEnabled runs, since every nested-scroll method
     * below uses it.
     */
    private NestedScrollingChildHelper scrollingChildHelper;


    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here. The helper must exist before any nested-scroll call.
     */
    private void init() {
        initView();
        initNestedScroll();
    }

    private void initView() {
        // Inflated without a parent, then added and given match-parent params.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.g_empty_view, null);
        addView(view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This view itself also asks for full width and height as a LinearLayout child.
        setLayoutParams(lp);
        imageView = (ImageView) view.findViewById(R.id.empty_img);
        textView = (TextView) view.findViewById(R.id.empty_text);
    }

    public void setText(String text) {
        textView.setText(text);
        // Setting text also makes the message visible.
        textView.setVisibility(View.VISIBLE);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
        // Setting a resource also makes the image visible.
        imageView.setVisibility(View.VISIBLE);
    }

    public void setImageUrl(String imageUrl) {
        // An empty URL leaves the image untouched. Otherwise the image is loaded into a square of
        // 120dp converted to pixels and shown.
        if (!StringUtils.isEmpty(imageUrl)) {
            int size = App.dip2px(120f);
            loadMedia(imageUrl, size, size, imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void show(String text) {
        // Empty text keeps whatever message was already set.
        if (!StringUtils.isEmpty(text)) {
            setText(text);
        }
        show();
    }

    public void hide() {
        // GONE, so the view takes no space in the layout.
        setVisibility(View.GONE);
    }

    /*------------------------------------------NestedScroll-------------------------------------------*/

    private void initNestedScroll() {
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        // Turned on only from API 21. Below that, nested scrolling stays at the helper's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // This and the nested-scrolling methods below only delegate to the helper, which tracks
        // the enabled state and the scrolling parent.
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
}
