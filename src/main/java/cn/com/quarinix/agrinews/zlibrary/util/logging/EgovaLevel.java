/*
 * Adds four custom java.util.logging levels whose numeric values rank ERROR above WARN above INFO
 * above DEBUG, for threshold filtering.
 */
package cn.com.quarinix.agrinews.zlibrary.util.logging;

import java.util.logging.Level;

public class EgovaLevel extends Level {
	//  ERROR,WARN,INFO,DEBUG
	public static final Level ERROR = new EgovaLevel("ERROR", 980);
	public static final Level WARN = new EgovaLevel("WARN", 880);
	public static final Level INFO = new EgovaLevel("INFO", 650);
	public static final Level DEBUG = new EgovaLevel("DEBUG", 620);
	
	protected EgovaLevel(final String name, final int value) {
		super(name, value);
	}
}
