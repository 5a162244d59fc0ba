/*
 * Lets a logged-in user write and publish a long post with a title, a rich HTML body, a chosen
 * subject and an optional location. On create it restores any saved draft, asks the server for an
 * image URL suffix, and starts location updates. An image picked from the gallery is uploaded, and
 * the returned URL, with the suffix appended when it applies, is inserted into the editor.
 * Publishing checks the inputs and posts them. On success it clears the draft and sets
 * isAddSuccess; otherwise onDestroy saves the title and HTML as a draft.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.widget.AddLocation;
import cn.com.quarinix.agrinews.widget.ThemePicker;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.RichEditText;

import com.baidu.location.BDLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布帖子
 */
public class AddArticleActivity extends BaseActivity {
	/**
	 * Inclusive bounds on the title length in characters: a 5-character title passes, while 4 or
	 * 31 characters are rejected in startAddArticleAsyncTask.
	 */
	public static final int TITLE_MAX_SIZE = 30;
	public static final int TITLE_MIN_SIZE = 5;
	/**
	 * Upper bound on the plain-text summary sent as "briefly"; AddDynamicActivity uses the same
	 * limit.
	 */
	public static final int BRIEFLY_MAX_LENGTH = 200;
	
	// 标记是否成功
	private boolean isAddSuccess = false;
	
	// 阿里云OSS图片格式化
	private String ossFormatter;
	
	// 主题
	private SubjectBO subjectBO;
	
	// views
	private EditText titleView;
	private ThemePicker themePicker;
	private AddLocation addLocation;
	private RichEditText richEditText;
	
	// 选择主题请求码
	public static final int REQUEST_CODE_SELECT_THEME = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because loadDraft writes into titleView and richEditText, which
		// are looked up there.
		initViews();
		loadDraft();
		// ossFormatter stays unset until this config request succeeds. Images uploaded before then
		// are inserted without formatting.
		startGetOssFormatterAsyncTask();
		// The widget's own listener receives the location updates, and startAddArticleAsyncTask
		// later reads them back through addLocation.getLocation(), which may still be null.
		initBaiduLocation(addLocation.getLocationListener());
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.add_article;
	}
	
	/**
	 * 初始化views
	 */
	private void initViews(){
		setTitle("写帖子");
		showActionBarBottomLine();
		richEditText = (RichEditText) findViewById(R.id.rich_edit_text);
		titleView = (EditText) findViewById(R.id.title);
		addLocation = (AddLocation) findViewById(R.id.add_location);
		themePicker = (ThemePicker) findViewById(R.id.select_theme);
		
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();
		// The hint is built from the constants, so with 5 and 30 it ends in "5-30字之间".
		titleView.setHint("请输入帖子标题（必填，" + TITLE_MIN_SIZE + "-" + TITLE_MAX_SIZE + "字之间）");
		richEditText.setPlaceholder("请输入帖子正文，内容必须和选择的主题匹配，有图片为佳");
		richEditText.setOnImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking images needs a login. REQUEST_CODE_GALLERY is handled by the matching branch
				// in onActivityResult.
				if(SessionUtils.isLogin()){
					// 选择图片
					startGalleryActivity(ConstConfig.REQUEST_CODE_GALLERY);
				}else{
					startActivity(new Intent(AddArticleActivity.this, LoginActivity.class));;
				}
			}
		});
		themePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current subjectId is passed along with the "select" flag; the choice comes
				// back in onActivityResult as a "theme" JSON extra under
				// REQUEST_CODE_SELECT_THEME.
				Intent intent = new Intent(AddArticleActivity.this, ThemeListActivity.class);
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
					// startAddArticleAsyncTask checks the login again and returns without a
					// message if getLoginUser yields null.
					startAddArticleAsyncTask();
				}else{
					startActivity(new Intent(AddArticleActivity.this, LoginActivity.class));;
				}
			}
		});
	}
	
	/**
	 * 发布
	 */
	public void startAddArticleAsyncTask(){
		UserBO loginUserBO = SessionUtils.getLoginUser();
		if(loginUserBO != null){
			// Checks run in order: empty title, too short, too long, empty body, no subject. The
			// first one that fails shows a toast and returns before any request is built.
			String title = titleView.getText().toString();
			if(StringUtils.isEmpty(title)){
				toast("请输入帖子标题");
				return;
			}
			// length() counts UTF-16 units of the raw text, so spaces count toward both bounds.
			if(title.length() < TITLE_MIN_SIZE){
				toast("标题至少要" + TITLE_MIN_SIZE + "个字符");
				return;
			}
			if(title.length() > TITLE_MAX_SIZE){
				toast("标题最多" + TITLE_MAX_SIZE + "个字符");
				return;
			}
			String html = richEditText.getHtml();
			if(StringUtils.isEmpty(html)){
				toast("请输入帖子内容");
				return;
			}
			if(subjectBO == null){
				toast("请选择帖子的主题");
				return;
			}
			// 发布参数
			RequestParam param = new RequestParam("api/article/add");
			// Subtype 0 separates this screen's submissions from AddDynamicActivity, which posts
			// to the same endpoint with subtype 1.
			param.put("articleType", 1);
			param.put("articleSubType", 0);
			param.put("title", title);
			// 定位
			BDLocation bdLocation = addLocation.getLocation();
			// Location fields are sent only when a fix is available; coordX carries latitude and
			// coordY longitude, both narrowed to float.
			if(bdLocation != null){
				// 纬度
				param.put("coordX", (float)bdLocation.getLatitude());
				// 经度
				param.put("coordY", (float)bdLocation.getLongitude());
				// 位置描述
				param.put("location", bdLocation.getProvince() + " " + bdLocation.getCity() + " " + bdLocation.getDistrict());
			}
			// The summary comes from the editor's plain text, not the HTML; 350 characters give
			// the first 200, and 120 characters are sent whole.
			String text = richEditText.getText();
			if(!StringUtils.isEmpty(text)){
				int length = text.length();
				param.put("briefly", text.substring(0, length > BRIEFLY_MAX_LENGTH ? BRIEFLY_MAX_LENGTH : length));
			}
			param.put("content", html);
			param.put("createUserId", loginUserBO.getUserId());
			param.put("subjectId", subjectBO.getSubjectId());
			new BaseAsyncTask(this, true, new ICallBack<ResultInfo>(){
				@Override
				public void onResult(int order, ResultInfo result) {
					if(result.isSuccess()){
						// The flag must be set before finish so that onDestroy does not save the
						// just-published content back as a draft.
						isAddSuccess = true;
						SessionUtils.clearHtmlArticleDraft();
						toast("发布帖子成功");
						finish();
					}else{
						toast(result.getMessage());
					}
				}
			}).execute(param);
		}
	}
	
	/**
	 * 获取阿里云OSS配置格式化项
	 */
	public void startGetOssFormatterAsyncTask(){
		// This request is made once per screen; on failure the only effect is a toast, and it is
		// not retried.
		RequestParam param = new RequestParam("api/config/getConfigValue");
		param.put("configKey", "KEY_ALIYUN_OSS_IMAGE_FORMATTER");
		new BaseAsyncTask(this, new ICallBack<ResultInfo>(){
			@Override
			public void onResult(int order, ResultInfo result) {
				if(result.isSuccess()){
					// 图片文件格式化
					ossFormatter = TypeConvert.parseString(result.getData("value"));
				}else{
					toast("获取图片格式化配置项失败:" + result.getMessage());
				}
			}
		}).execute(param);
	}

	/**
	 * 上传媒体
	 * @param mediaBO     媒体
	 * @param inputStream 文件流
	 */
	public void startUploadMediaAsyncTask(final MediaBO mediaBO, final InputStream inputStream){
		// A null stream means nothing is uploaded and no message is shown.
		if(inputStream != null){
			RequestParam param = new RequestParam("api/media/upload");
			param.put("mediaName", mediaBO.getMediaName());
			// 关联ID
			param.put("relationId", -1);
			param.put("classId", 1);
			param.put("uploadType", 2);
			param.put("subClassId", 1);
			// 不要替换
			param.put("replace", 0);
			// 文件
			param.setUploadFile(true);
			param.setFileInputStream(inputStream);
			param.setUploadFileName("file");
			new BaseAsyncTask(this, true, new ICallBack<ResultInfo>(){
				@Override
				public void onResult(int order, ResultInfo result) {
					if(result.isSuccess()){
						Map media = (Map) result.getData("media");
						if(media != null){
							String mediaUrl = (String) media.get("mediaUrl");
							if(!StringUtils.isEmpty(mediaUrl)){
								// 非gif动图并且没有格式化的图片，则格式化
								if(!mediaBO.isGif() && mediaUrl.indexOf("?x-oss-process") < 0 && !StringUtils.isEmpty(ossFormatter)){
									mediaUrl += ossFormatter;
								}
								if(richEditText != null){
									richEditText.insertImage(mediaUrl);
								}
							}else{
								toast("没有返回指定的数据对象(mediaUrl)");
							}
						}else{
							toast("没有返回指定的数据对象(media)");
						}
					}else{
						toast("上传头像失败:" + result.getMessage());
					}
				}
			}).execute(param);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == ConstConfig.REQUEST_CODE_GALLERY) {
				try {
					// Only the first selected item is uploaded. A file that cannot be opened
					// throws inside the try, so the catch shows a toast and logs the error.
					List<MediaBO> list = getGalleryActivityMediaList(data);
		        	if(list != null && list.size() > 0){
		        		MediaBO mediaBO = list.get(0);
		        		if(!StringUtils.isEmpty(mediaBO.getLocalPath())){
		        			startUploadMediaAsyncTask(mediaBO, new FileInputStream(new File(mediaBO.getLocalPath())));
		        		}
		        	}
				} catch (Exception e) {
					toast("选择上传多媒体流程出现异常，请联系管理员");
					Logger.error("上传多媒体异常", e);
				}
			} else if (requestCode == REQUEST_CODE_SELECT_THEME) {
				if(data != null){
					String json = data.getStringExtra("theme");
					if(!StringUtils.isEmpty(json)){
						// subjectBO is replaced only when non-empty JSON comes back, and
						// themePicker.init shows the new choice.
						subjectBO = JsonUtil.getObject(json, SubjectBO.class);
						themePicker.init(subjectBO);
					}
				}
			}
		}
	}
	
	/**
	 * 加载草稿
	 */
	private void loadDraft(){
		// The draft is the JSON object written by saveDraft with "title" and "html" keys. Each key
		// is restored on its own, and the cursor is placed after the title.
		String draft = SessionUtils.getHtmlArticleDraft();
		if(!StringUtils.isEmpty(draft)){
			Map map = JsonUtil.getObject(draft, Map.class);
			if(map != null){
				String title = (String)map.get("title");
				String html = (String)map.get("html");
				// 标题
				if(!StringUtils.isEmpty(title)){
					if(titleView != null){
						titleView.setText(title);
						titleView.setSelection(title.length());
					}
				}
				// 正文
				if(!StringUtils.isEmpty(html)){
					if(richEditText != null){
						richEditText.setHtml(html);
					}
				}
			}
		}
	}
	
	/**
	 * 保存草稿
	 */
	private void saveDraft(){
		// A draft is saved when either field has content, and the empty field is stored as "" so
		// loadDraft skips it. When both fields are empty, an older draft is left as it was.
		String title = titleView.getText().toString();
		String html = richEditText.getHtml();
		if(!StringUtils.isEmpty(title) || !StringUtils.isEmpty(html)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("html", StringUtils.isEmpty(html) ? "" : html);
			map.put("title", StringUtils.isEmpty(title) ? "" : title);
			SessionUtils.saveHtmlArticleDraft(JsonUtil.toJson(map));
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
		// Back shows a confirmation and returns false without calling super, so the screen closes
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
