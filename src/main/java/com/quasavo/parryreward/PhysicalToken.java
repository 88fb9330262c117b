/*
 * Shows the user's scratch tokens in a grid and lets them claim the token held in a text view.
 * onCreate wires the claim button, then starts the send task, which fetches a JSON array on a
 * background thread and hands it to getData; getData builds ImageObject1 items and installs
 * MyGridAdapter. Tapping an unopened card passes its data to ScratchFull through static Props
 * fields and closes this screen. The claim task posts the token with stored user fields and shows
 * the server's reply in a dialog, whose OK button restarts this activity so the list is fetched
 * again. Both tasks open a progress dialog from onProgressUpdate and dismiss it in onPostExecute.
 */
package com.quasavo.parryreward;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class PhysicalToken extends AppCompatActivity {

    /**
     * Private preferences file named by Props.USERPREFERENCES; both tasks read user fields from it
     * in onPreExecute, so it is opened before send() is called at the end of onCreate.
     */
    private SharedPreferences userPrefer;
    GridView gridView;
    MyGridAdapter myGridAdapter;
    JSONObject data1j;
    String uid,data1;
    /**
     * Its trimmed text is the token id the claim task sends; empty text blocks the claim.
     */
    TextView token;
    Button sendtokens;
    RelativeLayout rel;
    String data2;
    JSONObject data2j;
    String data3;
    JSONObject data3j;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_token);
        gridView=(GridView)findViewById(R.id.gridview1);
        token=(TextView)findViewById(R.id.textView);
        rel=(RelativeLayout)findViewById(R.id.closerel);
        sendtokens=(Button)findViewById(R.id.cancel);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                android.content.Context.MODE_PRIVATE);

        sendtokens.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Empty text shows a toast and no request is made; the check is on the untrimmed
                // text, and the claim task trims it later.
                if(token.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(PhysicalToken.this,"No Tokens Available",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    claim();
                }
            }
        });
        // The list is fetched once per creation of this activity; later refreshes come from
        // restarting it after a claim.
        send();

    }

    /**
     * Parses the reply as a JSON array and wraps each element in an ImageObject1 in array order,
     * so grid position i shows element i. It runs from send's onPostExecute, so an exception
     * thrown here is caught there and shown as a toast.
     */
    private void getData(String data) {
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("jarray", jArray.toString());
        ArrayList<ImageObject1> list = new ArrayList<ImageObject1>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject obj = null;
            try {
                obj = jArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageObject1 imageObject = new ImageObject1(obj);
            list.add(imageObject);

        }
        myGridAdapter = new MyGridAdapter(this, list);
        // Called from onPostExecute, which is already on the UI thread, so runOnUiThread runs this
        // adapter install at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(myGridAdapter);

            }
        });

    }

    /**
     * Returns true at the first network the connectivity service reports in CONNECTED state;
     * returns false when the service or its list is null or nothing is connected. Example: with
     * Wi-Fi disconnected and mobile data connected, the loop returns true at the mobile entry.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }


    /**
     * Starts the fetch task only when online. From API 11 it runs on the thread pool executor
     * rather than the default serial one; below API 11 plain execute() is used, as
     * executeOnExecutor does not exist there. Offline, a toast is shown and the grid stays empty.
     */
    private void send() {
        if (isOnline(getApplicationContext())) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new send().execute();
            }

        } else
            Toast.makeText(getApplicationContext(),
                    "No Internet Connection found.",
                    Toast.LENGTH_SHORT).show();
    }
    /**
     * Same dispatch as send() but for the claim task; the button handler has already rejected
     * empty token text.
     */
    private void claim() {
        if (isOnline(getApplicationContext())) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                new claim().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new claim().execute();
            }

        } else
            Toast.makeText(getApplicationContext(),
                    "No Internet Connection found.",
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds ImageObject1 items to card views; it holds the list getData built and reports a count
     * of 0 when the list is null.
     */
    public class MyGridAdapter extends BaseAdapter {
        private Context context;

        private ArrayList<ImageObject1> imageObjects;

        /** Layout Inflates */
        private LayoutInflater mLayoutInflate;

        public MyGridAdapter(Context background,
                             ArrayList<ImageObject1> imageObjects_) {
            context = background;
            imageObjects = imageObjects_;
            mLayoutInflate = LayoutInflater.from(context);
        }

        public int getCount() {
            if (imageObjects != null)
                return imageObjects.size();

            return 0;
        }

        public Object getItem(int position) {
            // Returns null when position is at or past the list size, e.g. position 3 of a 3-item
            // list.
            if (imageObjects != null && imageObjects.size() > position)
                return imageObjects.get(position);

            return null;
        }

        /**
         * Every item gets id 0, so ids cannot tell items apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the card's child views on the row's tag so a recycled row skips the findViewById
         * lookups.
         */
        private class ViewHolder
        {
            public TextView tokenid,gift;
            public CardView relative;
            public ImageView giftimg;

        }

        String[] itemStrings;
        String itemText;
        String yourCuttedString;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with the parent but without attaching gives the card the grid's layout
                // params; the grid attaches it itself.
                convertView = mLayoutInflate.inflate(R.layout.imageitem_cust1, parent, false);
                viewHolder.tokenid=(TextView)convertView.findViewById(R.id.token);
                viewHolder.gift=(TextView)convertView.findViewById(R.id.gift);
                viewHolder.giftimg=(ImageView)convertView.findViewById(R.id.giftimg);
                viewHolder.relative=(CardView)convertView.findViewById(R.id.relative);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ImageObject1 imageObject = (ImageObject1) getItem(position);
            viewHolder.tokenid.setText(imageObject.gettokenid());
            // A gift equal to "Better Luck next time" (trimmed, case ignored) is shown as is; any
            // other gift gets a prefix, e.g. "Fridge" becomes "Congratulations! You've won
            // Fridge".
            if(imageObject.getgift().trim().equalsIgnoreCase("Better Luck next time"))
            viewHolder.gift.setText(imageObject.getgift());
            else
            {
                viewHolder.gift.setText("Congratulations! You've won "+imageObject.getgift());
            }
            // The image is picked by a trimmed, case-insensitive match against six gift names; any
            // other name, including the no-win text, falls through to the points image.
            if(imageObject.getgift().trim().equalsIgnoreCase("Royal Enfield Bike")){
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.royalenfield));
            }
            else if(imageObject.getgift().trim().equalsIgnoreCase("Fridge")){
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.fridge));
            }
            else if(imageObject.getgift().trim().equalsIgnoreCase("Honda Activa")){
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.activa));
            }
            else if(imageObject.getgift().trim().equalsIgnoreCase("Washing Machine")){
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.washingmachine));
            }
            else if(imageObject.getgift().trim().equalsIgnoreCase("Samsung Mobile")){
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.samsung));
            }
            else if(imageObject.getgift().trim().equalsIgnoreCase("Amazon Voucher @ 4000/-")){
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.amazon));
            }
            else{
                viewHolder.giftimg.setImageDrawable(getResources().getDrawable(R.drawable.utsavpointsimg));
            }
            // A new listener is set on every bind, so a recycled card acts on the item it now
            // shows, captured as the final imageObject.
            viewHolder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only unopened tokens can be scratched
                    if(imageObject.getopen().trim().equalsIgnoreCase("N")){
                        // The gift, scheme and token id go to ScratchFull through static fields on
                        // Props, so all must be set before startActivity. This activity finishes, so
                        // leaving ScratchFull does not return to a stale grid.
                        Props.gift=imageObject.getgift();
                        Props.scheme=imageObject.getScheme();
                        Props.tokenid=imageObject.gettokenid();
                        Intent i=new Intent(getApplicationContext(),ScratchFull.class);
                        startActivity(i);
                        finish();
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Fetches the token list for the stored user and passes the raw reply to getData.
     */
    private class send extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        String mobno;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // The value stored under Props.UID is what getscratchp receives; if the key is
            // missing, an empty string is sent.
            mobno=userPrefer.getString(Props.UID,"");
        }

        @Override
        protected String doInBackground(String... strings) {
            // publishProgress runs onProgressUpdate on the UI thread, which creates and shows the
            // progress dialog; onPostExecute later dismisses it.
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            String data=userFunction.getscratchp(mobno);

            return data;
        }

        @Override
        protected void onPostExecute(String data) {

            try {
                // Any exception while parsing or building the grid becomes a toast with its
                // message appended; the progress dialog is dismissed after this either way.
                getData(data);
            }catch (Exception e)
            {
                Toast.makeText(
                        getApplicationContext(),
                        "Please Try again."+e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // The dialog is non-cancelable, so the user cannot dismiss it and must wait for
            // onPostExecute to close it.
            vDialog = new ProgressDialog(PhysicalToken.this);

            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);

            vDialog.show();

        }

    }


    /**
     * Sends a claim for the typed token along with the stored mobile number, id and name, then
     * reports the server's reply in a dialog.
     */
    private class claim extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        String mobno;
        String uid;
        String name,tokenid;
        String display;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            mobno=userPrefer.getString(Props.MOBILENO,"");
            uid=userPrefer.getString(Props.UID,"");
            name=userPrefer.getString(Props.NAME,"");
            // All inputs, including the view text, are read here on the UI thread so
            // doInBackground never touches views or needs the UI thread.
            tokenid=token.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... strings) {
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();

            String data=userFunction.claim(mobno,uid,tokenid,name);
            return data;
        }

        @Override
        protected void onPostExecute(String datas) {

            try {
                // "A" = already sent, "I" = invalid, otherwise the won gift
                if (datas.trim().equalsIgnoreCase("A"))
                {
                    display="This Token is already sent !!!";
                }
                else if(datas.trim().equalsIgnoreCase("I"))
                {
                    display="This is a Invalid Token !!!";
                }
                else
                {
                    // Any other reply is shown after the prefix, e.g. "Fridge" becomes
                    // "Congratulations! You have won Fridge"; the checks above trim and ignore
                    // case, so " a " counts as already sent.
                    display="Congratulations! You have won "+datas;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(PhysicalToken.this);
                builder.setMessage(display);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Starting a fresh PhysicalToken and finishing this one reloads the grid
                        // through onCreate's send() call.
                        Intent i = new Intent(getApplicationContext(), PhysicalToken.class);
                        startActivity(i);
                        finish();
                    }
                });

                builder.show();
            }
            catch (Exception e)
            {
                // If building the message or dialog throws, a toast replaces the dialog, so no OK
                // restart happens and the grid is not reloaded.
                Toast.makeText(
                        getApplicationContext(),
                        "Please Try again."+e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

            // Dismissed after either outcome, so the progress dialog never stays over the result
            // dialog or the toast.
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(PhysicalToken.this);

            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);

            vDialog.show();

        }

    }


}
