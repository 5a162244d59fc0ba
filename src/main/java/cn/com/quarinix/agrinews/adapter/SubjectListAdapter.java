/*
 * Binds subject rows in subject_list_item through CommonAdapter. Each row gets a focus button set
 * from the subject id and like status, the name, an optional description and an image. A click on
 * the row opens SubjectActivity. The showSubjectDesc flag is true unless one of the boolean
 * constructors sets it, and it decides whether the description line can appear at all.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.SubjectActivity;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.widget.FocusButton;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

public class SubjectListAdapter extends CommonAdapter<SubjectBO> {
  private boolean showSubjectDesc=true;
  public SubjectListAdapter(Context context) {
    super(context, null, R.layout.subject_list_item);
  }

  public SubjectListAdapter(Context context, List<SubjectBO> dataList) {
    super(context, dataList, R.layout.subject_list_item);
  }
  
  public SubjectListAdapter(Context context, List<SubjectBO> dataList,boolean showSubjectDesc) {
    super(context, dataList, R.layout.subject_list_item);
    this.showSubjectDesc=showSubjectDesc;
  }

  public SubjectListAdapter(Context context,boolean showSubjectDesc) {
    super(context, null, R.layout.subject_list_item);
    this.showSubjectDesc=showSubjectDesc;
  }

  @Override
  public void convert(ViewHolderHelper helper, final SubjectBO bo, int position) {
  	FocusButton focus_btn=helper.getView(R.id.focus_btn);
  	// On every bind, the button is initialised with this subject's id and then given its like
  	// status through the object that init returns.
  	focus_btn.init(bo.getSubjectId()).setStatus(bo.getLike());
  	// An empty name clears the name view.
  	if(!StringUtils.isEmpty(bo.getSubjectName())){
  		helper.setText(R.id.name, bo.getSubjectName());
  	}else{
  		helper.setText(R.id.name, "");
  	}
  	// With showSubjectDesc false, the description is always hidden. When true, it is shown for
  	// non-empty text and hidden otherwise.
  	if(showSubjectDesc) {
    	if(!StringUtils.isEmpty(bo.getSubjectDesc())){
    		helper.setText(R.id.desc,bo.getSubjectDesc());
    		helper.show(R.id.desc);
    	} else {
    		helper.hide(R.id.desc);
    	}
    }else {
  		helper.hide(R.id.desc);
    }
	int size=App.dip2px(50);
	helper.setImageUrl(R.id.pic, bo.getMediaUrl(),size);
	// A new listener is set on each bind and captures this row's bo. A click therefore opens
	// SubjectActivity with that subject's key under the "subjectKey" extra.
	helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,SubjectActivity.class);
			intent.putExtra("subjectKey", bo.getSubjectKey());
			context.startActivity(intent);
		}
	});
  }

}
