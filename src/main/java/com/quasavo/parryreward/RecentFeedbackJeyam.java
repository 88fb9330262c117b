/*
 * Shows a grid of recent entries for the user id stored under PFUID. onCreate wires the back icon
 * and calls getlogin. When a network is connected, getlogin runs logindetails on a worker thread,
 * whose onPostExecute copies City and Pincode into activity fields and then calls send. The send
 * task requests the recent list and hands the text to getData, which parses it as a JSON array and
 * installs a MyGridAdapter on the grid. The list request starts only after the profile response
 * passes its checks, and both tasks read the shared userPrefer.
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

public class RecentFeedbackJeyam extends AppCompatActivity {

    GridView gridView;
    private SharedPreferences userPrefer;
    MyGridAdapter myGridAdapter;
    String data1,data2,data3;
    JSONObject data1j,data2j,data3j;
    /**
     * pcode and city are written by logindetails.onPostExecute from the profile response before
     * send is started.
     */
    String uid,pcode,city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_feedback_jeyam);
        gridView = (GridView) findViewById(R.id.gridview1);
        // These preferences supply PFUID for the profile request and the recent list. A
        // missing key reads as an empty string.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        ImageView noti=(ImageView)findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MenuItemJeyam.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MenuItemJeyam in this task to the
                // front, removing activities above it; finish then takes this screen off the
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Starts the profile-then-list chain, so the grid stays empty until both requests have
        // completed.
        getlogin();

    }

    /**
     * Builds one ImageObjectRecent per array element, in order, so a response holding three
     * objects fills grid positions 0, 1 and 2. Anything this method throws is caught by
     * send.onPostExecute and shown as a toast.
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
                // If element i is not a JSON object, the exception is printed and jObject is still
                // null when it is passed to ImageObjectRecent.
                jObject = jsonarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ImageObjectRecent imageObject = new ImageObjectRecent(jObject);

            imageObjects.add(imageObject);
        }
        myGridAdapter = new MyGridAdapter(RecentFeedbackJeyam.this, imageObjects);
        // runOnUiThread runs the Runnable at once when it is already on the UI thread, as it is
        // when called from send.onPostExecute, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stuff that updates the UI
                gridView.setAdapter(myGridAdapter);
            }
        });
    }

    /**
     * Backs the grid with the list it is given, keeping that reference rather than a copy.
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
            // A null list is reported as zero items, so the grid shows nothing.
            if (imageObjects != null) {
                return imageObjects.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions at or beyond the list size return null instead of throwing.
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
            MyGridAdapter.ViewHolder holder;
            View view = convertView;
            // A null convertView means a fresh row, so it is inflated and its child views are
            // looked up once and cached in the tag. A recycled row reuses the holder from its tag.
            if (convertView == null) {
                holder = new MyGridAdapter.ViewHolder();
                view = mLayoutInflate.inflate(R.layout.imageitem_recentfeed, parent, false);

                holder.name = (TextView) view.findViewById(R.id.nametitle);
                holder.mob = (TextView) view.findViewById(R.id.mob);
                holder.email = (TextView) view.findViewById(R.id.email);
                holder.addr = (TextView) view.findViewById(R.id.addr);
                holder.relative = (CardView) view.findViewById(R.id.relative);

                view.setTag(holder);
            } else {
                holder = (MyGridAdapter.ViewHolder) convertView.getTag();
            }
            final ImageObjectRecent preloadImageObject = (ImageObjectRecent) getItem(position);


            // Only name and mob are written per position; the other holder views are found but not
            // set here.
            holder.name.setText(preloadImageObject.getname());
            holder.mob.setText(preloadImageObject.getmob());

            return view;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row, not on every
         * bind.
         */
        private class ViewHolder {
            public TextView name;
            public TextView mob,addr;
            public TextView email;
            public CardView relative;
        }


    }

    /**
     * Returns true as soon as any network reports CONNECTED. For example, Wi-Fi connected with
     * mobile down gives true, and a missing ConnectivityManager or network array gives false.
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
            // From HONEYCOMB on, plain execute runs AsyncTasks one at a time on a serial executor,
            // so THREAD_POOL_EXECUTOR lets this task run in parallel with others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new logindetails().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new logindetails().execute();
            }

        } else {
            // Offline, the only result is a toast: no retry is scheduled and the grid stays empty.
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same online check and executor choice as getlogin; it is called only from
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
     * Fetches the profile for the stored PFUID, passing the flag "S".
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
            // Read on the UI thread before doInBackground starts.
            sapcode = userPrefer.getString(Props.PFUID, "");

        }

        @Override
        protected String doInBackground(String... params) {
            // publishProgress makes onProgressUpdate run on the UI thread, and that is where
            // vDialog is created and shown.
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            String responseJson = userFunction.Editprofileget(sapcode,"S");
            return responseJson;
        }

        @Override
        protected void onPostExecute(String json) {
            // A body of "null", an empty body, or one containing "Try again " counts as failure.
            // The dialog is dismissed, send is not started, and the grid stays empty.
            if (json.equalsIgnoreCase("null") || json.equalsIgnoreCase("") || json.contains("Try again ")) {
                vDialog.dismiss();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    JSONObject check = new JSONObject(json);

                    // City and Pincode are copied only when present, so an absent key leaves the
                    // field's earlier value, initially null.
                    if (check.has("City")) {
                        city = check.getString("City");
                    }
                    if (check.has("Pincode")) {
                        pcode = check.getString("Pincode");
                    }

                    // send starts while this dialog is still showing. It is dismissed below after
                    // send's task is queued, and a parse error skips send and shows the exception
                    // message in a toast.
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
            vDialog = new ProgressDialog(RecentFeedbackJeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Requests the recent list for the stored PFUID and passes the raw response to getData.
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
            // PFUID is read here on the worker thread, so a missing key sends an empty string.
            String responseJson = userFunction.recent( userPrefer.getString(Props.PFUID, ""));

            return responseJson;
        }

        @Override
        protected void onPostExecute(String json) {
            try {

                // Parse and binding failures in getData turn into a toast, and the dialog is
                // dismissed either way.
                getData(json);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(RecentFeedbackJeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Reads the file at the path in bitmap into an array sized by file.length() and returns it as
     * Base64 text. A missing file has length 0, giving an empty array and an empty string.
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
        // NO_WRAP is not among the flags, so the encoded text has a newline after every 76 output
        // characters.
        String pdf = String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE));

        return pdf;
    }

}
