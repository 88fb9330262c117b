/*
 * Checks where each tile of the programme menus leads: the Utsav, JP, Jeyam, Jeyam dealer and
 * contractor menus, the MyIndex grids, the invoice and CB submenus and the terms screen. The walk
 * helper takes alternating view ids and expectations, where a Class means a screen must start and
 * a String means a toast must appear; cells does the same for grid positions. After each check the
 * started intent is taken off the shadow's queue, so the next check sees only its own start.
 * Several tests store preferences or set static Props flags between walks to change which screen a
 * tile opens.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.junit.Test;

/** The programme menus: each tile or cell opens the screen the code names, or its own message. */
public class MenuJobsTest extends AppTest {

	/** Taps each tile in turn: a screen class, or the toast the tile shows instead. */
	private void walk(Activity menu, Object... tileThenResult) {
		// Arguments come in pairs: index i holds a view id and i + 1 its expected result; i / 2
		// numbers the tile in failure messages, so the third pair, at i = 4, reports tile 2.
		for (int i = 0; i < tileThenResult.length; i += 2) {
			tap(menu, (Integer) tileThenResult[i]);
			Object want = tileThenResult[i + 1];
			if (want instanceof Class) {
				// The expected value is the class's simple name prefixed with a dot, the form that
				// started is compared in.
				assertEquals("tile " + i / 2, "." + ((Class<?>) want).getSimpleName(), started(menu));
				// Takes the checked intent off the shadow's queue before the next tile is tapped.
				shadowOf(menu).getNextStartedActivity();
			} else {
				assertEquals("tile " + i / 2, want, toast());
			}
		}
	}

	/** Clicks each cell of the screen's grid in turn and checks the screen it starts. */
	private void cells(Activity menu, Class<?>... screens) {
		GridView grid = menu.findViewById(R.id.gridview);
		// The grid must have exactly one cell per expected screen, so an added or removed cell
		// fails here before any click.
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// A null view is passed, so this works only while the grid's item listener uses just
			// the position.
			grid.performItemClick(null, i, 0);
			assertEquals("cell " + i, "." + screens[i].getSimpleName(), started(menu));
			shadowOf(menu).getNextStartedActivity();
		}
	}

	@Test
	public void utsavMenuOpensItsScreens() throws Exception {
		Activity menu = menu(P, R.id.parryware);
		assertEquals(MenuItemUtsav.class, menu.getClass());
		walk(menu, R.id.billentry, InvoiceMenu.class, R.id.userprofile, EditProfile.class, R.id.scratch, TokenMenu.class,
				R.id.mrp, MrpActivity.class, R.id.notification, NotificationActivity.class, R.id.order, OrdCat.class,
				R.id.points, Points.class, R.id.refer, ReferalActivity.class, R.id.redeem, Redeem.class,
				R.id.rejinv, InvRReportActivity.class, R.id.gallery, GalleryActivity.class,
				R.id.videos, VideoActivity.class, R.id.orderhist, Ordhistory.class, R.id.nearest, Nearby.class,
				R.id.feedback, Suggestions.class);
		// The warranty tile starts an intent with a web address, so only the host of its data is
		// checked.
		tap(menu, R.id.warranty);
		assertEquals("crm.example", shadowOf(menu).getNextStartedActivity().getData().getHost());
	}

	@Test
	public void jpMenuOpensItsScreensAndOffers() throws Exception {
		Activity menu = menu(J, R.id.jp);
		assertEquals(MenuItemJp.class, menu.getClass());
		// In this menu order and order history show the coming-soon toast instead of a screen.
		walk(menu, R.id.billentry, InvEntryActivityJp.class, R.id.userprofile, EditProfileJp.class,
				R.id.scratch, TokenMenuJp.class, R.id.mrp, MrpActivity_Jp.class, R.id.notification, NotificationActivity_Jp.class,
				R.id.order, "Coming Soon !!!", R.id.points, Points_Jp.class, R.id.refer, ReferalActivity_Jp.class,
				R.id.redeem, Redeem.class, R.id.rejinv, InvRReportActivityJp.class, R.id.gallery, GalleryActivity_Jp.class,
				R.id.videos, VideoActivityJp.class, R.id.offers, OfferActivityJp.class, R.id.orderhist, "Coming Soon !!!",
				R.id.nearest, Nearby_Jp.class, R.id.feedback, Suggestions_Jp.class);

		// This menu hides the wallet points tile.
		assertEquals(View.GONE, menu.findViewById(R.id.wpoints).getVisibility());

		// After Y is stored for the scheme flag, the menu is reopened; bill entry then leads to a
		// screen whose own tiles are walked.
		prefs().edit().putString(Props.UMANGSCHEME, "Y").commit();
		menu = open(MenuItemJp.class);
		tap(menu, R.id.billentry);
		walk(follow(menu), R.id.utsav, InvEntryActivityJp.class, R.id.noti, NotificationActivity_Jp.class,
				R.id.homemrp, MrpActivity_Jp.class, R.id.profile, EditProfileJp.class);
		// Flag1 stays empty on this path, while the Utsav invoice menu's walk sets it to utsav.
		assertEquals("", Props.Flag1);
	}

	@Test
	public void jeyamMenuOffersTheSpinThenShowsItsWinners() throws Exception {
		Activity menu = menu(F, R.id.fitting);
		assertEquals(MenuItemJeyam.class, menu.getClass());
		// Opening this menu shows a dialog first; its OK button starts the spin screen, whose
		// intent is taken off the queue before the walk.
		dialog().findViewById(R.id.ok).performClick();
		assertEquals(".SpinTheWheel", started(menu));
		shadowOf(menu).getNextStartedActivity();
		walk(menu, R.id.billentry, InvEntryActivityJeyam.class, R.id.userprofile, EditProfileJeyam.class,
				R.id.wpoints, WalletPoints.class, R.id.scratch, TokenCountDisplay.class, R.id.mrp, MrpActivity_Jeyam.class,
				R.id.notification, NotificationActivity_Jeyam.class, R.id.order, "Coming Soon !!!",
				R.id.points, Points_Jeyam.class, R.id.refer, ReferalActivity_Jeyam.class, R.id.redeem, Redeem.class,
				R.id.rejinv, InvRReportActivityJeyam.class, R.id.gallery, GalleryActivity_Jeyam.class,
				R.id.videos, VideoActivityJeyam.class, R.id.offers, OfferActivityJeyam.class, R.id.orderhist, "Coming Soon !!!",
				R.id.nearest, Nearby_Jeyam.class, R.id.feedback, Suggestions_Jeyam.class);

		// the spin taken (as SpinTheWheel reports it), the next start lists the winner and offers no spin
		UserFunctions.sendSpinAck("PF000003", "Gold coin");
		// Starting again from the disclaimer screen leads back to this menu, whose dialog grid now
		// lists the one recorded win.
		Activity home = follow(open(Disclaimer.class));
		tap(home, R.id.fitting);
		follow(home);
		GridView winners = dialog().findViewById(R.id.gridview1);
		assertEquals(1, winners.getAdapter().getCount());
		assertEquals("Gold coin", ((ImageObjectSpinWin) winners.getAdapter().getItem(0)).getgift());

		// As in the JP test, storing Y for the scheme flag and reopening sends bill entry to a
		// screen with its own tiles.
		prefs().edit().putString(Props.JEYAMSCHEME, "Y").commit();
		menu = open(MenuItemJeyam.class);
		tap(menu, R.id.billentry);
		walk(follow(menu), R.id.utsav, InvEntryActivityJeyam.class, R.id.noti, NotificationActivity_Jeyam.class,
				R.id.homemrp, MrpActivity_Jeyam.class, R.id.profile, EditProfileJeyam.class);
	}

	@Test
	public void dealerMenuOpensBillEntryAndProfileOnly() throws Exception {
		Activity menu = signIn(FD);
		assertEquals(MenuItemJeyamDealer.class, menu.getClass());
		walk(menu, R.id.billentry, InvEntryActivityJeyamDealer.class, R.id.userprofile, EditProfileJeyamDealer.class,
				R.id.scratch, "Coming Soon !!!", R.id.points, "Coming Soon !!!");
		// The flag takes effect without reopening the menu, as the walk right after shows: bill
		// entry now gives the toast.
		Props.billentryFlag = "N";
		walk(menu, R.id.billentry, "Coming Soon !!!");
	}

	@Test
	public void contractorMenuOpensItsCells() throws Exception {
		Activity menu = signIn(C);
		assertEquals(MenuItemContractor.class, menu.getClass());
		// Seven cells in grid order; the profile is a separate view outside the grid, walked
		// after.
		cells(menu, InvEntryActivityC.class, MrpActivityC.class, NotificationActivity_C.class, CatalogueActivity.class,
				ContactActivity.class, Activity_tc.class, Redeem.class);
		walk(menu, R.id.profile, EditProfileC.class);
	}

	@Test
	public void myIndexGridsOpenTheirCells() throws Exception {
		signIn(P);
		// The three MyIndex variants are opened after one sign-in, and each grid has its own count
		// and order of cells.
		cells(open(MyIndex.class), InvEntryActivity.class, MrpActivity.class, CatalogueActivity.class,
				Activity_Videos.class, NotificationActivity.class, Token.class, ContactActivity.class, Activity_tc.class,
				Redeem.class);
		cells(open(MyIndexFit.class), InvEntryActivity.class, MrpActivity.class, NotificationActivity.class,
				CatalogueActivity.class, ContactActivity.class, Redeem.class);
		cells(open(MyIndexJP.class), InvEntryActivity.class, MrpActivity.class, NotificationActivity.class,
				CatalogueActivity.class, ContactActivity.class, Redeem.class);
	}

	@Test
	public void invoiceMenusOpenEachProgrammesBillScreens() throws Exception {
		Activity utsav = menu(P, R.id.parryware);
		tap(utsav, R.id.billentry);
		Activity menu = follow(utsav);
		// The gold rush tile starts hidden; after GDR = Y is stored, the submenu is opened again
		// and that tile can be walked.
		assertEquals(View.GONE, menu.findViewById(R.id.gr).getVisibility());
		walk(menu, R.id.utsav, InvEntryActivity.class, R.id.se, InvEntryActivitySE.class,
				R.id.homepoints, "Choose any one above option to view your points!!", R.id.noti, NotificationActivity.class,
				R.id.homemrp, MrpActivity.class, R.id.tc, Activity_tc.class, R.id.profile, EditProfile.class,
				R.id.main, MainIndex.class);
		// Walking this submenu leaves Flag1 set to utsav.
		assertEquals("utsav", Props.Flag1);

		prefs().edit().putString(Props.GDR, "Y").commit();
		tap(utsav, R.id.billentry);
		menu = follow(utsav);
		walk(menu, R.id.gr, GoldRushInvEntryActivity.class);
		// Opening the gold rush entry leaves GDRcheck set to Y.
		assertEquals("Y", Props.GDRcheck);
	}

	@Test
	public void utsavBillEntryClosedShowsTheServersMessage() throws Exception {
		signIn(P);
		prefs().edit().putString(Props.UTSAV_BILL_UPLOAD, "N").commit();
		Activity menu = open(MenuItemUtsav.class);
		tap(menu, R.id.billentry);
		// No screen starts; instead an alert shows the message stored for the closed upload.
		assertEquals(null, started(menu));
		assertEquals("Bill upload is closed for maintenance", shadowOf((AlertDialog) dialog()).getMessage().toString());
	}

	@Test
	public void cbMenuOpensOrderFormCbBillsAndItsBar() throws Exception {
		tap(signIn(P), R.id.parryware);
		Activity menu = open(CbMenu.class);
		// Ordercheck is checked right after the order form tile, before the cb tile's walk.
		walk(menu, R.id.utsav, InvOrderFormEntryActivity.class);
		assertEquals("Y", Props.Ordercheck);
		walk(menu, R.id.cb, InvEntryActivity.class, R.id.homepoints, "Choose any one above option to view your points!!",
				R.id.noti, NotificationActivity.class, R.id.homemrp, MrpActivity.class, R.id.tc, Activity_tc.class,
				R.id.profile, EditProfile.class, R.id.main, MainIndex.class);
		assertEquals("Y", Props.CBcheck);
	}

	@Test
	public void termsScreenGoesHomeByTheStoredIconFlag() throws Exception {
		tap(signIn(P), R.id.parryware);
		// With no stored ICON value the home view leads to the bill entry screen; with PT it leads
		// to the invoice menu.
		walk(open(Activity_tc.class), R.id.homerel, InvEntryActivity.class);
		prefs().edit().putString(Props.ICON, "PT").commit();
		walk(open(Activity_tc.class), R.id.homerel, InvoiceMenu.class);
	}
}
