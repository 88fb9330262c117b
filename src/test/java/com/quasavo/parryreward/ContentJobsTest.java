/*
 * Drives the content screens of the rewards app under Robolectric: document lists, the
 * contractor's catalogue grid, TV commercials, gallery, videos, offers and contact. Each test
 * reaches a screen through a menu tile or grid cell, builds list rows straight from the adapter,
 * clicks a row's button and then inspects the next started intent or the screen that follows.
 * Downloads are checked against the server's record of fetched URLs, which is how the tests show
 * that a stored file is opened again without a second fetch. Image screens are polled against the
 * paused main looper because their loads finish on other threads.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** Documents, gallery, videos, offers and contact, from sign-in through their lists. */
public class ContentJobsTest extends AppTest {

	/**
	 * Base of every expected download and video URI; the tests compare whole URLs, so the file
	 * name appended here must match the list entry exactly.
	 */
	private static final String FILES = "http://203.0.113.10:9090/parryserver/files/";

	/**
	 * Taps a tile of the given menu and returns the screen reached through follow on that same
	 * menu.
	 */
	private Activity item(Activity menu, int item) throws Exception {
		tap(menu, item);
		return follow(menu);
	}

	/** Taps a cell of the menu's grid (the contractor's menu, MyIndex). */
	private Activity cell(Activity menu, int position) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.gridview);
		// The listener receives a row freshly built from the adapter, so a listener that reads
		// from the clicked view still gets a real row.
		grid.performItemClick(row(grid, position), position, 0);
		return follow(menu);
	}

	private static AdapterView<?> list(Activity screen, int id) {
		return (AdapterView<?>) screen.findViewById(id);
	}

	private static View row(AdapterView<?> list, int i) {
		// Passing null as convertView asks the adapter for a new row on each call, so two calls
		// for the same index give separate views.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void click(View row, int id) {
		// settle runs right after each click and before any caller reads the started intent, toast
		// or dialog.
		row.findViewById(id).performClick();
		settle();
	}

	/** Waits for Picasso, which loads on its own threads, to put the image in the view. */
	private ImageView loaded(Activity screen, int id) throws Exception {
		ImageView image = (ImageView) screen.findViewById(id);
		// Picasso hands its results over in batches, a delay on the (paused) clock apart.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			// The real sleep gives the loader's own threads time to finish; idling the looper
			// alone does not run them.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		return image;
	}

	@Test
	public void documentsOpenAfterTheirDownloadWhichIsReported() throws Exception {
		// Opens the mrp tile's screen from the menu reached through P; its list holds two document
		// entries.
		Activity mrp = item(menu(P, R.id.parryware), R.id.mrp);
		AdapterView<?> list = list(mrp, android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Faucet price list", text(row(list, 1), R.id.description));
		assertEquals("View", ((Button) row(list, 1).findViewById(R.id.full)).getText().toString());

		// View on the first row leads to an ACTION_VIEW intent for a PDF whose URI carries the
		// app's provider authority; fileOf maps that URI back to the stored file.
		click(row(list, 0), R.id.full);
		Intent view = shadowOf(mrp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("com.quasavo.parryreward.provider", view.getData().getAuthority());
		File file = fileOf(view.getData());
		assertEquals("mrp-sanitary.pdf", file.getName());
		// The %PDF header shows that the stored bytes are PDF content.
		assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
		// At this point exactly one download, that file's URL, is recorded.
		assertEquals(Arrays.asList(FILES + "mrp-sanitary.pdf"), server.downloads());

		// a stored document opens without a second download
		click(row(list, 0), R.id.full);
		assertEquals(file, fileOf(shadowOf(mrp).getNextStartedActivity().getData()));
		assertEquals(1, server.downloads().size());
	}

	@Test
	public void cataloguesAndPriceListsOfTheContractor() throws Exception {
		Activity menu = signIn(C);
		// Cell 3 of the contractor's grid opens the catalogue screen; its header text and its one
		// shown and one hidden image are checked.
		Activity catalogue = cell(menu, 3);
		assertEquals("Catalog List", text(catalogue.getWindow().getDecorView(), R.id.header));
		assertEquals(View.VISIBLE, catalogue.findViewById(R.id.imgview).getVisibility());
		assertEquals(View.GONE, catalogue.findViewById(R.id.imgview1).getVisibility());
		AdapterView<?> list = list(catalogue, android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Pipes catalogue", text(row(list, 1), R.id.description));
		click(row(list, 1), R.id.full);
		assertEquals("catalogue-pipes.pdf", fileOf(shadowOf(catalogue).getNextStartedActivity().getData()).getName());

		// Cell 1 opens a second list of two entries, reached from the same menu without signing in
		// again.
		assertEquals(2, list(cell(menu, 1), android.R.id.list).getAdapter().getCount());
	}

	@Test
	public void tvCommercialsOfTheUsersCityPlayInsteadOfDownloading() throws Exception {
		// Only the menu is reached here; the commercials screen itself is opened directly rather
		// than through a tile.
		menu(P, R.id.parryware);
		Activity tvc = open(Activity_Videos.class);
		AdapterView<?> list = list(tvc, android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Chennai TV commercial", text(row(list, 0), R.id.description));
		assertEquals("Play", ((Button) row(list, 0).findViewById(R.id.full)).getText().toString());
		// Play on the second row starts the sample screen with the file's URL as the video source,
		// and no download is recorded.
		click(row(list, 1), R.id.full);
		assertEquals(FILES + "tvc.mp4", videoOf(follow(tvc)));
		assertTrue(server.downloads().isEmpty());
	}

	private static String videoOf(Activity sample) {
		// The full-screen view holds a VideoView as its first child, and its shadow reports the
		// URI it was given.
		FullscreenVideoView view = (FullscreenVideoView) sample.findViewById(R.id.video_view);
		return shadowOf((VideoView) view.getChildAt(0)).getVideoURIString();
	}

	@Test
	public void galleryImagesOpenFullSize() throws Exception {
		Activity gallery = item(menu(P, R.id.parryware), R.id.gallery);
		AdapterView<?> list = list(gallery, android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Shower panels", text(row(list, 1), R.id.description));
		click(row(list, 1), R.id.full);
		// The full-size screen is followed, then polled until the image arrives in its R.id.full
		// view.
		assertNotNull(loaded(follow(gallery), R.id.full).getDrawable());
	}

	@Test
	public void videosPlayInTheSample() throws Exception {
		Activity videos = item(menu(P, R.id.parryware), R.id.videos);
		AdapterView<?> list = list(videos, android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Joining CPVC pipes", text(row(list, 1), R.id.description));
		click(row(list, 1), R.id.full);
		assertEquals(FILES + "cpvc.mp4", videoOf(follow(videos)));
	}

	@Test
	public void offersOpenFullAndPdfOffersDownloadThenOpenThroughTheProvider() throws Exception {
		menu(P, R.id.parryware);
		// The offers screen is opened directly after the menu; its grid has three entries, and the
		// third carries a visible View button for a PDF.
		Activity offers = open(OfferActivity.class);
		AdapterView<?> grid = list(offers, R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Festival offer", text(row(grid, 1), R.id.description));
		// Tapping the second offer's image opens that offer full size.
		click(row(grid, 1), R.id.offer_image);
		assertNotNull(loaded(follow(offers), R.id.offer_image).getDrawable());

		View pdf = row(grid, 2);
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.full).getVisibility());
		// The first tap on the PDF offer downloads the file once, then opens it.
		click(pdf, R.id.full);
		File file = fileOf(shadowOf(offers).getNextStartedActivity().getData());
		assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
		assertEquals(Arrays.asList(FILES + "offer-scheme.pdf"), server.downloads());

		// A second tap opens the same stored file without downloading; the intent's authority and
		// type are pinned as this screen sets them.
		click(pdf, R.id.full);
		Intent view = shadowOf(offers).getNextStartedActivity();
		assertEquals("com.wizh.wilber.provider", view.getData().getAuthority());
		assertEquals("application/pdf", view.getType());
		assertEquals(file, fileOf(view.getData()));
	}

	@Test
	public void listsAskForANetworkFirst() throws Exception {
		// With the default network marked inactive, each list screen must show the no-connection
		// toast when it opens; the text is compared verbatim.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		for (Class<? extends Activity> screen : Arrays.asList(MrpActivity.class, GalleryActivity.class, VideoActivity.class,
				OfferActivity.class, Activity_Videos.class)) {
			// The screen's simple name is the assertion message, so a failure names the screen.
			open(screen);
			assertEquals(screen.getSimpleName(), "No Intenet Connection found.", toast());
		}
	}

	@Test
	public void whenTheServerCannotBeReachedTheWaitDialogCloses() throws Exception {
		menu(P, R.id.parryware);
		// Inside unreachable the server cannot be contacted; each screen is opened in turn and its
		// wait dialog must no longer be showing.
		unreachable(() -> {
			for (Class<? extends Activity> screen : Arrays.asList(OfferActivity.class, OfferActivityJp.class,
					OfferActivityJeyam.class, OrderCart.class)) {
				open(screen);
				assertFalse(screen.getSimpleName(), dialog().isShowing());
			}
		});
	}

	@Test
	public void contactShowsTheCompanysAddress() throws Exception {
		// Cell 4 of the contractor's grid opens the contact screen; only the opening lines of its
		// address text are compared.
		Activity contact = cell(signIn(C), 4);
		String address = text(contact.getWindow().getDecorView(), R.id.address);
		assertTrue(address, address.startsWith("Customer care\nRewards programme desk\n12 Example Road"));
	}
}
