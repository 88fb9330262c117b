/*
 * Fetches the user's token records from the server and shows each record's invid in a grid.
 * onCreate calls gethistory(), which checks connectivity and starts the gethistory AsyncTask. That
 * task's background step calls UserFunctions.gettokens with the stored PFUID and whatever
 * Props.tokeninvid holds when the task runs. onPostExecute hands the raw reply to getData, which
 * parses it as a JSON array of ImageObjectTokens and installs a MyGridAdapter on gridView.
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

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokensDisplay extends AppCompatActivity {
    MyGridAdapter myGridAdapter;
    GridView gridView;
    /**
     * Private preferences file named by Props.USERPREFERENCES; the background task reads the user
     * id from it.
     */
    private SharedPreferences userPrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tokensdisplay);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        ImageView imageView = (ImageView) findViewById(R.id.noti);
        gridView = (GridView) findViewById(R.id.gridView1);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clear-top return as the other screens, but to MenuItemJeyam.
                Intent intent = new Intent(getApplicationContext(), MenuItemJeyam.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        gethistory();
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED. It returns
     * false with no ConnectivityManager, a null array or no connected entry. It checks connection
     * state only, not whether the server can be reached.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    private void gethistory() {
        if (isOnline(getApplicationContext())) {
            // From HONEYCOMB on, execute() runs AsyncTasks one at a time on a single thread, so
            // THREAD_POOL_EXECUTOR lets this request run alongside other tasks. Older releases use
            // execute(). The empty array is passed because doInBackground ignores its params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new gethistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new gethistory().execute(new String[0]);
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getData(String result) {
        Log.e("getData", "getData");

        Log.e("giftjason", result);
        JSONArray jarray = null;
        // Trimming first means a reply such as " []\n" still counts as empty: it shows the toast
        // and sets no adapter.
        if (result.trim().equalsIgnoreCase("[]")) {
            Toast.makeText(this, "No Coupons found !!!", Toast.LENGTH_LONG).show();
        } else {
            try {
                jarray = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject Jasonobject = null;
            Log.d("jarray", jarray.toString());

            ArrayList<ImageObjectTokens> imageObjects = new ArrayList<ImageObjectTokens>();

            // An element that fails getJSONObject is still passed on, as null, so the list keeps
            // one entry per array index; a 3-element array yields 3 grid cells.
            for (int i = 0; i < jarray.length(); i++) {
                try {
                    Jasonobject = jarray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Jasonobject = null;
                }

                ImageObjectTokens obj = new ImageObjectTokens(Jasonobject);

                imageObjects.add(obj);
            }
            myGridAdapter = new MyGridAdapter(this, imageObjects);
            // getData runs from onPostExecute, already on the UI thread, so runOnUiThread executes
            // this Runnable immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gridView.setAdapter(myGridAdapter);


                }
            });
        }


    }

    /**
     * Binds each ImageObjectTokens to one grid cell that shows only getinvid(). A null list gives
     * a count of 0.
     */
    public class MyGridAdapter extends BaseAdapter {
        String[] tokenParts;
        String tokenLabel;
        String yourCuttedString;
        private Context context;
        private LayoutInflater mLayoutInflate;
        private ArrayList<ImageObjectTokens> imageObjects;

        public MyGridAdapter(Context context, ArrayList<ImageObjectTokens> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (imageObjects != null) {
                return imageObjects.size();
            } else return 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns null for a position past the end instead of throwing.
            if (imageObjects != null && imageObjects.size() > i) {
                return imageObjects.get(i);
            } else return null;
        }

        @Override
        public long getItemId(int i) {
            // Every position reports id 0, so cells are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new view is inflated and its TextView looked up only once; recycled views carry
            // that holder in their tag, which avoids findViewById on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflate.inflate(R.layout.imageitem_tokendisplay, parent, false);
                holder.tokenid = (TextView) convertView.findViewById(R.id.tokenid);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageObjectTokens obj = (ImageObjectTokens) getItem(pos);

            holder.tokenid.setText(obj.getinvid());


            return convertView;
        }

        private class ViewHolder {
            public TextView tokenid;

        }
    }

    private class gethistory extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String userId;
        SharedPreferences.Editor pref_editor;

        public JSONObject data = new JSONObject();

        public gethistory() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(TokensDisplay.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // publishProgress makes onProgressUpdate run on the UI thread, which shows a
            // non-cancelable "submitting..." dialog while the request runs.
            publishProgress("Please Wait...");

            // PFUID falls back to "" when nothing is stored.
            String result = UserFunctions.gettokens(userPrefer.getString(Props.PFUID, ""), Props.tokeninvid);

            System.out.println("result gethistory : " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Any exception from parsing or binding is caught here and shows the retry toast.
                // The dialog is dismissed afterwards in both outcomes.
                getData(result);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... params) {
            super.onPreExecute();
            vDialog = new ProgressDialog(TokensDisplay.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

}
