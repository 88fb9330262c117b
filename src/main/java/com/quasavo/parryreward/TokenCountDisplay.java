/*
 * Lists coupon counts in a grid and lets the user open the coupons behind one entry. onCreate
 * starts the gethistory task, which sends the PFUID preference to the server. The reply goes to
 * getData, which turns each element of the JSON array into an ImageObjectTokenCount and binds them
 * through MyGridAdapter. Tapping a cell stores that entry's getinvid value in the static
 * Props.tokeninvid and then opens TokensDisplay. The notification icon leaves for MenuItemJeyam.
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

public class TokenCountDisplay extends AppCompatActivity {
    private SharedPreferences userPrefer;
    MyGridAdapter myGridAdapter;
    GridView gridView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tokencountdisplay);
        // Opened before gethistory() runs, since the task reads the PFUID preference from it.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        ImageView notification = findViewById(R.id.noti);
        gridView = findViewById(R.id.gridView1);

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TokenCountDisplay.this.getApplicationContext(), MenuItemJeyam.class);
                // With CLEAR_TOP and SINGLE_TOP, a MenuItemJeyam already in the task is brought
                // forward with the screens above it removed, instead of a new copy being stacked.
                // finish() then drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                TokenCountDisplay.this.startActivity(intent);
                TokenCountDisplay.this.finish();
            }
        });

        gethistory();

    }

    /**
     * Returns true as soon as any reported network is CONNECTED. A missing manager or a null list
     * counts as offline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for connection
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

    /**
     * Starts the request only when a network is connected. Offline, the grid stays empty and a
     * toast is shown.
     */
    private void gethistory() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new gethistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new gethistory().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the coupon counts off the UI thread. Parsing and adapter setup happen in
     * onPostExecute, back on the UI thread.
     */
    private class gethistory extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String userId;
        public JSONObject data = new JSONObject();

        public gethistory() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(TokenCountDisplay.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");

            String result = UserFunctions.gettokencount(userPrefer.getString(Props.PFUID, ""));
            System.out.println("result gethistory : " + result);

            return result;
        }

        protected void onPostExecute(final String result) {

            try {
                // Any exception thrown while parsing or binding is caught here and reported to the
                // user as a connection problem.
                getData(result);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }


            vDialog.dismiss();


        }

        /**
         * Runs on the UI thread after the single publishProgress call. Its dialog cannot be
         * cancelled and is dismissed in onPostExecute.
         */
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(TokenCountDisplay.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    private void getData(String giftstring) {
        Log.e("getData", "getData");
        Log.e("giftjason", giftstring);


        // An empty array, even with surrounding whitespace, only shows a toast, and the grid gets
        // no adapter.
        if (giftstring.trim().equalsIgnoreCase("[]")) {
            Toast.makeText(this, "No Coupons found !!!", Toast.LENGTH_LONG).show();

        } else {
            JSONArray jarray = null;
            try {
                jarray = new JSONArray(giftstring);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("jarray", jarray.toString());

            final ArrayList<ImageObjectTokenCount> imageObjects = new ArrayList<ImageObjectTokenCount>();

            // One grid entry is made per array element, in the server's order, so a response of
            // three objects yields three cells.
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jasonobj = null;
                try {
                    jasonobj = jarray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageObjectTokenCount imageObject = new ImageObjectTokenCount(
                        jasonobj

                );
                imageObjects.add(imageObject);

            }
            // getData runs from onPostExecute on the UI thread, so runOnUiThread performs the
            // adapter assignment at once.
            myGridAdapter = new MyGridAdapter(this, imageObjects);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    gridView.setAdapter(myGridAdapter);
                }
            });
        }
    }

    /**
     * Backs the grid with the parsed list. A null list yields zero cells.
     */
    public class MyGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ImageObjectTokenCount> imageObjects;
        private LayoutInflater mLayoutInflate;
        String[] strings;
        String text;
        String yourCuttedString;


        public MyGridAdapter(Context context, ArrayList<ImageObjectTokenCount> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            mLayoutInflate = LayoutInflater.from(context);
        }

        public int getCount() {
            return imageObjects != null ? imageObjects.size() : 0;
        }

        public Object getItem(int position) {
            // Returns null for a position past the end of the list rather than throwing.
            return imageObjects != null && imageObjects.size() > position ? imageObjects.get(position) : null;
        }

        public long getItemId(int position) {
            // Every item reports id 0, so ids do not tell entries apart.
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row layout is inflated only when no recycled view is offered. A recycled view
            // reuses the holder stored in its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflate.inflate(R.layout.imageitem_tokencount, parent, false);
                holder.tokencount = (TextView) convertView.findViewById(R.id.tokencount);
                holder.relative = (CardView) convertView.findViewById(R.id.relative);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ImageObjectTokenCount imageObject = (ImageObjectTokenCount) getItem(position);


            holder.tokencount.setText("Coupon Count - " + imageObject.getcount());


            // The listener is set on every call, because a recycled view would otherwise keep the
            // listener, and so the entry, of the row it last showed.
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Must be set before TokensDisplay starts, since the value is passed through
                    // the static Props and not through the intent.
                    Props.tokeninvid = imageObject.getinvid();
                    Intent intent = new Intent(TokenCountDisplay.this.getApplicationContext(), TokensDisplay.class);
                    TokenCountDisplay.this.startActivity(intent);
                }
            });


            return convertView;
        }

        private class ViewHolder {
            public TextView tokencount;
            public CardView relative;
        }
    }
}
