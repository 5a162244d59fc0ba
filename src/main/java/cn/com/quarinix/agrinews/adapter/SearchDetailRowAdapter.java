/*
 * Binds a name/value pair from each SearchDetailRowBO into a search_detail_row item.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SearchDetailRowBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

public class SearchDetailRowAdapter extends RecyclerViewAdapter<SearchDetailRowBO> {

public SearchDetailRowAdapter(Context context) {
    super(context, null, R.layout.search_detail_row);
}

@Override
public void convert(ViewHolderHelper helper, SearchDetailRowBO bo, int position) {
	// The name is written without an emptiness check, unlike the value below.
	helper.setText(R.id.row_name, bo.getName());
	// Only a non-empty value is written. For an empty one, row_value is cleared.
	if(!StringUtils.isEmpty(bo.getValue())){
		helper.setText(R.id.row_value, bo.getValue());
	} else {
		helper.setText(R.id.row_value, "");
	}
}

}
