/*
 * Runs as an Android foreground service that keeps an XMPP session open through the shared
 * XMPPClient connection, stores each incoming chat message in the local database and answers it
 * with a delivery report. Each start launches ProcessConnect, which reads credentials from
 * preferences, connects, and calls setConnection to attach the packet and connection listeners.
 * The packet listener passes each body to insertToDB, which parses the JSON, saves it, downloads
 * thumbnails for media messages through DownloadImageTask, then broadcasts locally and calls
 * DisplayNotification. The fields pwd and messg, and the static TrackUI inbox and counter, carry
 * state between these steps. A repeating alarm restarts the service every thirty seconds, and a
 * local broadcast receiver sends outgoing PULL messages.
 */
package com.zalvaria.wnotify.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvaria.wnotify.NotificationView;
import com.zalvaria.wnotify.log.LogConfig;
import com.zalvaria.wnotify.util.Config;
import com.zalvaria.wnotify.util.DatabaseHandler;
import com.zalvaria.wnotify.util.Props;
import com.zalvaria.wnotify.util.TrackUI;
import com.zalvaria.wnotify.util.XMPPClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onStartCommand is overridden without calling super, so no intent reaches the IntentService
 * worker queue; the work runs on AsyncTasks and on the XMPP listener thread instead.
 */
public class PushMnotifyService extends IntentService {
    /**
     * Set by ProcessConnect.doInBackground from XMPPClient.getConnection and read again in its
     * onPostExecute.
     */
    XMPPConnection connection;
    /**
     * pwd is loaded from the "mobileNo" preference in ProcessConnect.onPreExecute; it serves both
     * as the XMPP password and as MobileNo in delivery reports. messg holds the latest packet
     * body, and insertToDB broadcasts and notifies from this field for non-media messages, so
     * processPacket must set it before calling insertToDB.
     */
    String pwd,messg;
    String fromName;
    /**
     * Holds the last packet received by the listener, cast to Message.
     */
    Message message;
    int count=0;

    private static final Logger log = LogConfig.getLogger(PushMnotifyService.class);
    private NotificationManager mnotificationManager;
    /**
     * This builder is replaced with a fresh one on every DisplayNotification call on API 11 and
     * above.
     */
    NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(this);
    /**
     * Static so that cancelService can cancel the repeating alarm that onStartCommand schedules
     * with this PendingIntent.
     */
    private static PendingIntent commonrestartServicePendingIntent;
    private ArrayList<String> messages=new ArrayList<String>();
    private Handler mHandler =  new Handler();
    /**
     * Read once from Config when the class loads.
     */
    private static String propProxy = Config.instance().getProperty("androidapp.local");
    /**
     * 1000 × 30 = 30,000 ms, used both as the first delay and as the repeat interval of the
     * restart alarm.
     */
    int THIRTY_SEC_MILLIS = 1000*30;
    /**
     * onBind returns this binder, so bound clients can call public methods such as sendPullMessage
     * or cancelService directly on the service instance.
     */
    private final IBinder mBinder = new MyBinder();

    /**
     * Gives bound clients the running service instance itself.
     */
    public class MyBinder extends Binder {
        public PushMnotifyService getService() {
            return PushMnotifyService.this;
        }
    }

    public PushMnotifyService() {
        super("PushMnotifyService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service enters the foreground before the receiver is registered. On Android O and
        // later it needs a channel first, so startMyOwnForeground runs there; older versions use a
        // bare Notification with id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }else {
            startForeground(1, new Notification());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Props.pull_action);
        // Registers for Props.pull_action broadcasts; onDestroy unregisters the same receiver, so
        // the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    //Make this service run in a foreground, supplying the ongoing
    //notification to be shown to the user while in this state.
    private void startMyOwnForeground(){
        // The channel has IMPORTANCE_NONE, and the ongoing notification posted on it uses id 2,
        // separate from the message notifications.
        String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        // The small icon is found by name through getResourceValue, which returns -1 and shows a
        // toast if the drawable is missing.
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(getResourceValue("drawable", "mnotify_notification_icon"))
                .setContentTitle(Props.mnotify_app_id+" is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; a second unregister without a
        // registration would throw.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        log.info("::::::::::::::::::::::::::Service Destroyed::::::::::::::::::::::::::::::");
        stopSelf();

    }
    /**
     * When the user removes the app's task, a one-shot wakeup alarm starts this service again
     * about 1000 ms later. Any exception is only logged, and super.onTaskRemoved runs regardless.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        log.info("FLAG STOPPED SERVICE : 1");
        try {
            Intent restartService = new Intent(getApplicationContext(),
                    this.getClass());
            restartService.setPackage(getPackageName());
            log.info("Package Name: " + getPackageName());
            // Uses request code 1 and an intent equal to the one in onStartCommand, but keeps this
            // PendingIntent local instead of storing it in the static field.
            PendingIntent restartServicePendingIntent = PendingIntent.getService(
                    getApplicationContext(), 1, restartService,
                    PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);
            log.info("Alarm Service " + alarmService);
            log.info("Android version:" + Build.VERSION.SDK_INT);
            // setExact is used from KitKat on because plain set() became inexact there; older
            // versions fire set() at the exact time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmService.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 1000,
                        restartServicePendingIntent);
            } else {
                alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 1000,
                        restartServicePendingIntent);
            }
            log.info("System Time: " + SystemClock.elapsedRealtime());
        } catch (Exception e) {
            log.info("RESTART STOPPED SERVICE EXCEPTION: " + e);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Every start, including each start from the alarm below, launches a new ProcessConnect and
     * re-schedules the repeating restart alarm. For example, a start at elapsed time 100,000 ms
     * arms the first alarm near 130,000 ms, then roughly every 30,000 ms, inexact from KitKat on.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new ProcessConnect().execute();
        try {
            Intent restartService = new Intent(getApplicationContext(),
                    this.getClass());
            restartService.setPackage(getPackageName());
            log.info("Package Name: " + getPackageName());
            commonrestartServicePendingIntent = PendingIntent.getService(
                    getApplicationContext(), 1, restartService,
                    PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);

            log.info("Alarm Service " + alarmService);
            log.info("Android version:" + Build.VERSION.SDK_INT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarmService.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime()+THIRTY_SEC_MILLIS,THIRTY_SEC_MILLIS , commonrestartServicePendingIntent);
            }else{
                alarmService.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime()+THIRTY_SEC_MILLIS,THIRTY_SEC_MILLIS , commonrestartServicePendingIntent);
            }

        } catch (Exception e) {
            log.info("RESTART STOPPED SERVICE EXCEPTION: " + e);
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again.
        return START_STICKY;
    }
    /**
     * Every message notification uses this fixed id, so a new message replaces the shown
     * notification, and its content is rebuilt from the whole TrackUI.inbox.
     */
    private int notificationID = 100;
    /**
     * Creates the "my_channel_02" channel that DisplayNotification assigns to its builder. Calling
     * createNotificationChannel again with an existing id keeps the user's settings for that
     * channel. Failures are logged and swallowed.
     */
    private void setupChannels(String ticker ){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                log.info("notification inside setup");
                String CHANNEL_ID = "my_channel_02";
                String description = "fcm_channel1";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, description, importance);
                mChannel.setDescription("Mychannel1");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mnotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mnotificationManager != null) {
                    mnotificationManager.createNotificationChannel(mChannel);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            log.error("notification "+e.toString());
        }
    }
    /**
     * Returns true only when a running service has this class name and its process name equals the
     * package name, which is the default process; otherwise false.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushMnotifyService.class.getName().equals(service.service.getClassName())){
                if(service.process.equals(getApplicationContext().getPackageName())){
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Logs off the shared XMPP connection and cancels the repeating alarm set in onStartCommand;
     * it returns true in every case.
     */
    public boolean cancelService()
    {
        XMPPClient.LogOff(XMPPClient._xmppconnection);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(commonrestartServicePendingIntent);
        return true;
    }

    /**
     * Parses the message JSON, using SenderID as the title and Message as the text, and rewrites
     * the text by MsgType (default "1"). It strips HTML, appends the result to TrackUI.inbox, then
     * posts or replaces notification 100. Invalid JSON returns before the counter or inbox change.
     */
    public void DisplayNotification(String msg){
        String mmsg="",title="";
        StringBuilder stringBuilder=new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            title = jsonObject.getString("SenderID");
            stringBuilder.append(jsonObject.getString("Message"));
            String msgType = "";
            if(jsonObject.has("MsgType")) {msgType=jsonObject.getString("MsgType");}
            else
            {
                msgType="1";
            }

            if (msgType.equalsIgnoreCase("5")) {
                try {
                    // For MsgType 5 the Message value is hex text: every two hex characters become
                    // one byte, which is then read as UTF-8. If decoding fails, for example on an
                    // odd length, the catch leaves the raw hex text in place.
                    byte[] bytes = Hex.decodeHex(stringBuilder.toString().toCharArray());
                    stringBuilder.replace(0, stringBuilder.length(), new String(bytes, "UTF-8"));
                }catch (Exception e)
                {

                }
            }
           else if (msgType.equalsIgnoreCase("11")) {
                try {
                    stringBuilder.replace(0, stringBuilder.length(), "Tabular Report");
                }catch (Exception e)
                {
                    stringBuilder.replace(0, stringBuilder.length(),"");
                }
            }
            else if (msgType.equalsIgnoreCase("12")) {
                try {
                    // For MsgType 12 the Message value is a JSON array, and only the FileType of
                    // its first element is shown; if it cannot be parsed or the array is empty,
                    // the text becomes empty.
                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String type = jsonObject1.getString("FileType");
                    stringBuilder.replace(0, stringBuilder.length(),type);
                }catch (Exception e)
                {
                    stringBuilder.replace(0, stringBuilder.length(),"");
                }
            }

            // Html.fromHtml drops markup and resolves entities, so the notification and the inbox
            // line show plain text.
            mmsg = Html.fromHtml(stringBuilder.toString()).toString();
            TrackUI.inbox.add(mmsg);


        }
        catch (JSONException e)
        {
            log.error("Invalid message JSON: " + e);
            return;
        }

        String numMessages = "";
        // The shared counter is incremented before the comparison. From 0 it becomes 1 and the
        // title is the sender; the next message makes it 2 and the title reads "2 New
        // Notifications".
        if (++TrackUI.numMessages < 2) {
            numMessages = title;

        } else {
            numMessages = TrackUI.numMessages + " New Notifications";
        }
        int apiVersion = Build.VERSION.SDK_INT;
        // Below API 11 a legacy Notification is posted with id 0. setLatestEventInfo is looked up
        // by reflection so the code builds against SDKs that no longer have it, and if the lookup
        // fails the notification is posted without that content.
        if (apiVersion < 11) {
            Notification notification = new Notification(getResourceValue("drawable", "mnotify_notification_icon"), title, System.currentTimeMillis());
            Intent intent = new Intent(this, NotificationView.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            Method method = null;
            try {
                method = notification.getClass().getMethod("setLatestEventInfo", new Class[]{
                        Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
                method.invoke(notification, new Object[]{this, numMessages, mmsg, pendingIntent});
            } catch (Exception e) {
                log.info("Method not found" + e.getMessage());
            }
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;  // For Sound
            mnotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mnotificationManager.notify(0, notification);

        } else {

            mbuilder = new NotificationCompat.Builder(this);
            mbuilder.setCategory("msg");
            mbuilder.setContentTitle(numMessages);
            mbuilder.setContentText(mmsg);
            mbuilder.setTicker(title);
            mbuilder.setSmallIcon(getResourceValue("drawable", "mnotify_notification_icon"));
            mbuilder.setAutoCancel(true);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mbuilder.setSound(uri);
            // Green ARGB light, 300 ms on and 10,000 ms off.
            mbuilder.setLights(0xff00ff00, 300, 10000);
            mbuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mbuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    log.info("notification mbuilder");

                    String CHANNEL_ID = "my_channel_02";
                    mbuilder.setChannelId(CHANNEL_ID);
                }
            }
            catch(Exception e){
                e.printStackTrace();
                log.info("notification "+e.toString());
            }
            // Because the id never changes, updating a notification that is still shown does not
            // play the sound again.
            mbuilder.setOnlyAlertOnce(true);

            NotificationCompat.InboxStyle notifStyle = new NotificationCompat.InboxStyle();
            notifStyle.setBigContentTitle("New Messages");

            // Lists at most the first five inbox entries, oldest first, because add appends. With
            // 7 entries the code shows entries 0 to 4 with the summary "+2 more"; with 3 entries
            // it shows all three with "3 messages".
            int i = 0;
            int max = 5;
            if (TrackUI.inbox.size() > max) {
                i = max;
            } else {
                i = TrackUI.inbox.size();
            }
            for (int j = 0; j < i; j++) {
                notifStyle.addLine(TrackUI.inbox.get(j));
            }
            notifStyle.setSummaryText(TrackUI.inbox.size() > max ? "+" + (TrackUI.inbox.size() - max) + " more" : TrackUI.inbox.size() + " messages");

            // A single entry gets BigTextStyle with the current text instead of the inbox list.
            if (i == 1)
                mbuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mmsg));
            else {
                mbuilder.setStyle(notifStyle);
            }
            Intent intent = new Intent(this, NotificationView.class);
            // The raw message JSON goes to NotificationView under the "message" extra.
            intent.putExtra("message",msg);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    log.info("notification setup call");
                    // The channel is created before notify at the end of this method; on O and
                    // later, a notification on a channel that does not exist is not shown.
                    setupChannels(mmsg);
                }
            }
            catch(Exception e){
                e.printStackTrace();
                log.info("notification "+e.toString());
            }
            // The parent stack lets back navigation from NotificationView follow its declared
            // parent. Request code 0 with FLAG_UPDATE_CURRENT makes each new message's extra
            // replace the previous one.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(NotificationView.class);
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mbuilder.setContentIntent(pendingIntent);

            mnotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                mnotificationManager.notify(notificationID, mbuilder.build());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                log.info("notification "+ex.toString());
            }

        }
    }

    /**
     * Returns the static XMPPClient connection, not the instance field; the connectionClosed
     * callback sets it to null, and then this returns null.
     */
    public XMPPConnection getconnection() {
        if (XMPPClient._xmppconnection != null) {
            log.info("MainService:connection send");
            return XMPPClient._xmppconnection;
        } else {
            log.info("MainService:connection null");
            return null;
        }

    }

    /**
     * Attaches a packet listener for chat and groupchat messages plus a connection listener, then
     * marks XMPPClient connected; a null connection changes nothing. Of the connection callbacks,
     * only connectionClosed changes state: it clears the shared connection and marks it
     * disconnected.
     */
    public void setConnection(XMPPConnection connection) {
        if (connection != null) {
            log.info("Executing Set Connection ");
            OrFilter filter = new OrFilter(new MessageTypeFilter(
                    Message.Type.chat), new MessageTypeFilter(
                    Message.Type.groupchat));
            connection.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(final Packet packet) {
                    try{
                        // The OrFilter admits only chat and groupchat Message packets, so this
                        // cast matches every packet delivered here.
                        message = (Message) packet;

                        if (message.getBody() != null) {
                                messg = message.getBody();
                                log.info("XMPPChat Packet Listener:Text Recieved " + messg);
                                // insertToDB runs on the XMPP listener thread, so the database
                                // write, broadcast, notification and delivery report all happen
                                // off the main thread. Exceptions are logged so that the listener
                                // keeps running.
                                insertToDB(messg);
                            }
                    }
                    catch (Exception e)
                    {
                        log.info("Error"+e.toString());
                    }

                }
            }, filter);
            connection.addConnectionListener(new ConnectionListener() {
                @Override
                public void reconnectionSuccessful() {
                    log.info("Successfully reconnected to the XMPP server.");
                }
                @Override
                public void reconnectionFailed(Exception e) {
                    log.info("Failed to reconnect to the XMPP server.");
                }

                @Override
                public void reconnectingIn(int arg0) {
                    log.info("Reconnecting in " + arg0 + " seconds.");

                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    log.info("Connection to XMPP server was lost.");
                }

                @Override
                public void connectionClosed() {
                    log.info("XMPP connection was closed.");
                    XMPPClient._xmppconnection = null;
                    XMPPClient.setDisConnected();
                }
            });
            XMPPClient.setConnected();
        }
    }

    /**
     * onPreExecute runs on the main thread and loads deviceId as the user name and mobileNo into
     * the outer pwd field, before doInBackground uses them.
     */
    private class ProcessConnect extends
            AsyncTask<String, String, Boolean> {

        String uname,pres;
        SharedPreferences prefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prefs = getSharedPreferences("MeruAppPrefs", 0);
            uname = prefs.getString("deviceId", "");
            pwd = prefs.getString("mobileNo", "");
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean bln = false;

            publishProgress("Adding Xmpp Server...");
            // A connection is attempted only with a non-empty device id and a network in the
            // CONNECTED state; otherwise the result stays false.
            if (uname != null && !uname.equals("") && isOnline(getApplicationContext())) {
                connection = XMPPClient.getConnection(uname,pwd);
                // Success needs both a non-null connection and XMPPClient.needReconnection false.
                // The listeners are then attached to XMPPClient._xmppconnection, not to the
                // returned connection.
                if (connection != null && !XMPPClient.needReconnection) {
                    setConnection(XMPPClient._xmppconnection);
                    bln = true;

                } else {
                    bln = false;
                }
            } else {
                log.info("PushMnotifyService:Username Null or No data Connection");

            }

            return bln;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }

        /**
         * After completing background task **
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // Only logs the outcome; no state changes here.
            if (result) {
                log.info("PushMnotifyService:CLIENT CONNECTED");
            } else if (connection != null && connection.isConnected()) {
                if (XMPPClient.needReconnection) {
                    log.info(" CLIENT ALREADY CONNECTED");
                    log.info(" CLIENT ALREADY CONNECTED1");

                }
            }
            else
            {

                log.info("MnotifyService:CLIENT NOT CONNECTED");
            }

        }

    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * ConnectivityManager or no network info.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }
    /**
     * SenderID, Message, MsgTime and RefNo are required; if any is missing, the method returns
     * with no database write and no delivery report. Group defaults to "ALL", SubmitID to RefNo
     * and MsgType to "1".
     */
    private void insertToDB(String msg) {
        log.info("Inserting Received Message:" + msg);
        String senderId = "";
        String message = "";
        String msgTime = "";
        String refno = "";
        String groupName = "";
        String msgType = "";
        String submitId="";

        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());

        try {
            JSONObject jsonObject = new JSONObject(msg);
            senderId = jsonObject.getString("SenderID");
            message = jsonObject.getString("Message");
            msgTime = jsonObject.getString("MsgTime");
            refno = jsonObject.getString("RefNo");

            if(jsonObject.has("Group"))
            {
                groupName=jsonObject.getString("Group");
            }
            else
            {
                groupName="ALL";
            }
            if(jsonObject.has("SubmitID"))
            {
                submitId = jsonObject.getString("SubmitID");
            }
            else
            {
                submitId=refno;
            }
            if(jsonObject.has("MsgType")) {msgType=jsonObject.getString("MsgType");} else{msgType="1";}
        } catch (JSONException e) {
            log.error("Invalid message JSON: " + e);
            return;
        }
        Date now = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The local receipt time, with milliseconds, is stored with the message and sent back as
        // DDate.
        String DATE4 = dateFormat.format(now);
        //add message into database
        String res = "";
        // A RefNo that is already stored is not added again, but it still gets a DELIVRD report
        // below. addMsg returns a status string that is compared with "true" and "full".
        boolean isduplicate = databaseHandler.isRefNoExists(refno);
        if (isduplicate) {
            res = "duplicate";
        } else {
            res = databaseHandler.addMsg(refno, senderId, message, msgTime, DATE4, msgType,groupName);
        }
        // For MsgType 12 the Message value is a JSON array of media entries. They are processed
        // only while res is "true", so duplicates and failed inserts skip media handling. Each
        // entry needs WebUrl and FileType, and an entry without them is skipped. If the array
        // cannot be parsed, the exception is swallowed and the delivery report is still sent.
        if(msgType.equals("12"))
        {
            if (msgType.equals("12")) {
                String url = ""; String TweUrl=""; String twebUrl = ""; String filetype = ""; String filesize = "";String caption="";
                try {
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; res.equals("true") && i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            url = jsonObject1.getString("WebUrl");
                            filetype = jsonObject1.getString("FileType");
                            if (jsonObject1.has("TwebUrl")) {
                                TweUrl = jsonObject1.getString("TwebUrl");
                            } else {
                                TweUrl = "";
                            }

                            if (jsonObject1.has("FileSize")) {
                                filesize = jsonObject1.getString("FileSize");
                            } else {
                                filesize = "--";
                            }
                            if (jsonObject1.has("Caption")) {
                                caption = jsonObject1.getString("Caption");
                            } else {
                                caption = "";
                            }
                        }catch (JSONException ex)
                        {
                            log.error("Invalid media entry: " + ex);
                            continue;
                        }
                        // With a thumbnail URL, the broadcast and notification come from
                        // DownloadImageTask.onPostExecute after the download. Without one they
                        // happen right away for each entry, so an array of three entries without
                        // thumbnails triggers three broadcasts.
                        if (!TweUrl.equals("")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // THREAD_POOL_EXECUTOR lets several thumbnail downloads run in
                                // parallel; plain execute() is serial from Honeycomb on.
                                new DownloadImageTask(refno,TweUrl,msg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }else
                            {
                                new DownloadImageTask(refno,TweUrl,msg).execute();
                            }


                        } else {
                            log.info("No thumbnail");
                            Intent intent = new Intent("com.zalvaria.wnotify.notification");
                            sendMediaBroadcast(intent,msg);
                        }

                        boolean bln = databaseHandler.addMedia(refno, url, twebUrl, filetype,TweUrl, "N", filesize,caption," ");
                        if (!bln) {
                            // media could not be stored: drop the message and send no delivery report
                            databaseHandler.delMsg(refno);
                            return;
                        }
                    }
                } catch (JSONException e) {

                }

            }
        } else {
            // Non-media messages are broadcast and notified from the messg field only when they
            // are new. The system notification is skipped while TrackUI reports the activity as
            // visible.
            if (!res.equals("duplicate")) {
                Intent intent = new Intent("com.zalvaria.wnotify.notification");
                intent.putExtra("msg", messg);
                sendConnectionBroadcast(intent);
                if(!TrackUI.isActivityVisible()) {
                    DisplayNotification(messg);
                }

            }
        }
        // Maps the storage result to a report status: "true" and "duplicate" give DELIVRD/0000,
        // "full" gives DISKFULL/0002, and anything else gives UNDELIVRD/0001.
        String st, code;
        if (res.equals("true")) {
            st = "DELIVRD";
            code = "0000";

        } else if (res.equals("full")) {
            st = "DISKFULL";
            code = "0002";
        } else if(res.equals("duplicate")){
            st = "DELIVRD";
            code = "0000";

        }
        else
        {
            st="UNDELIVRD";
            code = "0001";
        }
        log.info("Added to DB via Service");
        String to = pwd;
        // The delivery report is a JSON body sent as a chat message to a fixed account; MobileNo
        // is the pwd value loaded by ProcessConnect.
        Message dlrMessage = new Message("admin@chat-host.example", Message.Type.chat);
        JSONObject dlrjson = null;
        try {
            dlrjson = new JSONObject();
            dlrjson.put("Type", "DLR");
            dlrjson.put("RefNo", refno);
            dlrjson.put("MobileNo", to);
            dlrjson.put("SenderId", senderId);
            dlrjson.put("DDate", DATE4);
            dlrjson.put("SDate", msgTime);
            dlrjson.put("Status", st);
            dlrjson.put("StatusCode", code);
            dlrjson.put("SubmitID", submitId);
        } catch (JSONException e) {

        }
        String data = dlrjson.toString();
        dlrMessage.setBody(data);
        dlrMessage.setLanguage("en");
        // Sent over the shared connection that getconnection returns.
        getconnection().sendPacket(dlrMessage);
        log.info("DLR sent to server with Details:" + dlrjson);
    }
    /**
     * The log line always shows messg, whatever the intent carries, so callers must put the "msg"
     * extra themselves.
     */
    private void sendConnectionBroadcast(Intent intent) {
        log.info("Broadcasting Received Message:" + messg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Attaches the message as the "msg" extra, broadcasts it locally, and notifies only while the
     * activity is not visible. It is called from insertToDB on the listener thread and from
     * DownloadImageTask on the main thread.
     */
    private void sendMediaBroadcast(Intent intent, String msg) {
        log.info("Broadcasting Received Message:" + msg);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if(!TrackUI.isActivityVisible()) {
            DisplayNotification(msg);
        }
    }

    /**
     * Downloads one thumbnail into a file named after refno in the data folder. On success,
     * filepath holds either that local path or, as a fallback, the remote URL, and onPostExecute
     * stores it.
     */
    private class DownloadImageTask extends AsyncTask<String, String, Boolean> {
        String url;
        String refno;
        String messge;
        String filepath = "";

        public DownloadImageTask(String refno, String urlpath,String msg) {
            messge=msg;
            this.url = urlpath;
            this.refno = refno;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(String... aVoid) {
            FileOutputStream output = null;
            InputStream input = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url1 = new URL(url);
                urlConnection = (HttpURLConnection) url1.openConnection();
                int responseCode = urlConnection.getResponseCode();
                // Only 200 and 202 are downloaded; any other code keeps the remote URL as the path
                // and still returns true.
                if (responseCode == HttpURLConnection.HTTP_ACCEPTED
                        || responseCode == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the length is unknown, and -1 > free is
                    // false, so the download proceeds. With a length of 5,000,000 and 2,000,000
                    // bytes free, the remote URL is kept instead.
                    long size = urlConnection.getContentLength();

                    File dataFolder = getDataFolder(getApplicationContext());
                    long free = dataFolder.getFreeSpace();
                    if (size > free) {
                        filepath = url;
                        return true;
                    } else {
                        input = new BufferedInputStream(urlConnection.getInputStream(), 10240);
                        try {
                            File ff = new File(dataFolder, refno);
                            // refno comes from the received message, so the file must resolve
                            // inside the data folder; otherwise the task returns false and nothing
                            // is written.
                            if (!isInsideFolder(dataFolder, ff)) {
                                return false;
                            }
                            // An existing file of the same name is kept by createNewFile, but
                            // FileOutputStream then overwrites it.
                            ff.createNewFile();
                            filepath = ff.getAbsolutePath();
                            output = new FileOutputStream(ff);
                            byte data[] = new byte[1024];
                            int total = 0;
                            int count;
                            // Copies in 1 KB chunks and publishes the running byte total after
                            // each read.
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                publishProgress("" + total);
                                // writing data to file
                                output.write(data, 0, count);
                            }

                            output.close();
                            input.close();
                            return true;
                        }catch (Exception ex){}

                    }
                } else {
                    filepath = url;
                    return true;
                }
            } catch (Exception ex) {

            } finally {
                // Closes any stream still open when an exception skipped the normal closes, then
                // disconnects.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                }
                catch (Exception ex)
                {

                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {

            // Only a true result updates the stored thumbnail path, but the broadcast and
            // notification below are sent in either case.
            if (aVoid) {
                log.info("Thumbnail Downloaded");
                String msgType="";
                DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
                try {
                    JSONObject jsonObject = new JSONObject(messge);
                    msgType = jsonObject.getString("MsgType");
                }catch (Exception ex1){}
                databaseHandler.updateThumbnailUrl(refno, filepath);
            }
            Intent intent = new Intent("com.zalvaria.wnotify.notification");
            sendMediaBroadcast(intent,messge);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();

        }
    }
    /**
     * Prefers "Android/data/<package>/thumbnails" on external storage when it is mounted, and
     * otherwise the internal files directory. When storage is not mounted, dataDir is still null
     * at the isDirectory check, which throws; the catch then builds the same subpath under the
     * internal files directory and returns early, without the .nomedia file.
     */
    public File getDataFolder(Context context) {
        File dataDir = null;

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                dataDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/thumbnails");
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
            if (!dataDir.isDirectory()) {
                dataDir = context.getFilesDir();

            }

        } catch (Exception e) {
            if (dataDir == null) {
                dataDir = new File(context.getFilesDir(), "Android/data/"
                        + context.getPackageName() + "/thumbnails");
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
            return dataDir;
        }

        try {
            // A .nomedia file tells Android's media scanner not to index the folder's images.
            File noMedia = new File(dataDir, ".nomedia");
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (Exception e) {
        }
        return dataDir;
    }

    /**
     * Compares canonical paths with a trailing separator. For example, a file "../x" under
     * /d/thumbnails resolves to /d/x and returns false, and /d/thumbnails2/a also fails because
     * the prefix is "/d/thumbnails/".
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Returns whatever DatabaseHandler.isDownloaded reports for this refno.
     */
    private String getPromoPath(String refno) {
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        String msg = databaseHandler.isDownloaded(refno);
        return msg;
    }
    /**
     * Reads the static int field key from the class "<package>.R$<resource>" at run time. Any
     * failure returns -1 and shows a toast naming the missing resource.
     */
    private int getResourceValue(String resource, String key) {
        int resourceId = 0;
        try {
            Class res = Class.forName(getApplicationContext().getPackageName() + ".R$" + resource);
            Field f = res.getDeclaredField(key);
            f.setAccessible(true);
            log.info(""+f.get(res));
            resourceId = (Integer) f.get(res);
        } catch (Exception e) {
            resourceId = -1;
            Toast.makeText(getApplicationContext(), "No Resource Found Named " + key + " in res/" + resource + " Folder", Toast.LENGTH_LONG).show();
        }
        return resourceId;
    }
    /**
     * Builds a PULL JSON message with the current time, and RefNo only when it is non-empty. A
     * ten-character number gets "91" in front and becomes twelve characters; any other length is
     * sent unchanged. Returns false when sending throws, including when getconnection returns
     * null.
     */
    public boolean sendPullMessage(String id,String to,String ms,String refno) {
        String senderId = id;
        String message = ms;
        StringBuilder mobileNo=new StringBuilder();
        if (to.length() == 10) {
            mobileNo.append("91");
        }
        mobileNo.append(to);
        Message message1 = new Message("admin@chat-host.example", Message.Type.chat);
        Date now = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String DATE4 = dateFormat.format(now);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Type", "PULL");
            json.put("MobileNo", mobileNo.toString());
            json.put("SenderId", senderId);
            json.put("MsgTime", DATE4);
            if (!refno.equals("")) {
                json.put("RefNo", refno);
            }
            json.put("Message", message);
        } catch (JSONException e) {

        }
        String data = json.toString();
        message1.setBody(data);
        message1.setLanguage("en");
        try {
            getconnection().sendPacket(message1);
            log.info("Pull sent to server with Details:" + json);
            return true;
        }
        catch (Exception ex)
        {
            log.info("Pull Error:"+ Log.getStackTraceString(ex));
            return false;
        }

    }
    /**
     * Returns null on any exception; BitmapFactory can also return null for data it cannot decode.
     */
    private static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Handles only Props.pull_action and needs all four extras to be non-null. The extra "to"
     * becomes the id argument, "from" the number and "refno" the reference. A toast reports
     * whether sendPullMessage succeeded.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Props.pull_action)) {
                String refno=intent.getStringExtra("to");
                String to =intent.getStringExtra("from");
                String msg =intent.getStringExtra("text");
                String rm =intent.getStringExtra("refno");
                if (refno != null &&to != null && msg != null&&rm!=null) {
                    boolean sent = sendPullMessage(refno,to,msg,rm);
                    if(sent) {
                        Toast.makeText(PushMnotifyService.this.getApplicationContext(), "Message Sent Successfully", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(PushMnotifyService.this.getApplicationContext(), "Send failed.Try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

}
