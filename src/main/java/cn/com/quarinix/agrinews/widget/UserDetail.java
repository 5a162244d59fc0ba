/*
 * Profile header that loads a user from the server and fills in the avatar, name, marks, counters
 * and action buttons. init stores the target id, the home flag and an optional callback. refresh
 * then either paints a logged-out placeholder (home mode with no session) or requests the detail,
 * whose callback converts the user map into userBo and calls initUserView to bind everything. In
 * home mode it also keeps a badge on the fans counter showing fans gained since the count saved in
 * the session, and it sends a fans-count refresh broadcast. Click handlers read userBo and isHome
 * when they fire.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.CollectListActivity;
import cn.com.quarinix.agrinews.activity.FansActivity;
import cn.com.quarinix.agrinews.activity.FocusActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.UserInfoActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

import com.squareup.picasso.Picasso;

import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 用户信息
 *
 */
public class UserDetail extends BaseLayout {
	protected Context context;
	
	/**
	 * The user whose details are requested. It is sent as userId, while the session user goes as
	 * fromUserId.
	 */
	private int userId;
	/**
	 * Home mode shows a login placeholder when there is no session and maintains the new-fans
	 * badge. Otherwise the header always queries the server.
	 */
	private boolean isHome;
	private UserBO userBo;
	/**
	 * Created on the first home-mode bind and then reused, so repeated refreshes do not attach a
	 * second badge to the fans view.
	 */
	private Badge fansBadge;
	
	/**
	 * Optional. It is called with code -1 and the parsed user before any view is bound.
	 */
	private ICallBack<UserBO> onInitSuccessListener;
	
	public UserDetail(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	
	public UserDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	
	public UserDetail(Context context, AttributeSet attrs,  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initViews();
	}
	
	private void initViews() {
		View rootView=LayoutInflater.from(context).inflate(R.layout.user_detail, null);
		addView(rootView);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Calls refresh right away, which may start a network request. The listener may be null.
	 */
	public UserDetail init(int userId,boolean isHome,ICallBack<UserBO> onInitSuccessListener){
		this.userId=userId;
		this.isHome=isHome;
		this.onInitSuccessListener=onInitSuccessListener;
		refresh();
		
		return this;
	}
	
	public UserDetail init(int userId,ICallBack<UserBO> onInitSuccessListener){
		return init(userId, false, onInitSuccessListener);
	}
	
	public UserDetail init(int userId,boolean isHome){
		return init(userId, isHome, null);
	}
	
	/**
	 * Can be called again after login or logout, because it rereads the session each time to
	 * choose between the placeholder and a server query.
	 */
	public void refresh() {
		View rootView=findView(R.id.root);
		
		if(isHome){
			findView(R.id.top_empty).setVisibility(View.VISIBLE);
			rootView.setBackgroundResource(R.drawable.personal_center_bg);
			if(SessionUtils.isLogin()){
				qryUserDetail();
			}else{
				// The listener rechecks the session at click time, so after a login without a
				// refresh, tapping the top area no longer opens the login screen.
				findView(R.id.top).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isHome&&!SessionUtils.isLogin()){
							context.startActivity(new Intent(context,LoginActivity.class));
						}
					}
				});
				((ImageView)findView(R.id.pic)).setImageResource(R.drawable.default_head_pic);
				
				TextView userName=(TextView)findView(R.id.user_name);
				userName.setVisibility(View.VISIBLE);
				userName.setText("登录");
				TextView identityName=(TextView)findView(R.id.identity_name);
				identityName.setVisibility(View.VISIBLE);
				identityName.setText("登录后，农资资讯推荐更精准");
				// Hides every part that needs a user, and the counters below show 0 until a
				// logged-in refresh fills them.
				findView(R.id.official).setVisibility(View.GONE);
				findView(R.id.focus_btn).setVisibility(View.GONE);
				findView(R.id.edit_btn_outer).setVisibility(View.GONE);
				findView(R.id.desc).setVisibility(View.GONE);
				((TextView)findView(R.id.up_num)).setText("0");
				((TextView)findView(R.id.focus_num)).setText("0");
				((TextView)findView(R.id.fans_num)).setText("0");
				((TextView)findView(R.id.collect_num)).setText("0");
			}
		}else{
			// Non-home mode queries even without a session, with fromUserId taken from whatever
			// getLoginUserId returns.
			findView(R.id.top_empty).setVisibility(View.GONE);
			rootView.setBackgroundColor(getResources().getColor(R.color.g_white));
			qryUserDetail();
		}
	}
	
	/**
	 * 查询用户详情
	 */
	private void qryUserDetail(){
		RequestParam m = new RequestParam("api/user/detail");
		m.put("userId", userId);
		// The viewer's id is sent along with the target's, and the response's isLike flag later
		// sets the follow button.
		m.put("fromUserId", SessionUtils.getLoginUserId());
		new BaseAsyncTask(context,new ICallBack<ResultInfo>() {
			@Override
			public void onResult(int code, ResultInfo o) {
				if (o.isSuccess()) {
					// The user map is converted through UserBO's map processor. A failed request
					// only passes its message to toast and leaves the current views unchanged.
					userBo=(UserBO)UserBO.getMapProcessor().convert((Map)o.getData("user"));
					initUserView();
				} else {
					toast(o.getMessage());
				}
			}
		}).execute(m);
	}
	
	private void initUserView(){
		if(userBo!=null){
			if(onInitSuccessListener!=null){
				onInitSuccessListener.onResult(-1, userBo);
			}
			// The login user's stored fans count is seeded only when none is stored yet and the
			// server reports some fans. This becomes the baseline for the new-fans badge.
			if(SessionUtils.getLoginUserId()==userBo.getUserId()&&SessionUtils.getFansCount()<=0&&userBo.getFansCount()>0){
				SessionUtils.saveFansCount(userBo.getFansCount());
			}
			
			ImageView pic=(ImageView)findView(R.id.pic);
			if(!StringUtils.isEmpty(userBo.getMediaUrl())){
				String url=userBo.getMediaUrl();
				// The avatar is requested as a thumbnail 60 dp square, converted to pixels, and
				// Picasso resizes and centre-crops it to the same size.
				int size=App.dip2px(60);
				url=FileUtil.getAliyunOssThumbnailUrl(url,size,size);
				Picasso.with(context).load(url).placeholder(R.drawable.default_article_image).error(R.drawable.default_article_image).resize(size,size).centerCrop().into(pic);
				pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// In home mode with no session the avatar does not open. Otherwise the
						// dialog loads the original URL, not the thumbnail.
						if(!isHome||SessionUtils.isLogin()){
							new GalleryBrowserDialog(userBo.getMediaUrl()).show(context);
						}
					}
				});
			}else{
				pic.setImageResource(R.drawable.default_head_pic);
			}
			
			((TextView)findView(R.id.user_name)).setText(StringUtils.hideTelNo(userBo.getUserName()));
			// userType 1 shows the official mark, and any other type hides it.
			findView(R.id.official).setVisibility(userBo.getUserType()==1?View.VISIBLE:View.GONE);
			TextView identityName=(TextView)findView(R.id.identity_name);
			if(!StringUtils.isEmpty(userBo.getIdentityName())){
				identityName.setVisibility(View.VISIBLE);
				identityName.setText(userBo.getIdentityName());
			}else{
				identityName.setVisibility(View.GONE);
			}
			
			FocusButton focusBtn=(FocusButton)findView(R.id.focus_btn);
			// The follow button appears only on other users' profiles, with status 1 when isLike
			// is true.
			if(SessionUtils.getLoginUserId()!=userBo.getUserId()){
				focusBtn.setVisibility(View.VISIBLE);
				int status=userBo.isLike()?1:0;
				focusBtn.init(userBo.getUserId(),3).setStatus(status);
			}else{
				focusBtn.setVisibility(View.GONE);
			}
			View editBtn=findView(R.id.edit_btn_outer);
			if(SessionUtils.getLoginUserId()==userBo.getUserId()){
				editBtn.setVisibility(View.VISIBLE);
				editBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,UserInfoActivity.class));
					}
				});
			}else{
				editBtn.setVisibility(View.GONE);
			}
			TextView desc=(TextView)findView(R.id.desc);
			desc.setVisibility(View.VISIBLE);
			// An empty remark falls back to a fixed placeholder sentence, so the description is
			// always visible once data loads.
			desc.setText(!StringUtils.isEmpty(userBo.getRemark())?userBo.getRemark():"这个家伙很懒，什么都没有留下");
			
			((TextView)findView(R.id.up_num)).setText(String.valueOf(userBo.getUpCount()));
			((TextView)findView(R.id.focus_num)).setText(String.valueOf(userBo.getFocusCount()));
			((TextView)findView(R.id.fans_num)).setText(String.valueOf(userBo.getFansCount()));
			((TextView)findView(R.id.collect_num)).setText(String.valueOf(userBo.getCollectCount()));
			// Each counter handler checks the session at click time, and in home mode a logged-out
			// user is sent to login instead.
			findView(R.id.up_num_outer).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isHome&&!SessionUtils.isLogin()){
						context.startActivity(new Intent(context,LoginActivity.class));
					}else{
						MessageBox.showMessage(context,  userBo.getUserName() + "共获得了" + userBo.getUpCount() + "个赞");
					}
				}
			});
			findView(R.id.focus_num_outer).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isHome&&!SessionUtils.isLogin()){
						context.startActivity(new Intent(context,LoginActivity.class));
					}else{
						Intent i = new Intent(context, FocusActivity.class);
						i.putExtra("userId",userBo.getUserId());
						context.startActivity(i);
					}
				}
			});
			View fansOuter=findView(R.id.fans_num_outer);
			fansOuter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isHome&&!SessionUtils.isLogin()){
						context.startActivity(new Intent(context,LoginActivity.class));
					}else{
						// Opening one's own fans list marks all current fans as seen: the badge
						// hides and the session count is set to the server total.
						if(isHome){
							if(fansBadge!=null){
								fansBadge.hide(false);
							}
							SessionUtils.saveFansCount(userBo.getFansCount());
							context.sendBroadcast(new Intent("BROADCAST_REFRESH_FANS_COUNT"));
						}
						
						Intent i = new Intent(context, FansActivity.class);
						i.putExtra("userId",userBo.getUserId());
						context.startActivity(i);
					}
				}
			});
			if(isHome){
				if(fansBadge==null){
					fansBadge=new QBadgeView(context).bindTarget(fansOuter);
					fansBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
					fansBadge.setGravityOffset(10, 0, true);
				}
				if(SessionUtils.isLogin()){
					int lastFansCount=SessionUtils.getFansCount();
					// The badge shows gained fans only when a stored baseline exists; for example,
					// a stored 8 and a server count of 11 give 3. A stored 0, or a count that did
					// not grow, hides the badge.
					if(lastFansCount>0&&lastFansCount<userBo.getFansCount()){
						fansBadge.setBadgeNumber(userBo.getFansCount()-lastFansCount);
					}else{
						fansBadge.hide(false);
					}
					// Sent on every logged-in home bind, even when the badge is hidden.
					context.sendBroadcast(new Intent("BROADCAST_REFRESH_FANS_COUNT"));
				}else{
					fansBadge.hide(false);
				}
			}
			findView(R.id.collect_num_outer).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isHome&&!SessionUtils.isLogin()){
						context.startActivity(new Intent(context,LoginActivity.class));
					}else{
						Intent i = new Intent(context, CollectListActivity.class);
						i.putExtra("userId",userBo.getUserId());
						context.startActivity(i);
					}
				}
			});
		}
	}
}
