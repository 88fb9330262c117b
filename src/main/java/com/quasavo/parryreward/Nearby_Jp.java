/*
 * Builds a grid of nearby contacts for the signed-in user in two chained network steps. getlogin
 * checks connectivity and starts logindetails, which fetches the profile for the id stored under
 * Props.JPUID and copies its City and Pincode into the activity's city and pcode fields. If that
 * succeeds it calls send, whose task passes those two fields to UserFunctions.nearby. getData
 * parses the returned JSON array into MyGridAdapter, and each cell's number opens the dialer. The
 * second request depends on the fields set by the first, so the two calls must stay in this order.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class Nearby_Jp extends AppCompatActivity {

    GridView gridView;

    String uid;

    /**
     * Filled only from the profile response; a key missing from that response leaves the field
     * null, and null is then passed to the nearby request.
     */
    String city,pcode;

    private SharedPreferences userPrefer;

    JSONObject data1j,data2j,data3j;
    String data1,data2,data3;

    /**
     * Replaced with a new adapter each time getData parses a valid array.
     */
    MyGridAdapter myGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_jp);

        gridView = findViewById(R.id.gridview1);

        userPrefer = this.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        ImageView noti = findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJp.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing MenuItemJp from the back stack
                // and drops the screens above it instead of stacking another copy; finish() also
                // closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Starts the profile-then-nearby chain; nothing fills the grid until both requests
        // complete.
        getlogin();
    }

    /**
     * Turns the nearby response into grid items, one ImageObjectNearby per array element, and
     * installs a fresh adapter.
     */
    private void getData(String jsondata1) {

        JSONArray jarray = null;
        JSONObject jsonObject = null;

        try {
            jarray = new JSONArray(jsondata1);

        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed input the method returns early, so the grid keeps whatever adapter it
            // already had.
            Toast.makeText(getApplicationContext(), "Please Try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("jarray", jarray.toString());
        ArrayList<ImageObjectNearby> imageArry1 = new ArrayList<ImageObjectNearby>();

        for (int i = 0; i < jarray.length(); i++) {

            try {
                jsonObject = jarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-object element is still added with a null object, so the item count always
                // equals the array length; for example, a three-element array yields three cells.
                jsonObject = null;
            }
            imageArry1.add(new ImageObjectNearby(jsonObject));

        }

        myGridAdapter = new MyGridAdapter(Nearby_Jp.this, imageArry1);

        // getData is reached from onPostExecute, which already runs on the main thread, so the
        // runnable runs at once there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(myGridAdapter);
            }
        });


    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * network list is null or nothing is connected.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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

    private void getlogin() {

        if (isOnline(getApplicationContext())) {
            // On API 11 and above the task runs on the shared thread pool instead of the default
            // serial executor, so it does not wait behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                logindetails logon = new logindetails();
                logon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                logindetails logon = new logindetails();
                logon.execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First step of the chain: reads the stored id on the main thread, fetches the profile in the
     * background, and on a usable reply extracts the location and triggers send.
     */
    private class logindetails extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;

        private String sapcode;

        private String name1, appVersion;
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

            // A missing id is sent as an empty string rather than skipping the request.
            sapcode = userPrefer.getString(Props.JPUID, "");


        }

        @Override
        protected String doInBackground(String... urls) {

            // Causes onProgressUpdate to run on the main thread, which is where the progress
            // dialog is created; onPostExecute later dismisses it.
            this.publishProgress("Please Wait...");

            UserFunctions userFunction = new UserFunctions();
            String jsondata1 = userFunction.Editprofileget(sapcode,"S");
            return jsondata1;
        }


        @Override
        protected void onPostExecute(final String jsondata1) {

            // Replies that are "null", empty or contain "Try again " are skipped without a
            // message; for example, "Please Try again later" ends the chain, so no nearby request
            // is made.
            if (!jsondata1.equalsIgnoreCase("null") && !jsondata1.equalsIgnoreCase("") && !jsondata1.contains("Try again ")) {
                try {
                    JSONObject myJson = new JSONObject(jsondata1);
                    JSONObject jObj = new JSONObject(jsondata1);


                    if (jObj.has("City")) {

                        city = jObj.getString("City");

                    }

                    if (jObj.has("Pincode")) {

                        pcode = jObj.getString("Pincode");

                    }



                    // Called only after both fields have been read, because the send task reads
                    // them in its own background thread.
                    send();


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing error shows the exception message appended to the toast and
                    // stops the chain before send.
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on both the success and the failure path, so the dialog from onProgressUpdate
            // is closed either way.
            vDialog.dismiss();


        }

        @Override
        protected void onProgressUpdate(final String... text) {
            // Each publishProgress call builds a new non-cancelable dialog; doInBackground
            // publishes once, so one dialog exists per task.
            super.onPreExecute();
            vDialog = new ProgressDialog(Nearby_Jp.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    private void send() {

        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                send logon = new send();
                logon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                send logon = new send();
                logon.execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step: requests nearby entries for the city and postcode set by logindetails and hands
     * the reply to getData.
     */
    private class send extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        String mobno;
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

            mobno = userPrefer.getString(Props.MOBILENO, "");


        }

        @Override
        protected String doInBackground(String... urls) {

            this.publishProgress("Please Wait...");

            UserFunctions userFunction = new UserFunctions();
            // Uses the activity's city and pcode fields as they stand when this background step
            // runs.
            String jsondata1 = userFunction.nearby(city,pcode);
            return jsondata1;
        }


        @Override
        protected void onPostExecute(final String jsondata1) {

                try {

                    getData(jsondata1);


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                vDialog.dismiss();


        }

        @Override
        protected void onProgressUpdate(final String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Nearby_Jp.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Binds ImageObjectNearby items to grid cells, reusing inflated cells through a ViewHolder
     * stored in each view's tag.
     */
    public class MyGridAdapter extends BaseAdapter {
        String[] labels;
        String label;
        String yourCuttedString;
        private ArrayList<ImageObjectNearby> imageObjects;
        private LayoutInflater mLayoutInflate;
        private Context context;


        public MyGridAdapter(Context context, ArrayList<ImageObjectNearby> items) {
            this.context = context;
            this.imageObjects = items;
            this.mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list is reported as zero cells instead of failing.
            if (imageObjects != null) {
                return imageObjects.size();
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int i) {
            // Every position reports id 0.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // Positions past the end return null instead of throwing.
            if (imageObjects != null && imageObjects.size() > i) {
                return imageObjects.get(i);
            } else
                return null;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // New cells are inflated once and their child views cached in the holder; recycled
            // cells reuse the cached lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = mLayoutInflate.inflate(R.layout.imageitem_nearby, viewGroup, false);

                holder.name = (TextView) view.findViewById(R.id.nametitle);
                holder.mob = (TextView) view.findViewById(R.id.mob);
                holder.email = (TextView) view.findViewById(R.id.email);
                holder.addr = (TextView) view.findViewById(R.id.addr);

                holder.relative = (CardView) view.findViewById(R.id.relative);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ImageObjectNearby imageObject = (ImageObjectNearby) getItem(position);
            holder.name.setText(imageObject.getname());


            holder.email.setText(imageObject.getemail());
            holder.addr.setText(imageObject.getaddr());
            holder.mob.setText(imageObject.getmob());

            // A new listener is set on every bind and captures this position's item, so a recycled
            // cell dials the number it currently shows.
            holder.mob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    intent.setData(Uri.parse("tel:" + imageObject.getmob()));
                    startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHolder {

            public TextView name,mob,email,addr;

            public CardView relative;

        }
    }

    /**
     * Reads a whole file into memory and returns it Base64-encoded, also logging the encoded text.
     */
    private String imgtobyte(String url){


        File file=new File(url);
        // The buffer is sized from the file length, which is 0 for a missing file, so that case
        // encodes an empty array.
        byte[] bytes = new byte[(int)file.length()];
        BufferedInputStream bis;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.read(bytes, 0, bytes.length);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every 3 input bytes become 4 Base64 characters.
        String encoded = Base64.encodeToString(bytes, Base64.NO_CLOSE);
        Log.e("pdftobyte",String.valueOf(encoded));
        return String.valueOf(encoded);

    }

}
