package com.zalvaria.wnotify.log;

/**
 * The push library's loggers, configured as the app's.
 */
public class LogConfig extends com.quasavo.parryreward.log.LogConfig {
}
