/*
 * Drives the sign-in and registration screens through Robolectric from the Disclaimer start
 * screen. Each test opens activities, types into fields, taps views and presses dialog buttons,
 * then checks the toast text, the next screen started and what was stored in shared preferences.
 * The tests cover the start screen's permission request, routing by the stored account, device
 * expiry, OTP entry and resend, unknown and deactivated mobiles, and both registration programmes
 * with their questionnaires. The private helpers at the bottom combine these steps: askOtp reaches
 * the OTP dialog, otp fills and confirms it, pick and enterSeNumber drive spinners and the SE
 * field, and answer fills a questionnaire.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Start, sign-in and registration, from the app's start. */
public class SignInJobsTest extends AppTest {

	/**
	 * The permissions the start screen is expected to request. The first test denies them up front
	 * and passes this same array back to onRequestPermissionsResult, so the grant arrays there
	 * line up with it entry by entry.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Test
	public void startAsksForItsPermissionsAndGoesOnOnlyWhenTheyAreGranted() {
		// Denying all three first leaves the start screen with something to request, which the
		// length check of 3 relies on.
		shadowOf(app).denyPermissions(PERMISSIONS);
		Disclaimer start = open(Disclaimer.class);
		// The permission request is checked only after the positive button of the start screen's
		// dialog has been pressed.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, shadowOf(start).getLastRequestedPermission().requestedPermissions.length);

		// Calls the callback directly with code 132, as the system would. A single denied entry
		// out of three is enough to keep the app on this screen.
		start.onRequestPermissionsResult(132, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });
		settle();
		assertEquals("You should Allow Permissions to use this App.", toast());
		assertNull(started(start));

		// When all three are granted, the same call moves on to the login screen. The started
		// helper names a screen by its short class name with a leading dot.
		start.onRequestPermissionsResult(132, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		settle();
		assertEquals(".LoginActivity", started(start));
	}

	@Test
	public void startSendsTheContractorAndTheDealerToTheirMenus() throws Exception {
		// Signs in first, so that preferences hold an account when the start screen is opened
		// again.
		assertEquals(MenuItemContractor.class, signIn(C).getClass());
		// Props.MainFlag is static and outlives the activities. Clearing it makes the start screen
		// run as on a fresh launch, and the check below shows that the start screen sets the flag
		// again.
		Props.MainFlag = null; // the app starts anew
		// Wrapping the result in only also fails if the start screen starts a second screen.
		assertEquals(".MenuItemContractor", only(open(Disclaimer.class)));
		assertEquals("C", Props.MainFlag);

		// Clearing preferences drops the first account, so the next sign-in starts from an empty
		// device.
		prefs().edit().clear().commit();
		Activity login = askOtp(FD);
		otp(server.otp(FD));
		// The login screen itself goes straight to the dealer menu after the OTP.
		assertEquals(".MenuItemJeyamDealer", only(login));
		Props.MainFlag = null;
		assertEquals(".MenuItemJeyamDealer", only(open(Disclaimer.class)));
		assertEquals("FD", Props.MainFlag);
		assertTrue(prefs().getString(Props.RETAILER_JARRAY, "").contains("PF000003"));
	}

	@Test
	public void startClearsAnExpiredDeviceAndSendsItToSignIn() throws Exception {
		signIn(P);
		// After this call, the device stored on this phone is no longer the current one. The start
		// screen reports it as expired and removes both MOBILENO and UID from preferences.
		UserFunctions.activate(P, "ANOTHER-DEVICE", "1.0.93", "Y"); // the user signs in on another phone
		Disclaimer start = open(Disclaimer.class);
		assertEquals("Your device is Expired.", toast());
		assertEquals(".LoginActivity", started(start));
		assertFalse(prefs().contains(Props.MOBILENO));
		assertFalse(prefs().contains(Props.UID));
	}

	@Test
	public void signInRefusesAShortNumberAndAnUntickedBoxThenChecksTheOtpAndStoresTheAccount() throws Exception {
		// The follow helper is used to get the screen that the start screen launched.
		Activity login = follow(open(Disclaimer.class));
		// "90000" has only five digits, so the number check fires. The terms message appears only
		// once the number is valid, which shows the checks run in that order.
		type(login, R.id.userid, "90000");
		tap(login, R.id.login_button);
		assertEquals("Enter Valid Mobile Number.", toast());
		type(login, R.id.userid, J);
		tap(login, R.id.login_button);
		assertEquals("Please agree Terms and Conditions..", toast());

		((CheckBox) login.findViewById(R.id.chkTC)).setChecked(true);
		tap(login, R.id.login_button);
		// "111" is a wrong code. The test then taps R.id.timer before the next otp call, the same
		// step other tests use to bring OTP entry back after cancelling the dialog.
		otp("111");
		assertEquals("OTP seems to be wrong.", toast());
		tap(login, R.id.timer);
		otp(server.otp(J));

		assertEquals(MainIndex.class, follow(login).getClass());
		assertEquals(J, prefs().getString(Props.MOBILENO, ""));
		assertEquals("JP000002", prefs().getString(Props.JPUID, ""));
		assertEquals("J", prefs().getString(Props.Types, ""));
		// DID only has to be filled; its value is not checked.
		assertFalse(prefs().getString(Props.DID, "").isEmpty());
		String dealers = prefs().getString(Props.DEAL_JARRAY, "");
		assertTrue(dealers, dealers.contains("JD001") && dealers.contains("JD002"));
	}

	@Test
	public void resendOtpTellsFailureFromSuccess() throws Exception {
		Activity login = askOtp(P);
		// Cancels the OTP dialog so that the resend view on the login screen can be tapped.
		press(DialogInterface.BUTTON_NEGATIVE);
		// Both an unknown number and a registered number tapped inside unreachable produce the
		// same "Fail to resend OTP" text.
		type(login, R.id.userid, "9999999999");
		tap(login, R.id.resendotp);
		assertEquals("Fail to resend OTP", toast());
		type(login, R.id.userid, P);
		unreachable(() -> tap(login, R.id.resendotp));
		assertEquals("Fail to resend OTP", toast());

		// On success, the resend view is hidden and the timer is shown in its place.
		tap(login, R.id.resendotp);
		assertEquals("Please Wait we will send OTP!!", toast());
		assertEquals(View.GONE, login.findViewById(R.id.resendotp).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.timer).getVisibility());
	}

	@Test
	public void anUnknownMobileIsSentToRegistrationAndADeactivatedOneIsRefused() throws Exception {
		Activity login = askOtp("9999999999");
		assertEquals("You are not a registered user. Please Register now !!!", toast());
		assertEquals(".RegisterProfile", started(login));

		// This mobile is answered as deactivated, so no screen change is checked.
		askOtp("9000000009");
		assertEquals("Your number is deactivated! Please contact Northwind support!!", toast());
	}

	@Test
	public void aRefusedActivationShowsTheAnswerAndLeavesNoDialogOpen() throws Exception {
		Activity login = askOtp(P);
		// The code is read while the OTP for this mobile is still current, before the number on
		// screen changes.
		String code = server.otp(P);
		press(DialogInterface.BUTTON_NEGATIVE);
		// The field now holds a different number, so confirming the earlier code gets the server's
		// refusal. The refusal is shown as a toast, the dialog is closed, and nothing is stored.
		type(login, R.id.userid, "9999999998");
		tap(login, R.id.timer);
		otp(code);
		assertEquals("Mobile number not registered", toast());
		assertFalse(dialog().isShowing());
		assertFalse(prefs().contains(Props.MOBILENO));
	}

	@Test
	public void registrationLooksUpPinCityAndDealerCityThenSendsTheAnswersAndGoesHome() throws Exception {
		String mobile = "9000000077";
		// An unknown mobile leads to registration, and the phone field there is prefilled with
		// that number.
		Activity reg = follow(askOtp(mobile));
		assertEquals(mobile, text(reg, R.id.phone));
		((CheckBox) reg.findViewById(R.id.utsav)).performClick();
		pick(reg, R.id.state, "Tamil Nadu");
		// Picking the pin code is expected to fill the region with South.
		pick(reg, R.id.Pcode, "600001");
		assertEquals("South", text(reg, R.id.region));
		pick(reg, R.id.city, "Egmore");
		pick(reg, R.id.dealercity, "Madurai");
		enterSeNumber(reg, "P100003");
		type(reg, R.id.userid, "Gopal Sanitary");
		type(reg, R.id.address, "5 Park Town");
		type(reg, R.id.Street, "Poonamallee High Road");
		type(reg, R.id.oname, "Gopal R");
		// The first GSTIN has 11 characters and is refused. The 15-character one below is
		// accepted.
		type(reg, R.id.aadhar, "33GGGGG0007");
		tap(reg, R.id.login_button);
		assertEquals("GSTIN not valid !! ", toast());
		type(reg, R.id.aadhar, "33GGGGG0007G1Z7");
		tap(reg, R.id.login_button);

		Activity quiz = follow(reg);
		assertEquals(Questionaire.class, quiz.getClass());
		// Four answers give the "answer all" message; five let the submit go on.
		answer(quiz, 4);
		assertEquals("Answer all the questions!!", toast());
		answer(quiz, 5);
		// Robolectric's shadow ConnectivityManager lets the test switch the default network off,
		// so the app's connection check fails before any request is made.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setDefaultNetworkActive(false);
		tap(quiz, R.id.resendotp);
		assertEquals("No Intenet Connection found.", toast());
		// The view stays clickable after each failure, so the user can retry.
		assertTrue(quiz.findViewById(R.id.resendotp).isClickable());
		network.setDefaultNetworkActive(true);
		unreachable(() -> tap(quiz, R.id.resendotp));
		assertEquals("Fail to resend OTP", toast());
		assertTrue(quiz.findViewById(R.id.resendotp).isClickable());
		tap(quiz, R.id.resendotp);
		assertEquals("Please Wait we will send OTP!!", toast());
		tap(quiz, R.id.timer);
		otp(server.otp(mobile));

		assertEquals(MainIndex.class, follow(quiz).getClass());
		assertEquals(mobile, prefs().getString(Props.MOBILENO, ""));
		assertEquals("P", prefs().getString(Props.Types, ""));
		assertTrue(prefs().getString(Props.UID, "").startsWith("RT"));
		assertTrue(prefs().getString(Props.DEAL_JARRAY, "").contains("PD003"));
		// Reading the profile back with flag "S" shows that the city picked on screen was sent as
		// RCity.
		assertEquals("Egmore", new JSONObject(UserFunctions.Editprofileget(prefs().getString(Props.UID, ""), "S")).getString("RCity"));
	}

	@Test
	public void aJpRegistrationGoesThroughItsOwnQuestionnaire() throws Exception {
		String mobile = "9000000078";
		Activity reg = follow(askOtp(mobile));
		((CheckBox) reg.findViewById(R.id.jp)).performClick();
		pick(reg, R.id.state, "Tamil Nadu");
		pick(reg, R.id.Pcode, "600001");
		pick(reg, R.id.city, "Chennai");
		pick(reg, R.id.dealercity, "Chennai");
		enterSeNumber(reg, "J200003");
		type(reg, R.id.userid, "Hari Tiles");
		type(reg, R.id.address, "8 Mint Street");
		type(reg, R.id.Street, "Mint Street");
		type(reg, R.id.oname, "Hari V");
		type(reg, R.id.aadhar, "33HHHHH0008H1Z8");
		// Resetting the pin spinner to its "Select Pin" entry after every field is filled makes
		// the pin check fail at submit.
		pick(reg, R.id.Pcode, "Select Pin");
		tap(reg, R.id.login_button);
		assertEquals("Pincode Field is empty", toast());
		pick(reg, R.id.Pcode, "600001");
		pick(reg, R.id.city, "Chennai");
		pick(reg, R.id.dealercity, "Chennai");
		tap(reg, R.id.login_button);

		Activity quiz = follow(reg);
		// The jp box leads to a questionnaire of its own, where five answers are enough to go on.
		assertEquals(QuestionnaireJp.class, quiz.getClass());
		answer(quiz, 5);
		unreachable(() -> tap(quiz, R.id.resendotp));
		assertEquals("Fail to resend OTP", toast());
		assertTrue(quiz.findViewById(R.id.resendotp).isClickable());
		tap(quiz, R.id.resendotp);
		assertEquals("Please Wait we will send OTP!!", toast());
		tap(quiz, R.id.timer);
		otp(server.otp(mobile));

		assertEquals(MainIndex.class, follow(quiz).getClass());
		assertEquals("J", prefs().getString(Props.Types, ""));
		assertTrue(prefs().getString(Props.JPUID, "").startsWith("JP"));
	}

	@Test
	public void theSeNumberIsCheckedForItsLengthItsProgrammeAndTheServersList() throws Exception {
		Activity reg = follow(askOtp("9000000079"));
		// "P1003" has five characters and fails the length check. "P100003" has seven and passes
		// it, but with no programme ticked it is refused and the field is cleared.
		enterSeNumber(reg, "P1003");
		assertEquals("Enter Valid SE Number", toast());
		enterSeNumber(reg, "P100003");
		assertEquals("Select any one Program!!!", toast());
		assertEquals("", text(reg, R.id.senumber));

		CheckBox utsav = reg.findViewById(R.id.utsav);
		utsav.performClick();
		// This number is not on the server's list. The refusal unticks the programme and clears
		// the field, so the submit that follows reports an empty SE number.
		enterSeNumber(reg, "P999999");
		assertEquals("RSE Position number not valid !!!", toast());
		assertFalse(utsav.isChecked());
		assertEquals("", text(reg, R.id.senumber));
		tap(reg, R.id.login_button);
		assertEquals("SE number Field is empty", toast());
	}

	/** From the app's start, asks for the OTP of this mobile, with the terms ticked. */
	private Activity askOtp(String mobile) throws Exception {
		Activity login = follow(open(Disclaimer.class));
		type(login, R.id.userid, mobile);
		((CheckBox) login.findViewById(R.id.chkTC)).setChecked(true);
		tap(login, R.id.login_button);
		return login;
	}

	/** The screen the given one started, taken off the list and checked to be the only one. */
	private String only(Activity from) {
		String name = started(from);
		// getNextStartedActivity pops the screen just read from Robolectric's queue, so started
		// then looks at the one behind it, if there is one.
		shadowOf(from).getNextStartedActivity();
		assertNull("a second screen was started under " + name, started(from));
		return name;
	}

	/**
	 * Fills the OTP field of the dialog that is showing and confirms it; every OTP entry in these
	 * tests goes through here.
	 */
	private void otp(String code) {
		((EditText) dialog().findViewById(R.id.otp)).setText(code);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private void pick(Activity screen, int id, String item) {
		Spinner spinner = screen.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared after trim, so padded spinner entries still match. settle runs
			// after setSelection, so any lookup that the selection triggers finishes before the
			// next step.
			if (spinner.getItemAtPosition(i).toString().trim().equals(item)) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(item + " is not in the list");
	}

	/** Types the SE number and leaves the field, which checks it. */
	private void enterSeNumber(Activity reg, String number) {
		View se = reg.findViewById(R.id.senumber);
		// Focusing the SE field first gives it focus to lose. Focusing userid afterwards takes
		// that focus away, which is when the check runs.
		se.requestFocus();
		type(reg, R.id.senumber, number);
		reg.findViewById(R.id.userid).requestFocus();
		settle();
	}

	/** Picks the first option of the first n questions and submits. */
	private void answer(Activity quiz, int n) {
		LinearLayout questions = quiz.findViewById(R.id.parentLayout);
		// Only RadioGroup children count, so other views in the layout are skipped. The loop stops
		// after n groups or at the end of the layout, and the button is tapped either way.
		for (int i = 0, done = 0; i < questions.getChildCount() && done < n; i++) {
			if (questions.getChildAt(i) instanceof RadioGroup) {
				RadioGroup group = (RadioGroup) questions.getChildAt(i);
				group.check(group.getChildAt(0).getId());
				done++;
			}
		}
		tap(quiz, R.id.button);
	}

	/**
	 * Works for any TextView, including EditText fields.
	 */
	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
