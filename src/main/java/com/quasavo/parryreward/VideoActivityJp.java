/*
 * Shows a list of videos in the layout's VideoListFragment, using data obtained from
 * UserFunctions.getVideoList. onCreate wires the notification icon back to MenuItemJp, loads the
 * user preferences, finds the fragment and calls SearchAsync. SearchAsync checks connectivity and
 * starts ProcessGetPriceList. That task fetches a JSON string on a background thread and, back on
 * the UI thread, adds one ResourceElement per entry to the fragment's VideoArrayAdapter. The
 * vDialog progress dialog covers the load and is dismissed after the result or in onDestroy.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivityJp extends AppCompatActivity {

    /**
     * Replaced with a fresh dialog in onProgressUpdate, then dismissed in onPostExecute or
     * onDestroy, whichever runs first.
     */
    private ProgressDialog vDialog;
    private SharedPreferences userPrefer;
    /**
     * Holds the fragment declared as fragment1 in video_jp. onPostExecute casts its list adapter
     * to VideoArrayAdapter, so it must be found before the task finishes.
     */
    private VideoListFragment instanceFragment1;
    private TextView heading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_jp);
        vDialog = new ProgressDialog(this);

        ImageView noti = (ImageView) findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MenuItemJp.class);
                // If MenuItemJp is already in the back stack, the activities above it are cleared
                // and the existing instance is reused; finish() then closes this screen too.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        FragmentManager fm = getSupportFragmentManager();
        // Safe to look up here because setContentView has already created the layout's fragment.
        instanceFragment1 = (VideoListFragment) fm.findFragmentById(R.id.fragment1);
        // Runs on every creation, so a configuration change fetches the list again.
        SearchAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vDialog != null && vDialog.isShowing()) {
            vDialog.dismiss();
        }

        // Props.progressBar is the static dialog set by the adapter's download task. Dismissing it
        // here keeps a showing dialog from outliving this activity's window.
        if (Props.progressBar != null && Props.progressBar.isShowing()) {
            Props.progressBar.dismiss();
        }
    }

    /**
     * When offline, the only feedback is a toast; there is no retry.
     */
    private void SearchAsync() {
        boolean isonline = isOnline(getApplicationContext());
        if (isonline) {
            // On API 11+, the thread-pool executor lets this task run alongside other AsyncTasks
            // instead of waiting in the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetPriceList().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {
        /**
         * These field initialisers run in the constructor on the UI thread; a missing preference
         * yields "".
         */
        private String mobileno = userPrefer.getString(Props.MOBILENO, "");
        private String sapcode = userPrefer.getString(Props.UID, "");

        public ProcessGetPriceList() {
            // With no stored mobile number, the device ID from DeviceID is sent in its place.
            if (mobileno == null || mobileno.length() == 0) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... message) {
            // Used only so onProgressUpdate can create the dialog on the UI thread; the text
            // passed is ignored there.
            publishProgress("Please Wait...");
            return UserFunctions.getVideoList(mobileno, sapcode);
        }

        @Override
        protected void onPostExecute(String result) {
            String description = null, url = null;
            if (vDialog != null && vDialog.isShowing()) {
                vDialog.dismiss();
            }
            // Parsing is skipped when the result is the text "null" in any case, is empty, or
            // contains "Try again ". In those cases the list stays empty and no toast appears.
            if (!result.equalsIgnoreCase("null") && !result.equalsIgnoreCase("") && !result.contains("Try again ")) {
                try {
                    // Expects an array of objects, each with Props.DESCRIPTION and Props.WEBURL. A
                    // missing key throws JSONException partway through, so rows added before it
                    // remain and the toast is shown.
                    JSONArray rjsonarray = new JSONArray(result);
                    for (int i = 0; i < rjsonarray.length(); i++) {
                        JSONObject rjsonobject = rjsonarray.getJSONObject(i);
                        description = rjsonobject.getString(Props.DESCRIPTION);
                        url = rjsonobject.getString(Props.WEBURL);
                        ((VideoArrayAdapter) instanceFragment1.getListAdapter()).add(new ResourceElement("1", "3", description, url));
                    }
                    ((VideoArrayAdapter) instanceFragment1.getListAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    // JSON and any other failures show the same message.
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // doInBackground publishes only once, so one dialog is created per task.
            vDialog = new ProgressDialog(VideoActivityJp.this);
            vDialog.setMessage("Getting Videos List..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager or no network info.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
