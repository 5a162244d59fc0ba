/*
 * A java.util.logging Handler that writes each loggable record to logcat. It uses the installed
 * Formatter when there is one, and otherwise the raw message. flush and close have nothing to
 * release.
 */
package cn.com.quarinix.agrinews.zlibrary.util.logging;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * 将日志记录输出到 Android 的 logcat：ERROR/SEVERE 为 error，WARN/WARNING 为 warn，
 * INFO 为 info，更低级别为 debug。标签为日志器名称。
 */
public class EgovaHandler extends Handler {

	@Override
	public void publish(LogRecord record) {
		if (!isLoggable(record)) {
			return;
		}
		String msg = getFormatter() != null ? getFormatter().format(record) : record.getMessage();
		int value = record.getLevel().intValue();
		int priority = value >= EgovaLevel.ERROR.intValue() ? Log.ERROR
				: value >= EgovaLevel.WARN.intValue() ? Log.WARN
				: value >= EgovaLevel.INFO.intValue() ? Log.INFO : Log.DEBUG;
		// A record without a logger name gets a fixed tag.
		String tag = record.getLoggerName() != null ? record.getLoggerName() : "EgovaHandler";
		Log.println(priority, tag, msg);
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
