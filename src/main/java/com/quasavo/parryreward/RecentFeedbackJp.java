/*
 * Shows a grid of recent entries for the user id stored under JPUID. onCreate sets up the back
 * icon and calls getlogin. When a network is connected, getlogin runs logindetails, whose
 * onPostExecute stores City and Pincode in activity fields and then calls send. The send task
 * requests the recent list and passes the response to getData, which parses it as a JSON array and
 * sets a MyGridAdapter on the grid. The list request begins only after the profile response passes
 * its checks, and both tasks read the shared userPrefer.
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFeedbackJp extends AppCompatActivity {

    GridView gridView;
    private SharedPreferences userPrefer;
    MyGridAdapter myGridAdapter;
    String data1,data2,data3;
    JSONObject data1j,data2j,data3j;
    /**
     * pcode and city are filled by logindetails.onPostExecute from the profile response before
     * send runs.
     */
    String uid,pcode,city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_feedback_jp);
        gridView = (GridView) findViewById(R.id.gridview1);
        // These preferences supply JPUID for the profile request and the recent list. A
        // missing key reads as an empty string.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        ImageView noti=(ImageView)findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MenuItemJp.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MenuItemJp in this task and
                // drops activities above it; finish removes this screen from the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Begins the profile-then-list chain, and nothing appears in the grid until both requests
        // have finished.
        getlogin();

    }

    /**
     * Creates one ImageObjectRecent per array element, in order: a response of two objects fills
     * positions 0 and 1. Exceptions thrown here are caught by send.onPostExecute and shown as a
     * toast.
     */
    private void getData(String val)
    {
        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray(val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("jarray", jsonarray.toString());
        ArrayList<ImageObjectRecent> imageObjects = new ArrayList<>();

        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jObject = null;
            try {
                // When element i is not a JSON object, the exception is printed and a null jObject
                // goes to ImageObjectRecent.
                jObject = jsonarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ImageObjectRecent imageObject = new ImageObjectRecent(jObject);

            imageObjects.add(imageObject);
        }
        myGridAdapter = new MyGridAdapter(RecentFeedbackJp.this, imageObjects);
        // runOnUiThread runs the Runnable immediately on the UI thread, where send.onPostExecute
        // calls this method, and posts it from any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stuff that updates the UI
                gridView.setAdapter(myGridAdapter);
            }
        });
    }

    /**
     * Feeds the grid from the list passed in, holding that same reference.
     */
    public class MyGridAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mLayoutInflate;
        private ArrayList<ImageObjectRecent> imageObjects;

        public MyGridAdapter(Context context, ArrayList<ImageObjectRecent> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            this.mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (imageObjects != null) {
                return imageObjects.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end yield null rather than an exception.
            if (imageObjects != null && imageObjects.size() > position) {
                return imageObjects.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        String[] parts;
        String yourCuttedString;
        String text;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // With no convertView, a row is inflated and its views are found once and stored in
            // the tag. Recycled rows take the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mLayoutInflate.inflate(R.layout.imageitem_recentfeed, parent, false);

                holder.name = (TextView) view.findViewById(R.id.nametitle);
                holder.mob = (TextView) view.findViewById(R.id.mob);
                holder.email = (TextView) view.findViewById(R.id.email);
                holder.addr = (TextView) view.findViewById(R.id.addr);
                holder.relative = (CardView) view.findViewById(R.id.relative);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageObjectRecent preloadImageObject = (ImageObjectRecent) getItem(position);


            // Only name and mob change per position; email, addr and relative are looked up but
            // not set here.
            holder.name.setText(preloadImageObject.getname());
            holder.mob.setText(preloadImageObject.getmob());

            return view;
        }

        /**
         * Holds a row's child views so the lookups happen once per inflated row.
         */
        private class ViewHolder {
            public TextView name;
            public TextView mob,addr;
            public TextView email;
            public CardView relative;
        }


    }

    /**
     * True once any network reports CONNECTED, e.g. mobile connected with Wi-Fi off. False when
     * there is no ConnectivityManager or no network array.
     */
    private boolean isOnline(Context appcontext) {
        ConnectivityManager cm = (ConnectivityManager) appcontext.getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }


    private void getlogin() {
        if (isOnline(getApplicationContext()) == true) {
            // From HONEYCOMB on, execute is serial across AsyncTasks, so the thread pool executor
            // lets this one run alongside others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new logindetails().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new logindetails().execute();
            }

        } else {
            // Offline, a toast is shown and nothing retries, so the grid stays empty.
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors getlogin's online check and executor choice, and is started only from
     * logindetails.onPostExecute.
     */
    private void send() {
        if (isOnline(getApplicationContext()) == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new send().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new send().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the profile for the stored JPUID with the flag "S".
     */
    private class logindetails extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String sapcode;
        private String appVersion,name1;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // Read on the UI thread before the background step.
            sapcode = userPrefer.getString(Props.JPUID, "");

        }

        @Override
        protected String doInBackground(String... params) {
            // Triggers onProgressUpdate on the UI thread, which creates and shows vDialog.
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            String responseJson = userFunction.Editprofileget(sapcode,"S");
            return responseJson;
        }

        @Override
        protected void onPostExecute(String json) {
            // A body of "null", an empty body, or one containing "Try again " is treated as
            // failure: the dialog closes, send never starts, and the grid stays empty.
            if (json.equalsIgnoreCase("null") || json.equalsIgnoreCase("") || json.contains("Try again ")) {
                vDialog.dismiss();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    JSONObject check = new JSONObject(json);

                    // Each key is copied only when present; an absent key keeps the field's
                    // earlier value, which starts as null.
                    if (check.has("City")) {
                        city = check.getString("City");
                    }
                    if (check.has("Pincode")) {
                        pcode = check.getString("Pincode");
                    }

                    // Queues the list request while this dialog is still up; it is dismissed just
                    // after. A parse exception skips send and shows its message in a toast.
                    send();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                vDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(RecentFeedbackJp.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            // Non-cancelable, so only onPostExecute closes it.
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Fetches the recent list for the stored JPUID and gives the raw text to getData.
     */
    private class send extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        String mobno;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            mobno = userPrefer.getString(Props.MOBILENO, "");

        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            // JPUID is read on the worker thread, and a missing key sends an empty string.
            String responseJson = userFunction.recent( userPrefer.getString(Props.JPUID, ""));

            return responseJson;
        }

        @Override
        protected void onPostExecute(String json) {
            try {

                // Failures while parsing or binding become a toast, and the dialog is dismissed
                // either way.
                getData(json);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(RecentFeedbackJp.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Reads the file at path bitmap into an array of file.length() bytes and returns it
     * Base64-encoded. A missing file reports length 0, giving an empty result.
     */
    private String imgtobyte(String bitmap) {

        File file = new File(bitmap);
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("pdftobyte", String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE)));
        // Without NO_WRAP in the flags, the encoded string has a newline after every 76 output
        // characters.
        String pdf = String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE));

        return pdf;
    }

}
