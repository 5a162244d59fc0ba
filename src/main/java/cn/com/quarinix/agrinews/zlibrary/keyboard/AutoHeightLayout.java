/*
 * Turns its parent layout's keyboard pop events into a single height callback for subclasses. The
 * constructor registers the layout as its own resize listener.
 */
package cn.com.quarinix.agrinews.zlibrary.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 随软键盘高度调整的布局：软键盘弹出且高度变化时通知子类，子类据此设置功能面板高度
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    private int softKeyboardHeight = 0;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnResizeListener(this);
    }

    /**
     * 软键盘高度变化
     *
     * @param height 软键盘高度(px)
     */
    public abstract void onSoftKeyboardHeightChanged(int height);

    @Override
    public void OnSoftPop(int height) {
        // A pop with the same height is dropped. Closing does not reset the stored height, so
        // reopening at the same height triggers no callback.
        if (height != softKeyboardHeight) {
            softKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    @Override
    public void OnSoftClose() {
    }
}
