/*
 * Shows a list of price documents. onCreate finds the list fragment in the layout and, if some
 * network is connected, starts a background task. The task asks UserFunctions.getPriceList for
 * data, using the stored mobile number or a device id together with Props.MainFlag. Because the
 * MRP tile does not set MainFlag, the request carries whatever value a menu assigned last. The
 * task parses the reply as a JSON array and adds one ResourceElement per object to the fragment's
 * adapter. A progress dialog appears through publishProgress and is dismissed after parsing. The
 * header icon returns to MenuItemUtsav.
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

public class MrpActivity extends AppCompatActivity {

    /**
     * Taken from the layout in onCreate. The fetch task appends rows to its list adapter, so it
     * has to be found before the task finishes.
     */
    private ResourceListFragment instanceFragment;
    private TextView heading;
    private SharedPreferences userPrefer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrp);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        ImageView noti = (ImageView) findViewById(R.id.noti);

        noti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MenuItemUtsav.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemUtsav in the task and
                // removes the screens above it, instead of stacking a new copy. finish then closes
                // this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });

        heading = (TextView) findViewById(R.id.header);
        heading.setText("MRP List");
        FragmentManager fm = getSupportFragmentManager();
        // The cast assumes fragment1 in the mrp layout is a ResourceListFragment.
        instanceFragment = (ResourceListFragment) fm.findFragmentById(R.id.fragment1);

        SearchAsync();
    }

    private void SearchAsync() {

        if (isOnline(getApplicationContext())) {
            // On API 11 and later the task runs on the thread pool executor, so it can run
            // alongside other tasks instead of waiting in the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetPriceList().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns true as soon as any listed network reports CONNECTED. It returns false when the
     * manager or the array is null, or when nothing is connected.
     */
    private boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        private String mobileno;

        /**
         * The constructor runs on the UI thread and reads userPrefer, so it relies on onCreate
         * having opened the preferences before SearchAsync is called. When no number is stored,
         * the device id is sent in its place.
         */
        public ProcessGetPriceList() {

            mobileno = userPrefer.getString(Props.MOBILENO, "");
            if (mobileno == null || mobileno.isEmpty()) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sText) {
            // Publishing first shows the dialog on the UI thread through onProgressUpdate, while
            // the blocking fetch continues on the worker thread.
            publishProgress("Please Wait...");
            return UserFunctions.getPriceList(mobileno, Props.MainFlag);
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // A null or malformed reply falls into one of the catch blocks below, and the user
                // sees the connection toast.
                JSONArray jsonArray = new JSONArray(data);

                // Props.PLAY is set only once the reply has been parsed as an array, and it is set
                // before any rows are added.
                Props.PLAY = "false";

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each object must contain the SNO, FILESIZE, DESCRIPTION and WEBURL keys. If
                    // a key is missing, getString throws: rows already added stay in the adapter,
                    // but the notify call below is skipped.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ((ResourceArrayAdapter) instanceFragment.getListAdapter()).add(new ResourceElement(jsonObject.getString(Props.SNO),
                            jsonObject.getString(Props.FILESIZE), jsonObject.getString(Props.DESCRIPTION),
                            jsonObject.getString(Props.WEBURL)));
                }

                ((ResourceArrayAdapter) instanceFragment.getListAdapter()).notifyDataSetChanged();

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later",
                        Toast.LENGTH_SHORT).show();
            }

            // The dialog is dismissed whether parsing succeeded or failed. It is null only if
            // onProgressUpdate never ran.
            if (vDialog != null && vDialog.isShowing()) {
                vDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // A new dialog is created for each progress update. doInBackground publishes once, so
            // one dialog appears, and it cannot be cancelled, so the user waits for onPostExecute.
            vDialog = new ProgressDialog(MrpActivity.this);
            vDialog.setMessage("Getting Price List..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }
}
