/*
 * Lets the user pick a dealer from a spinner and, when the submit button is pressed, loads that
 * dealer's invoices into a ReportListFragment list. onCreate fills the spinner with "All" plus the
 * stored dealers whose Type matches Props.MainFlag. It keeps dealerMap keyed by spinner position
 * so a choice can be turned back into a dealer code. Each submit goes through SearchAsync, which
 * checks the network and starts a ProcessGetInvoices task. The task reads the selected code and a
 * flag-specific user ID, calls UserFunctions.getInvoices in the background, and refills the
 * fragment's ReportArrayAdapter from the JSON reply. The task's progress dialog is also stored in
 * invoicesDialog so onDestroy can close it.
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

public class InvReportActivityJeyam extends AppCompatActivity
{

    private SharedPreferences userPrefer;
    /**
     * Dealer picker; its selected position is the key into dealerMap when a task is created.
     */
    private Spinner spinner;
    private int lastInvoice;
    private Button submitButton;
    private ReportListFragment instanceFragment;
    /**
     * Last dialog shown by a task, kept so onDestroy can dismiss it if the screen closes
     * mid-fetch.
     */
    private ProgressDialog invoicesDialog;
    /**
     * Position-to-code map: key 0 is "All" with code "all", and keys 1 onwards follow the labels
     * added below.
     */
    private HashMap<Integer,String> dealerMap;
    /**
     * Label text of the current spinner choice, set by the selection listener and checked by the
     * submit button.
     */
    private String selectedItem;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.invreportjeyam);

        spinner = (Spinner) findViewById(R.id.inv_dealer);
        submitButton = (Button)findViewById(R.id.submit_button);
        userPrefer = (SharedPreferences) getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        String ls=userPrefer.getString(Props.REPORT_LAST_MONTH, "2");
        // Parsed as an int with "2" when nothing is stored; non-numeric stored text throws here.
        lastInvoice = Integer.parseInt(ls);
        
        List<String> lables = new ArrayList<String>();
        lables.add("All");
        dealerMap = new HashMap<Integer, String>();
        dealerMap.put(0, "all");

        String dealersJArrayStr = userPrefer.getString(Props.DEAL_JARRAY, "");
        try
        {
            // An absent dealer array reads as an empty string, which throws here; the empty catch
            // then leaves the spinner with only "All".
            JSONArray dealerJArray = new JSONArray(dealersJArrayStr);
            int index=0;
            for (int i = 0; i < dealerJArray.length(); i++) {
                JSONObject d = dealerJArray.getJSONObject(i);
                String Flag="";
                // Flag C shows the P dealers; any other flag matches dealers of its own type.
                if(Props.MainFlag.equalsIgnoreCase("C"))
                    Flag="P";
                else
                    Flag=Props.MainFlag;
                    Log.e("Flag",Flag);
                if(d.getString("Type").equalsIgnoreCase(Flag))
                {
                    // index advances only for matching dealers. With types J, P, J and flag J, the
                    // labels are All, first, third, and dealerMap holds keys 0, 1, 2 for those
                    // same positions.
                    ++index;
                    lables.add(d.getString("Name"));
                    dealerMap.put(index, d.getString("Code"));
                }
                Log.e("dealerMap",dealerMap.toString());
            }
        }
        catch(Exception e1){}
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, lables);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Fragment whose ReportArrayAdapter receives the fetched rows.
        instanceFragment = (ReportListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stores the label, not the position; the task reads the position from the spinner
                // itself.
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
               // A selection labelled "No Dealers" shows a toast instead of fetching; every other
               // label, "All" included, starts a fetch.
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
     * Each call makes a new task, so repeated submits can run several fetches at once on the
     * thread pool from Honeycomb on. Without a connected network, only a toast is shown.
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
            // Read when the task is built on the main thread: position 0 gives "all", and other
            // positions give the dealer code listed there.
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            // P and C read UID, J reads JPUID and F reads PFUID. Any other flag leaves uid null.
            if(Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C"))
                uid = userPrefer.getString(Props.UID, "");
            else if (Props.MainFlag.equalsIgnoreCase("J"))
                uid = userPrefer.getString(Props.JPUID, "");
            else if (Props.MainFlag.equalsIgnoreCase("F"))
                uid = userPrefer.getString(Props.PFUID, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }
        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            Log.e("before",Props.MainFlag);
            // Under P the type is "P" when Props.Flag1 equals "utsav" ignoring case, and "R"
            // otherwise; other flags, C included, are sent unchanged.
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

            // Blocking call on the background thread; the reply string goes to onPostExecute.
            return UserFunctions.getInvoices(dealer,uid,type);
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            try
            {
                // Text that is not a JSON object ends in the JSONException catch, with the old
                // rows still listed.
                JSONObject jobj = new JSONObject(file_url);
                // Old rows are cleared first, so a reply without the report array shows an empty list
                // and a toast.
                ((ReportArrayAdapter)instanceFragment.getListAdapter()).clear();
                if (jobj.has(Props.REPORT_JARRAY))
                {
                    JSONArray JArray = jobj.getJSONArray(Props.REPORT_JARRAY);
                    // Each element becomes one row with dealer, number, date, amount, PW amount
                    // and URL; empty strings fill the remaining ReportElement fields.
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
            // Closes the dialog this task opened, but only if it is still on screen.
            if (vDialog.isShowing())
                vDialog.dismiss();
        }

        /**
         * Runs on the main thread once per task, because doInBackground publishes once. It creates
         * a non-cancelable dialog and records it for onDestroy.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvReportActivityJeyam.this);
            vDialog.setMessage("Getting Invoices..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            invoicesDialog = vDialog;
        }

    }

    /**
     * Dismisses a dialog still showing when the activity is destroyed, so its window is not left
     * attached to a finished activity. A task that finishes later then finds its dialog no longer
     * showing and skips the dismiss.
     */
    @Override
    protected void onDestroy() {
        if (invoicesDialog != null && invoicesDialog.isShowing())
            invoicesDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Returns true at the first network in CONNECTED state. No manager, no info or no connected
     * network gives false.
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
