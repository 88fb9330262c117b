/*
 * Tests the push-notification path against a local XMPP server: the test logs in as the server's
 * admin account, sends JSON chat messages to the device's account, and reads back the delivery
 * reports and pull requests the app sends. Before each test the server starts and the
 * LocalBroadcastManager singleton is reset; afterwards both the admin connection and the app's
 * static XMPPClient connection are closed. Most tests sign in, let startService create, start and
 * bind the push service the app asked for, then exchange messages through send and next. Receivers
 * run through deliver, and list screens through openList and the fragment helpers.
 */
package com.quasavo.parryreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavo.parryreward.syncadapter.SyncService;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.zalvaria.wnotify.ChatListFragment;
import com.zalvaria.wnotify.ChatMessage;
import com.zalvaria.wnotify.DiscussArrayAdapter;
import com.zalvaria.wnotify.MediaMessage;
import com.zalvaria.wnotify.NotificationView;
import com.zalvaria.wnotify.service.PushMnotifyService;
import com.zalvaria.wnotify.util.DatabaseHandler;
import com.zalvaria.wnotify.util.TrackUI;
import com.zalvaria.wnotify.util.XMPPClient;
import com.zalvaria.wnotify.util.mNotify;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;

import stubs.server.Prosody;

/**
 * Push notifications against Debian's prosody: registration at sign-in, receiving, replying, and
 * what runs in the background. The test plays the push server's admin account, which sends the
 * notifications and receives the app's pull requests and delivery reports.
 */
public class PushJobsTest extends AppTest {

	/**
	 * Link carried by the media messages. The first list test downloads it and expects a PDF.
	 */
	private static final String FILE = "http://203.0.113.10:9090/parryserver/files/terms-p.pdf";

	/**
	 * Logged in lazily by send, or directly by the pull test; it stays null until then, which is
	 * why disconnect checks it.
	 */
	private XMPPConnection admin;
	/**
	 * Collects every chat message that reaches admin. next reads from it in arrival order.
	 */
	private PacketCollector inbox;

	@Before
	public void startPushServer() throws Exception {
		// Starts the server and makes sure the admin account exists before each test.
		Prosody.start();
		Prosody.register("admin", "chat-host.example", "admin");
		// one per test's application, as on a device: earlier tests' lists must not receive
		Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
	}

	@After
	public void disconnect() {
		if (admin != null) {
			admin.disconnect();
		}
		// The app's connection is static and outlives a test. Disconnecting and nulling it makes
		// the next test's service log in anew.
		if (XMPPClient._xmppconnection != null) {
			XMPPClient._xmppconnection.disconnect();
			XMPPClient._xmppconnection = null;
		}
	}

	// ---- the jobs ----

	@Test
	public void signInRegistersTheDeviceForPushAndStartsTheService() throws Exception {
		signIn(P);

		// Sign-in turns push on and stores the mobile with its 91 prefix in the push library's
		// preferences.
		assertEquals("Y", prefs().getString(Props.MNOTIFY, ""));
		assertEquals("91" + P, push().getString("mobileNo", ""));
		assertNotNull(startedPushService());
		// Logging in with the stored deviceId and the prefixed mobile as password proves that
		// sign-in registered an account on the server.
		XMPPConnection device = connect("pushdomain.example");
		device.login(push().getString("deviceId", ""), "91" + P);
		assertTrue(device.isAuthenticated());
		device.disconnect();
	}

	@Test
	public void aNotificationIsStoredRaisedAndListedOnEachProgrammesScreenAndItsFileDownloads() throws Exception {
		signIn(P);
		startService();
		// Four messages go out with R1 sent twice. Each one, the duplicate included, gets a
		// delivery report, so four DLRs are read, but only three messages are stored and counted.
		send("R1", "1", "Double points this week");
		send("R2", "1", "New catalogue out");
		send("R1", "1", "Double points this week"); // sent twice: stored once
		// MsgType 12 carries a JSON array describing a file; type 1 carries plain text.
		send("R3", "12", new JSONArray().put(new JSONObject().put("WebUrl", FILE).put("FileType", "pdf")
				.put("FileSize", "12 KB").put("Caption", "Terms")).toString());
		for (int i = 0; i < 4; i++) {
			assertEquals("DELIVRD", next("DLR").getString("Status"));
		}
		settle();

		assertEquals(3, TrackUI.numMessages);
		// Every message updates the notification with id 100, so once several are pending its
		// title counts them.
		Notification shown = shadowOf(notifications()).getNotification(100);
		assertEquals("3 New Notifications", shadowOf(shown).getContentTitle());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(NotificationView.class.getName(), tap.getComponent().getClassName());

		Activity screen = openList(NotificationActivity.class);
		List<ChatMessage> rows = rows(screen);
		assertEquals(3, rows.size());
		assertEquals("Double points this week", rows.get(0).comment);
		// Opening the list resets the unread counter to zero.
		assertEquals(0, TrackUI.numMessages);
		// Every programme's list screen reads the same stored messages, so each shows three.
		for (Class<? extends Activity> other : List.of(NotificationActivity_Jp.class, NotificationActivity_Jeyam.class,
				NotificationActivity_C.class)) {
			assertEquals(other.getSimpleName(), 3, rows(openList(other)).size());
		}

		ListView list = list(screen);
		// Clicking the media row at index 2 downloads its file. The database then marks it
		// downloaded and holds its local path.
		list.performItemClick(row(list, 2), 2, 2);
		settle();
		MediaMessage media = new DatabaseHandler(app).getMediaMessage("R3");
		assertEquals("Y", media.getIsdownloaded());
		// Reads the whole downloaded file and checks its header. The default charset is enough for
		// these ASCII bytes.
		assertTrue(new String(Files.readAllBytes(new File(media.getLocUrl()).toPath())).startsWith("%PDF"));
	}

	@Test
	public void aReplyFromTheListGoesToTheSenderAfterTheDeliveryReport() throws Exception {
		signIn(P);
		startService();
		send("R1", "1", "Double points this week");
		send("R2", "1", "New catalogue out");
		// Reports arrive in send order and carry the sender id, the reference number and the
		// prefixed mobile.
		JSONObject report = next("DLR");
		assertEquals("R1", report.getString("RefNo"));
		assertEquals("PARRYW", report.getString("SenderId"));
		assertEquals("91" + P, report.getString("MobileNo"));
		assertEquals("R2", next("DLR").getString("RefNo"));
		settle();

		AppCompatActivity screen = (AppCompatActivity) openList(NotificationActivity.class);
		ListView list = list(screen);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		settle();
		actionMode(screen).getMenu().performIdentifierAction(128, 0); // Reply
		settle();
		// the screen is made again (turned) while the reply is open: the reply keeps its sender
		Bundle state = new Bundle();
		// The new screen is built from the saved Bundle, so the fragment manager restores the
		// Reply fragment under its tag.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
		screen = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state).get();
		settle();
		DialogFragment compose = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Reply");
		button(compose.getView(), "Send").performClick();
		// Sending an empty reply is refused first.
		assertEquals("Enter Message content ", toast());
		((EditText) compose.getView().findViewById(456)).setText("Please send it");
		button(compose.getView(), "Send").performClick();
		settle();

		assertEquals("Reply Sent Successfully ", toast());
		// The reply goes out as a PULL with the reference of the row replied to, R2 rather than
		// R1.
		JSONObject pull = next("PULL");
		assertEquals("PARRYW", pull.getString("SenderId"));
		assertEquals("91" + P, pull.getString("MobileNo"));
		assertEquals("R2", pull.getString("RefNo"));
		assertEquals("Please send it", pull.getString("Message"));
	}

	@Test
	public void aPullRequestThroughTheLibraryReachesTheServiceAndGoesOut() throws Exception {
		signIn(P);
		startService();
		// send is never called here, so the admin must be logged in and collecting before the app
		// sends anything.
		admin = connect("chat-host.example");
		admin.login("admin", "admin");
		inbox = admin.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

		// sendMessage answers Success at once. The service sends the pull request itself, hence
		// settle before the toast and the pull are checked.
		assertEquals("Success", new mNotify(app).sendMessage("Call me back"));
		settle();

		assertEquals("Message Sent Successfully", toast());
		JSONObject pull = next("PULL");
		assertEquals("Call me back", pull.getString("Message"));
		assertEquals("91" + P, pull.getString("MobileNo"));
	}

	@Test
	public void afterBootThePushServiceStartsAndLogsIn() throws Exception {
		signIn(P);
		// Consumes the start asked for at sign-in, so startService below takes the start the boot
		// receiver asks for.
		startedPushService(); // the start that sign-in asked for

		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		startService();

		assertTrue(XMPPClient._xmppconnection.isAuthenticated());
		// The stored deviceId is lowercased because the server gives the connection's user id in
		// lower case.
		assertTrue(XMPPClient._xmppconnection.getUser().startsWith(push().getString("deviceId", "").toLowerCase()));
	}

	@Test
	public void afterAnUpdateTheDeviceIsActivatedAgain() throws Exception {
		signIn(P);
		// Activating under another device id leaves this device's registration stale.
		UserFunctions.activate(P, "ANOTHER_DEVICE", "1.0.93", "Y"); // signed in elsewhere since

		// Another package's update comes first, then this app's own. Only the latter reactivates
		// the device, after which Disclaimer leads on to MainIndex.
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));

		assertEquals(".MainIndex", started(open(Disclaimer.class)));
	}

	@Test
	public void theSyncAccountMadeAfterSignInBindsTheSyncAdapter() throws Exception {
		signIn(P);

		// Sign-in created one account of this type; it must be syncable and set to sync
		// automatically for the authority.
		Account account = AccountManager.get(app).getAccountsByType("com.quasavo.parryreward.account")[0];
		assertEquals(1, ContentResolver.getIsSyncable(account, "com.quasavo.parryreward.sync"));
		assertTrue(ContentResolver.getSyncAutomatically(account, "com.quasavo.parryreward.sync"));
		Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, 0);
		// The manifest must resolve the SyncAdapter action to SyncService.
		assertEquals(SyncService.class.getName(), found.get(0).serviceInfo.name);

		ShadowLog.clear();
		// Binds to the service and wraps its binder as the sync adapter interface, as the sync
		// manager would.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
				Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls
		adapter.startSync(null, "com.quasavo.parryreward.sync", account, new Bundle());
		// The sync runs on its own thread, so this polls up to 50 times at 100 ms, about five
		// seconds, until two log lines appear under the tag.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("SyncAdapter").size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, ShadowLog.getLogsForTag("SyncAdapter").size());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void registrationRefusesABadNumberAndNeedsANetwork() throws Exception {
		// A number with letters is refused before any device id is stored.
		assertEquals("Invalid mobile number", new mNotify(app).registerUser("90000abcde", "Chennai", "Anand", "P"));
		assertEquals("", push().getString("deviceId", ""));

		// With every network disconnected, both registering and sending answer with the
		// no-connection text.
		online(false);
		assertEquals("No Internet Connection", new mNotify(app).registerUser(P, "Chennai", "Anand", "P"));
		assertEquals("No Internet Connection", new mNotify(app).sendMessage("Call me back"));
	}

	@Test
	public void theNotificationNamesTheSenderForOneMessageAndCountsSeveral() throws Exception {
		signIn(P);
		startService();
		send("R1", "5", "48656c6c6f"); // hex text
		next("DLR");
		// With one message pending, the notification's title is the sender id and its text is the
		// message. The channel check matters because notifications on Android O and later need an
		// existing channel.
		Notification shown = shadowOf(notifications()).getNotification(100);
		assertNotNull("the first notification's channel exists", notifications().getNotificationChannel(shown.getChannelId()));
		assertEquals("PARRYW", shadowOf(shown).getContentTitle());
		assertEquals("Hello", shadowOf(shown).getContentText());

		send("R2", "12", new JSONArray().put(new JSONObject().put("WebUrl", FILE).put("FileType", "pdf")).toString());
		next("DLR");
		// A second message turns the same notification into a count, and its text becomes the file
		// type of the latest media message.
		shown = shadowOf(notifications()).getNotification(100);
		assertEquals("2 New Notifications", shadowOf(shown).getContentTitle());
		assertEquals("pdf", shadowOf(shown).getContentText());
	}

	@Test
	public void aMessageArrivingWhileTheListIsOpenJoinsItUnlessItIsForAnotherGroup() throws Exception {
		signIn(P);
		startService();
		Activity screen = openList(NotificationActivity.class);
		// The empty list reports that nothing is new, and the screen stays open while messages
		// arrive.
		assertEquals("No New Notifications", toast());

		send("R1", "1", "Double points this week");
		send("R2", "1", "For JP members", "JP");
		next("DLR");
		next("DLR");
		settle();

		List<ChatMessage> rows = rows(screen);
		// Only R1 joins the list, because R2 names the JP group. Since the list is open, no
		// notification is raised and the counter stays at zero.
		assertEquals(1, rows.size());
		assertEquals("R1", rows.get(0).refno);
		assertEquals(null, shadowOf(notifications()).getNotification(100));
		assertEquals(0, TrackUI.numMessages);
	}

	@Test
	public void aReplyNeedsExactlyOneMessageThatIsNotInformationOnly() throws Exception {
		signIn(P);
		startService();
		send("R1", "0", "Server maintenance tonight");
		send("R2", "1", "Double points this week");
		next("DLR");
		next("DLR");
		settle();
		AppCompatActivity screen = (AppCompatActivity) openList(NotificationActivity.class);
		ListView list = list(screen);

		// The long click selects R2 and the click on row 0 adds R1. With two messages selected,
		// Reply is refused.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		list.performItemClick(row(list, 0), 0, 0);
		actionMode(screen).getMenu().performIdentifierAction(128, 0); // Reply
		assertEquals("Select Exactly one Message to reply", toast());

		// Clicking row 1 again deselects R2, leaving only R1. R1 is MsgType 0, information only,
		// so Reply is refused and no Reply fragment is added.
		list.performItemClick(row(list, 1), 1, 1);
		actionMode(screen).getMenu().performIdentifierAction(128, 0);
		settle();
		assertEquals("Invalid option", toast());
		assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("Reply"));
	}

	@Test
	public void theNetworkReceiverStartsTheServiceOnceWhenOnlineAndStopsItWhenOffline() throws Exception {
		online(false);
		deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Offline, the connectivity receiver asks for the push service to stop.
		assertEquals(PushMnotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		online(true);
		deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Going online starts the service. A second broadcast while still online asks for no
		// further start.
		assertNotNull(startedPushService());
		deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(null, startedPushService());
	}

	@Test
	public void anUpdateOfAnotherAppLeavesADeviceSignedInElsewhereExpired() throws Exception {
		signIn(P);
		// Reactivating under another id expires this device. An update of another package does not
		// reactivate it, so the next start from Disclaimer goes to sign-in.
		UserFunctions.activate(P, "ANOTHER_DEVICE", "1.0.93", "Y");

		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));

		assertEquals(".LoginActivity", started(open(Disclaimer.class)));
		assertEquals("Your device is Expired.", toast());
	}

	/**
	 * Delivers a broadcast to the manifest's receivers that match it, as the system does (the
	 * receivers Robolectric registers from the manifest keep only the actions of their filters).
	 */
	private void deliver(Intent intent) throws Exception {
		// queryBroadcastReceivers returns only the manifest receivers whose filters match. Each is
		// built afresh through its no-argument constructor and given the intent on the test
		// thread; settle then runs whatever it posted.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
		settle();
	}

	// ---- the push server, as the test plays it ----

	private SharedPreferences push() {
		// The push library's preferences, holding deviceId and mobileNo.
		return app.getSharedPreferences("MeruAppPrefs", Context.MODE_PRIVATE);
	}

	private Intent startedPushService() {
		// Drains the queue of started services up to the push service's start, dropping other
		// starts on the way. It returns null once the queue is empty, which tests use to show that
		// no further start was asked for.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (PushMnotifyService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** Does the system's part for the service the app asked to start: creates, starts and binds it. */
	private void startService() {
		Intent started = startedPushService();
		assertNotNull("the push service was not started", started);
		// create, then onStartCommand with flags 0 and start id 1, as for a first start.
		// Registering the binder from onBind routes the app's bindService calls to this instance.
		PushMnotifyService service = Robolectric.buildService(PushMnotifyService.class, started).create()
				.startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushMnotifyService.class),
				service.onBind(started));
	}

	private static XMPPConnection connect(String domain) throws Exception {
		// Connects without logging in; callers log in with the account of the domain they asked
		// for.
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 8080, domain));
		c.connect();
		return c;
	}

	/** Sends a notification from the push server's admin to the signed-in device. */
	private void send(String refno, String type, String text) throws Exception {
		send(refno, type, text, null);
	}

	private void send(String refno, String type, String text, String group) throws Exception {
		// The first send logs in the admin and opens the collector, so the reports and pulls the
		// app sends from then on are caught.
		if (admin == null) {
			admin = connect("chat-host.example");
			admin.login("admin", "admin");
			inbox = admin.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		}
		// Addressed to the device's account, named by its deviceId. MsgTime uses a millisecond
		// timestamp, and putOpt leaves Group out when it is null, so plain sends carry no group.
		Message m = new Message(push().getString("deviceId", "") + "@pushdomain.example", Message.Type.chat);
		m.setBody(new JSONObject().put("SenderID", "PARRYW").put("Message", text)
				.put("MsgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).put("RefNo", refno)
				.put("MsgType", type).putOpt("Group", group).toString());
		admin.sendPacket(m);
	}

	/** The next message of this Type that the app sent to the admin. */
	private JSONObject next(String type) throws Exception {
		// Waits up to ten seconds for each message. Messages of other Types are consumed and
		// dropped, so a later call cannot see them; when the wait runs out it fails.
		for (Message m = (Message) inbox.nextResult(10000); m != null; m = (Message) inbox.nextResult(10000)) {
			JSONObject json = new JSONObject(m.getBody());
			if (type.equals(json.optString("Type"))) {
				return json;
			}
		}
		throw new AssertionError("no " + type + " reached the push server");
	}

	// ---- the list of messages ----

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void online(boolean on) {
		// Sets the state of every network the manager knows, so the app sees all of them connected
		// or none.
		for (NetworkInfo n : connectivity().getAllNetworkInfo()) {
			shadowOf(n).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Opens a list screen as the device does: one that finishes in onCreate, to open again with
	 * the programme's group set, goes no further, and the copy it started is opened.
	 */
	private Activity openList(Class<? extends Activity> screen) throws Exception {
		// Only create runs at first. A screen that finishes itself in onCreate has already started
		// its copy, which follow opens; otherwise the rest of the lifecycle runs.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).create();
		settle();
		if (c.get().isFinishing()) {
			return follow(c.get());
		}
		c.start().postCreate(null).resume().visible();
		settle();
		return c.get();
	}

	private static ListView list(Activity screen) {
		// The messages live in the ChatListFragment in the mnotify_list container; list, rows and
		// actionMode all go through it.
		ChatListFragment f = (ChatListFragment) ((AppCompatActivity) screen).getSupportFragmentManager()
				.findFragmentById(R.id.mnotify_list);
		return f.getListView();
	}

	private static List<ChatMessage> rows(Activity screen) {
		// The adapter's list of messages, in row order.
		return ((DiscussArrayAdapter) list(screen).getAdapter()).getMessageList();
	}

	private static View row(ListView list, int position) {
		// Uses the laid-out child when the position is visible; otherwise it builds a detached row
		// from the adapter, since the handlers only receive the view as an argument.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	private static ActionMode actionMode(AppCompatActivity screen) throws Exception {
		// Reflection reads the fragment's private action mode, which the long click starts, to
		// reach its menu.
		Field f = ChatListFragment.class.getDeclaredField("mActionMode");
		f.setAccessible(true);
		return (ActionMode) f.get(screen.getSupportFragmentManager().findFragmentById(R.id.mnotify_list));
	}

	private static Button button(View root, String text) {
		// Searches depth-first for the first Button whose text equals the given text, returning
		// null when none matches. contentEquals compares the CharSequence without converting it to
		// a String.
		if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
