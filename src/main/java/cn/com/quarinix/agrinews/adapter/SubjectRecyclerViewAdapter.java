/*
 * RecyclerView counterpart of SubjectListAdapter. It binds subject_list_item rows with a focus
 * button, name, optional description and image, and a click opens SubjectActivity. Two flags, both
 * true by default, let a constructor hide every row's description or focus button. Only the
 * constructor taking two booleans can turn the focus button off.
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
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

public class SubjectRecyclerViewAdapter extends RecyclerViewAdapter<SubjectBO> {
  private boolean showSubjectDesc=true;
  private boolean showFocusBtn=true;
  public SubjectRecyclerViewAdapter(Context context) {
    super(context, null, R.layout.subject_list_item);
  }

  public SubjectRecyclerViewAdapter(Context context, List<SubjectBO> dataList) {
    super(context, dataList, R.layout.subject_list_item);
  }
  
  public SubjectRecyclerViewAdapter(Context context, List<SubjectBO> dataList,boolean showSubjectDesc) {
    super(context, dataList, R.layout.subject_list_item);
    this.showSubjectDesc=showSubjectDesc;
  }

  public SubjectRecyclerViewAdapter(Context context,boolean showSubjectDesc) {
    super(context, null, R.layout.subject_list_item);
    this.showSubjectDesc=showSubjectDesc;
  }

  public SubjectRecyclerViewAdapter(Context context,boolean showSubjectDesc,boolean showFocusBtn) {
    super(context, null, R.layout.subject_list_item);
    this.showSubjectDesc=showSubjectDesc;
    this.showFocusBtn=showFocusBtn;
  }

  @Override
  public void convert(ViewHolderHelper helper, final SubjectBO bo, int position) {
  	FocusButton focus_btn=helper.getView(R.id.focus_btn);
  	// Both branches set the visibility explicitly. When the button is hidden, it is not
  	// initialised with this subject, so its id and like status stay as they were.
  	if(showFocusBtn){
  		focus_btn.setVisibility(View.VISIBLE);
  		focus_btn.init(bo.getSubjectId()).setStatus(bo.getLike());
  	}else {
  		focus_btn.setVisibility(View.GONE);
  	}
  	// An empty name clears the name view.
  	if(!StringUtils.isEmpty(bo.getSubjectName())){
  		helper.setText(R.id.name, bo.getSubjectName());
  	}else{
  		helper.setText(R.id.name, "");
  	}
  	// The description shows only when showSubjectDesc is true and the text is non-empty; every
  	// other case hides it.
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
	// The listener is replaced on each bind and captures this bo, sending its subject key as the
	// "subjectKey" extra.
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
