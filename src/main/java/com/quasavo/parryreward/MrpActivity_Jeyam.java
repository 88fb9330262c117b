/*
 * Loads the "MRP List" price list into a list fragment. onCreate reads the user preferences, wires
 * the header image to go back to the Jeyam menu, and starts the fetch. The fetch starts only when
 * some network is connected. ProcessGetPriceList sends the stored mobile number, or the device ID
 * when none is stored, together with Props.MainFlag. A progress dialog is shown through
 * publishProgress during the request. The response is parsed as a JSON array whose objects become
 * ResourceElement rows in the fragment's ResourceArrayAdapter. Any failure ends in a toast, and
 * the dialog is dismissed in every case.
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
public class MrpActivity_Jeyam extends AppCompatActivity {

    private TextView heading;
    private SharedPreferences userPrefer;
    private ResourceListFragment instanceFragment;

    @SuppressLint({"NewApi", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrp_jeyam);
        // This must happen before SearchAsync, since the task's constructor reads the mobile
        // number from userPrefer when the task is created.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                Context.MODE_PRIVATE);
        ImageView image = (ImageView) findViewById(R.id.noti);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        getApplicationContext(),
                        MenuItemJeyam.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MenuItemJeyam on the back stack is
                // reused and everything above it is dropped. finish() also removes this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        heading = (TextView) findViewById(R.id.header);
        heading.setText("MRP List");
        // The cast assumes R.layout.mrp_jeyam declares a ResourceListFragment with id fragment1.
        // Its list adapter receives every parsed row.
        instanceFragment =
                (ResourceListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);

        SearchAsync();
    }

    @SuppressLint({"NewApi", "NewApi"})
    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {
            // Before Honeycomb, execute() already ran tasks in parallel. Later releases run
            // execute() serially, so the thread pool executor is chosen there to avoid waiting
            // behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new ProcessGetPriceList().execute(new String[0]);
            }
        } else {
            // No task runs when offline, so the list stays empty and only this toast is shown.
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isOnline(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Checks every known network and stops at the first CONNECTED one. With no manager, a
            // null array or no networks, the result is false.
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
         * Created in onProgressUpdate and dismissed in onPostExecute, so it lives only for one run
         * of the task.
         */
        private ProgressDialog vDialog;
        private String mobileno;


        public ProcessGetPriceList() {
            // The default is the empty string, so the device ID is used when the stored value is
            // missing, null or empty.
            mobileno = userPrefer.getString(Props.MOBILENO, "");
            if (mobileno == null || mobileno.isEmpty()) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            // This call is the only thing that shows the dialog: onProgressUpdate runs on the UI
            // thread and creates it.
            publishProgress("Please Wait...");
            // The returned string goes unchanged to onPostExecute, which treats it as a JSON
            // array.
            return UserFunctions.getPriceList(mobileno, Props.MainFlag);
        }

        /**
         * After completing background task dismiss the progress dialog and show
         * the data in UI
         */

        protected void onPostExecute(String responce) {

            try {

                // A body that is not a JSON array throws here, and the catch shows the toast. An
                // empty array adds no rows but still reaches notifyDataSetChanged.
                JSONArray jsonarray = new JSONArray(responce);
                // This shared static flag changes as soon as the response parses, before any
                // element is read.
                Props.PLAY = "false";

                for (int i = 0; i < jsonarray.length(); i++) {
                    // getString throws JSONException when SNO, FILESIZE, DESCRIPTION or WEBURL is
                    // missing. Rows already added then stay in the adapter, but the adapter is not
                    // notified.
                    JSONObject obj = jsonarray.getJSONObject(i);


                    ((ResourceArrayAdapter) MrpActivity_Jeyam.this.instanceFragment.getListAdapter()).add(
                            new ResourceElement(
                                    obj.getString(Props.SNO),
                                    obj.getString(Props.FILESIZE),
                                    obj.getString(Props.DESCRIPTION),
                                    obj.getString(Props.WEBURL)
                            )
                    );
                }


                ((ResourceArrayAdapter) MrpActivity_Jeyam.this.instanceFragment.getListAdapter()).notifyDataSetChanged();


            } catch (JSONException e1) {

                Toast.makeText(getApplicationContext(),
                        "Check Data Connection and Try Again Later",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Check Data Connection and Try Again Later",
                        Toast.LENGTH_SHORT).show();
            }

            // The dialog is dismissed after success or failure alike. The null check handles a run
            // where onProgressUpdate never created one.
            if (vDialog != null && vDialog.isShowing()) {
                vDialog.dismiss();
            }
        }

        protected void onProgressUpdate(String... progress) {

            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            vDialog = new ProgressDialog(MrpActivity_Jeyam.this);

            vDialog.setMessage("Getting Price List..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

}
