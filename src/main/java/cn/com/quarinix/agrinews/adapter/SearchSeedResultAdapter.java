/*
 * Shows seed search results. The registry is always written, while the genus name and company name
 * each appear only when non-empty and are hidden otherwise.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SeedBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

public class SearchSeedResultAdapter extends RecyclerViewAdapter<SeedBO> {

public SearchSeedResultAdapter(Context context) {
    super(context, null, R.layout.search_seed_result_list_item);
}

@Override
public void convert(ViewHolderHelper helper, SeedBO bo, int position) {
	helper.setText(R.id.item_registry, bo.getRegistry());
	// Each optional field calls show before setText, so a reused row that hid the view for an
	// earlier item displays it again. For example, a row reused after an item with no genus name
	// gets item_genusname back.
	if(!StringUtils.isEmpty(bo.getGenusName())){
		helper.show(R.id.item_genusname);
		helper.setText(R.id.item_genusname, bo.getGenusName());
	} else {
		helper.hide(R.id.item_genusname);
	}
	if(!StringUtils.isEmpty(bo.getCompanyName())){
		helper.show(R.id.item_companyname);
		helper.setText(R.id.item_companyname, bo.getCompanyName());
	} else {
		helper.hide(R.id.item_companyname);
	}
}

}
