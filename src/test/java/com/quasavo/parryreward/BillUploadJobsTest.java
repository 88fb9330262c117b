package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Bill upload for each programme: the form, the photos, the send and what the server answers. */
public class BillUploadJobsTest extends AppTest {

	/** Fills the form as the user does: dealer, bill number, a date from the picker, the amounts. */
	private void fill(Activity screen, int dealer, String billNo, int daysAgo, String amount) {
		((Spinner) screen.findViewById(R.id.spin_dealer)).setSelection(dealer);
		type(screen, R.id.edit_invoice, billNo);
		tap(screen, R.id.invoice_date);
		Calendar day = Calendar.getInstance();
		// Counting back from today keeps the bill date in the same place in the form's window
		// whatever day the test runs; a daysAgo of 0 is today.
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		((DatePickerDialog) dialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		press(DialogInterface.BUTTON_POSITIVE);
		type(screen, R.id.edit_amount, amount);
		// Both amounts get the same value, so the rule that the Parryware amount must not exceed
		// the bill amount is met.
		type(screen, R.id.edit_pwamount, amount);
	}

	/** Takes a photo into each of the first n slots. */
	private void photos(Activity screen, int n) throws Exception {
		// Slot order matters: the first photo goes through button_capture, and the second and
		// third through the invoice buttons.
		int[] slots = { R.id.button_capture, R.id.invoice1, R.id.invoice2 };
		for (int i = 0; i < n; i++) {
			tap(screen, slots[i]);
			takePhoto(screen);
		}
	}

	/** Takes the screen started last off the list, as started() names it. */
	private String next(Activity from) {
		String name = started(from);
		// Removing the entry lets a later call on the same screen see the next entry rather than
		// this one.
		shadowOf(from).getNextStartedActivity();
		return name;
	}

	/** The bills the server holds for the user, as the app's report request gets them. */
	private JSONArray bills(String uid, String type) throws Exception {
		String reply = UserFunctions.getInvoices("All", uid, type).trim();
		// The server answers "{}" when the user has no bills of that type; otherwise the bills sit
		// under Invoices.
		return reply.equals("{}") ? new JSONArray() : new JSONObject(reply).getJSONArray("Invoices");
	}

	/** The images of the PDF the server keeps for a bill, checked to be JPEGs on A4 pages; their count. */
	private int pdfImages(JSONObject bill) throws Exception {
		PdfReader pdf = new PdfReader(new URL(bill.getString("imgurl")));
		// 595 by 842 points is an A4 page in PDF units.
		assertEquals(595, Math.round(pdf.getPageSize(1).getWidth()));
		assertEquals(842, Math.round(pdf.getPageSize(1).getHeight()));
		int images = 0;
		for (int i = 0; i < pdf.getXrefSize(); i++) {
			PdfObject o = pdf.getPdfObject(i);
			// Every image stream in the file is counted, and each must use the DCT filter, which
			// holds JPEG data.
			if (o instanceof PRStream && PdfName.IMAGE.equals(((PRStream) o).get(PdfName.SUBTYPE))) {
				assertEquals(PdfName.DCTDECODE, ((PRStream) o).get(PdfName.FILTER));
				images++;
			}
		}
		return images;
	}

	/** Opens the Parryware invoice menu from the home screen, as a signed-in retailer does. */
	private Activity invoiceMenu() throws Exception {
		// P signs in and taps the Parryware icon; bill entry on that menu leads to the invoice
		// menu.
		Activity utsav = menu(P, R.id.parryware);
		tap(utsav, R.id.billentry);
		return follow(utsav);
	}

	@Test
	public void parrywareBillIsSentWithItsPhotosAndWinsAScratchCard() throws Exception {
		Activity menu = invoiceMenu();
		tap(menu, R.id.utsav);
		Activity form = follow(menu);
		assertEquals(InvEntryActivity.class, form.getClass());

		fill(form, 1, "INV/101", 2, "12000");
		tap(form, R.id.submit_button);
		// Without photos the send stops at this toast, and the server holds nothing.
		assertEquals("Scanned Bill is missing ", toast());
		assertEquals(0, bills("RT000001", "P").length());
		photos(form, 3);
		tap(form, R.id.submit_button);

		JSONArray held = bills("RT000001", "P");
		assertEquals(1, held.length());
		assertEquals("INV/101", held.getJSONObject(0).getString("invno"));
		// Dealer position 1 in the spinner is the server's PD001.
		assertEquals("PD001", held.getJSONObject(0).getString("dealer"));
		assertEquals(3, pdfImages(held.getJSONObject(0)));
		// Confirming the win dialog opens the full scratch card and sets the scheme.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(".ScratchFull", started(form));
		assertEquals("MH2", Props.scheme);
	}

	@Test
	public void aBillSentTwiceIsRefusedAndSoIsOneOverTheLimit() throws Exception {
		Activity menu = invoiceMenu();
		tap(menu, R.id.utsav);
		Activity form = follow(menu);
		fill(form, 2, "B-7", 0, "4000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());

		// After a send the form starts a fresh form, so following it gives an empty form for the
		// next bill.
		form = follow(form);
		fill(form, 2, "B-7", 0, "4000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		// Same number, dealer and date as the first bill, so the server refuses it.
		assertEquals("Duplicate Invoice. Invoice already sent !!!", toast());

		fill(form, 2, "B-8", 0, "600000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Amount Limit Exceeded !", toast());
		// Neither refused bill reached the server.
		assertEquals(1, bills("RT000001", "P").length());
		tap(form, R.id.view_button);
		assertEquals(".InvReportActivity", started(form));
	}

	@Test
	public void seAndGoldRushBillsGoToTheirOwnPaths() throws Exception {
		Activity menu = invoiceMenu();
		tap(menu, R.id.se);
		Activity form = follow(menu);
		assertEquals(InvEntryActivitySE.class, form.getClass());
		fill(form, 0, "SE1", 1, "3000"); // no dealer chosen
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Please fill all the fields.", toast());
		// The SE form checks its fields before sending, so type E is still empty on the server.
		assertEquals(0, bills("RT000001", "E").length());
		fill(form, 1, "SE1", 1, "3000");
		photos(form, 2);
		tap(form, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		assertEquals("SE1", bills("RT000001", "E").getJSONObject(0).getString("invno"));
		tap(form, R.id.view_button);
		assertEquals(".InvReportActivity", started(form));

		// GDR is set to Y before the menu opens, so the gold rush button leads to its form.
		prefs().edit().putString(Props.GDR, "Y").commit();
		menu = open(InvoiceMenu.class);
		tap(menu, R.id.gr);
		form = follow(menu);
		fill(form, 1, "GR1", 1, "15000");
		type(form, R.id.edit_combos, "2");
		photos(form, 1);
		tap(form, R.id.submit_button);
		// Gold rush bills are stored under type SL22, together with the typed combo count.
		JSONObject gr = bills("RT000001", "SL22").getJSONObject(0);
		assertEquals("2", gr.getString("combos"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(".ScratchFull", started(form));
		assertEquals("GDR", Props.TokenType);
	}

	@Test
	public void cbBillSkipsTheDuplicateCheckAndOrderFormIsListed() throws Exception {
		tap(signIn(P), R.id.parryware);
		Activity cb = open(CbMenu.class);
		tap(cb, R.id.cb);
		Activity form = follow(cb);
		// A bill dated 200 days back is accepted here, unlike the 30 day window of the Utsav form.
		fill(form, 1, "CB1", 200, "5000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		Props.CBcheck = "Y";
		assertEquals("CB1", bills("RT000001", "P").getJSONObject(0).getString("invno"));

		tap(cb, R.id.utsav);
		form = follow(cb);
		assertEquals(InvOrderFormEntryActivity.class, form.getClass());
		fill(form, 2, "ORD1", 0, "7000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		tap(form, R.id.view_button);
		Activity report = follow(form);
		assertEquals(InvOrderReportActivity.class, report.getClass());
		// Submitting on the report screen fetches the list, and the single order form sent fills
		// one row.
		tap(report, R.id.submit_button);
		ReportListFragment list = (ReportListFragment) ((FragmentActivity) report).getSupportFragmentManager()
				.findFragmentById(R.id.fragment1);
		assertEquals(1, list.getListAdapter().getCount());
	}

	@Test
	public void jpBillIsSentWithItsProgrammesUid() throws Exception {
		Activity menu = menu(J, R.id.jp);
		tap(menu, R.id.billentry);
		Activity form = follow(menu);
		assertEquals(InvEntryActivityJp.class, form.getClass());
		fill(form, 2, "JP-1", 3, "8000");
		photos(form, 2);
		tap(form, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		// J's bills are kept under the uid JP000002 with type J, and dealer position 2 is JD002.
		JSONObject bill = bills("JP000002", "J").getJSONObject(0);
		assertEquals("JD002", bill.getString("dealer"));
		assertEquals("J", bill.getString("invtype"));
		tap(form, R.id.view_button);
		assertEquals(".InvReportActivityJp", next(form));
		// The report screen opened from the form starts the JP quiz.
		assertEquals(".DailyQuizjp", started(follow(form)));
	}

	@Test
	public void jeyamBillWinsCouponsShownByTokenCountDisplay() throws Exception {
		Activity menu = menu(F, R.id.fitting);
		tap(menu, R.id.billentry);
		Activity form = follow(menu);
		assertEquals(InvEntryActivityJeyam.class, form.getClass());
		fill(form, 0, "JY1", 1, "12000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		// Dealer position 0 is the prompt, so the Jeyam form refuses the bill with its own
		// message.
		assertEquals("Please Select the Dealer.", toast());
		fill(form, 1, "JY1", 1, "12000");
		photos(form, 3);
		tap(form, R.id.submit_button);

		JSONObject bill = bills("PF000003", "F").getJSONObject(0);
		assertEquals("FD000004", bill.getString("dealer"));
		assertEquals(3, pdfImages(bill));
		// The win dialog is a layout with body and ok views rather than an AlertDialog, so the
		// test reads it and clicks it by id.
		TextView won = dialog().findViewById(R.id.body);
		assertEquals("Congratulations !  You have won 2  Coupons !!!", won.getText().toString());
		dialog().findViewById(R.id.ok).performClick();
		assertEquals(".TokenCountDisplay", next(form));
		tap(form, R.id.view_button);
		assertEquals(".InvReportActivityJeyam", next(form));
		// A newly opened Jeyam entry screen starts the Jeyam quiz at once.
		assertEquals(".DailyQuizpf", started(open(InvEntryActivityJeyam.class)));
	}

	@Test
	public void jeyamDealerSendsARetailersBill() throws Exception {
		Activity menu = signIn(FD);
		tap(menu, R.id.billentry);
		Activity form = follow(menu);
		assertEquals(InvEntryActivityJeyamDealer.class, form.getClass());
		// The dealer's spinner lists retailers. The bill lands under PF000003, F's uid, and
		// records the dealer as entryby.
		assertEquals("Chola Pipes", ((Spinner) form.findViewById(R.id.spin_dealer)).getItemAtPosition(1));
		fill(form, 1, "FDB1", 1, "6000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		JSONObject bill = bills("PF000003", "F").getJSONObject(0);
		assertEquals("FD000004", bill.getString("entryby"));
		dialog().findViewById(R.id.ok).performClick();
		assertEquals(".TokenCountDisplay", started(form));
		tap(form, R.id.view_button);
		assertEquals(".InvReportActivityJeyamDealer", started(form));
	}

	@Test
	public void contractorBillIsCheckedByNumberAndDate() throws Exception {
		Activity menu = signIn(C);
		((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity form = follow(menu);
		assertEquals(InvEntryActivityC.class, form.getClass());
		fill(form, 1, "C1", 1, "2500");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Invoice Sent Successfully.", toast());
		assertEquals("C", bills("CT000005", "C").getJSONObject(0).getString("invtype"));

		form = follow(form);
		// Only the dealer differs from the first bill, yet the bill is refused, so number and date
		// decide a duplicate.
		fill(form, 2, "C1", 1, "2500");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Duplicate Invoice. Invoice already sent !!!", toast());
		tap(form, R.id.view_button);
		assertEquals(".InvReportActivityC", started(form));
	}

	@Test
	public void theFormKeepsItsDateWindowBillNumberAndAmountRules() throws Exception {
		Activity menu = invoiceMenu();
		tap(menu, R.id.utsav);
		Activity form = follow(menu);
		// Photos are refused until the form is filled.
		tap(form, R.id.button_capture);
		assertEquals("Please fill all the fields.", toast());

		EditText date = form.findViewById(R.id.invoice_date);
		// Focusing the date field opens the picker. Its earliest day is 29 days back, so that day
		// and today bound a 30 day window.
		date.requestFocus();
		settle();
		Calendar min = Calendar.getInstance(), first = Calendar.getInstance();
		min.setTimeInMillis(((DatePickerDialog) dialog()).getDatePicker().getMinDate());
		first.add(Calendar.DAY_OF_MONTH, -29);
		assertEquals(first.get(Calendar.DAY_OF_YEAR), min.get(Calendar.DAY_OF_YEAR));
		press(DialogInterface.BUTTON_NEGATIVE);
		// 40 days back: typed straight into the field, the date is caught when focus leaves, then
		// cleared.
		first.add(Calendar.DAY_OF_MONTH, -11);
		date.setText(new SimpleDateFormat("dd-MM-yyyy").format(first.getTime()));
		form.findViewById(R.id.edit_amount).requestFocus();
		assertEquals("Invoice Date should be within 30 days only.", toast());
		assertEquals("", date.getText().toString());

		EditText bill = form.findViewById(R.id.edit_invoice);
		bill.append("A");
		// The filter keeps the valid characters of an insertion and drops the rest, so # leaves
		// only A.
		bill.append("#");
		assertEquals("Enter valid Character", toast());
		assertEquals("A", bill.getText().toString());

		fill(form, 1, "A1", 1, "1000");
		// 1200 against a 1000 bill puts the Parryware part above the bill amount, so the field is
		// cleared and nothing is sent.
		type(form, R.id.edit_pwamount, "1200");
		photos(form, 1);
		tap(form, R.id.submit_button);
		assertEquals("Parryware amount should not be greater than Invoice Amount", toast());
		assertEquals("", ((EditText) form.findViewById(R.id.edit_pwamount)).getText().toString());
		assertEquals(0, bills("RT000001", "P").length());
	}

	@Test
	public void anUploadLeavesTheQuizForTheEntryScreenAndTheInvoiceMenu() throws Exception {
		Activity menu = invoiceMenu();
		// Before any upload, the invoice menu starts nothing.
		assertEquals(null, started(menu));
		tap(menu, R.id.utsav);
		Activity form = follow(menu);
		fill(form, 1, "Q1", 0, "2000");
		photos(form, 1);
		tap(form, R.id.submit_button);
		// After an upload, both the next entry screen and a reopened invoice menu start the daily
		// quiz, and the menu finishes itself.
		form = follow(form);
		assertEquals(".DailyQuiz", next(form));
		menu = open(InvoiceMenu.class);
		assertEquals(".DailyQuiz", started(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aNewerVersionOnTheServerOpensTheUpdateScreen() throws Exception {
		menu(P, R.id.parryware);
		// While the server's version is not newer, the entry screen opens no update screen.
		assertEquals(null, started(open(InvEntryActivity.class)));
		List<Class<? extends Activity>> checking = Arrays.asList(InvEntryActivity.class, InvEntryActivityJeyam.class,
				MainIndex.class, MyIndex.class, MyIndexJP.class);
		unreachable(() -> { // a failed check is no newer version
			for (Class<? extends Activity> screen : checking)
				assertFalse(screen.getSimpleName(), ".UpdateActivity".equals(next(open(screen))));
		});
		// Once the server names a newer version, each checking screen opens UpdateActivity and
		// finishes.
		server.version("1.0.94");
		for (Class<? extends Activity> screen : checking) {
			Activity checked = open(screen);
			assertEquals(screen.getSimpleName(), ".UpdateActivity", next(checked));
			assertTrue(checked.isFinishing());
		}
		Activity update = open(UpdateActivity.class);
		tap(update, R.id.update);
		// The store's market URI is tried first; Robolectric raises no ActivityNotFoundException
		// here, so the browser link is not used.
		assertEquals("market://details?id=com.quasavo.parryreward",
				shadowOf(update).getNextStartedActivity().getDataString());
	}
}
