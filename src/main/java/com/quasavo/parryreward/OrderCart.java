/*
 * Shows the cart kept in the shared Props.map, lets the user remove items from it, and submits the
 * order to the server. onCreate splits each cart value into two JSON arrays. The one with image
 * URLs feeds getData and the grid adapter. The one without them, together with the summed
 * Props.totalqty, becomes the order payload. The login1 task fills username from the user's
 * profile, and the order tasks later send it with the cart. An order goes through a confirmation
 * dialog, a connectivity check and an AsyncTask, whose result opens the alert dialog; a successful
 * order clears the cart and its count.
 */
package com.quasavo.parryreward;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCart extends AppCompatActivity {
    Button buy;
    private String username;
    private SharedPreferences userPrefer;
    GridView gridView;
    TextView header;
    ImageView home;
    MyGridAdapter myGridAdapter;
    SearchableSpinner spinner;
    private HashMap<Integer,String> dealerMap;
    /**
     * Set from the stored Props.UID key in the order tasks' onPreExecute and read in their
     * doInBackground, so it is always filled before the request is built.
     */
    private String sapcode;
    String selectedCustomer;
    /**
     * arrForBuy holds code, qty and name for each cart entry and is the payload orderProducts
     * posts; arrForBuy1 is the payload orderProducts1 posts.
     */
    JSONArray arrForBuy,arrForBuy1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cart);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, 0);
        gridView =  findViewById(R.id.gridview);
        header = (TextView) findViewById(R.id.titlehead);
        buy = (Button) findViewById(R.id.purchase);
        ((ImageView) findViewById(R.id.noti)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(getApplicationContext(), MenuItemUtsav.class);
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                i1.addFlags(603979776);
                startActivity(i1);
                finish();
            }
        });
        // The total is reset before summing, so a restart of this activity after an item is
        // removed recounts from zero instead of adding to the old count.
        Props.totalqty = 0;
        Log.d("hashmaponly",Props.map.toString());
        JSONArray arrForCart = new JSONArray();
        arrForBuy = new JSONArray();
        arrForBuy1 = new JSONArray();
        // Cart values are stored as "qty,imageUrl~name#..."
        for (Map.Entry<String, String> entry : Props.map.entrySet()) {
            String hmKey = entry.getKey();
            String hmValue = entry.getValue();
            Log.e("Key:",hmKey);
            Log.e("value:",hmValue);
            // For a value such as "3,img.png~Pen#A1" the splits give parts[0]="3",
            // part2[0]="img.png" and part3[0]="Pen". A comma in the URL or name shifts these
            // pieces. A value without "~" or "," throws an index exception here, outside the try
            // blocks.
            String[] parts = hmValue.split(",");
            String[] part2 = parts[1].split("~");
            String[] part3 = part2[1].split("#");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", hmKey);
                jsonObject.put("qty", parts[0]);
                jsonObject.put("imgurl", part2[0]);
                jsonObject.put("name", part3[0]);
                Log.e("TryKey:",hmKey);
                Log.e("Tryvalue:",hmValue);
                arrForCart.put(jsonObject);
            } catch ( JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", hmKey);
                jsonObject.put("qty", parts[0]);
                jsonObject.put("name", part3[0]);
                Log.e("TryKey:",hmKey);
                Log.e("Tryvalue:",hmValue);
                // parseInt throws NumberFormatException, which the JSONException catch below does
                // not handle, so a non-numeric quantity ends onCreate.
                Props.totalqty += Integer.parseInt(parts[0]);
                arrForBuy.put(jsonObject);

            } catch ( JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("hashmap_array", arrForCart.toString());
        Log.d("hashmap_arrayforbuy", arrForBuy.toString());
        Log.d("totalqty", String.valueOf(Props.totalqty));
        // The grid is built from the array that carries image URLs; arrForBuy stays unchanged for
        // ordering.
        getData(arrForCart.toString());

        buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Emptiness is judged from Props.map itself, so the check matches what the grid
                // was built from.
                if(Props.map.isEmpty()){
                    Toast.makeText(OrderCart.this, "Cart is Empty !!!", Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderCart.this);
                    alertDialog.setTitle("Order Now!!!");
                    alertDialog.setMessage("Are you sure you want to buy these products ??");
                    alertDialog.setIcon(R.drawable.parrylogop);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The order request starts only when OK is pressed; CANCEL just closes
                            // the dialog.
                            orderproducts();
                        }
                    });
                    alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        // username is filled asynchronously, so an order placed before this task finishes sends
        // whatever username holds at that moment.
        login();
    }


    private void login() {
        // When no connection is found, no task is started and only a toast is shown.
        if (isOnline(getApplicationContext())) {

            // From Honeycomb on, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting in the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new login1() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new login1().execute();


        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the signed-in user's profile and keeps only its Name field, in the activity's
     * username.
     */
    private class login1 extends AsyncTask<String, String, String> {
        private String type,appVersion,name1,sapcode;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;

        private login1() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.pref_editor = OrderCart.this.userPrefer.edit();
            // Props.MainFlag picks which stored ID key to read and a type letter. Any value other
            // than P, F or J falls back to the UID key with type C.
            if (Props.MainFlag.equalsIgnoreCase("P")) {
                this.sapcode = OrderCart.this.userPrefer.getString(Props.UID, "");
                this.type = "P";
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                this.type = "F";
                this.sapcode = OrderCart.this.userPrefer.getString(Props.PFUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                this.type = "J";
                this.sapcode = OrderCart.this.userPrefer.getString(Props.JPUID, "");
            } else {
                this.sapcode = OrderCart.this.userPrefer.getString(Props.UID, "");
                this.type = "C";
            }

            this.name1 = OrderCart.this.userPrefer.getString(Props.NAME, "");

        }


        protected String doInBackground(String... params) {
            // publishProgress makes onProgressUpdate run on the UI thread, which is where the
            // progress dialog is created and shown.
            publishProgress("Please Wait...");
            UserFunctions uf = new UserFunctions();
            // Type C calls Editprofilegetc; P, F and J all call Editprofileget. Both receive the
            // same "S" argument.
            if (this.type.equalsIgnoreCase("C")) {

                return UserFunctions.Editprofilegetc(this.sapcode, "S");
            }
            return UserFunctions.Editprofileget(this.sapcode, "S");

        }

        protected void onPostExecute(String table) {
            // A response of "null", an empty string or text containing "Try again " is skipped,
            // leaving username as it was.
            if (!table.equalsIgnoreCase("null") && !table.equalsIgnoreCase("") && !table.contains("Try again ")) {
                try {
                    // Text that is not a JSON object throws here and reaches the catch, which
                    // shows the error message in a toast.
                    new JSONObject(table);
                    JSONObject jObj = new JSONObject(table);
                    if (jObj.has("Name")) {
                        OrderCart.this.username = jObj.getString("Name");
                    }

                    Log.d("name", OrderCart.this.username);
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(OrderCart.this.getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();


                }
            }
            // Closes the dialog that onProgressUpdate opened once the background work began.
            vDialog.dismiss();

        }

        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            this.vDialog = new ProgressDialog(OrderCart.this);
            this.vDialog.setMessage("Please wait..");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }

    }


    private void orderproducts1() {
        if (isOnline(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new orderProducts1() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new orderProducts1().execute();


        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like orderProducts but posts arrForBuy1 with an empty string as the last argument, and
     * it does not treat "Try again " replies as failures.
     */
    private class orderProducts1 extends AsyncTask<String, String, String> {
        private String  mobile;
        private ProgressDialog vDialog;
        private SharedPreferences userPrefer;
        SharedPreferences.Editor pref_editor;

        private orderProducts1() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.userPrefer = OrderCart.this.getSharedPreferences(Props.USERPREFERENCES, 0);
            this.pref_editor = this.userPrefer.edit();
            // Always reads the UID key, whatever Props.MainFlag says, unlike login1.
            OrderCart.this.sapcode = this.userPrefer.getString(Props.UID, "");
            this.mobile = this.userPrefer.getString(Props.MOBILENO, "");
        }

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            return UserFunctions.orderproducts(OrderCart.this.arrForBuy1.toString(), OrderCart.this.sapcode, OrderCart.this.username, Props.totalqty, this.mobile,"");
        }

        protected void onPostExecute(String table) {
            // A trimmed "false" or an exact "null\n" counts as failure. Any other reply is taken
            // as the order ID and shown to the user.
            if (table.trim().equalsIgnoreCase("false")) {
                OrderCart.this.alert("Failed!!", "fail");
            }
            else if (table.equalsIgnoreCase("null\n"))
            {
                OrderCart.this.alert("Failed!!", "fail");
            }else {
                OrderCart.this.alert("Order Placed!!!", table);
                // The cart and its total are cleared only on success, so a failed order keeps the
                // items for another try.
                Props.map.clear();
                Props.totalqty = 0;
            }
            this.vDialog.dismiss();
        }

        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            this.vDialog = new ProgressDialog(OrderCart.this);
            this.vDialog.setMessage("Please wait..");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }
    }

    private void orderproducts() {
        if (isOnline(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new orderProducts() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new orderProducts().execute();


        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class orderProducts extends AsyncTask<String, String, String> {
        private String rId, mobile;
        private ProgressDialog vDialog;
        private SharedPreferences userPrefer;
        SharedPreferences.Editor pref_editor;

        private orderProducts() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.userPrefer = OrderCart.this.getSharedPreferences(Props.USERPREFERENCES, 0);
            this.pref_editor = this.userPrefer.edit();
            OrderCart.this.sapcode = this.userPrefer.getString(Props.UID, "");
            this.mobile = this.userPrefer.getString(Props.MOBILENO, "");
        }

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            return UserFunctions.orderproducts(OrderCart.this.arrForBuy.toString(), OrderCart.this.sapcode, OrderCart.this.username, Props.totalqty, this.mobile,this.rId);
        }

        protected void onPostExecute(String table) {
            // Besides "false" and "null\n", replies containing "Try again " or equal to the
            // connection message also count as failures. Everything else is shown as the order ID.
            if (table.trim().equalsIgnoreCase("false") || table.contains("Try again ")
                    || table.equalsIgnoreCase("Check Data Connection and Try Again Later")) {
                OrderCart.this.alert("Failed!!", "fail");
            }
            else if (table.equalsIgnoreCase("null\n"))
            {
                OrderCart.this.alert("Failed!!", "fail");
            }else {
                OrderCart.this.alert("Order Placed!!!", table);
                Props.map.clear();
                Props.totalqty = 0;
            }
            this.vDialog.dismiss();
        }

        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            this.vDialog = new ProgressDialog(OrderCart.this);
            this.vDialog.setMessage("Please wait..");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }
    }


    /**
     * The sentinel "fail" chooses the failure text; any other oid is printed as the order ID. Both
     * outcomes share one OK button, which returns to MenuItemUtsav and closes this activity.
     */
    public void alert(String msg, String oid) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.alert_order);
        TextView header = (TextView) alertDialog.findViewById(R.id.head);
        TextView body = (TextView) alertDialog.findViewById(R.id.body);
        Button button = (Button) alertDialog.findViewById(R.id.ok);
        header.setText(msg);
        body.setText(oid.equals("fail") ? " Failed to place order! Please Try Again after sometime!! " : "Your order is successfully placed. This is your OrderID " + oid);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(OrderCart.this.getApplicationContext(), MenuItemUtsav.class);
                // Uses the same flag combination as the header icon, so both exits leave the menu
                // screen in the same state.
                i1.addFlags(603979776);
                OrderCart.this.startActivity(i1);
                OrderCart.this.finish();
            }
        });
        alertDialog.show();
    }

    private boolean isOnline(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService("connectivity");
        if (!(mConnectivity == null || mConnectivity.getAllNetworkInfo() == null)) {
            // Returns true on the first network in the CONNECTED state. A null manager, a null
            // list or no connected network gives false.
            for (NetworkInfo netInfo : mConnectivity.getAllNetworkInfo()) {
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Starts getprod under the same connectivity check and executor choice as the other task
     * launchers.
     */
    private void GetProducts() {
        if (isOnline(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new getprod() .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new getprod().execute();


        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class getprod extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String deviceId,userId;

        public getprod() {
        }

        /**
         * The "Connecting ..." dialog is shown and dismissed at once; the dialog the user sees
         * comes from onProgressUpdate.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            this.pref_editor = OrderCart.this.userPrefer.edit();
            this.deviceId = DeviceID.getID(OrderCart.this.getApplicationContext(), this.userId);
            this.vDialog = new ProgressDialog(OrderCart.this);
            this.vDialog.setMessage("Connecting ...");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
            this.vDialog.dismiss();
        }

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions uf = new UserFunctions();
            // Fetches products for Props.id. onPostExecute only dismisses the progress dialog and
            // does not read this response.
            return UserFunctions.gtproducts(Props.id);
        }

        protected void onPostExecute(String table) {

            this.vDialog.dismiss();


        }

        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            this.vDialog = new ProgressDialog(OrderCart.this);
            this.vDialog.setMessage("Registering..");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }
    }
    /**
     * Parses the cart JSON string, wraps each object in an ImageObjectCart, and attaches a new
     * adapter to the grid. Any exception is only logged, and the grid keeps its previous adapter
     * or none.
     */
    private void getData(String json) {
        JSONArray ja = null;
        try {
            ja = new JSONArray(json);
            ArrayList<ImageObjectCart> imageObjectArrayList = new ArrayList();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo1 = ja.getJSONObject(i);

                imageObjectArrayList.add(new ImageObjectCart(jo1));
            }
            final MyGridAdapter adapter = this.myGridAdapter = new MyGridAdapter(this, imageObjectArrayList);
            this.gridView.setAdapter(adapter);


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Renders each cart item as a card with its image, ID, name, quantity and a remove icon.
     * Removal works through Props.map and a restart of the activity.
     */
    public class MyGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ImageObjectCart> imageObjects;
        private LayoutInflater mLayoutInflate;

        private class ViewHolder {
            public TextView id;
            public ImageView imageView,remove,claim;
            public TextView name, points;
            public CardView relative;

            private ViewHolder() {
            }
        }

        public MyGridAdapter(Context context, ArrayList<ImageObjectCart> imageobjects) {
            this.context = context;
            this.imageObjects = imageobjects;
            this.mLayoutInflate = LayoutInflater.from(context);

        }

        /**
         * A null list counts as zero items, so the grid shows nothing instead of failing.
         */
        public int getCount() {
            return this.imageObjects != null ? this.imageObjects.size() : 0;
        }

        public Object getItem(int i) {
            // An out-of-range position returns null instead of throwing; getView then shows the
            // placeholder image.
            if (this.imageObjects == null || this.imageObjects.size() <= i) {
                return null;
            }
            return this.imageObjects.get(i);
        }

        /**
         * Every item reports ID 0, so the grid cannot tell items apart by ID.
         */
        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View view2;
            ViewHolder holder;

            // A new row is inflated and its views are cached in a ViewHolder tag only when no
            // recycled view is offered. Recycled rows reuse the cached lookups.
            if (view == null) {
                holder = new ViewHolder();

                view2 = this.mLayoutInflate.inflate(R.layout.imageitemcart, viewGroup, false);
                holder.imageView = (ImageView) view2.findViewById(R.id.image);
                holder.remove = (ImageView) view2.findViewById(R.id.remove);
                holder.id = (TextView) view2.findViewById(R.id.id);
                holder.points = (TextView) view2.findViewById(R.id.pts);
                holder.name = (TextView) view2.findViewById(R.id.name);
                holder.relative = (CardView) view2.findViewById(R.id.relative);
                view2.setTag(holder);

            } else {
                view2 = view;
                holder = (ViewHolder) view2.getTag();
            }
            final ImageObjectCart imageobject = (ImageObjectCart)  getItem(i);
            // A missing item or an empty image URL loads the bundled placeholder instead of making
            // a network request.
            if (imageobject == null || imageobject.getImageUrl() == null || imageobject.getImageUrl().equalsIgnoreCase("")) {

                Picasso.with(this.context).load(R.drawable.noimage).into(holder.imageView);
            } else {
                final ViewHolder finalViewHolder = holder;
                // The loaded URL is the item's URL with its localhost host replaced. If the load
                // fails, the callback swaps in the placeholder image.
                Picasso.with(this.context).load(imageobject.getImageUrl().replace("localhost", "192.168.1.23")).into(holder.imageView, new Callback() {

                    public void onSuccess() {

                    }

                    public void onError() {

                        Picasso.with(MyGridAdapter.this.context).load(R.drawable.noimage).into(finalViewHolder.imageView);
                    }
                });
            }


            holder.id.setText("ID:"+imageobject.getId());
            holder.name.setText(imageobject.getName());
            // The value stored as points is the cart quantity parsed in onCreate, so it is
            // labelled as a quantity.
            String pts=imageobject.getPoints();

            holder.points.setText(pts+" Qty");
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is removed from Props.map by its code. The activity is then
                    // restarted so onCreate rebuilds both arrays and totalqty from the smaller
                    // map, and finish drops the old instance.
                    Props.map.remove(imageobject.getId());
                    Toast.makeText(context, "Removed "+imageobject.getName()+" from Cart!!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderCart.this, OrderCart.class);
                    startActivity(intent);
                    finish();


                }
            });


            return view2;
        }
    }



}
