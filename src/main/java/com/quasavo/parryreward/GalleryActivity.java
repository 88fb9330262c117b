/*
 * Shows a gallery list. On creation it requests an image list from the server using the stored
 * mobile number and UID, then adds each returned description and web URL as a ResourceElement to
 * the list adapter of the fragment with id fragment1. The request runs in an AsyncTask that shows
 * a progress dialog and fills the adapter on the UI thread, so the fragment must be looked up
 * before SearchAsync() runs. onDestroy closes any dialog still showing.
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
import androidx.fragment.app.FragmentManager;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate; onPostExecute adds rows to its list adapter, cast to
     * GalleryArrayAdapter.
     */
    private GalleryListFragment instanceFragment;

    private ProgressDialog vDialog;
    private SharedPreferences userPrefer;
    private TextView heading;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        // Created here so onDestroy always has an object to check, though onProgressUpdate
        // replaces it with the dialog actually shown.
        vDialog = new ProgressDialog(this);

        ImageView noti = (ImageView)findViewById(R.id.noti);

        noti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to MenuItemUtsav, reusing an existing instance via CLEAR_TOP and
                // SINGLE_TOP, and finishes this screen.
                Intent canvas = new Intent(getApplicationContext(),MenuItemUtsav.class);
                canvas.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(canvas);
                finish();
            }
        });
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                Context.MODE_PRIVATE);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        instanceFragment = (GalleryListFragment) fragmentManager
                .findFragmentById(R.id.fragment1);

        SearchAsync();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses dialogs still showing when the activity is destroyed, including the shared
        // Props.progressBar, so no dialog window outlives it.
        if (vDialog != null && vDialog.isShowing()){
            vDialog.dismiss();
        }
        if (Props.progressBar!=null && Props.progressBar.isShowing()){
            Props.progressBar.dismiss();
        }
    }

    /**
     * Starts the list request only when isOnline finds a connected network; otherwise only a toast
     * appears and the list stays empty.
     */
    private void SearchAsync() {

        if (isOnline(getApplicationContext())) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPriceList().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new ProcessGetPriceList().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(),
                    "No Intenet Connection found.", Toast.LENGTH_SHORT).show();

        }
    }

    private class ProcessGetPriceList extends AsyncTask<String, String, String> {

        private String sapcode;
        private String mobileno;

        /**
         * Reads the stored mobile number and UID in the constructor, which runs on the UI thread
         * when SearchAsync creates the task.
         */
        public ProcessGetPriceList() {
            super();
            this.mobileno = userPrefer.getString(Props.MOBILENO, "");


            this.sapcode = userPrefer.getString(Props.UID, "");
            // The DeviceID fallback applies when the stored value is null or empty. A missing key
            // yields "", which also takes the fallback.
            if (mobileno == null || mobileno.isEmpty())
                mobileno = DeviceID.getID(getApplicationContext());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            return UserFunctions.getImageList(mobileno,sapcode);

        }

        @Override
        protected void onPostExecute(String result)
        {
            if (vDialog!=null && vDialog.isShowing()){
                vDialog.dismiss();
            }

            // A result of "null", an empty string, or one containing "Try again " adds nothing to
            // the list.
            if(result.equalsIgnoreCase("null") || result.equalsIgnoreCase("") || result.contains("Try again ")){
            }else{
                try {


                    final JSONArray jsonMainNode = new JSONArray(result);

                    // Each element gets the fixed arguments "1" and "3" plus the entry's
                    // description and web URL. A missing key throws JSONException, and rows added
                    // before it stay in the adapter.
                    for (int a = 0; a < jsonMainNode.length(); a++) {

                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(a);

                        GalleryArrayAdapter adapter = (GalleryArrayAdapter) instanceFragment.getListAdapter();
                        ResourceElement element = new ResourceElement("1", "3",jsonChildNode.getString(Props.DESCRIPTION),jsonChildNode.getString(Props.WEBURL));
                        adapter.add(element);
                    }

                    ((GalleryArrayAdapter) instanceFragment.getListAdapter()).notifyDataSetChanged();

                }catch (JSONException ex){
                    // Both catch branches show the same toast, so parse failures and other errors
                    // look alike to the user.
                    Toast.makeText(getApplicationContext(),"Check Data Connection and Try Again Later",
                            Toast.LENGTH_SHORT).show();
                }catch (Exception e) {

                    Toast.makeText(getApplicationContext(),"Check Data Connection and Try Again Later",
                            Toast.LENGTH_SHORT).show();

                }

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // The progress dialog appears when doInBackground publishes its first progress, and
            // onPostExecute dismisses it.
            vDialog = new ProgressDialog(GalleryActivity.this);
            vDialog.setMessage("Getting Images..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Returns true on the first network reported as CONNECTED; returns false when the service or
     * array is null or no entry is connected.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
