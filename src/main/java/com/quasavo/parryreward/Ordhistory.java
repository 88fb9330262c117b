/*
 * Lists the user's past orders, each with a date, a status and a table of product codes and
 * quantities. onCreate sets up the menu button and calls gethistory, which checks connectivity and
 * starts the gethistory task. That task sends the stored user id, fetches the history on a
 * background thread and hands the raw text to getData on the UI thread. getData builds
 * ImageObjectRhistory items and installs a new MyGridAdapter. The adapter's getView trims the
 * date, maps the status code to a label and colour, and renders each order's gift-code JSON as an
 * HTML table in a WebView.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public class Ordhistory extends AppCompatActivity {
    private SharedPreferences userPrefer;
    MyGridAdapter myGridAdapter;
    GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordhistory);

        this.userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        ImageView img =(ImageView) findViewById(R.id.noti);
         gridView =(GridView) findViewById(R.id.gridView1);

        // Returns to MenuItemUtsav, reusing an instance already in the back stack and clearing the
        // activities above it, and finishes this screen.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent mainIntent = new Intent(getApplicationContext(), MenuItemUtsav.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(mainIntent);
                finish();
            }
        });
        gethistory();
    }


    /**
     * Runs the history request off the UI thread and passes the raw response text to getData.
     */
    private class gethistory extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
       SharedPreferences.Editor pref_editor;
        private String  userId;
        public JSONObject data;
        public gethistory(){
            this.data = new JSONObject();
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            this.pref_editor = userPrefer.edit();
            this.vDialog = new ProgressDialog(Ordhistory.this);
            this.vDialog.setMessage("Connecting ...");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
            this.vDialog.dismiss();
        }
        @Override
        protected String doInBackground(String... paramsuser){
            // Calls onProgressUpdate on the UI thread to show the dialog that onPostExecute
            // dismisses.
            publishProgress(new String[]{"Please Wait..."});

            // Reads the user id saved under Props.UID, or an empty string when none is saved, and
            // sends it to the static ordhistory call.
            String result = UserFunctions.ordhistory(userPrefer.getString( Props.UID, ""));
            System.out.println("result gethistory : "+result);
            return result;
        }
        protected void onPostExecute(String result){

            try {
                // Any exception escaping getData becomes the retry toast. The dialog is dismissed
                // on both paths.
                getData(result);

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(Ordhistory.this.getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }

            this.vDialog.dismiss();
        }
        protected void onProgressUpdate(String... values){
            super.onPreExecute();
            this.vDialog = new ProgressDialog(Ordhistory.this);
            this.vDialog.setMessage("submitting...");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }
    }

    /**
     * Same connectivity test as in OrderSubCat1: true once any network reports CONNECTED, and
     * false when the manager or the info array is null.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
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
     * Without a connection only a toast appears and the grid stays empty. From Honeycomb on, the
     * task runs on THREAD_POOL_EXECUTOR rather than the serial default.
     */
    private void gethistory(){
        if (isOnline(getApplicationContext())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                gethistory gethistory = new gethistory();
                gethistory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            }else{
                gethistory gethistory = new gethistory();
                gethistory.execute(new String[]{});
            }
        }else{
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getData(String data)  {
        Log.e("getData", "getData");
        Log.e("giftjason", data);
        // Only a response that is exactly [] after trimming counts as empty, and the grid is then
        // left as it was. A body such as [ ] with an inner space goes on to parsing and yields
        // zero rows.
        if (data.trim().equalsIgnoreCase("[]") ){
            Toast.makeText(this,"No Order history found !!!",Toast.LENGTH_LONG).show();
        }else {
            JSONArray Jarray = null;
            try {
                // Unparseable text shows a retry toast and returns before any adapter is built, so
                // the previous grid stays.
                Jarray = new JSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Please Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("jarray", Jarray.toString());

            ArrayList<ImageObjectRhistory> imageObjectRhistories = new ArrayList<>();

            // Each element becomes one row in server order. An element that is not an object is
            // logged, and null is passed on in its place.
            for (int i = 0; i < Jarray.length(); i++) {
                JSONObject object = null;
                try {
                    object = Jarray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageObjectRhistory imageObjectRhistory = new ImageObjectRhistory(object);
                imageObjectRhistories.add(imageObjectRhistory);
            }
            myGridAdapter = new MyGridAdapter(Ordhistory.this, imageObjectRhistories);
            // runOnUiThread runs the Runnable at once when called on the UI thread, as it is here
            // from onPostExecute.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    gridView.setAdapter(myGridAdapter);
                }
            });
        }

    }

    /**
     * Backs the history grid with the list it receives. getItem returns null for positions at or
     * past the end, and getItemId is 0 for every row.
     */
    public class MyGridAdapter extends BaseAdapter{
        private Context context;
        String yourCuttedString;
        String label;
        String[] labels ;

        private ArrayList<ImageObjectRhistory> imageObjects;
        private LayoutInflater mLayoutInflate;
        public   MyGridAdapter(Context context,ArrayList<ImageObjectRhistory> imageObjects) {
            this.context = context;
            this.imageObjects =imageObjects;
            mLayoutInflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (imageObjects != null){
                return imageObjects.size();
            }else {
                return 0;
            }

        }


        @Override
        public Object getItem(int position) {


            if (imageObjects != null && imageObjects.size() > position ) {
                return imageObjects.get(position);
            }else {
                return null;
            }

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // A row is inflated once and its child views are cached in a ViewHolder on the tag.
            // Recycled rows reuse the holder, so every visible field is rewritten below.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = mLayoutInflate.inflate(R.layout.imageitem_orderhist,parent,false);

                holder.ordno = convertView.findViewById(R.id.uidtitle);
                holder.wb =convertView.findViewById(R.id.webview);
                holder.invalid =convertView.findViewById(R.id.invalid);
                holder.used =convertView.findViewById(R.id.used);
                holder.date =convertView.findViewById(R.id.date);
                holder.status =convertView.findViewById(R.id.processed);
                holder.relative = (CardView) convertView.findViewById(R.id.relative);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            ImageObjectRhistory imageObjectRhistory =(ImageObjectRhistory) getItem(position);
            holder.ordno.setText(imageObjectRhistory.getordno());
            holder.used.setText(imageObjectRhistory.getpoints());
            // Drop the time part after the last space
            int end = imageObjectRhistory.getdate().lastIndexOf(' ');
            System.out.println(imageObjectRhistory.getdate().substring(0, end));
             // lastIndexOf gives the index of the final space, and substring excludes it: for a
             // value such as "A B C" the result is "A B".
             String date = imageObjectRhistory.getdate().substring(0, end);
            Log.e("date",date);

            holder.date.setText(date);
            // Status codes map to a label and colour: Y is new and processing (dark green), D is
            // accepted (blue), C is cancelled (colorPrimary) and N is closed (gray). Other codes
            // leave the status text and colour untouched.
            if (imageObjectRhistory.getstatus().equalsIgnoreCase("Y")){
                holder.status.setText("New Order (Processing)");
                holder.status.setTextColor(Color.parseColor("#1B5E20"));
            }else if (imageObjectRhistory.getstatus().equalsIgnoreCase("D")){
                holder.status.setText("Order Accepted");
                holder.status.setTextColor(Color.BLUE);
            }else if (imageObjectRhistory.getstatus().equalsIgnoreCase("C")){
                holder.status.setText("Order Cancelled");
                holder.status.setTextColor(Ordhistory.this.getResources().getColor(R.color.colorPrimary));

            }else if (imageObjectRhistory.getstatus().equalsIgnoreCase("N")){
                holder.status.setText("Order Closed");
                holder.status.setTextColor(Color.GRAY);
            }

            // Table rows build up here. If getgiftcode is not a JSON array, or an entry lacks code
            // or qty, the loop stops there, the error is logged and the table keeps the rows built
            // so far.
            String content="";


            try {
                JSONArray Jsncoupons = new JSONArray(imageObjectRhistory.getgiftcode());
                for (int i = 0; i < Jsncoupons.length(); i++) {
                    JSONObject object = null;
                    String srow = "";

                    object = Jsncoupons.getJSONObject(i);
                        // htmlEncode escapes characters such as < and & so the code and quantity
                        // display as text in the cell, not as markup.
                        String codes =  TextUtils.htmlEncode(object.getString("code"));
                        String qty = TextUtils.htmlEncode(object.getString("qty"));

                            srow += "  <tr>\n" +
                                    "    <td>" + codes + "</td>\n" +
                                    "    <td>" + qty + "</td>\n" +
                                    "  </tr>\n";

                        content += srow;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The page is fixed CSS plus a header row, followed by one row per gift-code entry.
            // With no entries, only the header row shows.
            String stdata =
                    "<html>\n" +
                            "<head>\n" +
                            "<style>\n" +
                            "table {\n" +
                            "  border-collapse: collapse;\n" +
                            "  width: 100%;\n" +
                            "}\n" +
                            "table, td, th {\n" +
                            "  border: 1px solid black;\n" +
                            "}\n" +
                            "th, td {\n" +
                            "  text-align: left;\n" +
                            "  padding: 8px;\n" +
                            "}\n" +
                            "\n" +
                            "tr:nth-child(even){background-color: #f2f2f2}\n" +
                            "\n" +
                            "th {\n" +
                            "  background-color: #4CAF50;\n" +
                            "  color: white;\n" +
                            "}\n" +
                            "</style>\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "\n" +
                            "\n" +
                            "<table>\n" +
                            "  <tr>\n" +
                            "    <th>Product Code</th>\n" +
                            "    <th>Quantity</th>\n" +
                            "  </tr>\n" +
                            content
                          ;
                // Base64 encoding lets loadData take the markup without characters such as # or %
                // in the CSS being read as URL syntax.
                byte[] data = stdata.getBytes();
                String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
                holder.wb.loadData(base64, "text/html",
                        "base64");
                Log.e("wb", "load data");



            return convertView;
        }

        /**
         * Child views of one inflated order row, kept on the row's tag.
         */
        private class ViewHolder{

            public TextView ordno;
            public WebView wb;
            public TextView invalid;
            public TextView used;
            public TextView date;
            public TextView status;
            public CardView relative;

        }

    }
}
