/*
 * Lists nearby contacts in a grid by running two background requests in sequence. logindetails
 * looks up the profile for the user id stored under Props.PFUID and saves City and Pincode into
 * the activity. A usable reply then launches send, which asks for nearby entries for those values,
 * turns the JSON array into ImageObjectNearby rows and binds them through MyGridAdapter. City and
 * pin code pass between the tasks only through activity fields, so the order of the two requests
 * matters. Tapping a row's mobile number opens the dialer with that number.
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

public class Nearby_Jeyam extends AppCompatActivity {
    /**
     * Set in onCreate and read by both tasks in onPreExecute, so it has to exist before getlogin
     * is called.
     */
    private SharedPreferences userPrefer;
    JSONObject data1j;
    String data1;
    JSONObject data2j;
    String data2;
    JSONObject data3j;
    String data3;
    /**
     * city and pcode are filled from the profile reply in logindetails and consumed by send;
     * either stays null if its key was absent.
     */
    String uid,city,pcode;
    /**
     * Rebuilt by each getData call.
     */
    MyGridAdapter myGridAdapter;
    GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_jeyam);
        gridView = (GridView)findViewById(R.id.gridview1);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        ImageView noti = (ImageView)findViewById(R.id.noti);
        // The notification icon returns to MenuItemJeyam; CLEAR_TOP with SINGLE_TOP brings an
        // existing instance forward and clears activities above it, and finish() removes this
        // screen.
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setup = new Intent(getApplicationContext(),MenuItemJeyam.class);
                setup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(setup);
                finish();
            }
        });
        // Starts the profile request, which in turn starts the nearby request; nothing fills the
        // grid before both complete.
        getlogin();
    }



    /**
     * Parses the nearby reply as a JSON array and builds one ImageObjectNearby per element. A
     * reply that is not an array becomes a RuntimeException, caught in send.onPostExecute and
     * shown as a toast. An element that is not an object is logged and handed to ImageObjectNearby
     * as null. An empty array [] gives zero rows, clearing the grid.
     */
    private void getData(String wePicture) {

        JSONArray jarray=null;
        try {
            jarray=new JSONArray(wePicture);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }

        Log.d("jarray", jarray.toString());
        ArrayList<ImageObjectNearby> Searching = new ArrayList<ImageObjectNearby>();
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject json_data = null;

            try {
                json_data = jarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageObjectNearby im = new ImageObjectNearby(json_data);
            Searching.add(im);
        }

        myGridAdapter = new MyGridAdapter(Nearby_Jeyam.this, Searching);

        // Keeps the adapter change on the main thread; from onPostExecute the runnable runs
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(myGridAdapter);
            }

        });
    }

    /**
     * True on the first network found in the CONNECTED state; no connectivity service or a null
     * list gives false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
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

    /**
     * Honeycomb and later use the thread pool executor so this task does not wait behind other
     * AsyncTasks on the serial default; older versions call execute. When offline, only a toast is
     * shown.
     */
    private void getlogin()
    {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new logindetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new logindetails().execute();
            }
        } else
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Launches the nearby request the same way; its only caller in this class is
     * logindetails.onPostExecute, after city and pcode are set.
     */
    private void send() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new send().execute();
            }
        } else
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();

    }

    // Reads the file at the given path and returns its contents Base64-encoded.
    private String imgtobyte(String path) {
        File file = new File(path);
        // If the file does not exist, length() is 0 and the read throws FileNotFoundException,
        // which is printed, so the result encodes zero bytes.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, size);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NO_CLOSE applies only to Base64 streams, so encodeToString returns the default form,
        // with line breaks.
        Log.e("pdftobyte", String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE)));
        return String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE));
    }

    /**
     * Second step: fetches nearby entries for city and pcode off the main thread and hands the
     * reply to getData on the main thread.
     */
    private class send extends AsyncTask<String, String, String> {

        SharedPreferences.Editor pref_editor;
        String mobno;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            mobno = userPrefer.getString(Props.MOBILENO, "");
        }

        private ProgressDialog vDialog;

        /**
         * Dialog creation happens here: publishProgress at the start of doInBackground brings this
         * onto the main thread, and onPostExecute dismisses the dialog.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Nearby_Jeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }



        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions userfunction = new UserFunctions();
            // Executes on the worker thread, so a blocking call is acceptable; its result is
            // passed as-is to onPostExecute.
            String FuncName = userfunction.nearby(city,pcode);
            return FuncName;
        }

        protected void onPostExecute(String FuncName) {

            // Exceptions from getData, including the RuntimeException for a reply that is not an
            // array, are shown as a toast with the message appended; the dialog is dismissed
            // either way.
            try {
                getData(FuncName);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();


        }
    }

    /**
     * First step: requests the profile for the id stored under Props.PFUID with "S" as the second
     * argument, then copies City and Pincode and starts send when the reply is usable.
     */
    private class logindetails extends AsyncTask<String, String, String> {

        SharedPreferences.Editor pref_editor;
        private String sapcode,appVersion,name1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // An absent id yields an empty string, which is still passed on.
            sapcode = userPrefer.getString(Props.PFUID, "");
        }

        private ProgressDialog vDialog;

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Nearby_Jeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }



        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions userfunction = new UserFunctions();
            String FuncName = userfunction.Editprofileget(sapcode,"S");
            return FuncName;
        }

        protected void onPostExecute(String FuncName) {

            // Accepts the reply only if it is not "null", not empty and lacks "Try again "; any
            // other reply skips the nearby request and just closes the dialog. For example,
            // {"City":"A","Pincode":"1"} gives city "A" and pcode "1" before send starts.
            if (!FuncName.equalsIgnoreCase("null") && !FuncName.equalsIgnoreCase("") && !FuncName.contains("Try again ")) {
                try {
                    JSONObject jsonObject = new JSONObject(FuncName);
                    JSONObject json_data = new JSONObject(FuncName);

                    // Absent keys leave the fields as they were, null on first use, and nearby
                    // receives those values.
                    if (json_data.has("City"))
                        city = json_data.getString("City");
                        if (json_data.has("Pincode"))
                            pcode = json_data.getString("Pincode");
                    // send starts while this dialog is still showing; send opens its own dialog
                    // once its background work begins.
                    send();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            vDialog.dismiss();


        }
    }
    /**
     * Wraps the parsed list for the grid: a null list counts as zero items, and getItem returns
     * null past the end.
     */
    public class MyGridAdapter extends BaseAdapter {
        private ArrayList<ImageObjectNearby> imageObjects;
        private LayoutInflater mLayoutInflate;
        private Context context;

        public MyGridAdapter(Context c, ArrayList<ImageObjectNearby> io) {
            context = c;
            imageObjects = io;
            mLayoutInflate = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return imageObjects != null ? imageObjects.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return imageObjects != null && imageObjects.size() > position ? imageObjects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            // All positions share the id 0.
            return 0;
        }
        String yourCuttedString;
        String[] tokens;
        String label;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflate.inflate(R.layout.imageitem_nearby, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.nametitle);
                holder.mob = (TextView) convertView.findViewById(R.id.mob);
                holder.email = (TextView) convertView.findViewById(R.id.email);
                holder.addr = (TextView) convertView.findViewById(R.id.addr);
                holder.relative = (CardView) convertView.findViewById(R.id.relative);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

                final ImageObjectNearby imageObject = (ImageObjectNearby) getItem(position);
                holder.name.setText(imageObject.getname());
                holder.email.setText(imageObject.getemail());
                holder.addr.setText(imageObject.getaddr());
                holder.mob.setText(imageObject.getmob());
                // Captures this row's item; ACTION_DIAL shows the number in the dialer without
                // calling, so no call permission is required.
                holder.mob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + imageObject.getmob()));
                        startActivity(callIntent);
                    }
                });
                return convertView;
        }

        private class ViewHolder {
            public TextView name,mob,email,addr;
            public CardView relative;

        }
    }
}
