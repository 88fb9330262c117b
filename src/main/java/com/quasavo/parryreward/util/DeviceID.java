/*
 * Builds device identifier strings by joining the Android secure ID, a device id and a phone
 * number with underscores. getDevcId returns the secure ID, or a random long when that is null,
 * and both getID forms call it. Each getID call also stores its result in the static ID field.
 */
package com.quasavo.parryreward.util;

import android.content.Context;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.quasavo.parryreward.R;
import com.quasavo.parryreward.log.LogConfig;

import java.util.Random;

import org.apache.log4j.Logger;

public class DeviceID {

	static Context context;
	private static final Logger log = LogConfig.getLogger(DeviceID.class);
	private static String ID;

	/**
	 * Uses the SIM line number from TelephonyManager. With secure ID "abc" the result is
	 * "abc_abc_" followed by the number, and a null number is appended as the text "null".
	 */
	public static String getID(Context context) {

		String androidId = Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		String devcId = DeviceID.getDevcId(context);
		TelephonyManager tlManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tlManager.getLine1Number();
		StringBuilder androidBuilder = new StringBuilder();
		if (androidId != null) {
			androidBuilder.append(androidId);
			androidBuilder.append("_");
			androidBuilder.append(devcId);
			androidBuilder.append("_");
			androidBuilder.append(phoneNumber);
		} else {
			androidBuilder.append("ANDROID");
			androidBuilder.append("_");
			androidBuilder.append(devcId);
			androidBuilder.append("_");
			androidBuilder.append(phoneNumber);
		}

		ID = androidBuilder.toString();

		return ID;
	}

	/**
	 * Same layout, but the device_client string resource goes after the first part and the
	 * caller's number goes last, for example "abc_client_abc_5551234".
	 */
	public static String getID(Context context,String mobNo) {

		String androidId = Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		String devcId = DeviceID.getDevcId(context);
		StringBuilder androidBuilder = new StringBuilder();
		if (androidId != null) {
			androidBuilder.append(androidId);
			androidBuilder.append("_");
			androidBuilder.append(context.getResources().getString(R.string.device_client));
			androidBuilder.append("_");
			androidBuilder.append(devcId);
			androidBuilder.append("_");
			androidBuilder.append(mobNo);
		} else {
			androidBuilder.append("ANDROID");
			androidBuilder.append("_");
			androidBuilder.append(context.getResources().getString(R.string.device_client));
			androidBuilder.append("_");
			androidBuilder.append(devcId);
			androidBuilder.append("_");
			androidBuilder.append(mobNo);
		}

		ID = androidBuilder.toString();

		return ID;
	}
	public static String getDevcId(Context context) {
		String androidId = Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		if (androidId == null) {
			// A new Random is made on each call, so the value is not stable between calls.
			Random rndGenerator = new Random();
			androidId = String.valueOf(rndGenerator.nextLong());
		}
		return androidId;
	}
}
