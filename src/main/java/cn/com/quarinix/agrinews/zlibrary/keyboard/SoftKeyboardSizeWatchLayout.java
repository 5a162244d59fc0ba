/*
 * Watches its own window for the soft keyboard and passes pop and close events to every registered
 * OnResizeListener, in the order they were added. The check runs on each global layout pass,
 * hooked up in the constructor. It keeps the last known open state and height so that listeners
 * hear only changes.
 */
package cn.com.quarinix.agrinews.zlibrary.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘弹出和收起的布局：每次布局变化时比较窗口可见区域与根视图高度，
 * 差值超过根视图高度的四分之一即视为软键盘弹出
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    private final List<OnResizeListener> listenerList = new ArrayList<>();
    private boolean isSoftPop = false;
    private int keyboardHeight = 0;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkSoftKeyboard();
            }
        });
    }

    private void checkSoftKeyboard() {
        int rootHeight = getRootView().getHeight();
        // While the root has no height the check is skipped, so the state stays unchanged until a
        // real layout.
        if (rootHeight <= 0) {
            return;
        }
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int height = rootHeight - rect.bottom;
        if (height > rootHeight / 4) {
            // A pop is reported again when the height changes while open. For example, 700 px
            // followed by 800 px gives two OnSoftPop calls, while 700 px twice gives one.
            if (!isSoftPop || height != keyboardHeight) {
                isSoftPop = true;
                keyboardHeight = height;
                for (OnResizeListener listener : listenerList) {
                    listener.OnSoftPop(height);
                }
            }
        } else if (isSoftPop) {
            // A close is reported once and only after a pop. keyboardHeight keeps its last value
            // for the next comparison.
            isSoftPop = false;
            for (OnResizeListener listener : listenerList) {
                listener.OnSoftClose();
            }
        }
    }

    public void addOnResizeListener(OnResizeListener listener) {
        listenerList.add(listener);
    }

    public interface OnResizeListener {
        /**
         * 软键盘弹出
         *
         * @param height 软键盘高度(px)
         */
        void OnSoftPop(int height);

        /**
         * 软键盘收起
         */
        void OnSoftClose();
    }
}
