package org.fenrenex.logging;

/**
 * Writes log lines to System.out, only when the system property fenrenex.log is set.
 */
public class Logger {

	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public boolean isEnabled(LogLevel level) {
		return System.getProperty("fenrenex.log") != null;
	}

	public void log(LogLevel level, String message) {
		System.out.println(level + ": " + message);
	}
}
