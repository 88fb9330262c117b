/*
 * Fetches a catalogue list with UserFunctions.getCatalogueList for the current Props.MainFlag and
 * shows it under the heading Catalog List. onCreate binds the shared mrp layout and its list
 * fragment, and keeps visible only the header image that matches the flag. SearchAsync then starts
 * ProcessGetCatalogueList if a network is connected. That task shows a progress dialog, makes the
 * request off the main thread, and turns each object in the JSON array reply into a
 * ResourceElement row on the fragment's adapter.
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

public class CatalogueActivity extends AppCompatActivity {
    private ResourceListFragment instanceFragment;
    private SharedPreferences userPrefer;
    private ImageView imgp, imgj,imgf;
    private TextView heading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrp);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        imgp = (ImageView) findViewById(R.id.imgview);
        imgj = (ImageView) findViewById(R.id.imgview1);
        imgf = (ImageView) findViewById(R.id.imgview2);
        // This must be found before SearchAsync, because onPostExecute adds its rows through this
        // fragment's list adapter.
        instanceFragment = (ResourceListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);
        heading = (TextView) findViewById(R.id.header);
        heading.setText("Catalog List");
        // J keeps only imgj, F keeps only imgf, and P or C keeps only imgp. Any other flag leaves
        // all three images visible.
        if (Props.MainFlag.equalsIgnoreCase("J")) {
            imgf.setVisibility(View.GONE);
            imgp.setVisibility(View.GONE);
        } else  if (Props.MainFlag.equalsIgnoreCase("F")) {
            imgj.setVisibility(View.GONE);
            imgp.setVisibility(View.GONE);
        }
        else  if (Props.MainFlag.equalsIgnoreCase("P")) {
            imgf.setVisibility(View.GONE);
            imgj.setVisibility(View.GONE);
        }
        else  if (Props.MainFlag.equalsIgnoreCase("C")) {
            imgf.setVisibility(View.GONE);
            imgj.setVisibility(View.GONE);
        }

        SearchAsync();
    }

    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {

            // From Honeycomb on, execute() uses a serial executor, so the thread-pool executor
            // lets this fetch run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetCatalogueList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                new ProcessGetCatalogueList().execute();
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


    //Async Task
    private class ProcessGetCatalogueList extends AsyncTask<String, String, String> {
        /**
         * Belongs to this task alone. It is created in onProgressUpdate and closed only in
         * onPostExecute.
         */
        private ProgressDialog vDialog;
        private String mobileno;

        public ProcessGetCatalogueList() {
            mobileno = userPrefer.getString(Props.MOBILENO, "");
            // The empty string default covers an absent key, so the device ID is used for a
            // missing, null or empty number.
            if (mobileno == null || mobileno.isEmpty()) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // This progress message reaches the main thread before the result does, so the dialog
            // exists by the time onPostExecute dismisses it.
            publishProgress("Please Wait...");
            // The same MainFlag that chose the visible image above is sent with the number.
            return UserFunctions.getCatalogueList(mobileno,Props.MainFlag);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                JSONArray responseObject = new JSONArray(result);
                // PLAY is cleared only once the reply parses as an array, so a malformed reply
                // leaves its earlier value. An empty array still clears it.
                Props.PLAY ="false";
                for (int i = 0; i < responseObject.length(); i++) {

                    // Each element must carry the SNO, FILESIZE, DESCRIPTION and WEBURL keys. A
                    // missing key throws and skips notifyDataSetChanged.
                    JSONObject jsonObject = responseObject.getJSONObject(i);
                    ((ResourceArrayAdapter) instanceFragment.getListAdapter())
                            .add(new ResourceElement(jsonObject.getString(Props.SNO), jsonObject.getString(Props.FILESIZE), jsonObject.getString(Props.DESCRIPTION), jsonObject.getString(Props.WEBURL)));

                }

                ((ResourceArrayAdapter) instanceFragment.getListAdapter()).notifyDataSetChanged();


            } catch (JSONException e) {
                // a malformed response leaves the list as it is and shows the retry toast
                Toast.makeText(getApplicationContext(), "Please Try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again.", Toast.LENGTH_SHORT).show();
            }

            // Reached after both the success path and the failure path, so the dialog always
            // closes once the task finishes.
            if (vDialog != null && vDialog.isShowing())
                vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(CatalogueActivity.this);
            vDialog.setMessage("Getting Catalogue List..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }
}
