/*
 * Shows the "MRP List" price list for the Jp screens. On creation the activity starts a background
 * fetch, but only if a network reports a connected state. The request is keyed by the stored
 * mobile number, or by the device ID when that preference is empty. A progress dialog appears
 * through publishProgress while the request runs. On the UI thread the JSON array response becomes
 * ResourceElement rows in the list fragment's ResourceArrayAdapter. The header image returns to
 * MenuItemJp and finishes this activity.
 */
package com.quasavo.parryreward;

import android.annotation.SuppressLint;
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

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MrpActivity_Jp extends AppCompatActivity {

    private TextView heading;
    private SharedPreferences userPrefer;
    private ResourceListFragment instanceFragment;

    @SuppressLint({"NewApi", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrp_jp);
        // The task's constructor reads the mobile number from these preferences, so this
        // assignment has to precede SearchAsync.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                Context.MODE_PRIVATE);
        ImageView image = (ImageView) findViewById(R.id.noti);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        getApplicationContext(),
                        MenuItemJp.class);
                // CLEAR_TOP plus SINGLE_TOP brings a MenuItemJp already on the back stack to the
                // front instead of stacking a new one. finish() then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        heading = (TextView) findViewById(R.id.header);
        heading.setText("MRP List");
        // This must resolve to a ResourceListFragment with id fragment1 in R.layout.mrp_jp,
        // because the task adds its rows to that fragment's adapter.
        instanceFragment =
                (ResourceListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);

        SearchAsync();
    }

    @SuppressLint({"NewApi", "NewApi"})
    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {
            // On Honeycomb and later, execute() would queue behind other AsyncTasks on the serial
            // executor. executeOnExecutor with the thread pool runs this fetch in parallel
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new ProcessGetPriceList().execute(new String[0]);
            }
        } else {
            // When offline, no request is made and the list is left empty.
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isOnline(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Any single CONNECTED network is enough for true. A null manager, a null array or an
            // empty array each give false.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private class ProcessGetPriceList extends AsyncTask<String, String, String> {
        /**
         * Set in onProgressUpdate and dismissed in onPostExecute, so it lasts for one run of the
         * task.
         */
        private ProgressDialog vDialog;
        private String mobileno;


        public ProcessGetPriceList() {
            // With the empty-string default, the device ID fallback applies when the stored
            // value is missing or empty.
            mobileno = userPrefer.getString(Props.MOBILENO, "");
            if (mobileno == null || mobileno.length() == 0) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            // publishProgress runs onProgressUpdate on the UI thread, where the dialog is created;
            // the text passed here is not shown.
            publishProgress("Please Wait...");
            // The raw response string is handed as-is to onPostExecute, which expects a JSON
            // array.
            return UserFunctions.getPriceList(mobileno, Props.MainFlag);
        }

        /**
         * After completing background task dismiss the progress dialog and show
         * the data in UI
         */

        protected void onPostExecute(String responce) {

            try {

                // A response that is not a JSON array throws JSONException, and the first catch
                // shows the toast. An empty array adds nothing and still notifies the adapter.
                JSONArray jsonarray = new JSONArray(responce);
                // Props.PLAY is static and shared, and it is set before the loop. A failure on a
                // later element does not undo it.
                Props.PLAY = "false";

                for (int i = 0; i < jsonarray.length(); i++) {
                    // Every object must hold the four Props keys. If one is missing, getString
                    // throws, and rows added earlier remain in the adapter without a
                    // notifyDataSetChanged call.
                    JSONObject obj = jsonarray.getJSONObject(i);


                    ((ResourceArrayAdapter) MrpActivity_Jp.this.instanceFragment.getListAdapter()).add(
                            new ResourceElement(
                                    obj.getString(Props.SNO),
                                    obj.getString(Props.FILESIZE),
                                    obj.getString(Props.DESCRIPTION),
                                    obj.getString(Props.WEBURL)
                            )
                    );
                }


                ((ResourceArrayAdapter) MrpActivity_Jp.this.instanceFragment.getListAdapter()).notifyDataSetChanged();


            } catch (JSONException e1) {

                Toast.makeText(getApplicationContext(),
                        "Check Data Connection and Try Again Later",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Check Data Connection and Try Again Later",
                        Toast.LENGTH_SHORT).show();
            }

            // The dialog is closed after success or either catch. The null check covers a run that
            // never showed a dialog.
            if (vDialog != null && vDialog.isShowing()) {
                vDialog.dismiss();
            }
        }

        protected void onProgressUpdate(String... progress) {

            super.onPreExecute();
            // setCancelable(false) means the user cannot dismiss the dialog, so only onPostExecute
            // closes it.
            vDialog = new ProgressDialog(MrpActivity_Jp.this);

            vDialog.setMessage("Getting Price List..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

}
