/*
 * Lists retailer invoices for a dealer user, filtered by a retailer picked in a spinner. onCreate
 * fills the spinner with "All" and every stored retailer, mapping each position to that retailer's
 * UID, and wires the notification image to return to MenuItemJeyamDealer. Pressing submit runs
 * SearchAsync, which checks the network and starts ProcessGetInvoices. The task builds its request
 * from the selected UID, a flag-specific user ID and a type code, and calls
 * UserFunctions.getInvoicesFD in the background. It then rebuilds the ReportListFragment's
 * ReportArrayAdapter from the JSON reply while a progress dialog is shown.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

public class InvReportActivityJeyamDealer extends AppCompatActivity
{

    private SharedPreferences userPrefer;
    /**
     * Retailer picker; its position indexes dealerMap when a task is made.
     */
    private Spinner spinner;
    private int lastInvoice;
    private Button submitButton;
    private ReportListFragment instanceFragment;
    /**
     * Position-to-UID map: key 0 is "All" with "all", and position n holds the UID of retailer n-1
     * in the stored array.
     */
    private HashMap<Integer,String> dealerMap;
    /**
     * Label of the current choice, written by the selection listener and read by the submit
     * button.
     */
    private String selectedItem;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.invreportjeyamdealer);

        spinner = (Spinner) findViewById(R.id.inv_dealer);
        submitButton = (Button)findViewById(R.id.submit_button);
        userPrefer = (SharedPreferences) getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        String ls=userPrefer.getString(Props.REPORT_LAST_MONTH, "2");
        // Parsed as an int with "2" when nothing is stored; non-numeric stored text throws here.
        lastInvoice = Integer.parseInt(ls);
        
        ((ImageView)findViewById(R.id.noti)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clear-top with single-top brings back an existing MenuItemJeyamDealer instead of
                // stacking a new one, and finish closes this screen.
                Intent main=new Intent(getApplicationContext(),MenuItemJeyamDealer.class);
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(main);
                finish();
            }
        });
        List<String> lables = new ArrayList<String>();
        lables.add("All");
        dealerMap = new HashMap<Integer, String>();
        dealerMap.put(0, "all");

        // Retailers come from RETAILER_JARRAY, not the dealer array; an empty default throws and
        // leaves only "All".
        String dealersJArrayStr = userPrefer.getString(Props.RETAILER_JARRAY, "");
        try
        {
            JSONArray dealerJArray = new JSONArray(dealersJArrayStr);
            // There is no type filter here, so positions match array order: with retailers A and
            // B, the labels are All, A, B and the keys are 0, 1, 2.
            for (int i = 0; i < dealerJArray.length(); i++)
            {
                JSONObject d = dealerJArray.getJSONObject(i);
                lables.add(d.getString("Name"));
                dealerMap.put(i+1, d.getString("UID"));
            }
        }
        catch(Exception e1){}
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, lables);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        instanceFragment = (ReportListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);

        // Keeps only the label text; the task reads the position from the spinner on its own.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedItem = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
		submitButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
            {
               // Only a "No Dealers" label is refused with a toast; "All" and retailer names start
               // a fetch.
               if(selectedItem.equals("No Dealers"))
                {
                    Toast.makeText(getApplicationContext(), "No dealer is Available", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    SearchAsync();
                }
			}

		});
	}
    /**
     * Starts one new task per call when a network is connected. From Honeycomb on it runs on the
     * thread pool, otherwise on the default executor. With no connection, only a toast is shown.
     */
    private void SearchAsync()
    {
        if (isOnline(getApplicationContext()))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessGetInvoices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessGetInvoices().execute();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.",Toast.LENGTH_SHORT).show();
        }
    }


    private class ProcessGetInvoices extends AsyncTask<String, String, String> {

        private String dealer,uid,type;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        public ProcessGetInvoices()
        {
            // Read on the main thread when the task is built; position 0 gives "all".
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            // P and FD read UID, J reads JPUID and F reads PFUID; any other flag leaves uid null.
            if(Props.MainFlag.equalsIgnoreCase("P"))
                uid = userPrefer.getString(Props.UID, "");
            else if (Props.MainFlag.equalsIgnoreCase("J"))
                uid = userPrefer.getString(Props.JPUID, "");
            else if (Props.MainFlag.equalsIgnoreCase("F"))
                uid = userPrefer.getString(Props.PFUID, "");
            else if (Props.MainFlag.equalsIgnoreCase("FD"))
                uid = userPrefer.getString(Props.UID, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }
        @Override
        protected String doInBackground(String... params) {

            // Publishing before the network call lets onProgressUpdate open the dialog on the main
            // thread. The update is delivered before the result, so vDialog is set when
            // onPostExecute dismisses it.
            publishProgress("Please Wait...");
            Log.e("before",Props.MainFlag);
            // Type for the request: under P, it is "P" if Props.Flag1 equals "utsav" ignoring
            // case, and "R" otherwise. Other flags, such as FD, go through as they are.
            if(Props.MainFlag.equalsIgnoreCase("P"))
            {
                Log.e("before",Props.Flag);
                if(Props.Flag1.equalsIgnoreCase("utsav"))
                    type="P";
                else
                    type="R";
            }
            else
                type=Props.MainFlag;

            // Takes the same arguments as the other invoice screens but sends them through
            // getInvoicesFD, blocking on the background thread.
            return UserFunctions.getInvoicesFD(dealer,uid,type);
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            try
            {
                // Text that is not a JSON object goes to the JSONException catch and keeps the
                // earlier rows.
                JSONObject jobj = new JSONObject(file_url);
                // Old rows are cleared first, so a reply without the report array shows an empty list
                // and a toast. A missing row key throws after the clear.
                ((ReportArrayAdapter)instanceFragment.getListAdapter()).clear();
                if (jobj.has(Props.REPORT_JARRAY))
                {
                    JSONArray JArray = jobj.getJSONArray(Props.REPORT_JARRAY);
                    // Each element maps dealer, invoice number, date, amount, PW amount and URL
                    // into a ReportElement, with empty strings for its other fields.
                    for(int i=0; i<JArray.length(); i++)
                    {
                        JSONObject jobject = JArray.getJSONObject(i);
                        ((ReportArrayAdapter)instanceFragment.getListAdapter()).add(new ReportElement(jobject.getString(Props.DEALER), jobject.getString(Props.INV_NO), jobject.getString(Props.INV_DATE), jobject.getString(Props.INV_AMOUNT), jobject.getString(Props.PW_AMOUNT), "", jobject.getString(Props.INV_URL), "", "",""));
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No Invoices Available", Toast.LENGTH_SHORT).show();
                }
                ((ReportArrayAdapter)instanceFragment.getListAdapter()).notifyDataSetChanged();
            }
            catch (JSONException e)
            {
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened by this task's progress update.
            vDialog.dismiss();
        }

        /**
         * Called once per task; builds a non-cancelable dialog, so a back press cannot close it
         * while the reply is pending.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvReportActivityJeyamDealer.this);
            vDialog.setMessage("Getting Invoices..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }
    /**
     * Walks every network and returns true at the first CONNECTED one; no manager or no info gives
     * false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
