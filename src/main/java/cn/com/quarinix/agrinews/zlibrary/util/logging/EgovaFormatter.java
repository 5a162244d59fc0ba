/*
 * Formats each logging record as "<time> <level name> - <message>" plus a line separator, followed
 * by the thrown exception's stack trace when there is one.
 */
package cn.com.quarinix.agrinews.zlibrary.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class EgovaFormatter extends Formatter {
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
	private final String lineSeparator = System.getProperty("line.separator");

	public String format(LogRecord record) {
		StringBuffer logLine = new StringBuffer();
		String msg = this.formatMessage(record);

		// The time is taken when the record is formatted, not from the record's own timestamp.
		logLine.append(df.format(new Date()));
		logLine.append(" ");
		logLine.append(record.getLevel().getLocalizedName());
		logLine.append(" - ");
		logLine.append(msg);
		logLine.append(this.lineSeparator);
		if (record.getThrown() != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				logLine.append(sw.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return logLine.toString();
	}
}
