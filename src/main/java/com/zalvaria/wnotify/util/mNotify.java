/*
 * Gives an app its entry points into the push system: registration, activation and deactivation
 * over HTTP, service start and stop on system broadcasts, and sending a message. Each network call
 * runs in an AsyncTask that the caller waits on with get(), so public methods return only after
 * the server answers. Registration writes the device id and prefixed mobile number to a private
 * preferences file, which activation, deactivation and sendMessage read back. Success (re)starts
 * PushMnotifyService.
 */
package com.zalvaria.wnotify.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvaria.wnotify.deviceprop.DeviceID;
import com.zalvaria.wnotify.log.LogConfig;
import com.zalvaria.wnotify.service.PushMnotifyService;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class mNotify {
    private static final Logger log = LogConfig.getLogger(mNotify.class);
    /**
     * Used for preferences, system services and starting or stopping PushMnotifyService.
     */
    private Context mContext;
    public static final String MyPREFERENCES = "MeruAppPrefs" ;
    /**
     * Reassigned by every public method that uses it and by ProcessNetworkCall.onPreExecute; each
     * assignment opens the same file.
     */
    SharedPreferences meru_settings;
    public static final String Dev_id = "deviceId";
    public static final String mobno = "mobileNo";
    /**
     * Set from HitUrl.getInstance() inside each task's doInBackground.
     */
    private HitUrl hit;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 476;

    public mNotify(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns "No Internet Connection", "Invalid mobile number", Props.KEY_NEW after a successful
     * registration, or Props.KEY_NONE for any other server reply or a failed request.
     */
    public String registerUser(String mobile) {

        log.info("register User call");

        if (!isConnected()) {
            return "No Internet Connection";
        }

        meru_settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The device id is derived from the mobile number as passed in, before it is checked or
        // prefixed.
        String deviceId = DeviceID.getID(mContext, mobile);

        String apiid = Props.mnotify_app_id;

        // Only digit strings pass: null, empty, "+919876543210" or "98765 43210" return the
        // invalid message. A 10-digit number gets 91 in front, so "9876543210" is sent and stored
        // as "919876543210"; other lengths go unchanged.
        if (mobile != null && mobile.matches("\\d+")) {
            StringBuilder buffer = new StringBuilder();
            if (mobile.length() == 10) {
                buffer.append("91");
            }
            buffer.append(mobile);
            mobile = buffer.toString();
        } else {
            return "Invalid mobile number";
        }

        String versionSDK = "VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT;
        String manufacturer = "MANUFACTURER : " + Build.MANUFACTURER;
        String model = "MODEL : " + Build.MODEL;
        String brand = "BRAND : " + Build.BRAND;
        String product = "PRODUCT : " + Build.PRODUCT;
        // Five lines joined by newlines; URL encoding below turns each newline into %0A and each
        // space into +.
        String DevDetails = versionSDK + "\n" + manufacturer + "\n" + model + "\n" + brand + "\n" + product;
        StringBuilder builder = new StringBuilder();
        // Any exception while encoding is only logged and keeps the parameters appended so far, so
        // the request still goes out with fewer fields.
        try {
            builder.append("mobileno=" + URLEncoder.encode(mobile, "UTF-8"));
            builder.append("&");
            builder.append("DevID=" + URLEncoder.encode(deviceId, "UTF-8"));
            builder.append("&");
            builder.append("AppID=" + URLEncoder.encode(apiid, "UTF-8"));
            builder.append("&");
            builder.append("DevDetails=" + URLEncoder.encode(DevDetails, "UTF-8"));
        } catch (Exception e) {
            log.debug("Exception:" + e.getMessage());
        }
        String params = builder.toString();

        // Starts as "false" so an interrupted wait or a task that throws falls through to the
        // failure branch.
        String result = "false";
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // get() blocks the calling thread until doInBackground returns. From API 11 the
                // task goes to the thread pool explicitly, since plain execute() there runs tasks
                // one at a time on a shared serial queue.
                result = new ProcessNetworkCall(params,deviceId,mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } else {
                result = new ProcessNetworkCall(params,deviceId,mobile).execute().get();
            }
        } catch (Exception e) {

        }
        // Only the exact replies "S" and "AR" count as success; the task trimmed the reply, so
        // surrounding whitespace does not matter.
        if(result.equals("S")||result.equals("AR")){
            log.info("registered User with result:" + result);
            log.info("Save Credentials");
            // commit() writes synchronously, so the stored id and number are on disk before the
            // service is started below.
            SharedPreferences.Editor meru_edit = meru_settings.edit();
            meru_edit.putString(Dev_id, deviceId);
            meru_edit.putString(mobno, mobile);
            meru_edit.commit();
            try {
                log.info("Start PushMnotifyService");
                Intent gcmservice = new Intent(mContext, PushMnotifyService.class);
                // Stopping first makes an already running service get created afresh rather than
                // keep running.
                if (isMyServiceRunning()) {
                    mContext.stopService(gcmservice);
                }
                mContext.startService(gcmservice);
                log.info("Started PushMnotifyService");
            } catch (Exception e) {
                log.error("Exception on starting service::" + Log.getStackTraceString(e));
            }
            return Props.KEY_NEW;
        }else {
            log.info("register failed User with result:" + result);
            return Props.KEY_NONE;
        }

    }
    /**
     * Only stores the string in the shared Props.TyPe and returns it; nothing is sent to the
     * server.
     */
    public String getGroup(String groups){
        log.info("getGroup User call "+groups);
        Props.TyPe =groups;
        return Props.TyPe;
    }
    /**
     * Works like the one-argument registerUser and also sends City, Name and rtype. A null city,
     * name or rtype makes encoding throw, which is caught and drops that field and every one after
     * it from the request.
     */
    public String registerUser(String mobile,String city,String name,String rtype) {

        log.info("register User call");

        if (!isConnected()) {
            return "No Internet Connection";
        }

        meru_settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        String deviceId = DeviceID.getID(mContext, mobile);

        String apiid = Props.mnotify_app_id;

        if (mobile != null && mobile.matches("\\d+")) {
            StringBuilder buffer = new StringBuilder();
            if (mobile.length() == 10) {
                buffer.append("91");
            }
            buffer.append(mobile);
            mobile = buffer.toString();
        } else {
            return "Invalid mobile number";
        }

        String versionSDK = "VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT;
        String manufacturer = "MANUFACTURER : " + Build.MANUFACTURER;
        String model = "MODEL : " + Build.MODEL;
        String brand = "BRAND : " + Build.BRAND;
        String product = "PRODUCT : " + Build.PRODUCT;
        String DevDetails = versionSDK + "\n" + manufacturer + "\n" + model + "\n" + brand + "\n" + product;
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("mobileno=" + URLEncoder.encode(mobile, "UTF-8"));
            builder.append("&");
            builder.append("DevID=" + URLEncoder.encode(deviceId, "UTF-8"));
            builder.append("&");
            builder.append("AppID=" + URLEncoder.encode(apiid, "UTF-8"));
            builder.append("&");
            builder.append("DevDetails=" + URLEncoder.encode(DevDetails, "UTF-8"));
            builder.append("&");
            builder.append("City=" + URLEncoder.encode(city, "UTF-8"));
            builder.append("&");
            builder.append("Name=" + URLEncoder.encode(name, "UTF-8"));
            builder.append("&");
            builder.append("rtype=" + URLEncoder.encode(rtype, "UTF-8"));
        } catch (Exception e) {
            log.debug("Exception:" + e.getMessage());
        }
        String params = builder.toString();

        String result = "false";
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                result = new ProcessNetworkCall(params,deviceId,mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } else {
                result = new ProcessNetworkCall(params,deviceId,mobile).execute().get();
            }
        } catch (Exception e) {

        }
        if(result.equals("S")||result.equals("AR")){
            log.info("registered User with result:" + result);
            log.info("Save Credentials");
            SharedPreferences.Editor meru_edit = meru_settings.edit();
            meru_edit.putString(Dev_id, deviceId);
            meru_edit.putString(mobno, mobile);
            meru_edit.commit();
            try {
                log.info("Start PushMnotifyService");
                Intent gcmservice = new Intent(mContext, PushMnotifyService.class);
                if (isMyServiceRunning()) {
                    mContext.stopService(gcmservice);
                }
                mContext.startService(gcmservice);
                log.info("Started PushMnotifyService");
            } catch (Exception e) {
                log.error("Exception on starting service::" + Log.getStackTraceString(e));
            }
            return Props.KEY_NEW;
        }else {
            log.info("register failed User with result:" + result);
            return Props.KEY_NONE;
        }

    }



    /**
     * Sends the stored device id and number with activate=y and returns the server's yes or no;
     * false also covers no network and a failed or interrupted wait. If nothing is stored, both
     * values are empty strings and the request is still sent.
     */
    public boolean activatemNotify() {
        log.debug("Calling activateUser Method..");
        if(!isConnected()){
            return false;
        }
        meru_settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String deviceId = meru_settings.getString(Dev_id, "");
        String mobile = meru_settings.getString(mobno, "");
        String apiid = Props.mnotify_app_id;
        StringBuilder buffer = new StringBuilder();
        // A number stored by registerUser already carries its prefix if it was 10 digits, so it
        // passes unchanged; only a 10-digit stored value gets 91 here.
        if (mobile.length() == 10) {
            buffer.append("91");
        }
        buffer.append(mobile);
        mobile = buffer.toString();
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("mobileno=" + URLEncoder.encode(mobile, "UTF-8"));
            builder.append("&");
            builder.append("DevID=" + URLEncoder.encode(deviceId, "UTF-8"));
            builder.append("&");
            // ProcessAct.onPostExecute looks for this exact "activate=y" text to choose between
            // starting and stopping the service.
            builder.append("activate=" + URLEncoder.encode("y", "UTF-8"));
            builder.append("&");
            builder.append("AppID=" + URLEncoder.encode(apiid, "UTF-8"));
        } catch (Exception e) {
            log.debug("Exception:" + e.getMessage());
        }
        String params = builder.toString();
        boolean activate = false;
        log.debug("Parameters:" + params);
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activate = new ProcessAct(params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } else {
                activate = new ProcessAct(params).execute().get();
            }
        } catch (Exception e) {
            log.error("Error on Messages Loading:" + e.getMessage());
        }
        log.debug("Activated again? :" + activate);
        return activate;
    }

    /**
     * Mirror of activatemNotify with activate=n; here an exception from the task is swallowed
     * without logging and false is returned.
     */
    public boolean deActivatemNotify() {
        log.debug("Calling deActivateUser Method..");
        if(!isConnected()){
            return false;
        }
        meru_settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String deviceId = meru_settings.getString(Dev_id, "");
        String mobile = meru_settings.getString(mobno, "");
        String apiid = Props.mnotify_app_id;
        StringBuilder buffer = new StringBuilder();
        if (mobile.length() == 10) {
            buffer.append("91");
        }
        buffer.append(mobile);
        mobile = buffer.toString();
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("mobileno=" + URLEncoder.encode(mobile, "UTF-8"));
            builder.append("&");
            builder.append("DevID=" + URLEncoder.encode(deviceId, "UTF-8"));
            builder.append("&");
            builder.append("activate=" + URLEncoder.encode("n", "UTF-8"));
            builder.append("&");
            builder.append("AppID=" + URLEncoder.encode(apiid, "UTF-8"));
        } catch (Exception e) {
            log.debug("Exception:" + e.getMessage());
        }
        String params = builder.toString();
        boolean activate = false;
        log.debug("Parameters:" + params);
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activate = new ProcessAct(params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } else {
                activate = new ProcessAct(params).execute().get();
            }
        } catch (Exception e) {

        }
        log.debug("DeActivated ? :" + activate);
        return activate;
    }
    /**
     * Expects an intent with a non-null action; a null action throws. Boot completion always
     * starts the service. For connectivity changes, Props.firstConnect lets only the first
     * connected broadcast after a loss start it: connect starts the service and clears the flag, a
     * further connected broadcast does nothing, losing every network stops the service and sets
     * the flag, and the next connect starts it again.
     */
    public void registerReceivers(Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent startServiceIntent = new Intent(mContext, PushMnotifyService.class);
            mContext.startService(startServiceIntent);
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (isConnected()) {
                if (Props.firstConnect) {

                    Intent startServiceIntent = new Intent(mContext, PushMnotifyService.class);

                    mContext.startService(startServiceIntent);

                    Props.firstConnect = false;

                }
            } else {
                Props.firstConnect = true;

                Intent startServiceIntent = new Intent(mContext, PushMnotifyService.class);
                mContext.stopService(startServiceIntent);
            }

        }
    }
    /**
     * Makes sure the service is running, records the message locally and broadcasts it with
     * Props.pull_action; returns "Success", "Fail" if storing or broadcasting throws, or the
     * no-connection text.
     */
    public String sendMessage(String message) {
        if (!isConnected()) {
            return "No Internet Connection";
        }
        if (!isMyServiceRunning()) {

            Intent service = new Intent(mContext, PushMnotifyService.class);

            mContext.startService(service);

        }
        // Two formats of the same instant: one for the stored time fields, one compact form for
        // the reference number. The compact pattern gives 17 digits, so two messages sent in the
        // same millisecond get the same reference number.
        SimpleDateFormat meruDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        SimpleDateFormat refDate = new SimpleDateFormat("ddMMyyyyHHmmssSSS");

        meru_settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        String fromMobile = meru_settings.getString(mobno, "");

        // Messages are addressed to the app id rather than to a phone number.
        String toMobile = Props.mnotify_app_id;

        if (fromMobile.length() == 10) {
            fromMobile = "91" + fromMobile;
        }
        Date now = new Date();

        String time = meruDate.format(now);

        // App id, sender number and compact timestamp joined by hyphens: app id A and sender
        // 919876543210 give "A-919876543210-" followed by the 17 digits.
        String refno = toMobile + "-" + fromMobile + "-" + refDate.format(now);

        DatabaseHandler db = new DatabaseHandler(mContext);
        try {
            // The same timestamp fills both time arguments; "0" and "r" are passed to
            // DatabaseHandler as they stand.
            db.addMsg(refno, toMobile, message, time, time, "0", "r");
            Intent pullClient = new Intent(Props.pull_action);
            pullClient.putExtra("to", toMobile);
            pullClient.putExtra("from", fromMobile);
            pullClient.putExtra("text", message);
            pullClient.putExtra("refno", refno);
            // LocalBroadcastManager delivers only to receivers registered with it inside this
            // process, not to other apps.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(pullClient);
        } catch (Exception e) {
            return "Fail";
        }
        return "Success";
    }
    /**
     * True as soon as any network reported by getAllNetworkInfo is in the CONNECTED state; false
     * when the manager or the array is null or none is connected.
     */
    public boolean isConnected() {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connManager) {
            NetworkInfo[] infos = connManager.getAllNetworkInfo();
            if (null != infos) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Matches PushMnotifyService by class name and requires its process name to equal the package
     * name, so an instance running in a separately named process is not counted.
     */
    public boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushMnotifyService.class.getName().equals(service.service.getClassName())) {
                if (service.process.equals(mContext.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Looks up a generated resource id by reflection, loading the package's R$<ResourceName> class
     * and reading the named field; returns -1 if the class or field is missing or anything else
     * throws.
     */
    private int getResourceValue(Context mContext, String ResourceName, String FieldName) {
        try {
            Class<?> res = Class.forName(mContext.getPackageName() + ".R$" + ResourceName);
            Field resField = res.getDeclaredField(FieldName);
            resField.setAccessible(true);
            Object object = res.newInstance();
            log.info("" + resField.get(object));
            return (Integer) resField.get(object);
        } catch (Exception e) {
            log.error("" + e);
            return -1;
        }
    }

    /**
     * Sends the activate or deactivate parameters to Props.activateURL and yields the server's
     * boolean answer.
     */
    private class ProcessAct extends AsyncTask<String, String, Boolean> {
        String params;

        public ProcessAct(String params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            boolean activateTry = false;
            hit = HitUrl.getInstance();
            activateTry = hit.getBooleanFromUrl(mContext, Props.activateURL, params);
            return activateTry;
        }

        @Override
        protected void onPostExecute(Boolean activateTry) {
            if (activateTry) {
                Intent gcmservice = new Intent(mContext, PushMnotifyService.class);
                // Success with activate=y starts the service; success with any other value stops
                // it only if it is running.
                if (params.contains("activate=y")) {
                    mContext.startService(gcmservice);
                } else if (isMyServiceRunning()) {
                    mContext.stopService(gcmservice);
                }
            } else {
                log.debug("This SIM is Not get locked from Receiving Messages");
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }
    }
    /**
     * Sends registration parameters to Props.registerURL and yields the trimmed server reply,
     * which registerUser reads through get().
     */
    private class ProcessNetworkCall extends AsyncTask<String, String, String> {
        String params;
        String device_id;
        String mobilenum;
        public ProcessNetworkCall(String params,String dev,String mobilenum) {
            this.params = params;
            this.device_id = dev;
            this.mobilenum = mobilenum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that calls execute, before doInBackground, and refreshes the
            // outer preferences field.
            meru_settings = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            String status;
            publishProgress("Please Wait...");
            hit = HitUrl.getInstance();
            // Trimming lets a reply such as "S" followed by a newline match the exact comparison
            // in registerUser.
            status = hit.getStringFromUrl(mContext, Props.registerURL, params).trim();
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            log.info("onPostExecute"+status);
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }
    }

}
