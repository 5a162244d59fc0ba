/*
 * Shows users in user_list_item rows with a picture, name and remark. Tapping a row opens
 * UserDetailActivity for that user.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

public class UserListAdapter extends RecyclerViewAdapter<UserBO> {

  public UserListAdapter(Context context) {
    super(context, R.layout.user_list_item);
  }

  @Override
  public void convert(ViewHolderHelper helper, final UserBO bo, int position) {
	  // A non-empty media URL loads an image sized App.dip2px(60) on both sides, with
	  // default_article_image passed alongside. An empty URL sets the default_head_pic resource
	  // instead.
	  if(!StringUtils.isEmpty(bo.getMediaUrl())){
		  int size=App.dip2px(60);
		  helper.setImageUrl(R.id.pic,R.drawable.default_article_image,bo.getMediaUrl(),size,size);
	  }else {
		  helper.setImageResource(R.id.pic, R.drawable.default_head_pic);
	  }
  	if(!StringUtils.isEmpty(bo.getUserName())){
  		helper.setText(R.id.name, bo.getUserName());
  	}else{
  		helper.hide(R.id.name);
  	}

  	// An empty remark is replaced by a fixed fallback text rather than left blank.
  	if(!StringUtils.isEmpty(bo.getRemark())){
  		helper.setText(R.id.desc,bo.getRemark());
    }else {
  		helper.setText(R.id.desc,"这个家伙很懒，什么都没有留下");
    }
	// Each bind sets a fresh listener that passes this user's id as the "userId" extra.
	helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,UserDetailActivity.class);
			intent.putExtra("userId", bo.getUserId());
			context.startActivity(intent);
		}
	});
  }

}
