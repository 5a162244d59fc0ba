/*
 * Renders each SubjectBO as one menu row showing its subject name, and styles only the row whose
 * position equals selectedIndex as highlighted. setSelectedIndex only stores the index and does
 * not refresh anything, so rows already on screen keep their old style until they are bound again.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

/**
 * 关注页左侧菜单列表适配器
 */
public class AddFocusMenuListAdapter extends CommonAdapter<SubjectBO> {

    /**
     * Position of the highlighted row. The starting value -1 never equals a list position, so no
     * row is highlighted until a caller sets an index.
     */
    private int selectedIndex = -1;

    public AddFocusMenuListAdapter(Context context, List<SubjectBO> dataList) {
        super(context, dataList, R.layout.add_focus_menu_list_item);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void convert(ViewHolderHelper helper, SubjectBO item, int position) {
        //设置item数据
        if (!StringUtils.isEmpty(item.getSubjectName())) {
            helper.setText(R.id.item_name, item.getSubjectName());
        } else {
            helper.setText(R.id.item_name, "");
        }

        TextView textView = helper.getView(R.id.item_name);
        // Both branches set the banner visibility, background, text color and text size, so a
        // recycled row that was highlighted is fully reset when it is bound at another position.
        // For example, with selectedIndex 2, row 2 gets size 15 and a visible banner, and every
        // other row gets size 14 and an INVISIBLE banner, which still keeps its layout space.
        if (selectedIndex == position) {
            helper.setVisible(R.id.item_left_banner, View.VISIBLE);
            textView.setBackgroundColor(context.getResources().getColor(R.color.g_white));
            textView.setTextColor(context.getResources().getColor(R.color.g_main));
            textView.setTextSize(15);
        } else {
            helper.setVisible(R.id.item_left_banner, View.INVISIBLE);
            textView.setBackgroundColor(context.getResources().getColor(R.color.focus_left_menu_bg));
            textView.setTextColor(context.getResources().getColor(R.color.left_menu_default_color));
            textView.setTextSize(14);
        }
    }
}
