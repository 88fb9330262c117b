/*
 * Checks the invoice-history screens of each programme, the CB bill and order histories, and the
 * empty-list message, by seeding bills on the test server and reading the loaded lists row by row.
 * The static helpers DAY, bill, rows, row and text are shared with RejectedBillJobsTest: bill
 * sends a bill through the same UserFunctions call an upload screen uses, and rows turns the
 * ListView into "number date total" strings with each view's label removed. Most of these screens
 * fill their list only after Submit is tapped, and a dealer picked in the spinner narrows the next
 * Submit to that dealer's bills.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** Invoice history of each programme, the CB bills and the orders, each bill opening in the viewer. */
public class ReportJobsTest extends AppTest {

	/**
	 * Today's date in the dd-MM-yyyy form the bills are sent with and the rows show, so an
	 * expected row reads "A101 " + DAY + " 1200".
	 */
	static final String DAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

	/**
	 * Sends a bill with a one-page PDF through the UserFunctions call its upload screen makes (type
	 * E: an SE bill, F: a Jeyam bill, O: an order), then answers the quiz the upload brings.
	 */
	static void bill(Context c, String uid, String dealer, String no, String amount, String type) throws Exception {
		// Each bill gets its own file in the app's external files dir, named after the bill
		// number, so bills sent in one test do not overwrite each other's file.
		File pdf = new File(c.getExternalFilesDir(null), no + ".pdf");
		// The bytes are a bare PDF header and end marker, giving the upload a file to send.
		Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
		String path = pdf.getPath();
		// Any type other than E, F or O, such as P, J or C, goes to sendInvoice with that type
		// passed on; E and O are sent with type P.
		if (type.equals("E"))
			UserFunctions.sendInvoiceSE(uid, dealer, "Chennai", P, no, DAY, amount, amount, "dev", "P", " ", path);
		else if (type.equals("F"))
			UserFunctions.sendpfInvoice(uid, dealer, "Chennai", P, no, DAY, amount, amount, "dev", type, " ", path);
		else if (type.equals("O"))
			UserFunctions.sendOrder(uid, dealer, "Chennai", P, no, DAY, amount, amount, "dev", "P", " ", path);
		else
			UserFunctions.sendInvoice(uid, dealer, "Chennai", P, no, DAY, amount, amount, "dev", type, " ", path);
		// The quiz answer is sent for the same uid with zero points.
		UserFunctions.addans1("{\"uid\":\"" + uid + "\",\"points\":\"0\"}");
	}

	/** The rows of the screen's list, each as "number date total". */
	static List<String> rows(Activity screen) {
		// Walks from index 0 until row returns null, so it stops at the first index past the built
		// children; an empty list gives an empty List.
		List<String> rows = new ArrayList<>();
		for (int i = 0; row(screen, i) != null; i++)
			rows.add(text(row(screen, i), R.id.invoiceNo) + " " + text(row(screen, i), R.id.date) + " " + text(row(screen, i), R.id.amount));
		return rows;
	}

	static View row(Activity screen, int i) {
		ListView list = screen.findViewById(android.R.id.list);
		// Robolectric does not lay out the list itself; populateItems builds the children from the
		// adapter so getChildAt finds them, and as it runs on every call a list reloaded after
		// Submit is read afresh.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/** A row's text without its label. */
	static String text(View row, int id) {
		// The regex removes everything up to and including the first colon, so "Amount:1200"
		// becomes "1200"; text with no colon comes back unchanged.
		return ((TextView) row.findViewById(id)).getText().toString().replaceFirst("^[^:]*:", "");
	}

	private void pick(Activity screen, int position) {
		((Spinner) screen.findViewById(R.id.inv_dealer)).setSelection(position);
		settle();
	}

	/**
	 * Opens the history screen from an entry screen's View button and returns it.
	 */
	private Activity report(Activity entry) throws Exception {
		tap(entry, R.id.view_button);
		return follow(entry);
	}

	@Test
	public void parrywareHistoryListsTheBillsByDealerAndOpensOneInTheViewer() throws Exception {
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		bill(app, "RT000001", "PD002", "A102", "2400", "P");
		Activity menu = menu(P, R.id.parryware);
		tap(menu, R.id.billentry);
		Activity invoiceMenu = follow(menu);
		tap(invoiceMenu, R.id.utsav);
		Activity report = report(follow(invoiceMenu));
		assertEquals(InvReportActivity.class, report.getClass());

		// Before a dealer is picked, Submit lists every bill of the user.
		tap(report, R.id.submit_button);
		assertEquals(List.of("A101 " + DAY + " 1200", "A102 " + DAY + " 2400"), rows(report));
		// Spinner position 2 narrows the list to the PD002 bill.
		pick(report, 2);
		tap(report, R.id.submit_button);
		assertEquals(List.of("A102 " + DAY + " 2400"), rows(report));

		// Opening a row's bill starts the viewer with the file URL in its url extra.
		row(report, 0).findViewById(R.id.view_invoice).performClick();
		Activity viewer = follow(report);
		String url = viewer.getIntent().getStringExtra("url");
		// Only the part up to the "inv" name prefix is fixed; the rest of the name varies with the
		// upload, so the URL is cut after the last "inv".
		assertEquals("http://203.0.113.10:9090/parryserver/files/inv", url.substring(0, url.lastIndexOf("inv") + 3));
		// The viewer wraps the file URL in an embedded document-viewer URL before loading it into
		// its WebView.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + url,
				shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void seHistoryListsOnlyTheSeBillsAtOnce() throws Exception {
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		// One P bill beside two E bills, so a list holding only S201 and S202 shows the P bill is
		// left out.
		bill(app, "RT000001", "PD001", "S201", "3000", "E");
		bill(app, "RT000001", "PD002", "S202", "4000", "E");
		Activity menu = menu(P, R.id.parryware);
		tap(menu, R.id.billentry);
		Activity invoiceMenu = follow(menu);
		tap(invoiceMenu, R.id.se);
		Activity report = report(follow(invoiceMenu));
		// This screen hides its dealer spinner and fills the list as soon as it opens.
		assertEquals(View.GONE, report.findViewById(R.id.inv_dealer).getVisibility());
		assertEquals(List.of("S201 " + DAY + " 3000", "S202 " + DAY + " 4000"), rows(report));
		tap(report, R.id.submit_button); // Submit, with no dealer to pick, loads the same list again
		assertEquals(List.of("S201 " + DAY + " 3000", "S202 " + DAY + " 4000"), rows(report));
	}

	@Test
	public void umangHistoryListsTheBillsAndEmptiesForADealerWithNone() throws Exception {
		// Both bills go to JD001, so spinner position 2 picks a dealer with no bills.
		bill(app, "JP000002", "JD001", "J301", "1500", "J");
		bill(app, "JP000002", "JD001", "J302", "2500", "J");
		Activity menu = menu(J, R.id.jp);
		tap(menu, R.id.billentry);
		Activity report = report(follow(menu));
		assertEquals(InvReportActivityJp.class, report.getClass());
		tap(report, R.id.submit_button);
		assertEquals(List.of("J301 " + DAY + " 1500", "J302 " + DAY + " 2500"), rows(report));
		pick(report, 2);
		tap(report, R.id.submit_button);
		assertEquals("No Invoices Available", toast());
		// The earlier rows are cleared rather than left from the previous Submit.
		assertEquals(List.of(), rows(report));
	}

	@Test
	public void jeyamHistoryListsTheBills() throws Exception {
		bill(app, "PF000003", "FD000004", "F401", "1500", "F");
		bill(app, "PF000003", "FD002", "F402", "2500", "F");
		Activity menu = menu(F, R.id.fitting);
		tap(menu, R.id.billentry);
		Activity report = report(follow(menu));
		assertEquals(InvReportActivityJeyam.class, report.getClass());
		tap(report, R.id.submit_button);
		assertEquals(List.of("F401 " + DAY + " 1500", "F402 " + DAY + " 2500"), rows(report));
	}

	@Test
	public void jeyamDealerHistoryFiltersByRetailer() throws Exception {
		// a second Jeyam retailer in the dealer's city, registered as the registration screen does
		UserFunctions.addans("{\"Name\":\"Delta Pipes\",\"Mobileno\":\"9000000007\",\"Type\":\"F\",\"TSMNO\":\"F3001\",\"City\":\"Chennai\"}");
		Activity menu = signIn(FD);
		tap(menu, R.id.billentry);
		Activity entry = follow(menu);
		// The second retailer's UID is read from index 1 of the RETAILER_JARRAY stored in prefs
		// after sign-in.
		String delta = new JSONArray(prefs().getString(Props.RETAILER_JARRAY, "")).getJSONObject(1).getString("UID");
		bill(app, "PF000003", "FD000004", "F501", "1500", "F");
		// Both bills go to FD000004 from different retailers, so on this screen the spinner
		// filters by retailer.
		bill(app, delta, "FD000004", "F502", "2500", "F");
		Activity report = report(entry);
		assertEquals(InvReportActivityJeyamDealer.class, report.getClass());
		tap(report, R.id.submit_button);
		assertEquals(List.of("F501 " + DAY + " 1500", "F502 " + DAY + " 2500"), rows(report));
		pick(report, 2);
		tap(report, R.id.submit_button);
		assertEquals(List.of("F502 " + DAY + " 2500"), rows(report));
	}

	@Test
	public void contractorHistoryListsAllBillsAtOnce() throws Exception {
		Activity menu = signIn(C);
		bill(app, "CT000005", "PD001", "C601", "1500", "C");
		bill(app, "CT000005", "PD002", "C602", "2500", "C");
		((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Grid item 0 of the contractor menu opens the entry screen whose View button leads to a
		// history that lists bills without a Submit.
		Activity report = report(follow(menu));
		assertEquals(InvReportActivityC.class, report.getClass());
		assertEquals(List.of("C601 " + DAY + " 1500", "C602 " + DAY + " 2500"), rows(report));
	}

	@Test
	public void aContractorSeesTheirOwnBillsAndOrdersOnTheSharedHistoryScreens() throws Exception {
		signIn(C);
		bill(app, "CT000005", "PD001", "C601", "1500", "C");
		bill(app, "CT000005", "PD001", "O801", "2500", "O");
		// Both shared history screens are loaded the same way and must show only the C bill, not
		// the O order; the screen's name labels a failing assertion.
		for (Class<? extends Activity> screen : List.of(InvReportActivity.class, InvReportActivityJeyam.class)) {
			Activity report = open(screen);
			tap(report, R.id.submit_button);
			assertEquals(screen.getSimpleName(), List.of("C601 " + DAY + " 1500"), rows(report));
		}
		// The order history shows the O bill instead.
		Activity orders = open(InvOrderReportActivity.class);
		tap(orders, R.id.submit_button);
		assertEquals(List.of("O801 " + DAY + " 2500"), rows(orders));
	}

	@Test
	public void cbHistoryListsOnlyTheCbBills() throws Exception {
		// A101 is sent before the CB entry screen opens and B701 and B702 after it; only the later
		// two are expected in its history.
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		menu(P, R.id.parryware);
		Activity cbMenu = open(CbMenu.class);
		tap(cbMenu, R.id.cb);
		Activity entry = follow(cbMenu);
		bill(app, "RT000001", "PD001", "B701", "1500", "P");
		bill(app, "RT000001", "PD002", "B702", "2500", "P");
		Activity report = report(entry);
		tap(report, R.id.submit_button);
		assertEquals(List.of("B701 " + DAY + " 1500", "B702 " + DAY + " 2500"), rows(report));
	}

	@Test
	public void orderHistoryListsTheOrders() throws Exception {
		// The returned menu is unused; the call signs P in before CbMenu is opened directly.
		menu(P, R.id.parryware);
		Activity cbMenu = open(CbMenu.class);
		tap(cbMenu, R.id.utsav);
		Activity entry = follow(cbMenu);
		bill(app, "RT000001", "PD001", "O801", "1500", "O");
		bill(app, "RT000001", "PD002", "O802", "2500", "O");
		Activity report = report(entry);
		assertEquals(InvOrderReportActivity.class, report.getClass());
		tap(report, R.id.submit_button);
		assertEquals(List.of("O801 " + DAY + " 1500", "O802 " + DAY + " 2500"), rows(report));
	}

	@Test
	public void anEmptyListSaysSo() throws Exception {
		bill(app, "RT000001", "PD001", "A101", "1200", "P");
		Activity menu = menu(P, R.id.parryware);
		// With nothing rejected, the rejected list toasts its empty message.
		tap(menu, R.id.rejinv);
		follow(menu);
		assertEquals("No Invoices Available", toast());

		tap(menu, R.id.billentry);
		Activity invoiceMenu = follow(menu);
		tap(invoiceMenu, R.id.utsav);
		Activity report = report(follow(invoiceMenu));
		tap(report, R.id.submit_button);
		assertEquals(List.of("A101 " + DAY + " 1200"), rows(report));
		pick(report, 2);
		tap(report, R.id.submit_button);
		// Position 2 is a dealer with no bills, so the list empties and the same message shows.
		assertEquals("No Invoices Available", toast());
		assertEquals(List.of(), rows(report));
	}
}
