/*
 * Singleton crash handler. init stores a context and a log directory, keeps the previous default
 * handler and installs itself. On an uncaught exception it logs the throwable, collects the app
 * version and the Build fields into infos, and writes them with the stack traces to a timestamped
 * .log file. It then waits three seconds and kills the process. init must run before any crash,
 * because handleException reads mContext.
 */
package cn.com.quarinix.agrinews.zlibrary.util.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.com.quarinix.agrinews.constance.Directory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EgovaCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "[EgovaCrashHandler]";
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static EgovaCrashHandler instance;
	private Context mContext;
	private Map<String, String> infos = new HashMap<String, String>();
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	private String dirPath;

	private EgovaCrashHandler() {
	}

	/**
	 * Creates the single instance lazily; the lock guards creation when two threads ask for it at
	 * the same time.
	 */
	public static EgovaCrashHandler getInstance() {
		if (instance == null) {
			synchronized (EgovaCrashHandler.class) {
				if (instance == null) {
					instance = new EgovaCrashHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * The previous handler is read before this one replaces it, so it stays available for
	 * forwarding. A null or empty filePath makes the log go to Directory.DIR_LOG + "/CrashLog".
	 */
	public void init(Context context, String filePath) {
		mContext = context;
		dirPath = filePath;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, and only then is the previous
		// handler called, if there is one. Every other case ends in the pause and process kill.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged, and the kill still follows.
				Logger.error(TAG, "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Failures while logging are swallowed so the report file is still written.
		try {
			Logger.error(TAG, "Throwable : ", ex);
			Log.e(TAG, "发生异常: ", ex);
		} catch (Exception e) {
		}
		collectDeviceInfo(mContext);
		saveCrashInfo2File(ex);
		return true;
	}

	/**
	 * Puts versionName (the text "null" if absent) and versionCode into infos, then each declared
	 * Build field by reflection. Any field whose read or toString throws is logged at debug level
	 * and skipped. infos is never cleared, so a repeat call overwrites the same keys.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "an error occured when collect package info", e);
		}
		Field[] fields = Build.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// get(null) reads only static fields; a non-static field throws and falls into the
				// catch.
				infos.put(field.getName(), field.get(null).toString());
				Logger.debug(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Logger.debug(TAG, "an error occured when collect crash info" + e.getMessage());
			}
		}
	}

	private String saveCrashInfo2File(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// infos is a HashMap, so these "key=value" lines come out in no fixed order.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// After the main trace, walks getCause until null and prints each cause's trace in turn.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// Names the file as "<yyyy-MM-dd_HH-mm-ss>-<epoch millis>.log". The milliseconds tell
			// apart crashes within the same second.
			String fileName = time + "-" + timestamp + ".log";
			String dir = "";
			if (dirPath != null && dirPath.length() > 0) {
				dir = dirPath;
			} else {
				dir = Directory.DIR_LOG + "/CrashLog";
			}
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				// The result of mkdirs is not checked. If the directory is still missing, the
				// FileOutputStream constructor throws and the method returns null through the
				// catch.
				dirFile.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(dir + "/" + fileName);
			try {
				fos.write(sb.toString().getBytes());
			} finally {
				fos.close();
			}
			// Returns only the bare file name, not the full path; handleException ignores the
			// result.
			return fileName;
		} catch (Exception e) {
			Logger.error(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
}
