/*
 * Shows the user's recent entries in a grid, loaded by two chained background calls on entry.
 * onCreate starts logindetails, which fetches the profile through UserFunctions.Editprofileget
 * with the stored user id and, when the reply parses as a JSON object, keeps its City and Pincode
 * in fields and calls send(). The send task fetches UserFunctions.recent for the same user id and
 * hands the text to getData, which turns each array element into an ImageObjectRecent and binds
 * the list to the GridView through MyGridAdapter. Each step checks connectivity first and only
 * shows a toast when offline. The back icon returns to MenuItemUtsav.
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

public class RecentFeedback extends AppCompatActivity{
    private SharedPreferences userPrefer;
    String uid;
    GridView gridView;
    MyGridAdapter myGridAdapter;
    /**
     * Set from the profile's City field when present; it stays null otherwise.
     */
    String city;
    String data1,data2,data3;
    JSONObject data1j,data2j,data3j;
    /**
     * Set from the profile's Pincode field when present.
     */
    String pcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_feedback);
        gridView =  findViewById(R.id.gridview1);

        // Mode 0 is Context.MODE_PRIVATE; both tasks read the user id from these preferences.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, (0));

        ImageView back=findViewById(R.id.noti);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent menu = new Intent(
                        RecentFeedback.this.getApplicationContext(),
                        MenuItemUtsav.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemUtsav in the back stack and
                // removes the activities above it instead of stacking a new copy; finish() then
                // closes this screen as well.
                menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(menu);
                finish();

            }
        });
        // Loading starts at once on each onCreate, so a recreated activity fetches everything
        // again.
        getlogin();
    }

    /**
     * Takes the reply of recent(); it builds the whole list first and only then sets the adapter,
     * so the grid shows nothing until the full reply is parsed.
     */
    private void getData(String result) {

        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If result is not a JSON array, jsonarray stays null and this line throws;
        // send.onPostExecute catches that and shows a retry toast.
        Log.d("jarray", jsonarray.toString());
        JSONObject j = null;

        ArrayList<ImageObjectRecent> imageArry = new ArrayList<ImageObjectRecent>();

        for(int i = 0; i < jsonarray.length(); i++) {
            try {
                j = jsonarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                j = null;
            }
            // An element that is not an object still yields an ImageObjectRecent built from null,
            // so the grid keeps one cell per array element.
            ImageObjectRecent imgobject = new ImageObjectRecent(j);
            imageArry.add(imgobject);
        }

        myGridAdapter = new MyGridAdapter(this, imageArry);

        // getData is called from onPostExecute, already on the main thread, so runOnUiThread runs
        // the adapter swap at once.
        runOnUiThread(new Runnable() {
            public void run() {
                gridView.setAdapter(myGridAdapter);
            }
        });
    }


    /**
     * Adapts the ImageObjectRecent list to grid cells inflated from imageitem_recentfeed.
     */
    public class MyGridAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflate;
        private ArrayList<ImageObjectRecent> imageObjects;
        private Context context;
        String yourCuttedString;
        String pendingText;
        String[] entries;


        public MyGridAdapter(Context context,ArrayList<ImageObjectRecent> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            this.mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, giving zero cells.
            if(imageObjects!=null)
                return imageObjects.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // Positions past the end return null instead of throwing.
            if(imageObjects!=null && imageObjects.size()>i)
                return imageObjects.get(i);
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so only the position tells cells apart.
            return 0;
        }

        @SuppressLint({"NewApi", "ResourceAsColor", "SetTextI18n"}) @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();

                // Passing false keeps the inflater from attaching the cell; the GridView adds the
                // returned view itself.
                convertView = mLayoutInflate.inflate(R.layout.imageitem_recentfeed, viewGroup, false);
                holder.name = (TextView) convertView.findViewById(R.id.nametitle);
                holder.mob = (TextView) convertView.findViewById(R.id.mob);
                holder.email = (TextView) convertView.findViewById(R.id.email);
                holder.addr = (TextView) convertView.findViewById(R.id.addr);
                holder.relative = convertView.findViewById(R.id.relative);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageObjectRecent imageObj = (ImageObjectRecent) getItem(i);
            // Only name and mobile number are written, and on a recycled cell they overwrite what
            // the previous item showed.
            holder.name.setText(imageObj.getname());
            holder.mob.setText(imageObj.getmob());

            return convertView;
        }

        private class ViewHolder {
            public TextView  name,mob,email,addr;
            public CardView relative;
        }
    }

    /**
     * Returns true at the first network in CONNECTED state; a null manager, a null list or no
     * connected entry gives false.
     */
    private boolean isOnline(Context mContext) {
        /**
         * ConnectivityManager is a class that answers queries about the state of network connectivity.
         * It also notifies applications when network connectivity changes. Get an instance of this class by
         * calling Context.getSystemService(Context.CONNECTIVITY_SERVICE).
         */
        ConnectivityManager connMgr = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo info : netInfo) {
					/*
					 * The State enum indicates the state of the network as
					 * whole: CONNECTED -- Up and connected DISCONNECTED -- Down
					 * and disconnected UNKNOWN -- This state is returned if
					 * there is connectivity that hasn't been described by any
					 * other state. CONNECTING -- Not up but trying to connect
					 * DISCONNECTING -- Up but trying to disconnect SUSPENDED --
					 * Up but with the data temporarily disabled
					 */
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private void getlogin() {
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
            // executor, so the thread pool is asked for explicitly; older versions fall back to
            // execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                logindetails SigninAsync = new logindetails();
                SigninAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            } else {
                logindetails SigninAsync = new logindetails();
                SigninAsync.execute();

            }

        } else {
            Toast.makeText(getApplicationContext(),
                    "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the stored user's profile and, on a reply that parses as a JSON object, chains into
     * send().
     */
    private class logindetails extends AsyncTask<String, String, String> {
        private String sapcode, appVersion,name1;

        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

            // The user id is read on the main thread in onPreExecute, so doInBackground works only
            // with this copy.
            sapcode = userPrefer.getString(Props.UID, "");

        }

        @Override
        protected String doInBackground(String... aurl) {
            // This publish creates vDialog on the main thread; onPostExecute dismisses it and
            // depends on it existing.
            publishProgress("Please Wait...");

            UserFunctions userfunction = new UserFunctions();
            // Editprofileget runs here on the worker thread, and its text reply becomes the result
            // passed to onPostExecute.
            String login = userfunction.Editprofileget(sapcode,"S");


            return login;
        }


        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {

            // Replies equal to "null" or empty, ignoring case, or containing "Try again " skip
            // parsing and send(), so the grid stays empty and only the dialog is closed.
            if(result.equalsIgnoreCase("null")||result.equalsIgnoreCase("")||result.contains("Try again ")){



            }else {
                try {
                    new JSONObject(result);

                    JSONObject json = new JSONObject(result);
                    // City and Pincode are optional; a missing key leaves the earlier field value
                    // in place.
                    if (json.has("City")) {
                        city = json.getString("City");
                    }

                    if (json.has("Pincode")) {
                        pcode = json.getString("Pincode");
                    }
                    // send() is reached only when the profile parsed as a JSON object; any parse
                    // error goes to the toast below instead.
                    send();




                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(
                            getApplicationContext(),
                            "Please Try again." + e.getMessage(),
                            Toast.LENGTH_SHORT).show();


                }
            }
            vDialog.dismiss();


        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onPreExecute();

            vDialog = new ProgressDialog(RecentFeedback.this);

            vDialog.setMessage("Please wait..");

            vDialog.setIndeterminate(false);

            vDialog.setCancelable(false);

            vDialog.show();
        }
    }



    /**
     * Same connectivity check and executor choice as getlogin(), here for the send task.
     */
    private void send() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                send SigninAsync = new send();
                SigninAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            } else {
                send SigninAsync = new send();
                SigninAsync.execute();

            }

        } else {
            Toast.makeText(getApplicationContext(),
                    "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }


    }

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
        protected String doInBackground(String... arg0) {

            publishProgress("Please Wait...");

            UserFunctions userfunction = new UserFunctions();
            // The user id is read from preferences again here; recent()'s text reply is handed
            // unchanged to onPostExecute.
            String rec = userfunction.recent(userPrefer.getString(Props.UID, ""));
            return rec;


        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {

            try {
                // Any exception from parsing or binding, including a reply that is not a JSON
                // array, becomes a toast; the dialog is dismissed either way.
                getData(result);

            } catch (Exception e) {
                Toast.makeText(RecentFeedback.this.getApplicationContext(),
                        "Please Try again." + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onPreExecute();

            // One non-cancelable dialog is made per run, since doInBackground publishes once.
            vDialog = new ProgressDialog(RecentFeedback.this);

            vDialog.setMessage("Please wait..");

            vDialog.setIndeterminate(false);

            vDialog.setCancelable(false);

            vDialog.show();
        }
    }
    private String imgtobyte(String str) {

        byte[] bytes = null;
        String pdf = "";
        File file1 = new File(str);
        int size = (int) file1.length();
        bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(
                    new FileInputStream(file1));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("pdftobyte", String.valueOf(Base64.encodeToString(bytes,
                Base64.NO_CLOSE)));

        pdf = String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE));
        return pdf;
    }
}
