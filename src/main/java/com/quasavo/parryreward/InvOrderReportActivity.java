/*
 * Lets the user pick a dealer from a spinner and loads that dealer's orders into a report list
 * fragment. onCreate builds the spinner entries from a JSON array cached in shared preferences and
 * keeps a map from spinner position to dealer code, with position 0 meaning all. The submit button
 * checks connectivity and starts ProcessGetInvoices, which fetches orders through
 * UserFunctions.getOrders on a background thread. The task then refills the fragment's
 * ReportArrayAdapter with one ReportElement per returned object. The progress dialog is shared
 * through ordersDialog so onDestroy can dismiss it.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvOrderReportActivity extends AppCompatActivity{
    private Spinner spinner;
    private Button submitButton;
    private String selectedItem;
    private SharedPreferences userPrefer;
    private int lastInvoice;
    /**
     * Maps a spinner position to the dealer code sent to the server; position 0 is the All entry
     * with code all, and only dealers added to the spinner get an entry.
     */
    private HashMap<Integer,String> dealerMap;
    /**
     * Its list adapter is cleared and refilled after each fetch and cast to ReportArrayAdapter, so
     * the fragment must install one.
     */
    private ReportListFragment instanceFragment;
    /**
     * Last progress dialog shown by a fetch, kept at activity level so onDestroy can close it.
     */
    private ProgressDialog ordersDialog;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inv_orderreport);
        spinner = (Spinner) findViewById(R.id.inv_dealer);
        submitButton = (Button) findViewById(R.id.submit_button);
        userPrefer =  getSharedPreferences(Props.USERPREFERENCES,
                Context.MODE_PRIVATE);
        // The default is 2; a stored value that is not an integer makes parseInt throw during
        // onCreate.
        lastInvoice = Integer.parseInt(userPrefer.getString(Props.REPORT_LAST_MONTH,"2"));
        List<String> list = new ArrayList<String>();
        list.add("All");
        dealerMap = new HashMap<Integer, String>();
        dealerMap.put(0,"all");
        int i = 0;
        // An empty default makes the JSONArray constructor throw; the catch swallows it, leaving
        // the spinner with only All.
        String response = userPrefer.getString(Props.DEAL_JARRAY,"");
        try{

            // A parse failure, or a row missing Type, Name or Code, jumps to the catch, so dealers
            // already added stay and the rest of the array is skipped.
            JSONArray jsonArray = new JSONArray(response);
            for(i=0; i<jsonArray.length();i++ ){
             JSONObject jsonObject = jsonArray.getJSONObject(i);
                String tempmainFlag;
                // Flag C is matched as type P, so C sees the same dealers as P.
                if(Props.MainFlag.equalsIgnoreCase("C"))
                {
                    tempmainFlag="P";
                }else
                    tempmainFlag=Props.MainFlag;
                Log.e("Flag",tempmainFlag);
                if (jsonObject.getString("Type").equalsIgnoreCase(tempmainFlag)){
                    list.add(jsonObject.getString("Name"));
                    // The key is the index of the name just added, so the map stays aligned with
                    // spinner positions though filtered dealers are skipped. With rows of types P,
                    // R, P under flag P, the list is All, first, third, and the map is 0 to all, 1
                    // to the first code, 2 to the third code.
                    dealerMap.put(list.size() - 1, jsonObject.getString("Code"));
                }

                Log.e("dealerMap",dealerMap.toString());
            }

        }
        catch(Exception e){
        }
        // spin_item styles the closed spinner; the platform dropdown layout styles the open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spin_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        instanceFragment = (ReportListFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment1);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // selectedItem holds the label only; the fetch task reads the dealer code from
                // dealerMap by position.
                selectedItem = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a label reading exactly No Dealers is blocked; any other choice, including
                // All, starts a fetch.
                if (selectedItem.equals("No Dealers")){
                    Toast.makeText(getApplicationContext(),
                            "No dealer is Available", Toast.LENGTH_SHORT).show();
                } else {
                    SearchAsync();
                }

            }
        });

    }

    private class ProcessGetInvoices extends AsyncTask<String, String, String> {

        /**
         * Field initialisers run when the task is built on the UI thread at click time, so dealer
         * is the code for the current position; position 0 gives all.
         */
        private String dealer = dealerMap.get(spinner.getSelectedItemPosition());
        private String uid;

        private String type;
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;

        public ProcessGetInvoices() {
            // The user id key depends on MainFlag: P and C read UID. Any other flag leaves uid null.
            if(Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C"))
                uid = userPrefer.getString(Props.UID, "");
            else if(Props.MainFlag.equalsIgnoreCase("J"))
                uid = userPrefer.getString(Props.JPUID, "");
            else if(Props.MainFlag.equalsIgnoreCase("F"))
                uid = userPrefer.getString(Props.PFUID, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... params) {
            // publishProgress hands off to onProgressUpdate on the UI thread, where the dialog is
            // created, so it appears once this background work has begun.
            publishProgress("Please Wait...");
            Log.e("before",Props.MainFlag);
            // Under flag P the type depends on Flag1: utsav gives P and any other value gives R;
            // every other flag is used as the type directly.
            if(Props.MainFlag.equalsIgnoreCase("P"))
            {
                Log.e("before",Props.Flag);
                if(Props.Flag1.equalsIgnoreCase("utsav"))
                    type="P";
                else
                    type="R";

            }
            else
            {
                type=Props.MainFlag;
            }

            // The returned string goes to onPostExecute on the UI thread for parsing.
            String str = UserFunctions.getOrders(dealer, uid, "");
            return str;
        }

        @Override
        protected void onPostExecute(String result) {

            // The adapter is cleared first, so a failed parse leaves the list empty or partly
            // filled rather than showing older orders.
            try {

                ((ReportArrayAdapter)instanceFragment.getListAdapter()).clear();
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject;

                for (int i=0; i<jsonArray.length(); i++){
                    // Each row must carry the dealer key plus ordno, orddate, ordamt and ordimg; a
                    // missing one throws JSONException and stops the loop at that row. The other
                    // ReportElement slots get empty strings.
                    jsonObject = jsonArray.getJSONObject(i);

                    Log.d("print", jsonObject.getString(Props.DEALER));
                    Log.d("print", jsonObject.getString("ordno"));
                    Log.d("print", jsonObject.getString("orddate"));
                    Log.d("print", jsonObject.getString("ordamt"));
                    Log.d("print", jsonObject.getString("ordimg"));


                    ((ReportArrayAdapter)instanceFragment.getListAdapter())
                            .add(
                                    new ReportElement(
                                            jsonObject.getString(Props.DEALER),
                                            jsonObject.getString("ordno"),
                                            jsonObject.getString("orddate"),
                                            jsonObject.getString("ordamt"),
                                            "",
                                            "",
                                            jsonObject.getString("ordimg"),
                                            "",
                                            "",
                                            ""
                                    )

                            );


                }

                ((ReportArrayAdapter)instanceFragment.getListAdapter()).notifyDataSetChanged();
            } catch (JSONException je) {
                je.printStackTrace();
                // Reached when the response is not a JSON array or a row lacks a key.
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
            }catch (Exception je) {
                // Any other failure, such as a missing fragment or an adapter of another type,
                // ends here.
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            // Runs after success and after either catch, so the dialog closes whatever the
            // outcome.
            if (vDialog.isShowing())
                vDialog.dismiss();
        }

        /**
         * Each call makes and shows a new dialog; doInBackground publishes once, so each fetch
         * gets one dialog.
         */
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvOrderReportActivity.this);
            vDialog.setMessage("Getting Orders..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            // Shared with the activity so onDestroy can close a dialog still showing when the
            // activity goes away.
            ordersDialog = vDialog;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        if (ordersDialog != null && ordersDialog.isShowing())
            ordersDialog.dismiss();
        super.onDestroy();
    }

    private void SearchAsync(){
        if (isOnline(getApplicationContext())){
            // From Honeycomb on, execute runs tasks one at a time on a serial executor; the thread
            // pool lets this fetch run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetInvoices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetInvoices().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(),"No Intenet Connection found.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or network array
     * counts as offline.
     */
    private boolean isOnline(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager !=null) {
            android.net.NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if(netInfoArray !=null) {
                for(int i = 0; i< netInfoArray.length; i++) {
                    if(netInfoArray[i].getState() == android.net.NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
