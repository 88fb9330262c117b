/*
 * Drives the reward screens reached from each programme menu: scratch cards, coupons, physical and
 * code tokens, the spin wheel, the daily quizzes, the points statement and the redeem page. Each
 * test seeds server state by sending bills through UserFunctions, opens a tile with tile and
 * follow, and checks grid cells, toasts, dialogs and started activities. menu is overridden to
 * clear shared preferences before signing in, so state stored by an earlier sign-in does not carry
 * into the next. Grid cells are built straight from their adapters, and scratch draws touch
 * strokes over a card's cover to open it.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** Scratch cards, coupons, tokens, the wheel, the daily quiz, points and redeem. */
public class RewardJobsTest extends AppTest {

	@Test
	public void scratchCardsAreListedAndOpenOnceScratchedEnough() throws Exception {
		// Two bills give two cards: cell 0 wins Wall clock and cell 1 Better Luck next time, as
		// the expected texts show.
		bill("RT000001", P, "B1", "12000", "P");
		bill("RT000001", P, "B2", "15000", "P");
		Activity tokens = follow(tile(menu(P, R.id.parryware), R.id.scratch));
		tap(tokens, R.id.digi);
		Activity list = follow(tokens);
		GridView grid = list.findViewById(R.id.gridview1);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Better Luck next time", text(cell(grid, 1), R.id.gift));
		cell(grid, 0).findViewById(R.id.relative).performClick();
		Activity card = follow(list);
		assertEquals("Congratulations! You've won Wall clock", text(card, R.id.gift));

		scratch(card.findViewById(R.id.scrat), 1); // one stroke leaves the card closed
		assertNull(started(card));
		// Eleven strokes cover the card, which opens it and leads back to the list, where only the
		// scratched card's cover is now invisible.
		scratch(card.findViewById(R.id.scrat), 11);
		grid = follow(card).findViewById(R.id.gridview1);
		assertEquals(View.INVISIBLE, cell(grid, 0).findViewById(R.id.scrat).getVisibility());
		assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.scrat).getVisibility());
	}

	@Test
	public void umangCardsAreListedByTypeAndOpenedUnderTheJpId() throws Exception {
		// One J bill: the physical list stays empty and the digital list holds its card.
		bill("JP000002", J, "U1", "20000", "J");
		Activity tokens = follow(tile(menu(J, R.id.jp), R.id.scratch));
		tap(tokens, R.id.physical);
		assertEquals(0, ((GridView) follow(tokens).findViewById(R.id.gridview1)).getAdapter().getCount());
		tap(tokens, R.id.digi);
		Activity list = follow(tokens);
		cell(list.findViewById(R.id.gridview1), 0).findViewById(R.id.relative).performClick();
		Activity card = follow(list);
		scratch(card.findViewById(R.id.scrat), 11);
		GridView grid = follow(card).findViewById(R.id.gridview1);
		assertEquals(View.INVISIBLE, cell(grid, 0).findViewById(R.id.scrat).getVisibility());
	}

	@Test
	public void couponsAreCountedByBillAndListedForEach() throws Exception {
		Activity menu = menu(F, R.id.fitting);
		follow(tile(menu, R.id.scratch));
		// With no bills, the coupon tile only toasts.
		assertEquals("No Coupons found !!!", toast());

		// Bills of 12000 and 5000 are expected to give coupon counts of 2 and 1.
		UserFunctions.sendpfInvoice("PF000003", "FD000004", "Chennai", F, "J1", "01-01-2025", "12000", "12000", "dev", "F", "");
		UserFunctions.sendpfInvoice("PF000003", "FD000004", "Chennai", F, "J2", "01-01-2025", "5000", "5000", "dev", "F", "");
		Activity counts = follow(tile(menu, R.id.scratch));
		GridView grid = counts.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Coupon Count - 2", text(cell(grid, 0), R.id.tokencount));
		assertEquals("Coupon Count - 1", text(cell(grid, 1), R.id.tokencount));
		// Opening the first bill lists its two coupons, each id starting with CP.
		cell(grid, 0).findViewById(R.id.relative).performClick();
		grid = follow(counts).findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(text(cell(grid, 0), R.id.tokenid).startsWith("CP"));
	}

	@Test
	public void physicalTokensAreClaimedByCodeAndScratched() throws Exception {
		Activity tokens = follow(tile(menu(P, R.id.parryware), R.id.scratch));
		tap(tokens, R.id.physical);
		Activity claim = follow(tokens);
		// Claiming with the code box empty reports that no tokens are available.
		tap(claim, R.id.cancel);
		assertEquals("No Tokens Available", toast());
		// Each claim answers in a dialog and reloads the screen; after two claims the grid holds
		// two cards.
		claim = claim(claim, "PT1001", "Congratulations! You have won Wall clock");
		claim = claim(claim, "PT1003", "Congratulations! You have won Gold coin");
		GridView grid = claim.findViewById(R.id.gridview1);
		assertEquals(2, grid.getAdapter().getCount());

		cell(grid, 1).findViewById(R.id.relative).performClick();
		Activity card = follow(claim);
		assertEquals("Congratulations! You've won Gold coin", text(card, R.id.gift));
		scratch(card.findViewById(R.id.scrat), 11);
		grid = follow(card).findViewById(R.id.gridview1); // the physical cards, now with this one open
		assertEquals(View.INVISIBLE, cell(grid, 1).findViewById(R.id.scrat).getVisibility());
	}

	@Test
	public void aPhysicalTokenIsClaimedOnceAndAnUnknownCodeIsRefused() throws Exception {
		signIn(P);
		// PT1002 is accepted once; the same code again, and an unknown code, are each refused in
		// the dialog.
		Activity claim = claim(open(PhysicalToken.class), "PT1002", "Congratulations! You have won Better Luck next time");
		claim = claim(claim, "PT1002", "This Token is already sent !!!");
		claim(claim, "PT9999", "This is a Invalid Token !!!");
	}

	@Test
	public void aMahotsavTokenFromMyIndexLeadsToTheQuestions() throws Exception {
		signIn(P);
		Activity index = open(MyIndex.class);
		((GridView) index.findViewById(R.id.gridview)).performItemClick(null, 5, 5);
		// Grid item 5 of MyIndex starts the token screen.
		Activity token = follow(index);
		assertFalse(dialog().isShowing()); // the mahotsav is open: no notice
		// An empty code, then an unknown one, are refused before a valid code opens the
		// questionnaire.
		tap(token, R.id.button);
		assertEquals("Please Enter your scratch code", toast());
		type(token, R.id.token, "MH9999");
		tap(token, R.id.button);
		assertEquals("Invalid Code Pls try again", toast());
		type(token, R.id.token, "MH1001");
		tap(token, R.id.button);
		Activity questions = follow(token);
		assertEquals(Questionaire.class, questions.getClass());
		LinearLayout sheet = questions.findViewById(R.id.parentLayout);
		assertEquals(10, sheet.getChildCount());
		// Only the RadioGroup children are answered, each with its first option; other children of
		// the sheet are skipped.
		for (int i = 0; i < sheet.getChildCount(); i++)
			if (sheet.getChildAt(i) instanceof RadioGroup)
				((RadioGroup) sheet.getChildAt(i)).check(((RadioGroup) sheet.getChildAt(i)).getChildAt(0).getId());
		tap(questions, R.id.button);
		assertEquals("Response Submitted Sucessfully", toast());
	}

	@Test
	public void aMahotsavTokenIsUsedOnceAndNeedsASignedInUser() throws Exception {
		// Opened with no user signed in, the token screen sends the user to MyIndex.
		Activity token = open(Token.class);
		assertEquals("Please Register first and then try again!!", toast());
		assertEquals(".MyIndex", started(token));

		signIn(P);
		token = open(Token.class);
		type(token, R.id.token, "MH1002");
		tap(token, R.id.button);
		// A fresh token screen given the same code refuses it the second time.
		token = open(Token.class);
		type(token, R.id.token, "MH1002");
		tap(token, R.id.button);
		assertEquals("Already used!!", toast());
	}

	@Test
	public void theWheelTurnsToTheHeldGiftAndTellsTheServer() throws Exception {
		Activity menu = menu(F, R.id.fitting);
		// After this sign-in the menu shows a dialog whose OK starts the wheel.
		dialog().findViewById(R.id.ok).performClick();
		Activity wheel = follow(menu);
		tap(wheel, R.id.spin);
		// Five seconds of main-looper time let the spin finish before the result dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(" You have won Gold Voucher Worth Rs 10,000", ((TextView) dialog().findViewById(R.id.body)).getText().toString());
		dialog().findViewById(R.id.ok).performClick();
		settle();
		assertEquals(".Disclaimer", started(wheel));

		menu(F, R.id.fitting); // signed in again: the spin is used up
		assertNull(prefs().getString(Props.SPINWHEEL, null));
	}

	@Test
	public void aGiftThatIsNotOnTheWheelAsksToTryAgainInsteadOfSpinning() throws Exception {
		signIn(F);
		prefs().edit().putString(Props.SPINGIFT, "{\"gift\":\"Better Luck next time\"}").commit(); // the wheel spells it "Next Time"
		// The held gift's text matches no label on the wheel, so the spin toasts and starts
		// nothing.
		Activity wheel = open(SpinTheWheel.class);
		tap(wheel, R.id.spin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Please Try again.", toast());
		assertNull(started(wheel));
	}

	@Test
	public void theDailyQuizShowsTheServersQuestionsAndSendsTheAnswers() throws Exception {
		bill("RT000001", P, "B1", "2000", "P");
		// After one bill the bill tile leads to InvoiceMenu, which starts the daily quiz, hence
		// the two follows.
		Activity quiz = follow(follow(tile(menu(P, R.id.parryware), R.id.billentry)));
		assertEquals(DailyQuiz.class, quiz.getClass());
		LinearLayout questions = quiz.findViewById(R.id.parentLayout);
		// Child 0 is the first question's text and children 1 and 3 are the two answer groups that
		// answer indexes.
		assertEquals("Question: Which range has soft close seat covers?", ((TextView) questions.getChildAt(0)).getText().toString());
		answer(questions, 1, 0);
		tap(quiz, R.id.button);
		// Answering one of the two groups is refused.
		assertEquals("Please answer all the questions!!", toast());
		answer(questions, 3, 0);
		unreachable(() -> tap(quiz, R.id.button)); // the send fails
		assertTrue(toast().startsWith("Failed to submit"));
		// A failed send leaves the button enabled, so the next tap retries it.
		assertTrue(quiz.findViewById(R.id.button).isEnabled());
		tap(quiz, R.id.button);
		assertEquals("Submitted Successfully", toast());
		dialog().findViewById(R.id.ok).performClick();
		assertEquals(".Disclaimer", started(quiz));

		Activity bills = follow(tile(menu(P, R.id.parryware), R.id.billentry)); // answered: no quiz now
		assertEquals(InvoiceMenu.class, bills.getClass());
		// InvoiceMenu is not finishing, so it stays as the shown screen.
		assertFalse(bills.isFinishing());
	}

	@Test
	public void theUmangAndJeyamQuizzesGoUnderTheirIdsAndSkipLeaves() throws Exception {
		bill("JP000002", J, "U1", "2000", "J");
		signIn(J);
		// Opened while the server cannot be reached, each quiz screen has no questions, so submit
		// is refused with the unanswered message.
		for (Class<? extends Activity> screen : Arrays.asList(DailyQuiz.class, DailyQuizjp.class)) {
			Activity[] empty = new Activity[1];
			unreachable(() -> empty[0] = open(screen)); // no questions came
			tap(empty[0], R.id.button);
			assertEquals(screen.getSimpleName(), "Please answer all the questions!!", toast());
		}
		Activity quiz = open(DailyQuizjp.class);
		LinearLayout questions = quiz.findViewById(R.id.parentLayout);
		answer(questions, 1, 0);
		answer(questions, 3, 1);
		tap(quiz, R.id.button);
		assertEquals("Submitted Sucessfully", toast());
		// Reopened after answering, the quiz screen holds no children.
		assertEquals(0, ((LinearLayout) open(DailyQuizjp.class).findViewById(R.id.parentLayout)).getChildCount());

		UserFunctions.sendpfInvoice("PF000003", "FD000004", "Chennai", F, "J1", "01-01-2025", "2000", "2000", "dev", "F", "");
		// Prefs are cleared by hand here because signIn, unlike the menu override, does not clear
		// them.
		prefs().edit().clear().commit();
		signIn(F);
		quiz = open(DailyQuizpf.class);
		// This quiz shows four children, and Skip finishes the screen.
		assertEquals(4, ((LinearLayout) quiz.findViewById(R.id.parentLayout)).getChildCount());
		tap(quiz, R.id.skip);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void pointsShowTheProgrammesStatement() throws Exception {
		// A 12000 bill shows 620 earned and none redeemed, so the balance equals the earned 620.
		bill("RT000001", P, "B1", "12000", "P");
		Activity points = follow(tile(menu(P, R.id.parryware), R.id.points));
		assertEquals("Earned : 620", text(points, R.id.earned));
		assertEquals("Redeemed : 0", text(points, R.id.redeemed));
		assertEquals("Balance : 620", text(points, R.id.balance));
	}

	@Test
	public void pointsAreReadUnderEachProgrammesIdAndAnUnknownOneIsNotFound() throws Exception {
		// Balances of 300 and 200 are read, each under its programme's own id.
		Activity points = follow(tile(menu(J, R.id.jp), R.id.points));
		assertEquals("Balance : 300", text(points, R.id.balance));
		points = follow(tile(menu(F, R.id.fitting), R.id.points));
		assertEquals("Balance : 200", text(points, R.id.balance));
		open(Points_Jp.class); // F holds no JP id
		assertEquals("Points could not be found", toast());
	}

	@Test
	public void redeemOpensTheProgrammesSiteInItsWebView() throws Exception {
		// Each programme's redeem tile loads its own URL; only the first is checked for https.
		String p = site(follow(tile(menu(P, R.id.parryware), R.id.redeem)));
		String j = site(follow(tile(menu(J, R.id.jp), R.id.redeem)));
		String f = site(follow(tile(menu(F, R.id.fitting), R.id.redeem)));
		assertTrue(p.startsWith("https://"));
		assertNotEquals(p, j);
		assertNotEquals(p, f);
		assertNotEquals(j, f);
	}

	/** Signs in (as a new user of the device) and opens the programme's menu from the home screen. */
	@Override
	protected Activity menu(String mobile, int programme) throws Exception {
		// Clearing first drops whatever an earlier sign-in in the same test stored.
		prefs().edit().clear().commit();
		return super.menu(mobile, programme);
	}

	/**
	 * Returns the menu after tapping so follow can pick up the activity the tile started.
	 */
	private Activity tile(Activity menu, int id) {
		tap(menu, id);
		return menu;
	}

	/** A bill sent as the upload screens send it, for the state that the jobs here start from. */
	private void bill(String uid, String mobile, String invno, String amount, String invtype) {
		// Sends to dealer PD001 with both amounts equal and no PDF path, and unlike
		// ReportJobsTest.bill answers no quiz.
		UserFunctions.sendInvoice(uid, "PD001", "Chennai", mobile, invno, "01-01-2025", amount, amount, "dev", invtype, "");
	}

	/** Claims a physical token and returns the reloaded screen, after checking the answer. */
	private Activity claim(Activity screen, String code, String answer) throws Exception {
		// On this screen R.id.textView is the code box and R.id.cancel the claim button.
		type(screen, R.id.textView, code);
		tap(screen, R.id.cancel);
		// The dialog message is trimmed before it is compared.
		assertEquals(answer, shadowOf((android.app.AlertDialog) dialog()).getMessage().toString().trim());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the dialog starts a fresh screen, which follow returns for the next claim.
		return follow(screen);
	}

	private View cell(GridView grid, int i) {
		// Builds the cell straight from the adapter, so it can be read without the grid being laid
		// out.
		return grid.getAdapter().getView(i, null, grid);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String site(Activity redeem) {
		// Returns the last URL the redeem screen's WebView loaded, as recorded by its shadow.
		return shadowOf((WebView) redeem.findViewById(R.id.help_webview)).getLastLoadedUrl();
	}

	private void answer(LinearLayout questions, int group, int option) {
		((RadioButton) ((RadioGroup) questions.getChildAt(group)).getChildAt(option)).setChecked(true);
	}

	/** Draws the finger across the card in the given number of strokes, top down; 11 cover it all. */
	private void scratch(View card, int strokes) {
		// Every event shares one timestamp; only the positions matter to the card.
		long t = SystemClock.uptimeMillis();
		int w = card.getWidth(), h = card.getHeight();
		// A DOWN at the corner, then per stroke five MOVEs at x = 0, w/4, ..., w, alternating
		// direction, at height i*h/10, then UP; with 11 strokes the heights run from 0 to h, e.g.
		// stroke 3 runs right to left at 3h/10.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < strokes; i++)
			for (int x = 0; x <= w; x += w / 4)
				card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, i % 2 == 0 ? x : w - x, i * h / 10, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		// The pending main-looper work runs before the caller checks what the scratch started.
		settle();
	}
}
