/*
 * Like button for an article. init sets the count, liked state and icon, then installs a click
 * handler. For a positive id and a logged-in user who has not liked yet, that handler marks the
 * item liked locally and posts the like in the background. Other cases show a message, and a
 * logged-out user is sent to login. The status and count fields are shared by init, the click
 * handler and setStatus.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

/**
 * 点赞按钮
 *
 */
public class UpArticleButton extends BaseLayout {
	protected Context context;
	private View iconView;
	private TextView textView;
	/**
	 * 1 marks liked, and the click handler sends a request only when the value is exactly 0.
	 */
	protected int status = 0;
	private int count;
	private boolean isShowCount = false;
	
	public UpArticleButton(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	
	public UpArticleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	
	public UpArticleButton(Context context, AttributeSet attrs,  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initViews();
	}
	
	private void initViews() {
		View view=LayoutInflater.from(context).inflate(R.layout.up_article, null);
		addView(view);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		iconView=view.findViewById(R.id.icon);
		textView=(TextView)view.findViewById(R.id.text);
	}
	
	/**
	 * Hides the count: it is stored as 0 and the text view is set to GONE.
	 */
	public UpArticleButton init(int entityId,int status){
		return init(entityId,0,status,false);
	}
	
	public UpArticleButton init(int entityId,int count,int status){
		return init(entityId,count,status,true);
	}
	
	/**
	 * Replaces any earlier click listener, so calling init again rebinds the button to the new id.
	 */
	public UpArticleButton init(int entityId,int count,int status,boolean isShowCount){
		this.isShowCount=isShowCount;
		this.count=count;
		this.status=status;
		textView.setText(String.valueOf(count));
		textView.setVisibility(isShowCount?View.VISIBLE:View.GONE);
		// Only 1 shows the liked icon, and every other status shows the unliked one.
		if(this.status==1){
			iconView.setBackgroundResource(R.drawable.up_article_yes);
		}else{
			iconView.setBackgroundResource(R.drawable.up_article_no);
		}
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(entityId>0){
					if(SessionUtils.isLogin()){
						if(UpArticleButton.this.status==0){
							// The count and icon change before the request is sent, and the
							// callback only passes a failure message to toast, leaving the local
							// state as it is.
							setStatus(1);
							
							RequestParam m = new RequestParam("api/comment/upArticle");
							m.put("userId", SessionUtils.getLoginUserId());
							m.put("articleId", entityId);
							new BaseAsyncTask(context,new ICallBack<ResultInfo>() {
								@Override
								public void onResult(int code, ResultInfo o) {
									if (!o.isSuccess()) {
										toast(o.getMessage());
									}
								}
							}).execute(m);
						}else{
							toast("您已点过赞");
						}
					}else{
						toast("请先登录农资头条账号");
						context.startActivity(new Intent(context,LoginActivity.class));
					}
				}else{
					toast("关注对象不能为空");
				}
			}
		});
		
		return this;
	}
	
	/**
	 * Called only with 1 here, which adds one to the shown count (5 becomes 6). A 0 would subtract
	 * one, and other values change nothing.
	 */
	private UpArticleButton setStatus(int status){
		if(status==1){
			UpArticleButton.this.status=status;
			count=count+1;
			textView.setText(String.valueOf(count));
			iconView.setBackgroundResource(R.drawable.up_article_yes);
		}else if(status==0){
			UpArticleButton.this.status=status;
			count=count-1;
			textView.setText(String.valueOf(count));
			iconView.setBackgroundResource(R.drawable.up_article_no);
		}
		return this;
	}
}
