/*
 * Shows the user's scratch-card tokens in a grid. On creation it checks connectivity. An AsyncTask
 * then fetches the token list for the stored user id, using the UserFunctions call that
 * Props.TokenType selects. The JSON array in the response becomes ImageObject1 items, which back
 * the grid adapter. Each cell shows the token id, a gift line and a background chosen by scheme
 * code, and it hides the scratch overlay once the token is open. Tapping an unopened cell copies
 * its gift, scheme and token id into static Props fields, then starts ScratchFull and finishes
 * this screen.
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

public class ScratchDisplay extends AppCompatActivity {
    GridView gridView;
    MyGridAdapter myGridAdapter;
    String uid;
    private SharedPreferences userPrefer;
    JSONObject data1j;
    String data1;
    JSONObject data2j;
    String data2;
    JSONObject data3j;
    String data3;
    /**
     * Holds the dialog the task shows, so onDestroy can dismiss it if the activity is torn down
     * while loading.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before destruction keeps its window from
        // outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_display);
        gridView = findViewById(R.id.gridview1);
        ImageView back = findViewById(R.id.noti);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuItemUtsav.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // userPrefer must be set before send() runs, because the task's onPreExecute reads the
        // stored UID from it.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        send();
    }

    /**
     * Parses the raw response into a JSONArray. A parse failure is rethrown as
     * IllegalStateException, which onPostExecute catches and shows as a toast.
     */
    private void getData(String response) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response);
        } catch (JSONException e1) {
            e1.printStackTrace();
            throw new IllegalStateException(e1.getMessage(), e1);
        }
        Log.d("jarray", jsonArray.toString());
        ArrayList<ImageObject1> al = new ArrayList<ImageObject1>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            al.add(new ImageObject1(jsonObject));
        }
        myGridAdapter = new MyGridAdapter(ScratchDisplay.this , al);
        // runOnUiThread runs the block at once when already on the main thread, as it is when
        // called from onPostExecute.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(myGridAdapter);
            }
        });

    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. It returns false
     * when the manager or the array is null, or when none is connected.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    private void send() {
        if (isOnline(this.getApplicationContext())) {
            // From HONEYCOMB on, the thread pool executor lets this task run without queuing
            // behind other AsyncTasks on the default serial executor; older versions use
            // execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new send().execute();
        } else {
            // When offline no task starts, so the grid stays empty and only this toast appears.
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes no real parameters; a progress string triggers the dialog, and the result is the raw
     * response string.
     */
    private class send extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        String mobno;
        SharedPreferences.Editor pref_editor;

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // mobno falls back to an empty string when no UID has been stored.
            mobno = (userPrefer.getString(Props.UID, ""));


        }

        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            String status = null;
            UserFunctions userFunction = new UserFunctions();
            // TokenType "D" uses getscratch and "P" uses getscratchp, both ignoring case; any
            // other value leaves the result null.
            if (Props.TokenType.equalsIgnoreCase("D")) {
                status = userFunction.getscratch(mobno);
            } else if (Props.TokenType.equalsIgnoreCase("P")) {
                status = userFunction.getscratchp(mobno);
            }

            return status;
        }

        /**
         * Runs on the main thread in answer to the publishProgress call at the start of
         * doInBackground. The dialog is also stored in the activity's progressDialog for
         * onDestroy.
         */
        protected void onProgressUpdate(String... result) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ScratchDisplay.this);
            progressDialog = vDialog;
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

        /**
         * Progress updates are posted to the main thread before this runs, so vDialog has already
         * been created by the time it is dismissed below.
         */
        protected void onPostExecute(String result) {

            try {
                Log.d("result", result);
                getData(result);
            } catch (Exception e) {
                // Any exception from logging or parsing the result ends here as a toast carrying
                // its message, so the activity keeps running.
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // dismiss sits outside the try, so the dialog closes on success and on failure alike.
            vDialog.dismiss();


        }

    }


    /**
     * Feeds the parsed ImageObject1 list to the grid, one cell per token.
     */
    public class MyGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<ImageObject1> imageObjects;
        private LayoutInflater mLayoutInflate;
        String yourCuttedString,label;
        String[] texts;

        public MyGridAdapter(Context context, ArrayList<ImageObject1> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero items.
            if (imageObjects != null)
                return imageObjects.size();
            else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null rather than throwing.
            if (imageObjects != null && imageObjects.size() > position) {
                return imageObjects.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0.
            return 0;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            // A fresh cell is inflated for each position and convertView is ignored. Backgrounds
            // are set only for some schemes and the overlay is only ever hidden, so a reused view
            // could carry an earlier token's state.
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflate.inflate(R.layout.imageitem_cust, container, false);

            viewHolder.tokenid = convertView.findViewById(R.id.token);
            viewHolder.gift = convertView.findViewById(R.id.gift);
            viewHolder.scratch = convertView.findViewById(R.id.scrat);
            viewHolder.bg = convertView.findViewById(R.id.tapsss);
            viewHolder.relative = convertView.findViewById(R.id.relative);
            convertView.setTag(viewHolder);
            final ImageObject1 imageObject = (ImageObject1) getItem(position);
            viewHolder.tokenid.setText(imageObject.gettokenid());
            // A gift matching "Better Luck next time", ignoring case and surrounding spaces, is
            // shown as is. Otherwise it gets a prefix: gift "500 points" becomes "Congratulations!
            // You've won 500 points".
            if((imageObject.getgift().trim()).equalsIgnoreCase( "Better Luck next time")){
                viewHolder.gift.setText(imageObject.getgift());
            }
            else{
                viewHolder.gift.setText("Congratulations! You've won " +imageObject.getgift());
            }
            // open "Y" hides the scratch overlay, leaving the gift text visible.
            if((imageObject.getopen().trim()).equalsIgnoreCase( "Y")){
                viewHolder.scratch.setVisibility(View.INVISIBLE);
            }
            // "no scheme", "SB" and any unlisted code keep the layout's default background. The
            // other codes each select their own drawable.
            if (imageObject.getScheme().trim().equalsIgnoreCase("no scheme")) {
                // no scheme background
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("SB")) {
                // no scheme background
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("MM")) {
                viewHolder.bg.setBackgroundResource(R.drawable.monsoon);
            } else if (imageObject.getScheme().trim().equalsIgnoreCase("FB")) {
                viewHolder.bg.setBackgroundResource(R.drawable.festival);
            }else if (imageObject.getScheme().trim().equalsIgnoreCase("MH2")) {
                viewHolder.bg.setBackgroundResource(R.drawable.m2);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("UK")) {
                viewHolder.bg.setBackgroundResource(R.drawable.uk);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("SV")) {
                viewHolder.bg.setBackgroundResource(R.drawable.swarnvarsha);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("DW")) {
                viewHolder.bg.setBackgroundResource(R.drawable.dw);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("NY22")) {
                viewHolder.bg.setBackgroundResource(R.drawable.ny22);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("GDR")) {
                viewHolder.bg.setBackgroundResource(R.drawable.grlogo);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("SV22")) {
                viewHolder.bg.setBackgroundResource(R.drawable.swarnvarshagoldrush);
            }
            else if (imageObject.getScheme().trim().equalsIgnoreCase("SL22")) {
                viewHolder.bg.setBackgroundResource(R.drawable.slim22);
            }

            viewHolder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only tokens whose open value is "N" react to taps; already-scratched ones do
                    // nothing.
                    if((imageObject.getopen().trim()).equalsIgnoreCase( "N")) {
                        // The token's details go into static Props fields instead of intent
                        // extras, so they must be set before ScratchFull starts.
                        Props.gift = imageObject.getgift();
                        Props.scheme = imageObject.getScheme();
                        Props.tokenid = imageObject.gettokenid();
                        Intent inte = new Intent(getApplicationContext(), ScratchFull.class);
                        startActivity(inte);
                        finish();
                    }

                }
            });
            return convertView;
        }

        /**
         * Holds one cell's views and is stored as its tag.
         */
        private class ViewHolder {

            public TextView gift;
            public ImageView scratch;
            public CardView relative;
            public View bg;
            public TextView tokenid;
        }
    }

}
