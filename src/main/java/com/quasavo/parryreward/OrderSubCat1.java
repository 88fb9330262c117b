/*
 * Shows a grid of products fetched from the server and opens a detail screen for the one tapped.
 * onCreate sets up the header and the menu button, then GetProducts checks connectivity and starts
 * the getprod task. That task fetches a JSON array on a background thread for the id held in
 * Props.id. Back on the UI thread, getData turns each element into an ImageObject2 and installs a
 * fresh MyGridAdapter. Tapping a card copies that product's fields into the static fields of Props
 * and then starts ProductDisplay.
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

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSubCat1 extends AppCompatActivity {
    GridView gridView;
    MyGridAdapter myGridAdapter;

    private SharedPreferences userPrefer;
    /**
     * The task sets this itself in onPreExecute, so it stays null when no task has started, for
     * example when offline. onDestroy reads it to reach the task's dialog.
     */
    private getprod fetchTask;
    TextView header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sub_cat);

        this.userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        gridView =(GridView)findViewById(R.id.gridview);
        header =(TextView) findViewById(R.id.titlehead);
        header.setText(" Our Products ");

        ImageView img =(ImageView) findViewById(R.id.noti);

        // The menu icon returns to MenuItemUtsav. CLEAR_TOP with SINGLE_TOP reuses an instance
        // already in the back stack and removes the activities above it, and finish() also drops
        // this screen.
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

        // The fetch starts on every creation, so a rotation or other recreation of the activity
        // fetches the list again.
        GetProducts();

        String catg= Props.MainFlag;
    }

    @Override
    protected void onDestroy() {
        // Dismisses whichever dialog the task holds at that moment, since onProgressUpdate
        // replaces vDialog. Closing it here keeps it from outliving the activity window.
        if (fetchTask != null && fetchTask.vDialog != null) {
            fetchTask.vDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or a
     * null info array gives false.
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
     * Offline, only a toast is shown and no task starts, so the grid stays empty.
     */
    private void GetProducts(){
        if (isOnline(getApplicationContext())){
            // From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run alongside other
            // AsyncTasks instead of queuing on the shared serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getprod getprod = new getprod();
                getprod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            }else{
                getprod getprod = new getprod();
                getprod.execute(new String[]{});
            }
        }else{
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One fetch: dialog setup runs on the UI thread, the network call runs in doInBackground, and
     * the grid update runs in onPostExecute back on the UI thread.
     */
    private class getprod extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String  deviceId;
        private String  userId;
        public getprod(){}
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Registers this task with the activity so that onDestroy can reach vDialog.
            OrderSubCat1.this.fetchTask = this;
            this.pref_editor = OrderSubCat1.this.userPrefer.edit();
            this.deviceId = DeviceID.getID(OrderSubCat1.this.getApplicationContext(),this.userId);
            this.vDialog = new ProgressDialog(OrderSubCat1.this);
            this.vDialog.setMessage("Connecting ...");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
            this.vDialog.dismiss();
        }
        @Override
        protected String doInBackground(String... paramsuser){
            // Triggers onProgressUpdate on the UI thread, which shows the dialog that
            // onPostExecute later dismisses.
            publishProgress(new String[]{"Please Wait..."});
            UserFunctions usr = new UserFunctions();
            // Props.id is static shared state. A tap in the grid overwrites it with a product id,
            // so a later run of this screen sends that value.
            String result = usr.gtproducts(Props.id);
            return result;
        }
        protected void onPostExecute(String result){

            try {
                // getData rethrows a parse failure as a RuntimeException, which lands here and
                // becomes a toast. The dialog is dismissed on both paths.
                getData(result);

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(OrderSubCat1.this.getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }

            this.vDialog.dismiss();
        }
        protected void onProgressUpdate(String... values){
            super.onPreExecute();
            // Replaces vDialog with a new dialog. publishProgress is called once per run, so this
            // is the dialog that onPostExecute dismisses.
            this.vDialog = new ProgressDialog(OrderSubCat1.this);
            this.vDialog.setMessage("Registering..");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }
    }

    /**
     * A parse failure is printed and passed on to the caller. The grid then keeps its previous adapter.
     * On success, a new adapter replaces the old one.
     */
    private void getData(String data)  {

        try {
            // A response that is not a JSON array throws here, before any adapter is built, so the
            // grid keeps what it showed.
            JSONArray Jarray  = new JSONArray(data);

                ArrayList<ImageObject2> imageObjectArrayList =new ArrayList<>();
                // Elements become items in server order. An empty array yields an adapter with no
                // items, which clears the grid.
                for (int i =0; i<Jarray.length();i++){

                    JSONObject object = Jarray.getJSONObject(i);

                    ImageObject2 imageObject2 = new ImageObject2(object);
                    imageObjectArrayList.add(imageObject2);
                }

            myGridAdapter =new MyGridAdapter(this,imageObjectArrayList);
            gridView.setAdapter(myGridAdapter);


        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Backs the grid with the list it is given; the list is held by reference, not copied. getItem
     * returns null for positions at or past the end.
     */
    public class MyGridAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<ImageObject2> imageObjects;
        private LayoutInflater mLayoutInflate;
        public   MyGridAdapter(Context context, ArrayList<ImageObject2> imageObjects) {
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
            // Every position reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // A row is inflated once and its child views are cached in a ViewHolder on the tag. A
            // recycled convertView reuses that holder, so each field shown must be set again for
            // the new position.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = mLayoutInflate.inflate(R.layout.imageitem1,parent,false);
                holder.imageView = convertView.findViewById(R.id.image);
                holder.id = convertView.findViewById(R.id.id);
                holder.points =convertView.findViewById(R.id.pts);
                holder.name =convertView.findViewById(R.id.name);
                holder.relative = convertView.findViewById(R.id.relative);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            // A final copy is needed so the anonymous Callback can reach the holder.
            final ViewHolder finalViewHolder = holder;
            final ImageObject2 imageObject =(ImageObject2) getItem(position);
            // A null or empty URL skips the network and shows the noimage drawable. A failed load
            // falls back to the same drawable in onError.
            if (imageObject.getImageUrl() != null && !imageObject.getImageUrl().equalsIgnoreCase("")) {
                // Image URLs pointing at localhost are redirected to the LAN server
                Picasso.with(context).load(imageObject.getImageUrl().replace("localhost","192.168.1.23")).into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context).load(R.drawable.noimage).into(finalViewHolder.imageView);
                    }
                });

            } else {
                Picasso.with(context).load(R.drawable.noimage).into(holder.imageView);
            }
            holder.id.setText("ID:"+imageObject.getId());
            holder.name.setText(imageObject.getName());
            // The listener is set again on every bind, so a recycled card opens the product now at
            // its position.
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The intent below carries no extras, so these static Props fields are the
                    // only product data this screen passes on. They must be written before
                    // startActivity.
                    Props.id = imageObject.getId();
                    Props.name =imageObject.getName();
                    Props.desc =imageObject.getSpecs();
                    Props.imgurl =imageObject.getImageUrl();
                    Props.pts=imageObject.getPts();
                    Props.mrp =imageObject.getmrp();

                    Intent mainIntent = new Intent(OrderSubCat1.this, ProductDisplay.class);
                    OrderSubCat1.this.startActivity(mainIntent);

                }
            });
            return convertView;
        }

        /**
         * Child views of one inflated grid row, kept on the row's tag.
         */
        private class ViewHolder{
            public ImageView imageView;
            public TextView id;
            public TextView points;
            public TextView name;
            public ImageView claim;
            public CardView relative;
        }

    }
}
