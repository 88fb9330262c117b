package com.quasavo.parryreward;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quasavo.parryreward.util.Props;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * What the job tests share: the stand-in server with its seed state, the app's static state as it
 * was at start, background tasks run in place, and a user's steps (sign in, type, tap, take a photo).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Seed accounts of the stand-in server. */
	protected static final String P = "9000000001", J = "9000000002", F = "9000000003", FD = "9000000004",
			C = "9000000005", P_NEW_TERMS = "9000000006";

	private static final Class<?>[] STATIC_STATE = { Props.class, com.zalvaria.wnotify.util.Props.class,
			com.zalvaria.wnotify.util.TrackUI.class };
	private static Map<Field, Object> firstValues;

	protected Application app;
	protected StandInServer server;

	@Before
	public void startApp() throws Exception {
		server = StandInServer.start();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		restoreStaticState();
		// FileProvider keeps its roots per authority, and each test has its own files folder.
		Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Picasso's one instance runs on a thread that ends with the test that made it.
		Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
		picasso.setAccessible(true);
		picasso.set(null, null);
	}

	private static void restoreStaticState() throws Exception {
		boolean first = firstValues == null;
		if (first) {
			firstValues = new HashMap<>();
		}
		for (Class<?> type : STATIC_STATE) {
			for (Field field : type.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				field.setAccessible(true);
				if (first) {
					firstValues.put(field, copy(field.get(null)));
				} else {
					field.set(null, copy(firstValues.get(field)));
				}
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object value) {
		if (value instanceof HashMap) {
			return new HashMap((Map) value);
		}
		if (value instanceof java.util.ArrayList) {
			return new java.util.ArrayList((java.util.List) value);
		}
		return value;
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
	}

	/** Runs what is posted to the main thread until it is quiet. */
	protected void settle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app, screen));
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen that the given one started last, as the device would; fails if none. */
	protected Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** The class of the screen the given one started last, or null. */
	protected String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
	}

	protected void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		settle();
	}

	/**
	 * Runs the steps with the stand-in out of reach: the proxy's name resolves nowhere, so each
	 * request fails as with no working connection.
	 */
	protected void unreachable(Steps steps) throws Exception {
		String host = System.getProperty("http.proxyHost");
		System.setProperty("http.proxyHost", "unreachable.invalid");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyHost", host);
		}
	}

	protected interface Steps {
		void run() throws Exception;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the latest AlertDialog (DialogInterface.BUTTON_POSITIVE and kin). */
	protected void press(int which) {
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(which).performClick();
		} else {
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		}
		settle();
	}

	/** Signs in from the app's start as the user does, and returns the home screen it opens. */
	protected Activity signIn(String mobile) throws Exception {
		Activity login = follow(open(Disclaimer.class));
		type(login, R.id.userid, mobile);
		((CheckBox) login.findViewById(R.id.chkTC)).setChecked(true);
		tap(login, R.id.login_button);
		((EditText) dialog().findViewById(R.id.otp)).setText(server.otp(mobile));
		press(AlertDialog.BUTTON_POSITIVE);
		return follow(login);
	}

	/** Signs in and opens the menu of the programme whose icon the user taps on MainIndex. */
	protected Activity menu(String mobile, int icon) throws Exception {
		Activity home = signIn(mobile);
		tap(home, icon);
		return follow(home);
	}

	/**
	 * Answers the camera intent that the screen started last: writes a small JPEG where its
	 * EXTRA_OUTPUT points and returns RESULT_OK.
	 */
	protected void takePhoto(Activity screen) throws Exception {
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		}
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 120; x++) {
				image.setRGB(x, y, (x * 2) << 16 | y << 8 | 90);
			}
		}
		File file = fileOf(out);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		settle();
	}

	/** The file behind a content URI of the app's FileProvider, or a file URI. */
	protected File fileOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		String path = uri.getPath().substring(1);
		String root = path.substring(0, path.indexOf('/'));
		String rest = path.substring(root.length() + 1);
		switch (root) {
		case "pictures":
			return new File(app.getExternalFilesDir("Pictures/ParryPartner"), rest);
		case "files":
			return new File(app.getExternalFilesDir(null), rest);
		default:
			return new File(android.os.Environment.getExternalStorageDirectory(),
					("parrypartner".equals(root) ? "ParryPartner/" : "PARRYREWARD/appdata/") + rest);
		}
	}
}
