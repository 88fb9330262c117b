package stubs.runner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavo.parryreward.Disclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Prosody;
import stubs.server.StandInServer;

/**
 * Creates the launcher as the device would, follows the screens it opens, and prints the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher {

	@Test
	public void show() throws Exception {
		// Both are started before any activity exists, so the proxy properties and the XMPP server
		// are already in place when the first screen makes its calls.
		StandInServer.start();
		Prosody.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setup() takes the activity through create, start and resume, as a real launch would.
		Activity screen = Robolectric.buildActivity(Disclaimer.class).setup().get();
		settle();
		Intent next;
		// Five hops at most, so screens that keep starting one another cannot loop forever; the
		// loop also stops as soon as a screen starts nothing.
		for (int hops = 0; hops < 5 && (next = shadowOf(screen).getNextStartedActivity()) != null; hops++) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			settle();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		// Only the most recent dialog is looked at, and it is printed only while it is still
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	/**
	 * Runs the main looper's queue thirty times, 100 ms apart (about 3 s), so results posted by
	 * background threads are handled before the screen is read.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/**
	 * A hidden view is skipped together with all its children, and the indent never grows, so the
	 * output is a flat list in tree order.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			// An empty field prints its hint in parentheses, and the text of an EditText is
			// wrapped in brackets.
			if (shown.isEmpty() && text.getHint() != null) {
				shown = "(" + text.getHint() + ")";
			}
			if (!shown.isEmpty()) {
				System.out.println(indent + (view instanceof EditText ? "[" + shown + "]" : shown));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
