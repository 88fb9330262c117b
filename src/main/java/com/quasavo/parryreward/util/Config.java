package com.quasavo.parryreward.util;

/**
 * The app's settings (AppConfig keys), from the same settings file as the push library's.
 */
public class Config extends com.zalvaria.wnotify.util.Config {

	private Config() {
	}
}
