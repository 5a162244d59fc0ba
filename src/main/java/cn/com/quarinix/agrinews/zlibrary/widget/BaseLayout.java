/*
 * A LinearLayout base for custom views that keeps the Context it was built with and routes common
 * UI actions through it. These include toasts, message boxes, starting or finishing activities,
 * opening GalleryActivity for a result, Picasso image loads, window dimming and keyboard control.
 * Actions that need an Activity check the context type first and do nothing for other contexts.
 * showGif downloads a GIF with Downloader and applies it through the handler created with the
 * view.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.downloader.Downloader;
import cn.com.quarinix.agrinews.zlibrary.downloader.ProgressListener;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryActivity;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseLayout extends LinearLayout {
	/**
	 * Created with the view, so it is bound to the Looper of the thread that built it; showGif
	 * posts its image update here instead of touching the view from the download callback.
	 */
	private Handler handler = new Handler();

	/**
	 * Kept from the constructor; FooterView inflates its layout with it.
	 */
	protected Context context = null;

	public BaseLayout(Context context) {
		super(context);
		this.context = context;
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessageBox(String msg) {
		MessageBox.showMessage(context, msg);
	}

	public void showMessageBox(String msg, DialogInterface.OnClickListener listener) {
		MessageBox.showMessage(context, msg, listener);
	}

	public void finishActivity() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		} else if (context instanceof FragmentActivity) {
			((FragmentActivity) context).finish();
		}
	}

	// ////////////////////////////////////////////////////////////////
	// Hele methods with "startActivity# ".
	//
	public void startActivity(Intent intent) {
		// A null intent is ignored instead of being passed to startActivity.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * requestCode is passed to startActivityForResult and comes back in the Activity's onActivityResult.
	 * imgCount is sent as "maxCount". Without an Activity context nothing is started.
	 */
	public void startGalleryActivity(int requestCode, int imgCount, boolean isCrop, boolean isCamera) {
		if (context instanceof Activity) {
			Intent intent = new Intent(context, GalleryActivity.class);
			intent.putExtra("maxCount", imgCount);
			intent.putExtra("isCrop", isCrop);
			intent.putExtra("isCamera", isCamera);
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	public void startGalleryActivity(int requestCode, boolean isCrop) {
		// Allows one image with the given crop choice and no camera option.
		startGalleryActivity(requestCode, 1, isCrop, false);

	}

	public void startGalleryActivity(int requestCode, int imgCount) {
		// Turns off both crop and camera.
		startGalleryActivity(requestCode, imgCount, false, false);
	}

	public void startGalleryActivity(int requestCode) {
		startGalleryActivity(requestCode, 1, false, false);
	}

	// ////////////////////////////////////////////////////////////////
	// Hele methods with "views".
	//

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// The cast to the caller's expected type is unchecked, so a wrong type fails with
		// ClassCastException where the result is assigned, and an unknown id gives null.
		return (T) findViewById(viewId);
	}

	public void loadMedia(int resId, int w, int h, ImageView imgView) {
		// Picasso resizes to w by h pixels and centerCrop fills that box, cutting off the
		// overflow; default_error_pic shows until the load finishes.
		Picasso.with(context).load(resId).placeholder(R.drawable.default_error_pic).resize(w, h).centerCrop()
				.into(imgView);
	}

	public void loadMedia(String url, int w, int h, ImageView imgView) {
		Picasso.with(context).load(url).placeholder(R.drawable.default_error_pic).resize(w, h).centerCrop()
				.into(imgView);
	}

	/* {end; 资源加载} */

	public void setOnClickListener(int viewId, OnClickListener l) {
		// Looks the id up among this layout's descendants and skips a missing view silently.
		View v = findView(viewId);
		if (v != null) {
			v.setOnClickListener(l);
		}
	}

	// 设置窗口透明度（背景屏幕变暗效果）
	public void setWindowAlpha(float alpha) {
		if (context != null && context instanceof Activity) {
			// The current attributes are edited and written back with setAttributes so the window
			// applies the new alpha; 1 is opaque and lower values dim the window.
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			params.alpha = alpha;
			((Activity) context).getWindow().setAttributes(params);
		}
	}

	public void showGif(String url, final GifImageView imageView) {
		// Only a non-empty URL that FileUtil.isGif accepts is downloaded; for anything else
		// imageView is left as it is.
		if (!StringUtils.isEmpty(url) && FileUtil.isGif(url)) {
			Downloader.start(url, new ProgressListener() {
				@Override
				public void update(final String localPath, final long current, final long total) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// update can run many times during a download, and only the call where
							// current equals total builds the GifDrawable from localPath. A failed
							// read is logged and the view keeps its old image.
							if (current == total) {
								try {
									imageView.setImageDrawable(new GifDrawable(localPath));
								} catch (IOException e) {
									Logger.error("通过GifImageView显示图片异常:" + localPath, e);
								}
							}
						}
					});
				}
			});
		}
	}
	
	/**
     * 隐藏软键盘
     */
    public void hideInputKeyboard(){
    	// Keyboard calls need an Activity context; with any other context they do nothing.
    	if (context instanceof Activity) {
    		CommonUtil.hideInputKeyboard((Activity)context);
    	}	
    }
    /**
     * 显示软键盘
     */
    public void showInputKeyboard(){
    	if (context instanceof Activity) {
    		CommonUtil.showInputKeyboard((Activity)context);
    	}
    }
    
}
