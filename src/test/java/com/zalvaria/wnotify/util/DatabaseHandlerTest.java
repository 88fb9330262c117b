/*
 * Builds a DatabaseHandler on Robolectric's application and checks chat rows, media rows and time
 * labels. getMessages reads the statics Props.TyPe and TrackUI.numMessages, so the tests set them
 * and resetStatics restores them after each test.
 */
package com.zalvaria.wnotify.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvaria.wnotify.ChatMessage;
import com.zalvaria.wnotify.MediaMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push library's message store: groups, the unread rule, media rows and time labels. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	/**
	 * Uses the stored time format, so rows written with it count as today.
	 */
	private final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

	@After
	public void resetStatics() {
		Props.TyPe = " ";
		TrackUI.numMessages = 0;
	}

	@Test
	public void messagesAreFilteredByGroupAndTheLastUnreadOnesAreMarked() {
		// addMsg reports success as the string "true"; a null group stores a row meant for
		// everyone.
		assertEquals("true", db.addMsg("r1", "admin", "for all", now, now, "text", null));
		db.addMsg("r2", "admin", "for P", now, now, "text", "P");
		db.addMsg("r3", "admin", "for J", now, now, "text", "J");

		// With TyPe "P", the no-arg getMessages returns the ungrouped row and the "P" row, two of
		// the three.
		Props.TyPe = "P";
		TrackUI.numMessages = 1;
		List<ChatMessage> list = db.getMessages();
		assertEquals(2, list.size());
		assertEquals("for all", list.get(0).getComment());
		assertTrue(list.get(0).left);
		assertFalse(list.get(1).left);

		// With TyPe " ", only the ungrouped row comes back. getMessages with a group filters by
		// that group, and with null it returns all three rows.
		Props.TyPe = " ";
		assertEquals(1, db.getMessages().size());
		assertEquals("for J", ((ChatMessage) db.getMessages("J").get(0)).getComment());
		assertEquals(3, db.getMessages(null).size());

		// delMsg removes r2 only, so two rows remain and isRefNoExists no longer finds r2.
		assertTrue(db.delMsg("r2"));
		assertEquals(2, db.getMessages(null).size());
		assertTrue(db.isRefNoExists("r1"));
		assertFalse(db.isRefNoExists("r2"));
	}

	@Test
	public void mediaRowsKeepTheirUrlsAndDownloadState() {
		// A row stored with "N" becomes "Y" once updateLocalUrl sets its local path. isDownloaded
		// returns that path rather than a flag.
		assertTrue(db.addMedia("m1", "http://files/a.jpg", "", "image/jpeg", "", "N", "12 KB", "cap", null));
		assertEquals("http://files/a.jpg", db.getWebUrl("m1"));
		assertEquals("image/jpeg", db.getFiletype("m1"));
		assertTrue(db.updateLocalUrl("m1", "/sdcard/a.jpg"));
		MediaMessage media = db.getMediaMessage("m1");
		assertEquals("/sdcard/a.jpg", media.getLocUrl());
		assertEquals("Y", media.getIsdownloaded());
		assertEquals("/sdcard/a.jpg", db.isDownloaded("m1"));
	}

	@Test
	public void timesAreLabelledByDayAndBadTimesAreEmpty() {
		assertTrue(db.timeFrmt(now).startsWith("Today, "));
		// The date is taken from 24 hours ago, and the time is fixed at noon so the value is
		// always a valid time on that date.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd 12:00:00.000").format(new Date(System.currentTimeMillis() - 86400000L));
		assertTrue(db.timeFrmt(yesterday).startsWith("Yesterday, "));
		// Older dates are shown as dd-MMM-yyyy without a time; an unparseable or null value gives
		// an empty string.
		assertEquals("01-Jan-2020", db.timeFrmt("2020-01-01 10:00:00.000"));
		assertEquals("", db.timeFrmt("not a time"));
		assertEquals("", db.timeFrmt(null));
	}
}
