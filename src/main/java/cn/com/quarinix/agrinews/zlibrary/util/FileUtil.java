/*
 * File helpers: thumbnail URL building, extension and gif checks, reading text assets, resolving
 * picked URIs to paths, starting an APK install and copying a stream to disk. The read and write
 * helpers log failures through Logger and return null or delete the partial file rather than
 * throw. Streams are closed in finally through the quiet close helper.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 阿里云OSS图片缩放后缀：按宽高填充裁剪
	 */
	private static final String OSS_THUMBNAIL_FORMAT = "?x-oss-process=image/resize,m_fill,w_%d,h_%d";

	/**
	 * 网络图片（http/https，非gif，且尚未带 x-oss-process）追加OSS缩放参数；其他原样返回。
	 */
	public static String getAliyunOssThumbnailUrl(String url, int width, int height) {
		// Example: an https URL ending in .jpg with 200 by 100 gets
		// "?x-oss-process=image/resize,m_fill,w_200,h_100" appended. Gifs, non-http paths, URLs
		// that already have the suffix and sizes of zero come back unchanged.
		if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))
				&& !isGif(url) && !url.contains("?x-oss-process") && width > 0 && height > 0) {
			return url + String.format(OSS_THUMBNAIL_FORMAT, width, height);
		}
		return url;
	}

	/**
	 * 扩展名：最后一个"."之后的部分（规则同 MediaBO.getMediaExtName），没有时返回 null
	 */
	public static String getMediaExtName(String name) {
		if (!StringUtils.isEmpty(name)) {
			int index = name.lastIndexOf(".");
			// index > 0 skips a leading dot, so ".nomedia" has no extension. "a.tar.gz" gives
			// "gz", and a trailing dot gives an empty string.
			if (index > 0) {
				return name.substring(index + 1);
			}
		}
		return null;
	}

	public static boolean isGif(String name) {
		return "gif".equalsIgnoreCase(getMediaExtName(name));
	}

	/**
	 * 读取 assets 中的文本文件（UTF-8），失败返回 null
	 */
	public static String getStringFromAssetsFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// All bytes are collected before decoding, so a multibyte UTF-8 character split across
			// two 1024-byte reads stays intact.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Logger.error("读取assets文件失败:" + fileName, e);
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * content:// 查询媒体库中的文件路径；其他（file://）取 dataString 的路径部分
	 */
	public static String uriToPath(Context context, Uri uri, String dataString) {
		if (uri != null && "content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Only the image DATA column is queried. No row, or any error, gives null.
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
				Logger.error("获取文件路径失败:" + uri, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
		// dataString is parsed as a URI of its own, and only its path part is returned.
		return StringUtils.isEmpty(dataString) ? null : Uri.parse(dataString).getPath();
	}

	public static boolean isLocalFileExist(String path) {
		return !StringUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 安装apk
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 将输入流写入文件（不存在的上级目录自动创建），写完后关闭输入流。
	 * 每块直接写入文件，读到流末尾时数据已全部落盘（下载进度回调依赖此点）。
	 */
	public static void save2File(InputStream is, String path) {
		OutputStream os = null;
		File file = null;
		try {
			file = new File(path);
			File parent = file.getParentFile();
			// Missing parent directories are created first so that the output stream can be
			// opened.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Logger.error("保存文件失败:" + path, e);
			// The output is closed before the half-written file is deleted. Setting it to null
			// turns the close in finally into a no-op.
			close(os);
			os = null;
			if (file != null) {
				file.delete();
			}
		} finally {
			close(os);
			close(is);
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			Logger.error("关闭流失败", e);
		}
	}
}
