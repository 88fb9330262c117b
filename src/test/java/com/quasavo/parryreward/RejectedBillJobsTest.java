/*
 * Exercises the rejected-bill flow from seeding to resend: each test sends bills through
 * ReportJobsTest.bill, marks some rejected on the test server, opens the rejected list from a
 * programme menu, taps a row to reach the re-entry screen, then edits or re-photographs the bill
 * and submits. The shared helpers read list rows as "number date total" strings. A resend is
 * confirmed by the row dropping out when the list is reopened from the same menu. Props holds
 * static state that the tests set and read directly, and the two tests that read the server's
 * stored invoices set Props.reject to "no" before calling UserFunctions.getInvoices.
 */
package com.quasavo.parryreward;

import static com.quasavo.parryreward.ReportJobsTest.DAY;
import static com.quasavo.parryreward.ReportJobsTest.bill;
import static com.quasavo.parryreward.ReportJobsTest.row;
import static com.quasavo.parryreward.ReportJobsTest.rows;
import static com.quasavo.parryreward.ReportJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Rejected bills: listed with their reasons, corrected on the re-entry screens and resent. */
public class RejectedBillJobsTest extends AppTest {

	/**
	 * Taps the rejected-bills tile and returns the screen it starts; calling it again on the same
	 * menu reloads the list, which is how a resent bill is seen to leave it.
	 */
	private Activity rejected(Activity menu) throws Exception {
		tap(menu, R.id.rejinv);
		return follow(menu);
	}

	/**
	 * Reads a re-entry field whole; unlike ReportJobsTest.text it strips no label, so the values
	 * are compared raw.
	 */
	private String field(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aRejectedParrywareBillIsCorrectedAndResentWithItsStoredBill() throws Exception {
		// Two bills to different dealers; only the second is corrected, so the first shows that an
		// unresolved rejection stays listed.
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		bill(app, "RT000001", "PD002", "A102", "2400", "P");
		server.reject("A101", "Blurred bill");
		server.reject("A102", "Wrong amount");
		Activity menu = menu(P, R.id.parryware);
		Activity report = rejected(menu);
		assertEquals(List.of("A101 " + DAY + " 1200", "A102 " + DAY + " 2400"), rows(report));
		// Row 1 is A102, so its status view must carry A102's reason rather than A101's.
		assertEquals("Wrong amount", text(row(report, 1), R.id.status));

		row(report, 1).findViewById(R.id.rel).performClick();
		Activity fix = follow(report);
		assertEquals(InvREntryActivity.class, fix.getClass());
		// The re-entry screen arrives filled with the rejected bill's number, date and amount.
		assertEquals("A102 " + DAY + " 2400", field(fix, R.id.edit_invoice) + " " + field(fix, R.id.invoice_date) + " " + field(fix, R.id.edit_amount));
		// Clearing one field first checks the empty-field guard before any resend is tried.
		type(fix, R.id.edit_amount, "");
		tap(fix, R.id.submit_button);
		assertEquals("Please fill all the fields.", toast());
		type(fix, R.id.edit_amount, "2000");
		type(fix, R.id.edit_pwamount, "2000");
		tap(fix, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		// A successful resend goes on to start the Disclaimer activity.
		assertEquals(".Disclaimer", started(fix));

		// Reopened from the same menu, only A101 is left.
		assertEquals(List.of("A101 " + DAY + " 1200"), rows(rejected(menu)));
	}

	@Test
	public void newPhotosReplaceTheStoredParrywareBill() throws Exception {
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		server.reject("A101", "Blurred bill");
		Activity report = rejected(menu(P, R.id.parryware));
		row(report, 0).findViewById(R.id.rel).performClick();
		Activity fix = follow(report);
		// The stored bill's image URL is kept before the retake, to compare with what the server
		// holds afterwards.
		String stored = Props.imgurl;
		// Closing the stored bill and confirming the dialog removes it, so the next submit has no
		// bill and is refused.
		tap(fix, R.id.closepdf);
		press(DialogInterface.BUTTON_POSITIVE);
		tap(fix, R.id.submit_button);
		assertEquals("Scanned Bill is missing ", toast());

		// A new capture supplies the bill that the submit needs.
		tap(fix, R.id.button_capture);
		takePhoto(fix);
		tap(fix, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		Props.reject = "no";
		// The first invoice the server returns for this user under type P must carry an imgurl
		// different from the one kept before the retake.
		JSONObject sent = new JSONObject(UserFunctions.getInvoices("all", "RT000001", "P")).getJSONArray("Invoices").getJSONObject(0);
		assertNotEquals(stored, sent.getString("imgurl"));
	}

	@Test
	public void anUmangRejectedBillIsCorrectedAndResent() throws Exception {
		bill(app, "JP000002", "JD001", "J301", "1500", "J");
		bill(app, "JP000002", "JD002", "J302", "2500", "J");
		server.reject("J301", "No stamp");
		server.reject("J302", "No stamp");
		Activity menu = menu(J, R.id.jp);
		Activity report = rejected(menu);
		// This menu opens its own report and re-entry classes, so each is checked by class.
		assertEquals(InvRReportActivityJp.class, report.getClass());
		assertEquals(List.of("J301 " + DAY + " 1500", "J302 " + DAY + " 2500"), rows(report));
		row(report, 0).findViewById(R.id.rel).performClick();
		Activity fix = follow(report);
		assertEquals(InvREntryActivityJp.class, fix.getClass());
		type(fix, R.id.edit_amount, "1400");
		type(fix, R.id.edit_pwamount, "1400");
		tap(fix, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		assertEquals(List.of("J302 " + DAY + " 2500"), rows(rejected(menu)));
	}

	@Test
	public void aJeyamRejectedBillIsResentWithNewPhotos() throws Exception {
		bill(app, "PF000003", "FD000004", "F401", "1500", "F");
		bill(app, "PF000003", "FD002", "F402", "2500", "F");
		server.reject("F401", "No stamp");
		server.reject("F402", "No stamp");
		Activity menu = menu(F, R.id.fitting);
		Activity report = rejected(menu);
		assertEquals(InvRReportActivityJeyam.class, report.getClass());
		assertEquals(List.of("F401 " + DAY + " 1500", "F402 " + DAY + " 2500"), rows(report));
		// Row 1 is F402, so F401 is the row expected to remain.
		row(report, 1).findViewById(R.id.rel).performClick();
		Activity fix = follow(report);
		assertEquals(InvREntryActivityJeyam.class, fix.getClass());
		tap(fix, R.id.closepdf);
		press(DialogInterface.BUTTON_POSITIVE);
		// With the stored bill removed, the missing-bill message comes before the amount is even
		// changed.
		tap(fix, R.id.submit_button);
		assertEquals("Scanned Bill is missing ", toast());
		type(fix, R.id.edit_amount, "2400");
		type(fix, R.id.edit_pwamount, "2400");
		tap(fix, R.id.button_capture);
		takePhoto(fix);
		tap(fix, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		assertEquals(List.of("F401 " + DAY + " 1500"), rows(rejected(menu)));
	}

	@Test
	public void aContractorsRejectedBillIsResentUnderTheirIdWithoutAPhotoWhereNoneIsAskedFor() throws Exception {
		// This user's state is set by hand: Props.Flag1 and Props.reject directly and
		// INV_IMG_CHECK set to N in prefs, under which the removed bill is resent without a photo.
		signIn(C);
		Props.Flag1 = null;
		Props.reject = "yes";
		prefs().edit().putString(Props.INV_IMG_CHECK, "N").commit();
		bill(app, "CT000005", "PD001", "C601", "1500", "C");
		server.reject("C601", "Blurred bill");
		// The report is opened directly and filled by tapping Submit, as no menu path is taken
		// here.
		Activity report = open(InvRReportActivity.class);
		tap(report, R.id.submit_button);
		assertEquals(List.of("C601 " + DAY + " 1500"), rows(report));
		row(report, 0).findViewById(R.id.rel).performClick(); // keeps the bill; no screen opens for C
		// As the row opens no screen, the re-entry activity is started directly and works on the
		// bill the click kept.
		Activity fix = open(InvREntryActivity.class);
		tap(fix, R.id.closepdf);
		press(DialogInterface.BUTTON_POSITIVE);
		tap(fix, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		// Submit on the report still open reloads it; with C601 resent the list is empty and says
		// so.
		tap(report, R.id.submit_button);
		assertEquals("No Invoices Available", toast());
		Props.reject = "no";
		// The resend is checked on the server under the contractor's own id, CT000005.
		JSONObject sent = new JSONObject(UserFunctions.getInvoices("all", "CT000005", "C")).getJSONArray("Invoices").getJSONObject(0);
		assertEquals("C601", sent.getString("invno"));
	}

	@Test
	public void aResendIsRefusedForADuplicateOrOverTheLimit() throws Exception {
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		// Both bills share dealer PD001, so typing A102 on A101's re-entry screen clashes with a
		// bill already sent.
		bill(app, "RT000001", "PD001", "A102", "2400", "P");
		server.reject("A101", "Blurred bill");
		Activity menu = menu(P, R.id.parryware);
		Activity report = rejected(menu);
		row(report, 0).findViewById(R.id.rel).performClick();
		Activity fix = follow(report);
		type(fix, R.id.edit_invoice, "A102");
		tap(fix, R.id.submit_button);
		assertEquals("Duplicate Invoice. Invoice already sent !!!", toast());
		type(fix, R.id.edit_invoice, "A101");
		// The number is set back to A101 first so that only the amount check can fail; 600000 is
		// over the limit.
		type(fix, R.id.edit_amount, "600000");
		type(fix, R.id.edit_pwamount, "600000");
		tap(fix, R.id.submit_button);
		assertEquals("Amount Limit Exceeded !", toast());
		// Neither refusal resends anything, so A101 stays on the rejected list.
		assertEquals(List.of("A101 " + DAY + " 1200"), rows(rejected(menu)));
	}
}
