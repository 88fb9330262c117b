/*
 * Shows a gallery list of images fetched for the current user. onCreate looks up the list fragment
 * and then calls SearchAsync, which starts ProcessGetPriceList only when a network is connected.
 * The task reads the stored mobile number and UID, calls UserFunctions.getImageList off the UI
 * thread, and adds one ResourceElement per JSON entry to the fragment's GalleryArrayAdapter.
 * vDialog is shared by the task and onDestroy, and the noti icon returns to MenuItemJeyam.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity_Jeyam extends AppCompatActivity {
    private TextView heading;
    private SharedPreferences userPrefer;
    /**
     * Replaced by a new instance in the task's onProgressUpdate, so the one built in onCreate is
     * never shown; onPostExecute and onDestroy dismiss whichever instance is current.
     */
    private ProgressDialog vDialog;
    private GalleryListFragment instanceFragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_jeyam);
        vDialog = new ProgressDialog(this);

        ImageView noti = findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJeyam.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemJeyam in the task stack and
                // removes the activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        userPrefer = this.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        // The task's onPostExecute casts this fragment's list adapter to GalleryArrayAdapter; if
        // the cast fails, the generic catch there shows the data-connection toast.
        instanceFragment = (GalleryListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);
        SearchAsync();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (vDialog != null && vDialog.isShowing()) {
            vDialog.dismiss();
        }
        // Props.progressBar is a static dialog that the adapter's download task creates; it is
        // dismissed here so it does not stay attached to this destroyed window.
        if (Props.progressBar != null && Props.progressBar.isShowing()) {
            Props.progressBar.dismiss();
        }
    }

    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {
            // Running on the thread pool lets this fetch proceed in parallel instead of waiting
            // behind other AsyncTasks on the default serial executor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetPriceList().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {
        private String sapcode, mobileno;

        public ProcessGetPriceList() {
            // A missing key gives the "" default here, so the device ID fallback below runs when
            // the read returns null or an empty value.
            this.mobileno = userPrefer.getString(Props.MOBILENO, "");
            // The UID has no fallback, so an empty value is passed to the server as is.
            this.sapcode = userPrefer.getString(Props.UID, "");
            if (mobileno == null || mobileno.length() == 0) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // publishProgress runs onProgressUpdate on the UI thread, which shows the "Getting
            // Images.." dialog while the blocking call below runs.
            publishProgress("Please Wait...");
            return UserFunctions.getImageList(mobileno, sapcode);
        }

        protected void onPostExecute(String result) {
            if (vDialog != null && vDialog.isShowing()) {
                vDialog.dismiss();
            }
            // A "null" or empty reply, or one containing "Try again ", leaves the list unchanged
            // with no message; anything else is parsed as a JSON array.
            if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("")) {
            } else if (result.contains("Try again ")) {
            } else {
                try {
                    JSONArray c = new JSONArray(result);
                    // For example, a reply holding two objects adds two rows, and the single
                    // notifyDataSetChanged after the loop redraws the list once.
                    for (int i = 0; i < c.length(); i++) {
                        JSONObject e = c.getJSONObject(i);
                        ((GalleryArrayAdapter)
                                instanceFragment.getListAdapter())
                                .add(new ResourceElement("1", "3", e.getString(Props.DESCRIPTION), e.getString(Props.WEBURL)));
                    }
                    ((GalleryArrayAdapter)
                            instanceFragment.getListAdapter()).notifyDataSetChanged();
                } catch (JSONException ex) {
                    // A reply that is not an array, or an entry lacking the DESCRIPTION or WEBURL
                    // key, ends here; rows added before the failing entry stay in the adapter.
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        }

        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            // doInBackground publishes once, so one dialog is built per run. It cannot be
            // cancelled, so it stays up until onPostExecute dismisses it.
            vDialog = new ProgressDialog(GalleryActivity_Jeyam.this);
            vDialog.setMessage("Getting Images..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns true at the first network reporting CONNECTED. It returns false when the
            // service or the list is unavailable or no network is connected.
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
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
