/*
 * Shows the user's scratch cards in a grid and opens one for scratching. onCreate wires the header
 * icon back to MenuItemJp and calls send, which, if any network is connected, runs the send task.
 * Its background step fetches a response through UserFunctions.getscratchu, and onPostExecute
 * hands that to getData, which wraps each JSON array element in an ImageObject1 and installs a
 * MyGridAdapter. Tapping an unopened card copies its gift, scheme and token id into static Props
 * fields before starting ScratchFullJp, so those fields are set before that screen is created.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchDisplayJp extends AppCompatActivity {
    GridView gridView;
    MyGridAdapter myGridAdapter;
    private SharedPreferences userPrefer;
    String data1,data2,data3,uid;
    JSONObject data1j,data2j,data3j;
    /**
     * Holds the same dialog the send task shows, so onDestroy can dismiss it if the activity goes
     * away while a request is pending; a dialog still showing when its window is destroyed would
     * leak.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_display_jp);
        gridView = (GridView) findViewById(R.id.gridview1);

        ImageView imageView = (ImageView) findViewById(R.id.noti);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MenuItemJp.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemJp in the back stack and
                // drops the screens above it; finish then also removes this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Must be assigned before send runs, because the task's onPreExecute reads the stored user
        // id from it.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        send();
    }

    /**
     * Runs on the main thread from onPostExecute. A response that is not a JSON array becomes an
     * IllegalStateException, which the caller catches and turns into a "Please Try again." toast;
     * an empty array gives an empty grid.
     */
    private void getData (String req){
        JSONArray jarray = null;
        try {
            jarray = new JSONArray(req);

        } catch (JSONException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        Log.d("jarray",jarray.toString());
        ArrayList<ImageObject1> imageObjects = new ArrayList<>();
        for (int i=0;i<jarray.length();i++){
            JSONObject jsonObject = null;
            try {
                jsonObject = jarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imageObjects.add(new ImageObject1(jsonObject));
        }
        // The adapter keeps the list it is given, so the grid shows the items in response order.
        myGridAdapter = new MyGridAdapter(this,imageObjects);

        //update GridView in main Thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread executes the runnable at once when already on the main thread, as
                // it is when called from onPostExecute.
                gridView.setAdapter(myGridAdapter);
            }
        });

    }


    /**
     * Binds each ImageObject1 to a card view; getCount and getItem treat a null list as empty and
     * an index past the end as null.
     */
    public class MyGridAdapter extends BaseAdapter {
        String[] parts;
        String text;
        String yourCuttedString;
        private Context context;
        private LayoutInflater mLayoutInflate;
        private ArrayList<ImageObject1> imageObjects;

        public MyGridAdapter(Context context,ArrayList<ImageObject1> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (imageObjects != null)
                return imageObjects.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (imageObjects != null && imageObjects.size() > i)
                return imageObjects.get(i);

            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a fresh item layout on each call in place of the passed view, so every card
         * gets a new holder and its own click listener.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder = new ViewHolder();
            view = mLayoutInflate.inflate(R.layout.imageitem_cust_jp, viewGroup, false);

            viewHolder.tokenid = (TextView) view.findViewById(R.id.token);
            viewHolder.gift = (TextView) view.findViewById(R.id.gift);
            viewHolder.  scratch= (ImageView) view.findViewById(R.id.scrat);
            viewHolder.  bg= (View) view.findViewById(R.id.tapsss);
            viewHolder.relative = (CardView) view.findViewById(R.id.relative);


            view.setTag(viewHolder);

            final ImageObject1 imageObject = (ImageObject1) getItem(position);

            viewHolder.tokenid.setText(imageObject.gettokenid());
            // The gift is trimmed and compared ignoring case: " better luck next time" is shown
            // unchanged, while "500 points" becomes "Congratulations! You've won 500 points".
            if (imageObject.getgift().trim().equalsIgnoreCase("Better Luck next time")){
                viewHolder. gift.setText(imageObject.getgift());}else{
                viewHolder. gift.setText("Congratulations! You've won "+imageObject.getgift());
            }
            // Only an open flag of "Y" hides the scratch overlay; "N" and any other value leave it
            // visible.
            if (imageObject.getopen().trim().equalsIgnoreCase("Y")){
                viewHolder.  scratch.setVisibility(View.INVISIBLE);
            }
            // Scheme codes pick the card background; "no scheme", "SB" and any code not listed
            // keep the layout default. Matching trims and ignores case, so " fb" selects the
            // festival image.
            if (imageObject.getScheme().trim().equalsIgnoreCase("no scheme")||imageObject.getScheme().trim().equalsIgnoreCase("SB")){
                // keep the default background
            }else if (imageObject.getScheme().trim().equalsIgnoreCase("MM")){
                viewHolder.  bg.setBackgroundResource(R.drawable.monsoon);
            }else if (imageObject.getScheme().trim().equalsIgnoreCase("FB")){
                viewHolder.  bg.setBackgroundResource(R.drawable.festival);
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("MH2")){
                viewHolder.  bg.setBackgroundResource(R.drawable.m2);
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("UK")){
                viewHolder.  bg.setBackgroundResource(R.drawable.uk);
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("UTR")){
                viewHolder.  bg.setBackgroundResource(R.drawable.tarang);
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("USB")){
                viewHolder.  bg.setBackgroundResource(R.drawable.usb);
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("UAK")){
                viewHolder.  bg.setBackgroundResource(R.drawable.azadi);
            }


            viewHolder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only cards flagged "N" open; "Y" or any other flag ignores the tap.
                    if (imageObject.getopen().trim().equalsIgnoreCase("N")) {

                        // ScratchFullJp reads these three static fields in onCreate, so they must
                        // be set before the activity starts.
                        Props.gift=  imageObject.getgift();
                        Props.scheme= imageObject.getScheme();
                        Props.tokenid=imageObject.gettokenid();
                        Intent intent = new Intent(getApplicationContext(), ScratchFullJp.class);
                        startActivity(intent);
                        // Finishing removes this grid; ScratchFullJp starts a new ScratchDisplayJp
                        // after a successful acknowledgement, which fetches the list again.
                        finish();
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            public TextView gift;
            public TextView tokenid;
            public ImageView scratch;
            public View bg;
            public CardView relative;
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
     * network array counts as offline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] activeNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (activeNetworkInfo != null) {
                for (int i = 0; i < activeNetworkInfo.length; i++) {
                    if (activeNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void send() {

        if (isOnline(getApplicationContext())) {
            // On API 11 and above the task runs on the shared thread pool rather than the serial
            // default executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new send().execute();
        } else {
            // Offline, no request is made and the grid stays empty.
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }

    }

    private class send extends AsyncTask<String, String, String> {
        String mobno;
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // Reads the stored JPUID value; an absent entry yields an empty string, which is still
            // sent.
            mobno = userPrefer.getString(Props.JPUID, "");
        }

        @Override
        protected String doInBackground(String... params) {
            // Posts to onProgressUpdate, which shows the wait dialog on the main thread while this
            // worker blocks on the request.
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();

            // Props.TokenType chooses the request type, compared ignoring case: "p" sends "P",
            // while "D" and any other value send "D".
            if (Props.TokenType.equalsIgnoreCase("D")){
                return userFunction.getscratchu(mobno,"D");
            }else if (Props.TokenType.equalsIgnoreCase("P")){
                return userFunction.getscratchu(mobno,"P");
            }else{
                return userFunction.getscratchu(mobno,"D");
            }

        }

        @Override
        protected void onPostExecute(String response) {
            try {

                Log.d("result",response);
                // Any exception from parsing or building the grid is caught here and shown as a
                // toast with its message.
                getData(response);

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
            // Runs after either outcome, closing the dialog that onProgressUpdate created.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            // The dialog is also stored in the activity's progressDialog so onDestroy can close
            // it; setCancelable(false) keeps the back key from dismissing it while the request
            // runs.
            vDialog = new ProgressDialog(ScratchDisplayJp.this);
            progressDialog = vDialog;
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


}
