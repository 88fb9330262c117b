/*
 * Loads the user's video list and appends it to the VideoArrayAdapter of the VideoListFragment
 * declared in the layout as fragment1. onCreate resolves that fragment before SearchAsync starts
 * ProcessGetPriceList, because onPostExecute writes into the fragment's adapter. The task sends
 * the stored mobile number, or a device id when none is stored, plus the UID to
 * UserFunctions.getVideoList. Each returned element becomes a ResourceElement with its DESCRIPTION
 * and WEBURL. vDialog is shared by the activity and the task, so onDestroy can close whichever
 * dialog is still showing.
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

public class VideoActivity extends AppCompatActivity {


    private ProgressDialog vDialog;
    private SharedPreferences userPrefer;
    private VideoListFragment instanceFragment1;
    private TextView heading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        // Gives vDialog a non-null instance before any task runs; onProgressUpdate later replaces
        // it with the one that is shown.
        vDialog = new ProgressDialog(VideoActivity.this);



        ImageView imageView = (ImageView) findViewById(R.id.noti);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to MenuItemUtsav, reusing it and clearing the activities above it.
                Intent intent = new Intent(getApplicationContext(), MenuItemUtsav.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        FragmentManager fm = getSupportFragmentManager();
        instanceFragment1 = (VideoListFragment) fm.findFragmentById(R.id.fragment1);
        SearchAsync();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vDialog != null && vDialog.isShowing()) {
            vDialog.dismiss();
        }
        // Props.progressBar is static, so a dialog still showing from it is closed here rather
        // than left attached to this activity's window.
        if (Props.progressBar != null && Props.progressBar.isShowing()) {
            Props.progressBar.dismiss();
        }
    }

    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {
            // The pool executor lets this request run alongside other AsyncTasks on HONEYCOMB and
            // later; older releases use execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new ProcessGetPriceList().execute(new String[0]);
            }
        } else
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when any network reports CONNECTED, and false with no ConnectivityManager, a
     * null array or no connected entry.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {
        /**
         * Field initializers run before the constructor body, so mobileno already holds the stored
         * value when the constructor checks it. userPrefer must be assigned before the task is
         * created, which onCreate does ahead of SearchAsync.
         */
        private String mobileno = userPrefer.getString(Props.MOBILENO, "");
        private String sapcode = userPrefer.getString(Props.UID, "");

        public ProcessGetPriceList() {

            // The default "" counts as missing, so DeviceID.getID supplies the identifier instead.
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
            // Triggers onProgressUpdate on the UI thread, which shows the "Getting Videos List.."
            // dialog while getVideoList runs.
            publishProgress("Please Wait...");

            return UserFunctions.getVideoList(mobileno, sapcode);

        }

        @Override
        protected void onPostExecute(String result) {
            if (vDialog != null && vDialog.isShowing())
                vDialog.dismiss();
            JSONObject jresponse;
            JSONArray jsonarray = null;
            // A reply of "null" in any case, an empty reply or one containing "Try again " is
            // skipped without a message, and the list stays unchanged.
            if (!result.equalsIgnoreCase("null")
                    && !result.equalsIgnoreCase("")
                    && !result.contains("Try again ")) {


                try {

                    jsonarray = new JSONArray(result);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jresponse = jsonarray.getJSONObject(i);

                        ((VideoArrayAdapter) instanceFragment1
                                .getListAdapter()).add(new ResourceElement("1",
                                "3", jresponse.getString(Props.DESCRIPTION), jresponse.getString(Props.WEBURL)));
                    }
                    ((VideoArrayAdapter) instanceFragment1.getListAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later",
                            Toast.LENGTH_SHORT).show();
                }
            }


        }

        @Override
        protected void onProgressUpdate(String... params) {
            super.onPreExecute();
            // Swaps in a new non-cancelable dialog, so the user can't close it while the request
            // runs; onPostExecute or onDestroy dismisses it.
            vDialog = new ProgressDialog(VideoActivity.this);
            vDialog.setMessage("Getting Videos List..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
