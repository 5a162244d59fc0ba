/*
 * Shows fertilizer search results, one search_fertilizer_result_list_item per FertilizerBO,
 * filling the registry, product name and company name text views.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.FertilizerBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;

public class SearchFertilizerResultAdapter extends RecyclerViewAdapter<FertilizerBO> {

public SearchFertilizerResultAdapter(Context context) {
    super(context, null, R.layout.search_fertilizer_result_list_item);
}

@Override
public void convert(ViewHolderHelper helper, FertilizerBO bo, int position) {
	// All three fields are written without emptiness checks, and the company view is never hidden
	// here, unlike in the pesticide and seed adapters.
	helper.setText(R.id.item_registry, bo.getRegistry());
	helper.setText(R.id.item_name, bo.getProductName());
	helper.setText(R.id.item_companyname, bo.getCompanyName());
}

}
