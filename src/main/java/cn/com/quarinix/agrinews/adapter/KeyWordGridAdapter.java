/*
 * A grid adapter that shows one keyword per cell and hides the text view for an empty or null
 * keyword. One constructor starts with no data, the other with the given list.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

public class KeyWordGridAdapter extends CommonAdapter<String> {

    public KeyWordGridAdapter(Context context) {
        super(context, null, R.layout.keyword_grid_item);
    }

    public KeyWordGridAdapter(Context context, List<String> data) {
        super(context, data, R.layout.keyword_grid_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, String bo, int pos) {
        if (!StringUtils.isEmpty(bo)) {
            // The view is shown explicitly because a recycled cell may have been hidden by an
            // earlier empty keyword.
            helper.show(R.id.text);
            helper.setText(R.id.text, bo);
        } else {
            helper.hide(R.id.text);
        }
    }
}
