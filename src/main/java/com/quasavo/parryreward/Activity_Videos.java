/*
 * Fetches a list of entries with UserFunctions.getVideos for the saved city and the current
 * Props.MainFlag, and shows them under the heading TVC. onCreate binds the shared mrp layout and
 * its list fragment, then SearchAsync checks connectivity and starts ProcessGetPriceList. The task
 * shows a progress dialog, makes the request off the main thread, and parses the JSON array reply
 * into ResourceElement rows on the fragment's adapter. The dialog lives in an activity field, so
 * both the task and onDestroy can close it.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Videos extends AppCompatActivity {
    private ResourceListFragment instanceFragment;
    private SharedPreferences userPrefer;
    /**
     * Created by the task's onProgressUpdate. It is dismissed by onPostExecute, or by onDestroy if
     * the activity goes away first.
     */
    private ProgressDialog vDialog;
    String city;
    private ImageView imgp, imgj,imgf;
    private TextView heading;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrp);

        imgp = (ImageView) findViewById(R.id.imgview);
        imgj = (ImageView) findViewById(R.id.imgview1);
        imgf = (ImageView) findViewById(R.id.imgview2);
        imgf.setVisibility(View.GONE);
        imgj.setVisibility(View.GONE);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        city = userPrefer.getString(Props.CITY, "");
        heading = (TextView) findViewById(R.id.header);

        heading.setText("TVC");

        // This must be found before SearchAsync runs, because onPostExecute adds its rows through
        // this fragment's list adapter.
        instanceFragment = (ResourceListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);

        SearchAsync();
    }

    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {

            // From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
            // thread-pool executor lets this request run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                new ProcessGetPriceList().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true at the first network in the CONNECTED state. A missing service, a null array or
     * no connected network gives false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager conn_man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn_man != null) {
            NetworkInfo[] info = conn_man.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }

        }
        return false;
    }

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {
        private String mobileno;

        public ProcessGetPriceList() {
            mobileno = userPrefer.getString(Props.MOBILENO, "");
            // An absent key yields the empty string default, so the device ID is used when the
            // stored value is null or empty.
            if (mobileno == null || mobileno.length() == 0) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The progress message is queued to the main thread ahead of the result, so the dialog
            // already exists when onPostExecute tries to dismiss it.
            publishProgress("Please Wait...");
            return UserFunctions.getVideos(mobileno,city,Props.MainFlag);
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Each array element must hold the SNO, FILESIZE, DESCRIPTION and WEBURL keys. A
                // null or malformed reply, or a missing key, throws into a catch below and skips
                // notifyDataSetChanged.
                JSONArray responseObject = new JSONArray(result);

                for (int i = 0; i < responseObject.length(); i++) {

                    JSONObject jsonObject = responseObject.getJSONObject(i);
                    ((ResourceArrayAdapter) instanceFragment.getListAdapter())
                            .add(new ResourceElement(jsonObject.getString(Props.SNO), jsonObject.getString(Props.FILESIZE), jsonObject.getString(Props.DESCRIPTION), jsonObject.getString(Props.WEBURL)));
                    // This is set once per element, so PLAY becomes true only when the array has
                    // at least one entry.
                    Props.PLAY="true";
                }

                ((ResourceArrayAdapter) instanceFragment.getListAdapter()).notifyDataSetChanged();


            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
            }

            if (vDialog != null && vDialog.isShowing())
                vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Activity_Videos.this);
            vDialog.setMessage("Getting TVC..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (vDialog != null && vDialog.isShowing())
            vDialog.dismiss();
    }

    /**
     * Covers the case where the activity is destroyed while the task's dialog is still showing.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
