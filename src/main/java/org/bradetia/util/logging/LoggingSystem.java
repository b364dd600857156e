package org.bradetia.util.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.bradetia.util.io.TgFile;

/**
 * Sets up log4j.
 */
public final class LoggingSystem {

	private static final String PATTERN = "%d %-5p [%t] %c{1} - %m%n";

	private LoggingSystem() {
	}

	/**
	 * Logs to the console at level INFO, unless log4j has been configured already (e.g. by a
	 * log4j.properties on the class path).
	 */
	public static synchronized void setUp() {
		Logger root = Logger.getRootLogger();
		if (!root.getAllAppenders().hasMoreElements()) {
			root.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
			root.setLevel(Level.INFO);
		}
	}

	/**
	 * Logs to the console and to a log file: the given one, or else
	 * &lt;user directory&gt;/logs/&lt;application type&gt;-&lt;app name&gt;[-&lt;context&gt;].log.
	 */
	public static synchronized void configureLogging(String logFilePath, String applicationType, String appName, String contextName) {
		setUp();
		File logFile;
		if (logFilePath != null) {
			logFile = new File(logFilePath);
		} else {
			String name = applicationType + "-" + (appName == null ? "app" : appName) + (contextName == null ? "" : "-" + contextName);
			logFile = new File(new File(TgFile.getUserRoot(), "logs"), name.replaceAll("[^\\w.-]", "_") + ".log");
		}
		try {
			File dir = logFile.getAbsoluteFile().getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			FileAppender appender = new FileAppender(new PatternLayout(PATTERN), logFile.getAbsolutePath(), true);
			appender.setName("file:" + logFile.getAbsolutePath());
			Logger root = Logger.getRootLogger();
			if (root.getAppender(appender.getName()) == null) {
				root.addAppender(appender);
			} else {
				appender.close();
			}
		} catch (IOException e) {
			Logger.getLogger(LoggingSystem.class).error("cannot log to " + logFile, e);
		}
	}
}
