/*
 * Base for fragments whose content is wrapped in an XActionBar view. onCreateView inflates
 * getContentViewId() inside the bar, hides the bar and then calls init(); most action-bar setters
 * make the bar visible again. Data loads lazily: loadData() runs once, when setUserVisibleHint
 * reports the fragment visible while hasLoadedData is false, and isFirstPage lets the initial page
 * request this itself. Helpers cover reading arguments, UI-thread toasts and message boxes,
 * gallery picking with JSON result decoding, config lookup through BaseAsyncTask, and
 * MobclickAgent page tracking in onResume/onPause.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.quarinix.agrinews.itf.IActionBar;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.itf.IVisible;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryActivity;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.XActionBar;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 基础fragment
 * 
 * 
 */
public abstract class BaseFragment extends Fragment implements IActionBar, IVisible {
	/**
	 * 导航栏
	 */
	protected XActionBar actionBar;
	/**
	 * 是否已经加载数据
	 */
	protected boolean hasLoadedData = false;

	/**
	 * 获取显示的layout
	 *
	 * @return
	 */
	public abstract int getContentViewId();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The XActionBar becomes the fragment's root view and holds the inflated layout, so
		// findViewById below searches through it.
		actionBar = new XActionBar(this
				.getActivity()).setContentViewId(inflater,
				container, getContentViewId());
		// The bar starts hidden; calls such as setTitle or setActionBarHome show it again.
		hideActionBar();
		// init runs before the view is returned, so it can already look up views through
		// findViewById.
		init();
		return actionBar;
	}
	/**
	 * 初始化界面
	 */
	public void init() {
		
	}

	/**
	 * Returns null when called before onCreateView has built actionBar.
	 */
	public View findViewById(int viewId) {
		if (this.actionBar != null) {
			return actionBar.findViewById(viewId);
		}
		return null;
	}

	/**
	 * An empty key or a missing arguments bundle yields null rather than an exception; the typed
	 * getters below fall back to their default the same way.
	 */
	protected Serializable getArgumentsSerializable(String key) {
		if (!StringUtils.isEmpty(key) && getArguments() != null) {
			return getArguments().getSerializable(key);
		}
		return null;
	}

	protected String getArgumentsString(String key, String defaultValue) {
		if (!StringUtils.isEmpty(key) && getArguments() != null) {
			return getArguments().getString(key, defaultValue);
		}
		return defaultValue;
	}

	protected String getArgumentsString(String key) {
		// Without a default, a missing string reads as null.
		return getArgumentsString(key, null);
	}

	protected int getArgumentsInt(String key, int defaultValue) {
		if (!StringUtils.isEmpty(key) && getArguments() != null) {
			return getArguments().getInt(key, defaultValue);
		}
		return defaultValue;
	}

	protected boolean getArgumentsBoolean(String key,
										  boolean defaultValue) {
		if (!StringUtils.isEmpty(key) && getArguments() != null) {
			return getArguments().getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	protected int getArgumentsInt(String key) {
		// Without a default, a missing int reads as -1.
		return getArgumentsInt(key, -1);
	}

	@Override
	public void setTitle(final String title) {
		// View changes must run on the main thread, so calls from other threads are posted there;
		// this requires the fragment to be attached to an activity.
		if (Looper.myLooper() != Looper.getMainLooper()) {// 判断是否在ui线程中
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					actionBar.showActionBar();
					actionBar.setTitle(title);
				}
			});
		} else {
			actionBar.showActionBar();
			actionBar.setTitle(title);
		}

	}

	/**
	 * 设置actionbar
	 */
	public void setActionBar(XActionBar id) {
		// A null bar is ignored. The old bar is hidden before replacement so only the new one
		// shows, and later setters act on the new bar.
		if (id != null) {
			if (this.actionBar != null) {
				// 隐藏
				actionBar.hideActionBar();
			}
			actionBar = id;
		}
	}

	@Override
	public void showActionBarBack() {
		actionBar.showBack();
	}

	@Override
	public void hideActionBarBack() {
		actionBar.hideBack();
	}

	@Override
	public void setActionBarHome() {
		actionBar.showActionBar();
		actionBar.setHome();
	}

	public void showActionBarSearch() {
		actionBar.showActionBar();
		actionBar.showSearch();
	}

	@Override
	public void hideActionBar() {
		actionBar.hideActionBar();
	}

	@Override
	public void setActionBarLeftTextClickListener(String text,
			View.OnClickListener listener) {
		actionBar.showActionBar();
		actionBar.setLeftTextClickListener(text, listener);
	}

	@Override
	public void setActionBarRightTextClickListener(String text,
			View.OnClickListener listener) {
		actionBar.showActionBar();
		actionBar.setRightTextClickListener(text, listener);
	}

	@Override
	public void setActionBarLeftIconClickListener(int resId,
			View.OnClickListener listener) {
		actionBar.showActionBar();
		actionBar.setLeftIconClickListener(resId, listener);
	}

	@Override
	public void setActionBarRightIconClickListener(int resId,
			View.OnClickListener listener) {
		actionBar.showActionBar();
		actionBar.setRightIconClickListener(resId, listener);
	}

	@Override
	public void setActionBarHomeSearchListener(View.OnClickListener listener) {
		actionBar.showActionBar();
		actionBar.setHomeSearchListener(listener);
	}

	@Override
	public void setActionBarSearchListener(ISearchListener listener) {
		actionBar.showActionBar();
		actionBar.setSearchListener(listener);
	}

	public void setActionBarSearchHint(String text) {
		actionBar.showActionBar();
		// An empty hint keeps the current one, whereas setActionBarSearchText passes any text
		// through, empty included.
		if (!StringUtils.isEmpty(text)) {
			actionBar.setSearchBarHint(text);
		}
	}

	public void setActionBarSearchText(String text) {
		actionBar.showActionBar();
		actionBar.setSearchBarText(text);
	}

	public void hideActionBarBottomLine() {
		actionBar.hideBottomLine();
	}

	public void showActionBarBottomLine() {
		actionBar.showBottomLine();
	}

	/**
	 * 数据加载
	 */
	protected abstract void loadData();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Calls that arrive while isVisible() is false leave hasLoadedData false, so a later call
		// can still trigger loading. Once set, loadData never runs again unless
		// setHasLoadedData(false) is called.
		if (isVisible() && isVisibleToUser && !hasLoadedData) {
			hasLoadedData = true;
			loadData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A first page may never get setUserVisibleHint(true) from its host, so it requests it
		// here; loading still depends on the isVisible() check.
		if (isFirstPage()) {
			setUserVisibleHint(true);
		}
	}

	/**
	 * 是否是默认第一个页面
	 *
	 * @return
	 */
	protected boolean isFirstPage() {
		return false;
	}

	@Override
	public void onVisible(boolean state) {

	}

	/**
	 * 显示消息
	 * 
	 * @param text
	 */
	public void toast(final String text) {
		try {
			// A detached fragment has no context for a toast, so the message is dropped silently.
			if (this.getActivity() == null) {
				return;
			}
			if (Looper.myLooper() != Looper.getMainLooper()) {// 判断是否在ui线程中
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Rechecked because the fragment may detach between posting this
							// runnable and its execution.
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), text,
									Toast.LENGTH_LONG).show();
						} catch (Exception ex) {
							Logger.error("弹出吐司异常", ex);
						}
					}
				});
			} else {
				try {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), text, Toast.LENGTH_LONG)
							.show();
				} catch (Exception ex) {
					Logger.error("弹出吐司异常", ex);
				}
			}
		} catch (Exception ex) {
			// Catches failures of the thread check or runOnUiThread itself, which the inner
			// handlers do not cover.
			Logger.error("弹出toast失败:" + text, ex);
		}
	}

	/**
	 * 是否加载过数据
	 *
	 * @return
	 */
	public boolean isHasLoadedData() {
		return hasLoadedData;
	}

	/**
	 * 设置加载过数据
	 *
	 * @param hasLoadedData
	 */
	public void setHasLoadedData(boolean hasLoadedData) {
		this.hasLoadedData = hasLoadedData;
	}



	public void sendBroadcast(String action) {
		// Requires the fragment to be attached; unlike toast there is no null check on
		// getActivity().
		getActivity().sendBroadcast(new Intent(action));
	}

	public void finishActivity() {
		getActivity().finish();
	}

	/**
	 * 打开图片选择界面
	 *
	 * @param requestCode
	 * @param nMaxCount
	 * @param isCrop      是否裁剪
	 */
	public void startGalleryActivity(int requestCode, int nMaxCount,
			boolean isCrop) {
		Intent intent = new Intent(getActivity(),
				GalleryActivity.class);
		intent.putExtra("maxCount", nMaxCount);
		intent.putExtra("isCrop", isCrop);
		// Fragment.startActivityForResult routes the result back to this fragment's
		// onActivityResult with the same requestCode.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开图片选择界面
	 *
	 * @param requestCode
	 * @param isCrop      是否裁剪
	 */
	public void startGalleryActivity(int requestCode, boolean isCrop) {
		// Single-image selection.
		startGalleryActivity(requestCode, 1, isCrop);
	}

	/**
	 * 打开图片选择界面
	 *
	 * @param requestCode
	 * @param nMaxCount
	 */
	public void startGalleryActivity(int requestCode, int nMaxCount) {
		startGalleryActivity(requestCode, nMaxCount, false);
	}

	/**
	 * 打开图片选择界面
	 *
	 * @param requestCode
	 */
	public void startGalleryActivity(int requestCode) {
		// Defaults to one image, no cropping.
		startGalleryActivity(requestCode, 1, false);
	}

	/**
	 * 获取GalleryActivity选中的结果
	 *
	 * @param data
	 */
	public List<MediaBO> getGalleryActivityMediaList(Intent data) {
		if (data != null) {
			// The picker returns its selection as a JSON string. A null intent, or a missing or
			// empty string, yields null rather than an empty list.
			String jsonMediaList = data.getStringExtra("jsonMediaList");
			if (!StringUtils.isEmpty(jsonMediaList)) {
				// The anonymous TypeToken subclass keeps the List<MediaBO> element type so the
				// JSON list can be deserialized with it.
				Type genType = new TypeToken<List<MediaBO>>() {
				}.getType();
				List<MediaBO> mediaList = JsonUtil
						.getList(jsonMediaList, genType);
				return mediaList;
			}
		}
		return null;
	}



	/**
	 * 弹出信息框
	 * 
	 * @param text
	 */
	public void showMessageBox(final String text) {
		if (Looper.myLooper() != Looper.getMainLooper()) {// 判断是否在ui线程中
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MessageBox.showMessage(getActivity(), text);
				}
			});
		} else {
			// Unlike toast, there is no check here that the fragment is still attached.
			MessageBox.showMessage(getActivity(), text);
		}
	}

	/**
	 * 设置界面透明度
	 *
	 * @param alpha
	 */
	public void setWindowAlpha(float alpha) {
		if(getActivity() == null){
			return;
		}
		WindowManager.LayoutParams wParams = getActivity().getWindow().getAttributes();
		wParams.alpha = alpha;
		// The changed attributes only take effect once written back, and they apply to the whole
		// activity window, not just this fragment.
		getActivity().getWindow().setAttributes(wParams);
	}

	/**
	 * 获取View
	 *
	 * @param id
	 * @param <T>
	 * @return
	 */
	public <T extends View> T findView(int id) {
		// The cast is unchecked; if T does not match the real view type, the ClassCastException
		// surfaces at the caller's assignment. A missing id returns null.
		return (T) findViewById(id);
	}

	/**
	 * 显示fragment
	 *
	 * @param containerViewId
	 * @param fragment
	 */
	public void showFragment(int containerViewId, Fragment fragment) {
		try {
			// commitAllowingStateLoss lets the replace go through even after state was saved, at
			// the cost of the change being lost on restore; any exception is logged rather than
			// thrown.
			getFragmentManager().beginTransaction()
					.replace(containerViewId, fragment).commitAllowingStateLoss();
		} catch (Exception e) {
			Logger.error("显示fragment失败", e);
		}
	}

	/**
	 * 获取配置值
	 *
	 * @param configKey
	 * @param callBack
	 */
	protected void getConfigValue(final String configKey, final ICallBack<String> callBack) {
		// The server is expected to return the setting under the data key "value". On success the
		// callback gets it with code -1; on failure the server message is toasted and the callback
		// is not called.
		RequestParam param = new RequestParam("api/config/getConfigValue");
		param.put("configKey", configKey);
		new BaseAsyncTask(getActivity(), new ICallBack<ResultInfo>() {
			@Override
			public void onResult(int resultCode, ResultInfo result) {
				if (result.isSuccess()) {
					String value = (String) result.getData("value");
					if (callBack != null) {
						callBack.onResult(-1, value);
					}
				} else {
					toast(result.getMessage());
				}
			}
		}).execute(param);
	}

	/* 	友盟统计，开始页面 */
	@Override
	public void onResume() {
		super.onResume();
		// Only fragments that override getFragmentPageName with a non-empty name are tracked;
		// onPause uses the same name so start and end pair up.
		if(!StringUtils.isEmpty(getFragmentPageName())){
			MobclickAgent.onPageStart(getFragmentPageName());
		}
	}

	/* 	友盟统计，结束页面 */
	@Override
	public void onPause() {
		super.onPause();
		if(!StringUtils.isEmpty(getFragmentPageName())){
			MobclickAgent.onPageEnd(getFragmentPageName());
		}
	}

	/**
	 * 获取当前的页面名称
	 * @return
	 */
	protected String getFragmentPageName(){
		// The default null name turns page tracking off.
		return null;
	}
}
