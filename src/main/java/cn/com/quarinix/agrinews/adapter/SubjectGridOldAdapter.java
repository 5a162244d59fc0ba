/*
 * Binds the same subject_grid_item layout as SubjectGridAdapter (image plus optional name), but
 * through CommonAdapter instead of RecyclerViewAdapter.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

public class SubjectGridOldAdapter extends CommonAdapter<SubjectBO> {

public SubjectGridOldAdapter(Context context) {
    super(context, null, R.layout.subject_grid_item);
}
public SubjectGridOldAdapter(Context context, List<SubjectBO> dataList) {
    super(context, dataList, R.layout.subject_grid_item);
}

@Override
public void convert(ViewHolderHelper helper, SubjectBO bo, int position) {
	// The size from App.dip2px(50) is passed with the media URL whether or not that URL is empty.
	int size=App.dip2px(50);
	helper.setImageUrl(R.id.item_img, bo.getMediaUrl(), size);
	// Both branches are needed: item_name is shown only for a non-empty name and hidden otherwise,
	// so a subject without a name gets no name line.
	if(!StringUtils.isEmpty(bo.getSubjectName())){
		helper.setText(R.id.item_name, bo.getSubjectName());
		helper.show(R.id.item_name);
	}else {
		helper.hide(R.id.item_name);
	}
}

}
