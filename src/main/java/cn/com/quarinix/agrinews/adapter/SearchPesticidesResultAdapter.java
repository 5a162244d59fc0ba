/*
 * Shows pesticide search results: each PesticidesBO fills the registry and name, and the company
 * name appears only when it is non-empty.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.PesticidesBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

public class SearchPesticidesResultAdapter extends RecyclerViewAdapter<PesticidesBO> {

public SearchPesticidesResultAdapter(Context context) {
    super(context, null, R.layout.search_pesticides_result_list_item);
}

@Override
public void convert(ViewHolderHelper helper, PesticidesBO bo, int position) {
	helper.setText(R.id.item_registry, bo.getRegistry());
	helper.setText(R.id.item_name, bo.getName());
	// Item views are reused, so the company view is shown again before writing. Otherwise a row
	// that once hid it for an empty company name would stay hidden for later items.
	if(!StringUtils.isEmpty(bo.getCompanyName())){
		helper.show(R.id.item_companyname);
		helper.setText(R.id.item_companyname, bo.getCompanyName());
	} else {
		helper.hide(R.id.item_companyname);
	}
}

}
