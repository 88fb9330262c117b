/*
 * Lets the user pick a dealer saved in preferences and loads that dealer's invoice rows into the
 * report list fragment. onCreate builds the spinner entries and a position-to-code map from the
 * same loop, so a spinner position can be turned into a dealer code later. A submit tap goes
 * through SearchAsync, which checks connectivity and starts ProcessGetInvoices. That task reads
 * the selected position when it is created, calls UserFunctions.getInvoices off the main thread,
 * and then clears and refills the fragment's ReportArrayAdapter on the UI thread. The task shares
 * userPrefer, spinner, dealerMap and instanceFragment with the activity.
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

public class InvReportActivityJp extends AppCompatActivity {
    private SharedPreferences userPrefer;
    private String selectedItem;
    /**
     * Keys are spinner positions: 0 maps to "all" for the "All" entry, and each dealer that passes
     * the type filter takes the next key, so keys match spinnerArray indexes.
     */
    private HashMap<Integer, String> dealerMap;
    private Spinner spinner;
    private Button submitButton;
    private ReportListFragment instanceFragment;
    private int lastInvoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invreportjp);
        spinner = (Spinner) findViewById(R.id.inv_dealer);
        submitButton = (Button) findViewById(R.id.submit_button);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,MODE_PRIVATE);
        // Integer.parseInt throws NumberFormatException on a stored value that is not a number,
        // which would end onCreate here; an absent key parses the default "2".
        lastInvoice = Integer.parseInt(userPrefer.getString(Props.REPORT_LAST_MONTH,"2"));

        List<String> spinnerArray =  new ArrayList<>(  );
        spinnerArray.add( "All" );
        dealerMap=new HashMap<>(  );
        dealerMap.put( 0,"all" );
        // counter always equals the index of the spinner entry added last, which keeps dealerMap
        // aligned with spinnerArray.
        int counter=0;
        // The default "" makes the JSONArray constructor throw, and the catch below leaves only
        // the "All" entry.
        String dealers=userPrefer.getString(Props.DEAL_JARRAY,"");
        try{
            JSONArray EmplyeeList=new JSONArray(dealers);
            for (int i = 0; i <EmplyeeList.length() ; i++)
            {
                JSONObject c= EmplyeeList.getJSONObject(i);
                String Flag;
                // A MainFlag of "C" filters dealers by type "P"; any other flag filters by itself,
                // e.g. "J" keeps only dealers whose Type is "J".
                if(Props.MainFlag.equalsIgnoreCase( "C" )){
                    Flag = "P";
                }else{
                    Flag = Props.MainFlag;
                }
                Log.e("Flag",Flag);
                // Skipped dealers take no counter value, so positions stay contiguous: for [P:A,
                // J:B, P:C] under flag "P", the spinner shows All, A, C and the map holds {0:all,
                // 1:A's code, 2:C's code}.
                if(c.getString("Type").equalsIgnoreCase(Flag)) {
                    counter++;

                    spinnerArray.add( c.getString( "Name" ) );
                    dealerMap.put( counter, c.getString( "Code" ) );
                }
                Log.e("dealerMap",dealerMap.toString());
            }
        }catch(Exception ex){}
        // A parse failure partway through stops the loop at that entry, and the dealers added
        // before it are kept.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spin_item, spinnerArray);
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        instanceFragment = (ReportListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the display name is stored here; the dealer code is taken from the selected
                // position when the task is built.
                selectedItem=spinner.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        } );
        submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedItem.equals("No Dealers")) {
                    Toast.makeText(getApplicationContext(), "No dealer is Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                SearchAsync();
            }
        } );
    }

    /**
     * On API 11 and later the task runs on the thread pool executor, so it does not wait behind
     * other AsyncTasks in the serial queue. When offline, only a toast is shown.
     */
    private void SearchAsync() {
        if(isOnline(getApplicationContext())){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetInvoices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                new ProcessGetInvoices().execute();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class ProcessGetInvoices extends AsyncTask<String, String, String>{
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String dealer;
        private String uid;
        private String type;

        /**
         * Runs on the UI thread when SearchAsync creates the task, so it captures the spinner
         * position at the moment of the tap. For any MainFlag other than P, J or F, including "C",
         * uid stays null and is passed on unchanged.
         */
        public ProcessGetInvoices() {
            this.dealer=dealerMap.get(spinner.getSelectedItemPosition());
            if(Props.MainFlag.equalsIgnoreCase("P")) {
                this.uid = userPrefer.getString(Props.UID, "");
            }else if(Props.MainFlag.equalsIgnoreCase("J")){
                this.uid = userPrefer.getString(Props.JPUID, "");
            }
            else if(Props.MainFlag.equalsIgnoreCase("F")){
                this.uid = userPrefer.getString(Props.PFUID, "");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... strings) {
            // publishProgress makes onProgressUpdate create and show vDialog on the UI thread;
            // onPostExecute dismisses that same dialog.
            publishProgress("Please Wait...");
            Log.e("before",Props.MainFlag);
            // Under "P", a Flag1 of "utsav" sends type "P" and any other Flag1 sends "R"; every
            // other MainFlag is sent as the type itself.
            if(Props.MainFlag.equalsIgnoreCase("P")) {
                Log.e("before",Props.Flag);
                if(Props.Flag1.equalsIgnoreCase("utsav")) {
                    type = "P";
                }else{
                    type = "R";
                }
            }
            else {
                type=Props.MainFlag;
            }
            return UserFunctions.getInvoices(dealer,uid,type);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A null or non-JSON response lands in the JSONException toast, and the dialog is
                // still dismissed after the catch.
                JSONObject jsonObject = new JSONObject( response );

                // Old rows are cleared first, so a reply without the report array shows an empty list
                // and a toast.
                ((ReportArrayAdapter) instanceFragment.getListAdapter()).clear();
                if(jsonObject.has( Props.REPORT_JARRAY )){
                    JSONArray EmplyeeList=jsonObject.getJSONArray( Props.REPORT_JARRAY );
                    for (int i = 0; i <EmplyeeList.length() ; i++)
                    {
                        JSONObject c= EmplyeeList.getJSONObject(i);

                        ((ReportArrayAdapter) instanceFragment.getListAdapter()).add(new ReportElement(
                                c.getString( Props.DEALER ),
                                c.getString( Props.INV_NO ),
                                c.getString( Props.INV_DATE ),
                                c.getString( Props.INV_AMOUNT ),
                                c.getString( Props.PW_AMOUNT ),
                                "",
                                c.getString( Props.INV_URL ),
                                "" ,
                                "","")
                        );
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"No Invoices Available",Toast.LENGTH_SHORT).show();
                }
                ((ReportArrayAdapter) instanceFragment.getListAdapter()).notifyDataSetChanged();

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"Check Data Connection and Try Again Later",Toast.LENGTH_SHORT).show();
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),"Please Try again.Check Data Connection ",Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvReportActivityJp.this);
            vDialog.setMessage("Getting Invoices..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. It returns false when there is no
     * ConnectivityManager, when the array is null, or when no network is connected.
     */
    private boolean isOnline(Context context) {

        ConnectivityManager cm =(ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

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
}
