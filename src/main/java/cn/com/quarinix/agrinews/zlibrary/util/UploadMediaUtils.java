/*
 * Starts a square crop of the MediaBO's local image through the crop intent action. The result is
 * a JPEG at outputPath, and the bound activity receives it with the caller's request code.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;

import java.io.File;

/**
 * 媒体处理：调用系统裁剪
 */
public class UploadMediaUtils {

	private Activity activity;

	public UploadMediaUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 以正方形裁剪 mediaBO 的本地图片，结果写入 outputPath；
	 * 结果通过 activity 的 onActivityResult(requestCode) 返回。
	 */
	public void cropImage(String outputPath, MediaBO mediaBO, int requestCode) {
		File outputFile = new File(outputPath);
		// The output folder is created first so that the cropping app can write the file there.
		if (outputFile.getParentFile() != null) {
			outputFile.getParentFile().mkdirs();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(mediaBO.getLocalPath())), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// With return-data false the result comes back in the output file instead of as a bitmap
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
