/*
 * Lists subjects in theme_list rows with their name and description. The row whose subject id
 * equals the one given to the constructor gets a visible check view.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

public class ThemeListAdapter extends RecyclerViewAdapter<SubjectBO> {
	
  /**
   * -1 is only the field's initial value; the constructor always overwrites it with its argument.
   */
  private int selectedSubjectId=-1;
  
  public ThemeListAdapter(Context context,int selectedSubjectId) {
    super(context, R.layout.theme_list);
    this.selectedSubjectId=selectedSubjectId;
  }

  @Override
  public void convert(ViewHolderHelper helper, SubjectBO bo, int position) {
    // An empty name or description clears that view.
    if(!StringUtils.isEmpty(bo.getSubjectName())){
    	helper.setText(R.id.name,bo.getSubjectName());
    }else{
    	helper.setText(R.id.name,"");
    }
    if(!StringUtils.isEmpty(bo.getSubjectDesc())){
    	helper.setText(R.id.desc,bo.getSubjectDesc());
    }else{
    	helper.setText(R.id.desc,"");
    }
    // Rows whose id matches show the check view, and all others hide it. For example, with
    // selectedSubjectId 5, only a subject whose getSubjectId() is 5 is marked.
    if(bo.getSubjectId()==this.selectedSubjectId){
    	helper.show(R.id.checked);
    }else {
    	helper.hide(R.id.checked);
    }
  }

}
