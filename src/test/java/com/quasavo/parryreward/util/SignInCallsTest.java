/*
 * Calls UserFunctions' sign-in requests against StandInServer and checks the OTP and JSON answers.
 * The server is started once per class and reset before each test, so every test begins from the
 * same seeded accounts.
 */
package com.quasavo.parryreward.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The first commit's sign-in calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInCallsTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	public void seedState() {
		StandInServer.get().reset();
	}

	@Test
	public void registerGivesAnOtpForAKnownMobileAndNfForAnUnknownOne() {
		// The reply is trimmed before use. It must be all digits and equal to the OTP the server
		// holds for this mobile, while an unknown mobile gets "NF".
		String otp = UserFunctions.signIn("9000000001", "DEV1").trim();
		assertTrue(otp, otp.matches("^\\d+$"));
		assertEquals(StandInServer.get().otp("9000000001"), otp);
		assertEquals("NF", UserFunctions.signIn("9999999999", "DEV1").trim());
	}

	@Test
	public void loginWithUpdflagYAnswersSuccessWithTheAccountsSettings() throws Exception {
		JSONObject json = new JSONObject(UserFunctions.activate("9000000001", "DEV1", "1.0.93", "Y"));
		assertEquals("Success", json.getString(Props.STATUS));
		assertEquals("P", json.getString("Type"));
		assertEquals("RT000001", json.getString(Props.UID));
		// DEAL_JARRAY is a JSON array carried as a string, so it is parsed a second time.
		assertEquals("PD001", new JSONArray(json.getString(Props.DEAL_JARRAY)).getJSONObject(0).getString("Code"));
		for (String key : new String[] {"IconFlag", Props.INV_LAST_DAYS, Props.INV_ACCEPT_DATE, Props.REPORT_LAST_MONTH,
				Props.REPORT_LOOKUP_DAYS, Props.SERVER_DATE})
			assertTrue(key, json.has(key));
		// DEV1 was activated by the call above, so a second device with flag "N" gets
		// Props.EXPIRED.
		json = new JSONObject(UserFunctions.activate("9000000001", "DEV2", "1.0.93", "N"));
		assertEquals(Props.EXPIRED, json.getString(Props.STATUS));
	}
}
