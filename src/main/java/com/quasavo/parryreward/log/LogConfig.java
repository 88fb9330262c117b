/*
 * Returns a log4j Logger for the given class, but first reconfigures the whole log4j setup on
 * every call. A shared property, read once when the class loads, decides the output: "yes" or "y"
 * in any case turns on a text file in external storage, and any other value (or none) leaves the
 * file appender off.
 */
package com.quasavo.parryreward.log;

import android.os.Environment;

import com.quasavo.parryreward.util.AppConfig;
import com.quasavo.parryreward.util.Config;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogConfig {

	/**
	 * Read once at class load; a null value counts the same as "no".
	 */
	private static String propLogger = Config.instance().getProperty(
			AppConfig.APP_LOGGER);

	public static Logger getLogger(Class clz) {

		try {

			final LogConfigurator logConfig = new LogConfigurator();

			String mediaLocation = Environment.getExternalStorageDirectory() + File.separator + "mNotify.txt";

			if (propLogger != null
					&& (propLogger.equalsIgnoreCase("yes") || propLogger
							.equalsIgnoreCase("y"))) {
				logConfig.setFileName(mediaLocation);
				logConfig.setUseFileAppender(true);
			} else {
				logConfig.setUseFileAppender(false);
			}
			logConfig.setRootLevel(Level.ALL);
			logConfig.setLevel("org.apache", Level.ALL);
			// Each line is date, level padded to five characters, the last two parts of the logger
			// name, source line number, then the message.
			logConfig.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			// 1024 * 512 = 524288 bytes, the size limit handed to the configurator for the log
			// file.
			logConfig.setMaxFileSize(1024 * 512);
			logConfig.setImmediateFlush(true);
			logConfig.configure();
		} catch (Exception e) {
			// A configuration failure is only printed, so a Logger is still returned below.
			System.err.println("Exception while Initialising Log file:" + e);
		}

		return Logger.getLogger(clz);
	}

}
