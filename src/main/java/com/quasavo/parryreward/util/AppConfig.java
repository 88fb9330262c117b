/*
 * Property keys looked up through Config: file logging and HTTP proxy switches.
 */
package com.quasavo.parryreward.util;

public interface AppConfig {

	String APP_LOGGER = "androidapp.logger";

	String APP_PROXY = "androidapp.local";
}
