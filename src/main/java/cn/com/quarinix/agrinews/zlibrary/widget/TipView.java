/*
 * Builds a horizontal strip of tappable titles separated by thin grey dividers and wraps it in a
 * focusable PopupWindow. Builder gathers the anchor, the items and the listener, and create()
 * builds the menu and shows it in one step, so callers never place it themselves. A tap on an item
 * first reports to the listener, then dismisses the popup. Every dismissal, whether after a tap or
 * after a touch outside, fires the listener's dismiss().
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按弹出的横排菜单：显示在锚点控件上方（上方放不下时在下方），点击一项后关闭，
 * 通过 OnItemClickListener 回调所点项的文字和位置（从0开始，即 addItem 的顺序），关闭时回调 dismiss()
 */
public class TipView extends LinearLayout {

    /**
     * Created at the end of the constructor; the item click handlers only reach it later, when the
     * user taps.
     */
    private PopupWindow popupWindow;

    private TipView(Context context, List<TipItem> itemList, final OnItemClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#E6333333"));
        // A divider goes before every item but the first, so three items give two dividers.
        for (int i = 0; i < itemList.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.GRAY);
                addView(divider, new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Copied into finals so that each click handler keeps its own title and index; the
            // index counts items only, not dividers.
            final String title = itemList.get(i).getTitle();
            final int position = i;
            TextView tvItem = new TextView(context);
            tvItem.setText(title);
            tvItem.setTextColor(Color.WHITE);
            tvItem.setTextSize(14);
            tvItem.setPadding(App.dip2px(14), App.dip2px(8), App.dip2px(14), App.dip2px(8));
            tvItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(title, position);
                    }
                    // Dismissed after the callback, so the listener gets onItemClick before
                    // dismiss().
                    popupWindow.dismiss();
                }
            });
            addView(tvItem);
        }

        // The last argument makes the popup focusable, so it takes the touches while it is shown.
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so the only visible fill is the strip's own colour; together with
        // setOutsideTouchable, a touch outside closes the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    private void show(View anchor) {
        // Measured without limits before showing because the view is not attached yet, and its
        // size is needed to place it.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the strip over the anchor: an anchor at x 100 that is 200 wide, under a strip
        // 120 wide, gives 100 + (200 - 120) / 2 = 140. A strip wider than its anchor can make x
        // negative, and the clamp below turns that into 0.
        int x = location[0] + (anchor.getWidth() - getMeasuredWidth()) / 2;
        // Puts the strip right above the anchor. If that would cross the top of the screen, as for
        // an anchor at y 30 under a strip 40 tall, the strip goes just below the anchor instead.
        int y = location[1] - getMeasuredHeight();
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        // Uses screen coordinates with NO_GRAVITY, so x and y give the popup's top-left corner.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), y);
    }

    public static class Builder {
        private Context context;
        private View anchor;
        /**
         * Kept in addItem order, and that order fixes each item's position in the callbacks.
         */
        private List<TipItem> itemList = new ArrayList<>();
        private OnItemClickListener listener;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        public Builder addItem(TipItem item) {
            itemList.add(item);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 创建并显示菜单
         */
        public TipView create() {
            // The constructor walks the list once, so items added after this call never appear in
            // this menu.
            TipView tipView = new TipView(context, itemList, listener);
            tipView.show(anchor);
            return tipView;
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击菜单项
         *
         * @param name     菜单项文字
         * @param position 菜单项位置，从0开始
         */
        void onItemClick(String name, int position);

        /**
         * 菜单关闭
         */
        void dismiss();
    }
}
