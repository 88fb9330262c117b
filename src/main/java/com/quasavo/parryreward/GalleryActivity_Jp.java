/*
 * Lists gallery images for the user, using the gallery_jp layout. It works like the Jeyam gallery:
 * onCreate finds the list fragment and calls SearchAsync, which starts ProcessGetPriceList only
 * while a network is connected. The task fetches the image list with the stored mobile number (or
 * the device ID) and UID, and fills the fragment's GalleryArrayAdapter from the returned JSON
 * array. The noti icon goes back to MenuItemJp, and onDestroy closes any dialog still showing.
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

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity_Jp extends AppCompatActivity {

    private TextView heading;
    private SharedPreferences userPrefer;
    /**
     * The task's onProgressUpdate swaps in its own dialog, so onPostExecute and onDestroy act on
     * that newer instance, not the one built in onCreate.
     */
    private ProgressDialog vDialog;
    private GalleryListFragment instanceFragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_jp);
        vDialog = new ProgressDialog(this);

        ImageView noti = (ImageView) findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJp.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MenuItemJp is brought forward and the
                // activities above it are removed; finish then also closes this gallery.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });


        // this.MODE_PRIVATE reaches the same static constant as Context.MODE_PRIVATE.
        userPrefer = this.getSharedPreferences(Props.USERPREFERENCES, this.MODE_PRIVATE);
        // This must be assigned before SearchAsync, because onPostExecute reads instanceFragment
        // to reach the list adapter.
        instanceFragment = (GalleryListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);
        SearchAsync();
    }

    protected void onDestroy() {
        super.onDestroy();
        if ((vDialog != null) && (vDialog.isShowing())) {
            vDialog.dismiss();
        }
        // Props.progressBar is static and set by GalleryArrayAdapter's download task, so it can
        // outlive the row that started it; closing it here keeps it from holding this window.
        if ((Props.progressBar != null) && (Props.progressBar.isShowing())) {
            Props.progressBar.dismiss();
        }
    }

    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {
            // On HONEYCOMB and later, the thread pool keeps this request from queueing behind
            // other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetPriceList().execute();
            }
        } else

            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
    }

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {

        private String sapcode, mobileno;

        public ProcessGetPriceList() {

            // The "" default covers a missing key. The device ID is used when the read
            // returns null or an empty value.
            mobileno = userPrefer.getString(Props.MOBILENO, "");

            sapcode = userPrefer.getString(Props.UID, "");
            
            // A stored but empty number is treated like a missing one and replaced by the device
            // ID.
            if (mobileno == null || mobileno.isEmpty()) {
                mobileno = DeviceID.getID(getApplicationContext());
            }
        }


        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // This triggers onProgressUpdate on the UI thread, which puts up the progress dialog
            // for the duration of the request.
            publishProgress("Please Wait...");
            // Blocks until the server answers and returns the raw text that onPostExecute
            // inspects.
            return UserFunctions.getImageList(mobileno, sapcode);
        }

        protected void onPostExecute(String result) {

            if ((vDialog != null) && (vDialog.isShowing())) {
                vDialog.dismiss();
            }
            // These replies, and any containing "Try again ", add nothing and show nothing.
            if ((result.equalsIgnoreCase("null")) || (result.equalsIgnoreCase(""))) {

            } else if (result.contains("Try again ")) {

            } else {
                try {

                    JSONArray c = new JSONArray(result);

                    // Each object's DESCRIPTION and WEBURL go into a new ResourceElement with the
                    // fixed values "1" and "3"; for example, three objects give three rows.
                    for (int i = 0; i < c.length(); i++) {

                        JSONObject e = c.getJSONObject(i);
                        ((GalleryArrayAdapter)
                                instanceFragment.getListAdapter())
                                .add(new ResourceElement("1", "3", e.getString(Props.DESCRIPTION), e.getString(Props.WEBURL)));

                    }
                    ((GalleryArrayAdapter)
                            instanceFragment.getListAdapter()).notifyDataSetChanged();
                } catch (JSONException ex) {

                    // Covers text that is not a JSON array and entries missing either key; rows
                    // appended before the error remain listed.
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                    // Any other failure, such as the adapter cast failing, gets the same toast.
                    Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();

                }
            }
        }

        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            // Built here rather than in onPreExecute, so it appears once the background work has
            // published its progress.
            vDialog = new ProgressDialog(GalleryActivity_Jp.this);
            vDialog.setMessage("Getting Images..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                // Any single CONNECTED network is enough for true; with no connectivity service,
                // no network list, or nothing connected, the result is false.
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
