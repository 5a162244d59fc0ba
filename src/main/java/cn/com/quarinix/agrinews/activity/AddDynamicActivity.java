/*
 * Lets a logged-in user publish a short text status with optional images, a subject and a
 * location. A text watcher caps the input at MAX_TEXT_SIZE and keeps the counter current. Gallery
 * picks go to MediaPicker, and publishing waits until it reports its uploads as done. The text and
 * the uploaded URLs are then posted to the same endpoint as AddArticleActivity with subtype 1. The
 * text draft is restored on create and saved on destroy unless publishing succeeded.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.AddLocation;
import cn.com.quarinix.agrinews.widget.MediaPicker;
import cn.com.quarinix.agrinews.widget.ThemePicker;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.XTextWatcher;

import com.baidu.location.BDLocation;

/**
 * 添加动态
 */
public class AddDynamicActivity extends BaseActivity {
	/**
	 * Character cap on the text; the watcher cuts off anything longer, and the counter reads, for
	 * example, "37/500".
	 */
	public static final int MAX_TEXT_SIZE = 500;
	private boolean isAddSuccess = false;
	private SubjectBO subjectBO;
	
	private AddLocation addLocation;
	private EditText editText;
	private TextView counterView;
	private ThemePicker themePicker;
	private MediaPicker mediaPicker;
	
	// 选择主题请求码
	public static final int REQUEST_CODE_SELECT_THEME = 123;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// setText in loadDraft fires the watcher, which fills in the counter; only when there is
		// no draft does loadDraft set "0/500" itself.
		loadDraft();
		initBaiduLocation(addLocation.getLocationListener());
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.add_dynamic;
	}
	
	/**
	 * 初始化views
	 */
	private void initViews(){
		setTitle("发动态");
		showActionBarBottomLine();
		addLocation = (AddLocation) findViewById(R.id.add_location);
		themePicker = (ThemePicker) findViewById(R.id.select_theme);
		mediaPicker = (MediaPicker) findViewById(R.id.media_picker);
		editText = (EditText) findViewById(R.id.edit_text);
		counterView = (TextView) findViewById(R.id.text_counter);
		
		// Replaces the picker's layout params with full width and content height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mediaPicker.setLayoutParams(params);
		
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.addTextChangedListener(new XTextWatcher(){
			@Override
			public void onChanged(CharSequence s, int start, int before, int count) {
				String text = editText.getText().toString();
				int currentSize;
				if(StringUtils.isEmpty(text)){
					currentSize = 0;
				}else{
					currentSize = text.length();
				}
				// Truncating calls setText, which fires this watcher again. The second pass sees
				// exactly 500 characters and only updates the counter; pasting up to 520
				// characters leaves 500 with the cursor at the end.
				if(currentSize > MAX_TEXT_SIZE){
					// 只接收最大字符
					editText.setText(text.substring(0, MAX_TEXT_SIZE));
					editText.setSelection(MAX_TEXT_SIZE); 
					currentSize = MAX_TEXT_SIZE;
				}
				counterView.setText(currentSize + "/" + MAX_TEXT_SIZE); 
			}
		});
		themePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddDynamicActivity.this, ThemeListActivity.class);
				intent.putExtra("select", true);
				if(subjectBO != null){
					intent.putExtra("subjectId", subjectBO.getSubjectId());
				}
				startActivityForResult(intent, REQUEST_CODE_SELECT_THEME);
			}
		});
		setActionBarRightTextClickListener("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SessionUtils.isLogin()){
					// Publishing is blocked while mediaPicker still has uploads pending, so
					// getUploadSuccessUrls is read only after they are done.
					if(mediaPicker.isUploadDone()){
						startAddDynamicAsyncTask();
					}else{
						toast("有图片正在上传中，请耐心等待...");
					}
				}else{
					startActivity(new Intent(AddDynamicActivity.this, LoginActivity.class));
				}
			}
		});
	}
	
	/**
	 * 发布
	 */
	public void startAddDynamicAsyncTask(){
		UserBO loginUserBO = SessionUtils.getLoginUser();
		if(loginUserBO != null){
			// The field is capped by the watcher, so this text has at most 500 characters.
			String text = editText.getText().toString();
			if(StringUtils.isEmpty(text)){
				toast("请输入动态内容");
				return;
			}
			if(subjectBO == null){
				toast("请选择动态的主题");
				return;
			}
			// 发布参数
			RequestParam param = new RequestParam("api/article/add");
			param.put("articleType", 1);
			param.put("articleSubType", 1);
			// The URL string is forwarded as returned and is left out when empty.
			String mediaUrls = mediaPicker.getUploadSuccessUrls();
			if(!StringUtils.isEmpty(mediaUrls)){
				param.put("mediaUrls", mediaUrls);
			}
			// 定位
			BDLocation bdLocation = addLocation.getLocation();
			if(bdLocation != null){
				// 纬度
				param.put("coordX", (float)bdLocation.getLatitude());
				// 经度
				param.put("coordY", (float)bdLocation.getLongitude());
				// 位置描述
				param.put("location", bdLocation.getProvince() + " " + bdLocation.getCity() + " " + bdLocation.getDistrict());
			}
		    // The text is known to be non-empty here. With 350 characters, "briefly" gets the
		    // first 200 while "content" keeps all 350.
		    if(!StringUtils.isEmpty(text)){
				int length = text.length();
				param.put("briefly", text.substring(0, length > AddArticleActivity.BRIEFLY_MAX_LENGTH ? AddArticleActivity.BRIEFLY_MAX_LENGTH : length));
			}
			param.put("content", text);
			param.put("createUserId", loginUserBO.getUserId());
			param.put("subjectId", subjectBO.getSubjectId());
			new BaseAsyncTask(this, true, new ICallBack<ResultInfo>(){
				@Override
				public void onResult(int order, ResultInfo result) {
					if(result.isSuccess()){
						// Setting the flag stops onDestroy from saving the published text as a
						// draft.
						isAddSuccess = true;
						SessionUtils.clearTextArticleDraft();
						toast("发布动态成功");
						finish();
					}else{
						toast(result.getMessage());
					}
				}
			}).execute(param);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_THEME) {
				if(data != null){
					String json = data.getStringExtra("theme");
					if(!StringUtils.isEmpty(json)){
						subjectBO = JsonUtil.getObject(json, SubjectBO.class);
						themePicker.init(subjectBO);
					}
				}
			}else if(requestCode == ConstConfig.REQUEST_CODE_GALLERY){
				// 选择的图片
				mediaPicker.add(getGalleryActivityMediaList(data));
			}
		}
	}
	
	/**
	 * 加载草稿
	 */
	private void loadDraft(){
		// This draft is the raw text, stored through SessionUtils methods separate from the JSON
		// draft of AddArticleActivity.
		String draft = SessionUtils.getTextArticleDraft();
		if(!StringUtils.isEmpty(draft)){
			editText.setText(draft);
			editText.setSelection(draft.length());
		}else{
			counterView.setText("0/" + MAX_TEXT_SIZE); 
		}
	}
	
	/**
	 * 保存草稿
	 */
	private void saveDraft(){
		String text = editText.getText().toString();
		// Empty text keeps any earlier draft instead of clearing it.
		if(!StringUtils.isEmpty(text)){
			SessionUtils.saveTextArticleDraft(text);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, including after the exit dialog, unless publishing
		// succeeded.
		if(!isAddSuccess){
			saveDraft();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirmation and returns false without calling super, so leaving happens
		// only through the dialog's finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageBox.showMessage(this, "确定要退出编辑吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int position) {
					finish();
				}
			});
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	
}
