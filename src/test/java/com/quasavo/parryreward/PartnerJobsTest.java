/*
 * Drives the partner screens end to end: each test signs in as a test user, goes from a home icon
 * to a menu item through open, and checks what the resulting screen shows and starts. The row
 * helpers build each grid row from the adapter, so rows are checked without laying out the grid.
 * Referral and feedback tests walk through the validation toasts one at a time, then check the
 * success path and what the server answers on a repeat.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Nearby partners, referrals and feedback, from sign-in through their screens. */
public class PartnerJobsTest extends AppTest {

	/** Signs in, taps the programme's icon on MainIndex and then the menu item. */
	private Activity open(String mobile, int icon, int item) throws Exception {
		// Two hops: the icon starts the programme's menu, and the menu item starts the screen that
		// is returned. Each follow hands over the screen the previous one started.
		Activity home = signIn(mobile);
		tap(home, icon);
		Activity menu = follow(home);
		tap(menu, item);
		return follow(menu);
	}

	private static View row(Activity screen, int i) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.gridview1);
		// Passing a null convertView makes the adapter inflate a fresh row for position i, so this
		// works before any layout. Positions are zero-based, so row(screen, 1) is the second row.
		return grid.getAdapter().getView(i, null, grid);
	}

	private static int rows(Activity screen) {
		// Counts the adapter's items rather than the visible children, so rows that would be off
		// screen are counted too.
		return ((AdapterView<?>) screen.findViewById(R.id.gridview1)).getAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String alert() {
		// Reads the most recent alert dialog; if no alert has been shown yet, getLatestAlertDialog
		// gives null and this throws.
		return shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void nearbyPartnersOfTheUsersCityAndTheirDialer() throws Exception {
		Activity nearby = open(P, R.id.parryware, R.id.nearest);
		// Exactly two partners are expected for the signed-in user's city; the second one's name
		// and address are checked.
		assertEquals(2, rows(nearby));
		View second = row(nearby, 1);
		assertEquals("Lakshmi Sanitary", text(second, R.id.nametitle));
		assertEquals("8 Egmore High Road", text(second, R.id.addr));
		// The row's mobile field must start ACTION_DIAL, which only opens the dialer with the
		// number filled in and does not place the call.
		second.findViewById(R.id.mob).performClick();
		Intent dial = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9200000002", dial.getDataString());
	}

	@Test
	public void referralIsSentOnceItsFieldsAreRight() throws Exception {
		Activity refer = open(P, R.id.parryware, R.id.refer);
		// The first field is filled in from the signed-in user's own code before anything is
		// typed.
		assertEquals("P1001", ((EditText) refer.findViewById(R.id.posno)).getText().toString());
		type(refer, R.id.frndname, "Selvam");
		type(refer, R.id.frndmno, "910000007");
		// Each submit reports only the first failing check, so the test fixes one field at a time:
		// first a nine-digit number, then the user's own number, then an empty name with a valid
		// number.
		tap(refer, R.id.submit_button);
		assertEquals("Enter Valid Mobile Number.", toast());
		type(refer, R.id.frndmno, P);
		tap(refer, R.id.submit_button);
		assertEquals("You can't use your own mobile number !!", toast());
		type(refer, R.id.frndname, "");
		type(refer, R.id.frndmno, "9100000007");
		tap(refer, R.id.submit_button);
		assertEquals("Name Field is empty", toast());

		type(refer, R.id.frndname, "Selvam");
		tap(refer, R.id.submit_button);
		assertEquals("Your referral message sent successfully to your Plumber.", alert());
		// Confirming the success alert moves on to the Disclaimer screen.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(".Disclaimer", started(refer));

		// the server now knows the plumber: a second referral gets its answer shown
		Activity again = open(ReferalActivity.class);
		type(again, R.id.frndname, "Selvam");
		type(again, R.id.frndmno, "9100000007");
		tap(again, R.id.submit_button);
		// The same friend's number is sent again, so the server's own answer is shown; trim drops
		// any whitespace around that text.
		assertEquals("Already referred", alert().trim());
	}

	@Test
	public void feedbackIsSentAndListedWithTheEarlierOnes() throws Exception {
		Activity suggestions = open(P, R.id.parryware, R.id.feedback);
		tap(suggestions, R.id.send);
		assertEquals("Enter Your Suggestions !!", toast());
		// Two suggestions are sent so that the recent list later holds both. After each send the
		// remarks box must be empty, ready for the next one.
		for (String text : new String[] { "Please stock more CPVC elbows", "The catalogue needs prices" }) {
			type(suggestions, R.id.remarks, text);
			tap(suggestions, R.id.send);
			assertEquals("Your Suggestions has been sumbitted !!", toast());
			assertEquals("", ((EditText) suggestions.findViewById(R.id.remarks)).getText().toString());
		}
		tap(suggestions, R.id.recent);
		Activity recent = follow(suggestions);
		// The recent list holds exactly the two entries. The user's shop name is on the first and
		// the user's mobile is on the second.
		assertEquals(2, rows(recent));
		assertEquals("Anand Sanitary", text(row(recent, 0), R.id.nametitle));
		assertEquals(P, text(row(recent, 1), R.id.mob));
	}

	@Test
	public void recentFeedbackOfAJpUserComesByTheJpId() throws Exception {
		Activity suggestions = open(J, R.id.jp, R.id.feedback);
		type(suggestions, R.id.remarks, "More tile samples please");
		tap(suggestions, R.id.send);
		tap(suggestions, R.id.recent);
		Activity recent = follow(suggestions);
		// For a J user the recent screen is a different activity, and only that user's single
		// entry is listed.
		assertEquals(RecentFeedbackJp.class, recent.getClass());
		assertEquals(1, rows(recent));
		assertEquals("Bala Tiles", text(row(recent, 0), R.id.nametitle));
	}
}
