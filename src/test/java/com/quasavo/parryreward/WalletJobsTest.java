/*
 * Drives the wallet screen opened from a menu. Each test waits for the balance page loaded into
 * the screen's WebView, has the plumber looked up when the phone field loses focus, and submits
 * transfers. It then checks toasts, field contents and the balance shown afterwards. The three
 * tests cover a plain transfer, a transfer large enough to need a bill and approval, and a
 * transfer beyond the balance.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The Jeyam wallet: balance over https, the plumber looked up by mobile, and the transfer. */
public class WalletJobsTest extends AppTest {

	@Test
	public void theWalletShowsItsBalanceAndTransfersToAPlumber() throws Exception {
		Activity wallet = wallet();
		// balance returns the decoded HTML, so the amount is matched as a table cell.
		assertTrue(balance(wallet).contains("<td>2000</td>"));

		plumber(wallet, "9199999999");
		assertEquals("Plumber Mobile no not found", toast());
		// An unknown mobile also clears the phone field.
		assertEquals("", field(wallet, R.id.phone));
		plumber(wallet, "9100000001");
		assertEquals("Kumar Plumbing", field(wallet, R.id.userid));
		assertEquals("PL0001", field(wallet, R.id.Dcode));
		// back in the field, a new number with no lookup yet keeps no earlier plumber
		wallet.findViewById(R.id.phone).requestFocus();
		type(wallet, R.id.phone, "9100000002");
		tap(wallet, R.id.submit_button);
		assertEquals("UID Field is empty", toast());
		plumber(wallet, "9100000001");

		tap(wallet, R.id.submit_button);
		assertEquals("Amount Field is empty", toast());
		type(wallet, R.id.pamount, "1000");
		// Points are filled in as the amount is typed, before any submit.
		assertEquals("20", field(wallet, R.id.points));
		tap(wallet, R.id.submit_button);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Amount Transferred Sucessfully", toast());
		assertEquals(".MenuItemJeyam", started(wallet));

		// The balance falls from 2000 to 1980. That difference is the 20 points shown for 1000, so
		// the balance counts points.
		assertTrue(balance(open(WalletPoints.class)).contains("<td>1980</td>"));
	}

	@Test
	public void fromTwentyFiveThousandTheBillIsSentAndTheTransferAwaitsApproval() throws Exception {
		Activity wallet = wallet();
		balance(wallet);
		plumber(wallet, "9100000002");
		type(wallet, R.id.pamount, "30500");
		// An amount of 30500 makes the bill fields appear.
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.invnorel).getVisibility());
		tap(wallet, R.id.submit_button);
		assertEquals("Bill Number Field is empty", toast());
		type(wallet, R.id.edit_invoice, "WB-1");
		type(wallet, R.id.invoice_date, new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
		tap(wallet, R.id.submit_button);
		assertEquals("Scanned Bill is missing ", toast());
		tap(wallet, R.id.button_capture);
		takePhoto(wallet);
		type(wallet, R.id.pamount, "30000"); // the amount is corrected after the photo: the photo still goes
		tap(wallet, R.id.submit_button);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Amount will be Transferred after Approval. Please Wait.", toast());
		String date = field(wallet, R.id.invoice_date);
		// The bill is stored as a PDF whose name joins the amount, a code, the bill number and the
		// date, ending in "comp.pdf". The amount in the name is the corrected 30000.
		assertTrue(new File(wallet.getExternalFilesDir(null), "30000PF000003WB-1" + date + "comp.pdf").length() > 0);
		// 2000 minus 1400 is 600, the points for 30000 at the same rate as 1000 giving 20. So the
		// transfer awaiting approval is already deducted.
		assertTrue(balance(open(WalletPoints.class)).contains("<td>1400</td>"));
	}

	@Test
	public void aTransferBeyondTheBalanceIsRefused() throws Exception {
		Activity wallet = wallet();
		balance(wallet);
		plumber(wallet, "9100000001");
		// At that rate, 200000 would need 4000 points, more than the 2000 balance.
		type(wallet, R.id.pamount, "200000");
		tap(wallet, R.id.submit_button);
		assertEquals("Amount not sufficient", toast());
	}

	private Activity wallet() throws Exception {
		// follow returns the wallet screen that the tap on wpoints started.
		Activity menu = menu(F, R.id.fitting);
		tap(menu, R.id.wpoints);
		return follow(menu);
	}

	/** Waits for the balance, which Volley fetches over https, and returns the page it shows. */
	private String balance(Activity wallet) throws Exception {
		ShadowWebView page = shadowOf((WebView) wallet.findViewById(R.id.webview));
		// Polls up to 100 times, 50 ms apart (about 5 seconds), because the request finishes on
		// another thread. The shadow keeps the last loadData call, whose data is Base64 and is
		// decoded here. If nothing loads in time, getLastLoadData stays null and the call below
		// throws.
		for (int i = 0; i < 100 && page.getLastLoadData() == null; i++) {
			Thread.sleep(50);
			settle();
		}
		return new String(Base64.decode(page.getLastLoadData().data, Base64.DEFAULT));
	}

	/** Types the plumber's mobile and leaves the field, as the user does. */
	private void plumber(Activity wallet, String mobile) {
		type(wallet, R.id.phone, mobile);
		// Focusing phone and then pamount makes phone lose focus even if focus had already moved
		// away. That loss of focus starts the lookup, and settle lets its result land.
		wallet.findViewById(R.id.phone).requestFocus();
		wallet.findViewById(R.id.pamount).requestFocus();
		settle();
	}

	private String field(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
