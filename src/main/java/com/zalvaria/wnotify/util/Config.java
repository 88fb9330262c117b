/*
 * Loads app.properties from the class path once and answers key lookups from it. instance()
 * creates that single copy lazily, under a lock.
 */
package com.zalvaria.wnotify.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings file app.properties that ships in the app's assets, read once.
 */
public class Config {

	private static Config singleton = null;
	private final Properties properties = new Properties();

	/**
	 * Protected so that the app's settings class can extend it; instance() still builds only this
	 * class.
	 */
	protected Config() {
		try {
			InputStream in = Config.class.getClassLoader().getResourceAsStream("assets/app.properties");
			// A missing file leaves the properties empty, and every lookup then returns null.
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (Exception e) {
			System.err.println("Cannot read app.properties: " + e);
		}
	}

	public static synchronized Config instance() {
		if (singleton == null) {
			singleton = new Config();
		}
		return singleton;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
