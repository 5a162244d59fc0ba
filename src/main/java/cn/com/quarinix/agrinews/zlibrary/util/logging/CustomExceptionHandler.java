/*
 * Logs every uncaught throwable to android.util.Log and to Logger, then passes it on to the
 * default handler that was in place when this instance was constructed.
 */
package cn.com.quarinix.agrinews.zlibrary.util.logging;

import android.util.Log;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler mDefaultUEH;
	private static final String TAG = "CustomExceptionHandler";

	public CustomExceptionHandler() {
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String msg = "------------ uncaughtException ------------ " + throwable.getMessage();
		Log.e(TAG, msg, throwable);
		Logger.error(TAG, msg, throwable);
		mDefaultUEH.uncaughtException(thread, throwable);
	}
}
