/*
 * Builds a Dialog whose content is one vertical column: an optional grey title row, one black row
 * for each item, and a Cancel row set apart by a top margin. All rows are white on a light grey
 * back, so the one-pixel bottom margins read as lines between them. The window is made full width
 * and pinned to the bottom of the screen. The constructor only builds the sheet; show() displays
 * it.
 */
package cn.com.quarinix.agrinews.zlibrary.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

/**
 * 底部弹出的选项列表：标题、各选项和“取消”；点选项时关闭并回调选项文字与位置，点“取消”只关闭
 */
public class ActionSheet {

    private Dialog dialog;

    public ActionSheet(Context context, String title, String[] items, final OnItemClickListener listener) {
        dialog = new Dialog(context);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        // A title row gets no click handler, so a tap on it does nothing.
        if (!StringUtils.isEmpty(title)) {
            TextView tvTitle = createRow(context, title, Color.GRAY);
            root.addView(tvTitle);
        }
        // A null array gives a sheet with only the optional title and Cancel.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final String item = items[i];
                final int position = i;
                TextView tvItem = createRow(context, item, Color.BLACK);
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the callback runs; position is the item's index in the
                        // items array.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemClick(item, position);
                        }
                    }
                });
                root.addView(tvItem);
            }
        }
        // Cancel only dismisses the dialog; the listener is not told.
        TextView tvCancel = createRow(context, "取消", Color.BLACK);
        ((LinearLayout.LayoutParams) tvCancel.getLayoutParams()).topMargin = App.dip2px(8);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(tvCancel);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background lets the column's own colours fill the sheet edge to
        // edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the full width and the wrapped height apply to the window
        // that now holds the column.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each row is App.dip2px(50) high with a 1-pixel bottom margin, and the column's grey shows
     * through that gap as a separator.
     */
    private TextView createRow(Context context, String text, int textColor) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, App.dip2px(50));
        params.bottomMargin = 1;
        row.setLayoutParams(params);
        return row;
    }

    public void show() {
        dialog.show();
    }
}
