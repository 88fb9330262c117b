/*
 * Builds an invoice report screen: a dealer spinner filled from a JSON array stored in shared
 * preferences, a submit button, and a list fragment refilled from the server. onCreate builds the
 * spinner labels and a position-to-code map together, then runs one search straight away for the
 * default All entry. Each search first checks connectivity. A ProcessGetInvoices task then
 * captures the dealer code and a user id picked by Props.MainFlag, fetches the reply off the main
 * thread and rebuilds the fragment's ReportArrayAdapter. The home icon returns to MenuItemUtsav
 * and closes this screen.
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

public class InvRReportActivity extends AppCompatActivity {
    private SharedPreferences userPrefer;
    private Spinner spinner;
    private String selectedItem;
    private Button submitButton;
    /**
     * Spinner position to dealer code; key 0 is always the All entry and keys 1..n follow the
     * order matching dealers were appended to the labels, so labels and map must be filled
     * together.
     */
    private HashMap<Integer, String> dealerMap;
    private int lastInvoice;
    private ImageView home;
    private ReportListFragment instanceFragment ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invrreport);
        spinner = (Spinner) findViewById(R.id.inv_dealer);
        submitButton = (Button) findViewById(R.id.submit_button);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, 0);

        home = findViewById(R.id.noti);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP reuses a menu instance already on the stack and drops
                // what sits above it; finish() also removes this screen.
                final Intent intent = new Intent(getApplicationContext(), MenuItemUtsav.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });


        // A stored value that is not an integer throws NumberFormatException here, outside the try
        // below.
        lastInvoice = Integer.parseInt(userPrefer.getString(Props.REPORT_LAST_MONTH, "2"));
        List<String> categories = new ArrayList<String>();
        categories.add("All");
        dealerMap = new HashMap<Integer, String>();
        dealerMap.put(0, "all");
        String dealerJarray = userPrefer.getString(Props.DEAL_JARRAY, "");
        // If the stored text is not a JSON array, or an entry lacks Type, Name or Code, the
        // exception is swallowed and the spinner keeps All plus any dealers added before the
        // failure.
        try {
            JSONArray cRoleArray = new JSONArray(dealerJarray);
            String flag;
            int cFlag = 0;
            // cFlag counts only matching entries so map keys equal spinner positions. Example:
            // Types P, J, P with MainFlag P give labels All, first name, third name and map
            // {0=all, 1=first code, 2=third code}.
            for (int i = 0; i < cRoleArray.length(); i++) {
                JSONObject cRoleObject = cRoleArray.getJSONObject(i);
                if (Props.MainFlag.equalsIgnoreCase("C")) {
                    flag = "P";
                } else {
                    flag = Props.MainFlag;
                }
                Log.e("Flag", flag);


                if (cRoleObject.getString("Type").equalsIgnoreCase(flag)) {
                    cFlag++;
                    categories.add(cRoleObject.getString("Name"));
                    dealerMap.put(cFlag, cRoleObject.getString("Code"));
                }
                Log.e("dealerMap", dealerMap.toString());
            }
        } catch (Exception e) {

        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        instanceFragment= (ReportListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                selectedItem = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact label No Dealers blocks the search; any other label, All
                // included, starts a request.
                if (selectedItem.equals("No Dealers")) {
                    Toast.makeText(getApplicationContext(), "No dealer is Available", Toast.LENGTH_SHORT).show();
                } else {
                    SearchAsync();
                }

            }
        });

        SearchAsync();

    }

    private void SearchAsync() {
        if (isOnline(getApplicationContext())) {
            // On Honeycomb and later the thread pool lets searches overlap instead of queueing on
            // the serial executor; a new task is built each time because an AsyncTask runs only
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessGetInvoices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessGetInvoices().execute();

        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }

    }

    private class ProcessGetInvoices extends AsyncTask<String, String, String> {


        private String dealer, uid,type;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        public ProcessGetInvoices() {
            // Captured on the UI thread when the task is built, so spinner changes after that do
            // not affect this request.
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            // P or C read UID, J reads JPUID, F reads PFUID; any other flag leaves uid null.
            if (Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C")) {
                uid = userPrefer.getString(Props.UID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J"))
                uid = userPrefer.getString(Props.JPUID, "");
            else if (Props.MainFlag.equalsIgnoreCase("F"))
                uid = userPrefer.getString(Props.PFUID, "");

        }

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }
        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            String mJsonResponse = "";
            Log.e("before",Props.MainFlag);
            // MainFlag P sends type P when Flag1 equals utsav ignoring case, otherwise R; every
            // other flag, C included, is sent as is.
            if(Props.MainFlag.equalsIgnoreCase("P")){
                Log.e("before",Props.Flag);
                if(Props.Flag1.equalsIgnoreCase("utsav"))
                    type="P";
                else
                    type="R";
            }
            else {
                type = Props.MainFlag;
            }
            mJsonResponse = UserFunctions.getInvoices(dealer, uid, type);


            return mJsonResponse;
        }

        protected void onPostExecute(final String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // Old rows are cleared first, so a reply without the report array shows an empty list
                // and a toast.
                ((ReportArrayAdapter)instanceFragment.getListAdapter()).clear();
                // A JSON object reply without the report key counts as no invoices; a reply that
                // is not a JSON object goes to the JSONException toast.
                if (jsonObj.has(Props.REPORT_JARRAY)) {
                    JSONArray jArray = jsonObj.getJSONArray(Props.REPORT_JARRAY);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        // Only sno is optional, defaulting to empty; a row missing any other field
                        // throws JSONException, ending the loop with earlier rows still in the
                        // adapter.
                        String sno ="";
                        if(jObject.has("sno"))
                        {
                          sno = jObject.getString("sno");
                        }
                        ((ReportArrayAdapter)instanceFragment.getListAdapter()).add(new ReportElement(jObject.getString(Props.DEALER),
                                jObject.getString(Props.INV_NO), jObject.getString(Props.INV_DATE),jObject.getString(Props.INV_AMOUNT),
                                jObject.getString(Props.PW_AMOUNT),sno, jObject.getString(Props.INV_URL),jObject.getString("remark"),
                                jObject.getString("invgenid"), jObject.getString("invtype")));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Invoices Available",Toast.LENGTH_SHORT).show();
                }
                ((ReportArrayAdapter)instanceFragment.getListAdapter()).notifyDataSetChanged();


            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();

            }
            // Runs after either catch too, so the dialog closes on failure.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // Shown from here because doInBackground calls publishProgress once before the
            // request, giving one non-cancelable dialog per task.
            vDialog = new ProgressDialog(InvRReportActivity.this);
            vDialog.setMessage("Getting Invoices..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


    /**
     * True as soon as any network the system reports is CONNECTED; false when the manager or its
     * list is null or none is connected.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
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
}
