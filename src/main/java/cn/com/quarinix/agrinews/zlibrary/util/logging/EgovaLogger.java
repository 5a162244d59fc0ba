package cn.com.quarinix.agrinews.zlibrary.util.logging;

/**
 * A java.util.logging logger kept as a single instance for Logger.
 */
public class EgovaLogger extends java.util.logging.Logger {
	private static EgovaLogger instance;

	/**
	 * Protected method to construct a logger for a named subsystem.
	 * <p>
	 * The logger will be initially configured with a null Level
	 * and with useParentHandlers set to true.
	 *
	 * @param name    A name for the logger.  This should
	 *                be a dot-separated name and should normally
	 *                be based on the package name or class name
	 *                of the subsystem, such as java.net
	 *                or javax.swing.  It may be null for anonymous Loggers.
	 * @param resourceBundleName name of ResourceBundle to be used for localizing
	 *                messages for this logger.  May be null if none
	 *                of the messages require localization.
	 */
	protected EgovaLogger(final String name, final String resourceBundleName) {
		super(name, resourceBundleName);
	}
	
	/**
	 * Only the first name ever passed is used. Later calls return that same logger, whatever name
	 * they give.
	 */
	public static EgovaLogger getInstance(String name) {
		if (instance == null)
			instance = new EgovaLogger(name, null);
		return instance;
	}
}
