/*
 * Profile screen whose four rows show and edit the avatar, nickname, signature and identity.
 * initUserViews fills the rows from the session's login user. It runs at creation and again
 * whenever a "broadcastActionLoginStateChange" broadcast arrives, and this screen sends that
 * broadcast itself after a successful identity or avatar change. Every row click checks login
 * first and opens LoginActivity when no one is logged in. The avatar path runs from the gallery
 * into onActivityResult and on to the streamed upload; the identity path fetches the identity
 * list, shows an ActionSheet of names, and then sends the edit request.
 */
package cn.com.quarinix.agrinews.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.IdentityBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.widget.NavRow;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.actionsheet.ActionSheet;
import cn.com.quarinix.agrinews.zlibrary.widget.actionsheet.OnItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity{
	private NavRow headNavRow;//头像行
	private NavRow nameNavRow;//昵称行
	private NavRow descNavRow;//个性签名行
	private NavRow identityNavRow;//身份行
	/**
	 * Registered in onCreate and unregistered in onDestroy; the field is nulled afterwards so the
	 * guard skips a repeat unregister.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("个人资料");
		initViews();
		initUserViews();
		initBroadcastReceiver();
	}
	/**
	 * 初始化广播接收器，注册广播
	 */
	private void initBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcastActionLoginStateChange");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("broadcastActionLoginStateChange".equals(action)){
					initUserViews();
				}
			}
		};
		registerReceiver(receiver, filter);
	}
	/**
	 * Each row falls back to the default head image or an empty string, so values shown for a
	 * previous user are cleared when the session user is gone or a field is empty.
	 */
	private void initUserViews(){
		UserBO user = SessionUtils.getLoginUser();
		if(user != null){
			if(!StringUtils.isEmpty(user.getMediaUrl())){
				headNavRow.setImage(user.getMediaUrl());
			}else{
				headNavRow.setImage(R.drawable.default_head_pic);
			}
			if(!StringUtils.isEmpty(user.getUserName())){
				nameNavRow.setDesc(user.getUserName());
			}else{
				nameNavRow.setDesc("");
			}
			if(!StringUtils.isEmpty(user.getRemark())){
				descNavRow.setDesc(user.getRemark());
			}else{
				descNavRow.setDesc("");
			}
			if(!StringUtils.isEmpty(user.getIdentityName())){
				identityNavRow.setDesc(user.getIdentityName());
			}else{
				identityNavRow.setDesc("");
			}
		}else{
			headNavRow.setImage(R.drawable.default_head_pic);
			nameNavRow.setDesc("");
			descNavRow.setDesc("");
			identityNavRow.setDesc("");
		}
	}
	/**
	 * The rows must be looked up before initUserViews runs, which onCreate guarantees by calling
	 * this first.
	 */
	private void initViews(){
		headNavRow = (NavRow)this.findView(R.id.head);
		nameNavRow = (NavRow)this.findView(R.id.name);
		descNavRow = (NavRow)this.findView(R.id.desc);
		identityNavRow = (NavRow)this.findView(R.id.identity);
		headNavRow.setName("头像").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SessionUtils.isLogin()){
					startGalleryActivity(ConstConfig.REQUEST_CODE_GALLERY,true);//图片管理选择图片器
				}else{
					startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));//要登录
				}
			}
		});
		nameNavRow.setName("昵称")
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SessionUtils.isLogin()){
					startActivity(new Intent(UserInfoActivity.this,ModifyUserNameActivity.class));//修改昵称
				}else{
					startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));//要登录
				}
			}
		});
		descNavRow.setName("个性签名")
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SessionUtils.isLogin()){
					startActivity(new Intent(UserInfoActivity.this,ModifyUserDescActivity.class));//修改个性签名
				}else{
					startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));//要登录
				}
			}
		});
		identityNavRow.setName("身份")
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SessionUtils.isLogin()){
					// The sheet appears only if the list request succeeds with at least one
					// identity; otherwise the callback never fires and nothing opens.
					getIdentityList(new ICallBack<String[]>() {
						@Override
						public void onResult(int code, String[] names) {
							new ActionSheet(UserInfoActivity.this, "选择身份", names, new OnItemClickListener() {
								@Override
								public void onItemClick(Object obj, int position) {
									// The sheet's names were built from identityList in the same
									// order, so a position maps directly to an entry; the bounds
									// check guards against the list having been replaced or
									// emptied.
									if(identityList != null && position >= 0 && position < identityList.size()){
										modifyUserIdentityId(identityList.get(position));
									}
								}
							}).show();
						}
					});
				}else{
					startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));//要登录
				}
			}
		});
	}
	/**
	 * Shared between getIdentityList, which overwrites it on each successful response, and the
	 * ActionSheet click handler, which reads it.
	 */
	private List<IdentityBO> identityList;
	private void modifyUserIdentityId(final IdentityBO bo){
		if(bo != null){
			RequestParam param = new RequestParam("api/user/editIdentityId");
			param.put("userId", SessionUtils.getLoginUserId());
			param.put("identityId", bo.getIdentityId());
			BaseAsyncTask task = new BaseAsyncTask(UserInfoActivity.this, new ICallBack<ResultInfo>() {
				@Override
				public void onResult(int code, ResultInfo result) {
					// On success, the cached session user gets the new identity id and name and is
					// saved, and the broadcast makes initUserViews refresh the identity row; if no
					// session user remains, nothing local changes.
					if(result.isSuccess()){
						UserBO user = SessionUtils.getLoginUser();
						if(user != null){
							user.setIdentityId(bo.getIdentityId());
							user.setIdentityName(bo.getIdentityName());
							SessionUtils.saveLoginUser(user);
							sendBroadcast(new Intent("broadcastActionLoginStateChange"));
						}
					}else{
						toast(result.getMessage());
					}
				}
			});
			task.execute(param);
		}
	}
	private void getIdentityList(final ICallBack<String[]> callBack){
		final RequestParam param = new RequestParam("api/identity/list");
		BaseAsyncTask task = new BaseAsyncTask(UserInfoActivity.this, new ICallBack<ResultInfo>() {
			@Override
			public void onResult(int code, ResultInfo result) {
				if(result.isSuccess()){
					identityList = result.getDataList(IdentityBO.getMapProcessor());
					if(identityList != null && identityList.size() > 0 ){
						// Names are copied in list order so that ActionSheet positions line up
						// with identityList indices.
						String[] name = new String[identityList.size()];
						for (int i = 0; i < identityList.size(); i++) {
							name[i] = identityList.get(i).getIdentityName();
						}
						if(callBack != null){
							callBack.onResult(-1, name);
						}
					}
				}else{
					toast(result.getMessage());
				}
			}
		});
		task.execute(param);
	}
	/**
	 * 开启更新头像的异步任务
	 */
	public void startUploadHumanPhotoAsyncTask(InputStream fis){
		if(fis != null){
			final UserBO loginUser = SessionUtils.getLoginUser();
			if(loginUser != null){
				final RequestParam param = new RequestParam("api/media/upload");
				// The avatar is attached to the current login user's id, and the stream goes in
				// the "file" part of the upload request.
				param.put("relationId", loginUser.getUserId());
				param.put("classId", 3);
				param.put("uploadType", 2);
				param.put("subClassId", 1);
				param.put("replace", 1);
				param.setUploadFile(true);
				param.setFileInputStream(fis);//文件流
				param.setUploadFileName("file");//文件关联名
				BaseAsyncTask task = new BaseAsyncTask(UserInfoActivity.this, true, new ICallBack<ResultInfo>() {
					@Override
					public void onResult(int code, ResultInfo result) {
						if(result.isSuccess()){
							toast("修改头像成功");
							// The response must carry a "media" map containing "mediaUrl"; each
							// missing layer gets its own toast and leaves the stored avatar
							// unchanged.
							Map dataMap = (Map)result.getData("media");
							if(dataMap != null){
								String mediaUrl = (String)dataMap.get("mediaUrl");
								if(!StringUtils.isEmpty(mediaUrl)){
									loginUser.setMediaUrl(mediaUrl);
									SessionUtils.saveLoginUser(loginUser);//保存用户
									// The row is set directly and then the broadcast reruns
									// initUserViews, which reads the same URL back from the saved
									// session user.
									headNavRow.setImage(mediaUrl);//设置用户头像
									sendBroadcast(new Intent("broadcastActionLoginStateChange"));
								}else{
									toast("没有返回指定的数据对象(mediaUrl)");
								}
							}else{
								toast("没有返回指定的数据对象(media)");
							}
						}else{
							toast("上传头像失败:"+result.getMessage());
						}
					}
				});
				task.execute(param);
			}else{
				startActivity(new Intent(this,LoginActivity.class));//用户未登录，跳转登录
			}
		}
	}
	/**
	 * 处理选择图片返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results of the gallery request are handled; other request codes and
		// cancellations pass through to the superclass alone.
		if (resultCode == Activity.RESULT_OK && requestCode == ConstConfig.REQUEST_CODE_GALLERY) {
			try {
				List<MediaBO> list = getGalleryActivityMediaList(data);
				// Only the first selected item becomes the avatar, and any others are ignored.
				if(list != null && list.size() > 0){//设置第一个图片为头像
					MediaBO bo = list.get(0);
					if(!StringUtils.isEmpty(bo.getLocalPath())){
						// A path that no longer exists makes the FileInputStream constructor
						// throw, which the catch below turns into a toast and a logged error.
						startUploadHumanPhotoAsyncTask(new FileInputStream(new File(bo.getLocalPath())));
					}
				}
			} catch (Exception e) {
				toast("选择上传多媒体流程出现异常，请联系管理员");
				Logger.error("上传多媒体异常", e);
			}
		}
	}
	@Override
	public void onDestroy() {//注销广播接收器
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	@Override
	public int getContentViewId() {
		return R.layout.user_info;
	}
}
