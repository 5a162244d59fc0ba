/*
 * Tracks whether the soft keyboard is showing for one decor view at a time, through a single
 * shared instance that listens to global layout passes. init detaches any earlier view, attaches
 * to the new one and resets the state to hidden. Each layout pass compares the root height with
 * the bottom of the visible frame and calls the listener only when the state flips.
 */
package cn.com.quarinix.agrinews.zlibrary.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.com.quarinix.agrinews.zlibrary.keyboard.callback.OnKeyboardStateChangeListener;

/**
 * 软键盘显示状态监听（单例）：在窗口根视图上监听布局变化，
 * 可见区域比根视图矮四分之一以上即视为键盘显示，状态改变时回调
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private static KeyboardWatcher instance;

    private View decorView;
    private OnKeyboardStateChangeListener listener;
    private boolean isShowing = false;

    public static KeyboardWatcher get() {
        if (instance == null) {
            instance = new KeyboardWatcher();
        }
        return instance;
    }

    /**
     * 开始监听，替换之前的监听
     */
    public KeyboardWatcher init(Activity activity, View decorView, OnKeyboardStateChangeListener listener) {
        // Releasing first keeps the shared instance from staying registered on a previous view or
        // calling a previous listener.
        release();
        this.decorView = decorView;
        this.listener = listener;
        this.isShowing = false;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    /**
     * 停止监听
     */
    public void release() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            decorView = null;
        }
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (decorView == null) {
            return;
        }
        int rootHeight = decorView.getRootView().getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = rootHeight - rect.bottom;
        // Example: with a root of 1920 px and a visible bottom of 1100, the gap is 820, which is
        // above 480, so the keyboard counts as showing. A root height of 0 always counts as
        // hidden.
        boolean showing = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (showing != isShowing) {
            isShowing = showing;
            if (listener != null) {
                listener.onKeyboardStateChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }
}
