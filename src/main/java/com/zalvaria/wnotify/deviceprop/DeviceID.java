package com.zalvaria.wnotify.deviceprop;

/**
 * The device id that the push account is registered under, built as the app's.
 */
public class DeviceID extends com.quasavo.parryreward.util.DeviceID {
}
