/*
 * Static logging facade. Until init runs, each call goes straight to android.util.Log under its
 * tag. After init, calls go to the one EgovaLogger at the matching EgovaLevel, with the tag
 * prefixed to the message. The overloads without a tag use "Logger".
 */
package cn.com.quarinix.agrinews.zlibrary.util.logging;

import android.util.Log;

public class Logger {
	public static final String TAG = "Logger";

	private static EgovaLogger ELOGGER;

	/**
	 * Only the first call has effect. filePath becomes the logger name passed to
	 * EgovaLogger.getInstance, which also keeps its first instance, so later paths are ignored.
	 */
	public static void init(String filePath) {
		if (ELOGGER == null) {
			ELOGGER = EgovaLogger.getInstance(filePath);
		}
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void warn(String msg) {
		warn(TAG, msg);
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void warn(String msg, Exception e) {
		warn(TAG, msg, e);
	}

	public static void error(String msg, Exception e) {
		error(TAG, msg, e);
	}

	/**
	 * Java picks the Exception overload for exceptions and this one for other Throwables such as
	 * Errors; both log the same way.
	 */
	public static void error(String msg, Throwable e) {
		error(TAG, msg, e);
	}

	public static void debug(String tag, String msg) {
		if (ELOGGER != null) {
			// Tag and message are joined with one space, so tag "A" and message "b" give "A b".
			ELOGGER.log(EgovaLevel.DEBUG, tag + " " + msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (ELOGGER != null) {
			ELOGGER.log(EgovaLevel.INFO, tag + " " + msg);
		} else {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (ELOGGER != null) {
			ELOGGER.log(EgovaLevel.WARN, tag + " " + msg);
		} else {
			Log.w(tag, msg);
		}
	}

	public static void warn(String tag, String msg, Exception e) {
		if (ELOGGER != null) {
			ELOGGER.log(EgovaLevel.WARN, tag + " " + msg, e);
		} else {
			Log.w(tag, msg, e);
		}
	}

	public static void error(String tag, String msg) {
		if (ELOGGER != null) {
			ELOGGER.log(EgovaLevel.ERROR, tag + " " + msg);
		} else {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Exception e) {
		if (ELOGGER != null) {
			ELOGGER.log(EgovaLevel.ERROR, tag + " " + msg, e);
		} else {
			Log.e(tag, msg, e);
		}
	}

	public static void error(String tag, String msg, Throwable e) {
		if (ELOGGER != null) {
			ELOGGER.log(EgovaLevel.ERROR, tag + " " + msg, e);
		} else {
			Log.e(tag, msg, e);
		}
	}
}
