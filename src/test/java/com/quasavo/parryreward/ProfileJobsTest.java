/*
 * Exercises the home screen's programme icons, enrolment in another programme, the terms screens,
 * and each programme's profile editing, starting every test from a fresh sign-in of a test user.
 * Enrolment goes through a dialog prompt that enrol finds among the shown dialogs and fills in.
 * Profile saves go through save, which confirms the update and returns the screen that reloads the
 * profile. Tests that switch users clear the shared preferences first, so the earlier user's
 * stored programme data does not carry over. Static Props fields such as MainFlag and termsflag
 * are read and set directly as shared app state.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home, terms and profiles, from sign-in. */
public class ProfileJobsTest extends AppTest {

	@Test
	public void homeShowsTheIconsOfTheUsersProgrammesAndOpensTheirMenus() throws Exception {
		Activity home = signIn(F);
		// The F user sees two icons, with jp hidden. The parryware icon is shown even though this
		// user is not enrolled there, and tapping it asks to enrol instead of opening a menu.
		assertEquals(View.VISIBLE, home.findViewById(R.id.parryware).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.jp).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.fitting).getVisibility());
		tap(home, R.id.fitting);
		assertEquals(".MenuItemJeyam", started(home));
		// Opening a programme's menu leaves its letter in Props.MainFlag: F here, and J after the
		// jp tap below.
		assertEquals("F", Props.MainFlag);
		tap(home, R.id.parryware);
		assertEquals("You are not enrolled in UTSAV program. Do you want to enroll now ?", message());
		press(DialogInterface.BUTTON_NEGATIVE);

		// Preferences are cleared before the second sign-in so that the J user starts without F's
		// stored data.
		prefs().edit().clear().commit();
		home = signIn(J);
		tap(home, R.id.jp);
		assertEquals(".MenuItemJp", started(home));
		assertEquals("J", Props.MainFlag);
	}

	@Test
	public void homeEnrolsTheUserInAnotherProgrammeWithAnRseNumberAndADealerCity() throws Exception {
		Activity home = signIn(P);
		tap(home, R.id.jp);
		press(DialogInterface.BUTTON_POSITIVE);
		// The first attempt uses an RSE number the server rejects. Both an alert and a toast
		// report it, and OK dismisses the alert before the retry.
		enrol("Chennai", "J9999");
		assertEquals("RSE Position number not valid !!!", message());
		assertEquals("RSE Position number not valid", toast());
		press(DialogInterface.BUTTON_POSITIVE);

		tap(home, R.id.jp);
		press(DialogInterface.BUTTON_POSITIVE);
		enrol("Chennai", "J2002");
		assertEquals("Sucessfully Registered !!!", toast());
		assertEquals(".InvEntryActivity", started(home));
		// A successful enrolment stores the joined programme: Types becomes PJ, a JP id is issued,
		// and the RSE number is kept under JTSM.
		assertEquals("PJ", prefs().getString(Props.Types, ""));
		assertTrue(prefs().getString(Props.JPUID, "").startsWith("JP"));
		assertEquals("J2002", prefs().getString(Props.JTSM, ""));
		// Consumes the InvEntryActivity start, so the next started() check sees the screen the jp
		// tap opens.
		shadowOf(home).getNextStartedActivity();
		tap(home, R.id.jp); // back on home, the programme just joined opens
		assertEquals(".MenuItemJp", started(home));

		// UTSAV's own branch, taken while the Parryware terms flag is "A", asks for UTSAV's cities too
		prefs().edit().clear().commit();
		home = signIn(J);
		Props.termsflag = "A";
		tap(home, R.id.parryware);
		press(DialogInterface.BUTTON_POSITIVE);
		enrol("Chennai", "P1002");
		assertEquals("Sucessfully Registered !!!", toast());
		assertEquals("P1002", prefs().getString(Props.PTSM, ""));
	}

	@Test
	public void termsAreShownUntilAcceptedAndThenTheHomeLeadsOnToTheProfileToConfirm() throws Exception {
		// This user has terms not yet accepted, so the programme icon leads to the terms screen
		// instead of the menu.
		Activity terms = menu(P_NEW_TERMS, R.id.parryware);
		assertEquals(TermsPdf.class, terms.getClass());
		String shown = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
		// The WebView is given a URL ending in the encoded PDF address, so the PDF is shown by
		// URL. The message argument prints the actual URL if the check fails.
		assertTrue(shown, shown.endsWith(android.net.Uri.encode("http://203.0.113.10:9090/parryserver/files/terms-p.pdf")));

		tap(terms, R.id.accept);
		Activity start = follow(terms);
		assertEquals(Disclaimer.class, start.getClass());
		// Accepting the terms sets termsflag to A. The screen after Disclaimer is home again,
		// where the same icon now leads to the profile to confirm.
		assertEquals("A", Props.termsflag);
		Activity again = follow(start);
		tap(again, R.id.parryware);
		assertEquals(".ConfirmProfile", started(again));
	}

	@Test
	public void theTermsListShowsEachTermsDocumentOfTheContractor() throws Exception {
		Activity menu = signIn(C);
		GridView grid = menu.findViewById(R.id.gridview);
		// Position 5 of the contractor's menu grid opens the terms list. performItemClick with a
		// null view still calls the grid's click listener with that position and id.
		grid.performItemClick(null, 5, 5);
		Activity list = follow(menu);
		assertEquals(Activity_tc.class, list.getClass());
		assertEquals("Vikrant Terms & Conditions", ((TextView) list.findViewById(R.id.header)).getText().toString());
		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		// The list items are ResourceElement objects; index 1 is the second of the contractor's
		// two terms documents.
		assertEquals("Contractor scheme rules", ((ResourceElement) rows.getAdapter().getItem(1)).description);
	}

	@Test
	public void aContractorSavesTheProfileOpenedFromTheTermsList() throws Exception {
		Activity menu = signIn(C);
		((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 5, 5);
		Activity terms = follow(menu);
		tap(terms, R.id.profile);
		Activity profile = follow(terms);
		// From the terms list a contractor gets EditProfile, whereas the menu leads to
		// EditProfileC in the loop test below.
		assertEquals(EditProfile.class, profile.getClass());
		// The date is typed as dd-MM-yyyy, the form the profile screens show back after saving.
		type(profile, R.id.dob, "15-03-1990");
		Activity after = save(profile, "New address of the contractor");
		assertEquals("New address of the contractor", text(after, R.id.address));
	}

	@Test
	public void confirmProfileChecksAndCompletesThePendingProfile() throws Exception {
		signIn(P_NEW_TERMS);
		// Set by hand because the confirm screen is opened directly, not through a home icon.
		Props.MainFlag = "P";
		Activity confirm = open(ConfirmProfile.class);
		assertEquals("Fathima Bath Studio", text(confirm, R.id.shopname));
		assertEquals("RT000006", text(confirm, R.id.senumber));
		// The spinners are preselected from the pending profile; items are compared trimmed, as
		// pick does.
		assertEquals("625001", ((Spinner) confirm.findViewById(R.id.Pcode)).getSelectedItem().toString().trim());
		assertEquals("Madurai", ((Spinner) confirm.findViewById(R.id.city)).getSelectedItem().toString().trim());
		// Submitting with the owner name empty fails first. The owner fields are then filled in,
		// and the pin is reset to its "Select Pin" placeholder to reach the pin check.
		tap(confirm, R.id.login_button);
		assertEquals("Owner Name Field is empty", toast());

		type(confirm, R.id.oname, "Fathima S");
		type(confirm, R.id.onamemno, "9000000060");
		type(confirm, R.id.aadhar, "33FFFFF0006F1Z6");
		pick(confirm, R.id.Pcode, "Select Pin");
		tap(confirm, R.id.login_button);
		assertEquals("Pincode Field is empty", toast());
		pick(confirm, R.id.Pcode, "625001");
		pick(confirm, R.id.city, "Madurai");
		tap(confirm, R.id.login_button);
		assertEquals("Profile details updated", toast());
		// On success the screen finishes and the pending ProfileData is removed from preferences.
		assertTrue(confirm.isFinishing());
		assertFalse(prefs().contains(Props.ProfileData));

		// Checks the server side directly: the saved profile holds the new owner and GSTIN, and a
		// fresh activation for this user no longer returns ProfileData.
		JSONObject saved = new JSONObject(UserFunctions.Editprofileget("RT000006", "S"));
		assertEquals("Fathima S", saved.getString("Owner"));
		assertEquals("33FFFFF0006F1Z6", saved.getString("GSTIN"));
		assertFalse(new JSONObject(UserFunctions.activate(P_NEW_TERMS, prefs().getString(Props.DID, ""), "1.0.93", "N"))
				.has("ProfileData"));
	}

	@Test
	public void editProfileLoadsChecksAndSavesTheRetailersProfile() throws Exception {
		Activity menu = menu(P, R.id.parryware);
		tap(menu, R.id.userprofile);
		Activity profile = follow(menu);
		assertEquals(EditProfile.class, profile.getClass());
		assertEquals("Anand Sanitary", text(profile, R.id.userid));
		assertEquals("600001", text(profile, R.id.Pcode));
		// The owner name cannot be edited on this screen. Email is required, so emptying it gives
		// the first refusal.
		assertFalse(profile.findViewById(R.id.oname).isEnabled());
		type(profile, R.id.email, "");
		tap(profile, R.id.login_button);
		assertEquals("Email Field is empty", toast());

		type(profile, R.id.email, "anand@newshop.example");
		Activity after = save(profile, "14 Anna Salai");
		// save returns the reloaded screen, which is again EditProfile and shows the new values.
		assertEquals(EditProfile.class, after.getClass());
		assertEquals("anand@newshop.example", text(after, R.id.email));
		assertEquals("14 Anna Salai", text(after, R.id.address));
	}

	@Test
	public void eachProgrammesProfileScreenSavesItsOwnUsersProfile() throws Exception {
		// Each row gives the mobile, the home icon that opens the programme's menu (0 where
		// sign-in lands on a menu already), the profile item, and the profile class expected.
		Object[][] users = { { J, R.id.jp, R.id.userprofile, EditProfileJp.class },
				{ F, R.id.fitting, R.id.userprofile, EditProfileJeyam.class },
				{ FD, 0, R.id.userprofile, EditProfileJeyamDealer.class },
				{ C, 0, R.id.profile, EditProfileC.class } };
		for (Object[] user : users) {
			// Cleared for every user so that each one signs in fresh.
			prefs().edit().clear().commit();
			Activity menu = signIn((String) user[0]);
			if ((Integer) user[1] != 0) {
				tap(menu, (Integer) user[1]);
				menu = follow(menu);
			}
			tap(menu, (Integer) user[2]);
			Activity profile = follow(menu);
			assertEquals(user[3], profile.getClass());
			tap(profile, R.id.login_button);
			// The class name is the failure message, so a failing row can be identified.
			// Submitting before a DOB is typed must give this toast, trailing space included.
			assertEquals(user[3].toString(), "Enter Valid DOB !! ", toast());
			type(profile, R.id.dob, "15-03-1990");
			String address = "New address of " + user[0];
			Activity after = save(profile, address);
			assertEquals(user[3], after.getClass());
			assertEquals(address, text(after, R.id.address));
			assertEquals("15-03-1990", text(after, R.id.dob));
		}
	}

	/** Types the address, submits, says yes and opens the screen that reloads the profile. */
	private Activity save(Activity profile, String address) throws Exception {
		// press answers the confirmation dialog raised by the submit. The returned screen is the
		// one the profile screen starts after the update, which shows the profile reloaded.
		type(profile, R.id.address, address);
		tap(profile, R.id.login_button);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Updated Sucessfully", toast());
		return follow(profile);
	}

	/** Picks the dealer city and types the RSE number in MainIndex's enrolment prompt, then OK. */
	private void enrol(String city, String rse) {
		// Keeps the last shown dialog that is still showing and holds a dealercity spinner, so
		// closed prompts and other alerts are passed over. If none matches, prompt stays null and
		// the next line throws.
		android.app.Dialog prompt = null;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && shown.findViewById(R.id.dealercity) != null)
				prompt = shown;
		pick((Spinner) prompt.findViewById(R.id.dealercity), city);
		((TextView) prompt.findViewById(R.id.otp)).setText(rse);
		((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private String message() {
		// Reads the standard message TextView of the dialog returned by dialog().
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	private void pick(Activity screen, int id, String item) {
		pick((Spinner) screen.findViewById(id), item);
	}

	/**
	 * Selects the first item whose trimmed text equals item, then settles so the spinner's
	 * selection listener runs. If no item matches, it throws naming the item, so a missing city
	 * fails clearly instead of leaving the old selection.
	 */
	private void pick(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().trim().equals(item)) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(item + " is not in the list");
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
