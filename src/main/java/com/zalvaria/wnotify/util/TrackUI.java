package com.zalvaria.wnotify.util;

import java.util.ArrayList;

/**
 * The unread count and inbox lines of the push notification, and whether the message list is on
 * screen.
 */
public class TrackUI {

	public static int numMessages = 0;
	public static ArrayList<String> inbox = new ArrayList<String>();
	private static boolean activityVisible = false;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityCreated() {
		activityVisible = true;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
