/*
 * Loads the current user's invoice list as soon as the screen opens and shows it in the list of a
 * ReportListFragment. onCreate reads the user preferences, keeps one of three header images
 * visible according to Props.MainFlag, and starts ProcessGetInvoices through SearchAsync, which
 * first checks that a network is connected. The task asks UserFunctions.getInvoices for dealer
 * "All" with the stored UID on a background thread and opens a progress dialog through
 * publishProgress. On the main thread it then turns the JSON reply into ReportElement rows of the
 * fragment's ReportArrayAdapter. Dealer labels and a position-to-code map are also built from the
 * stored dealer array.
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
import android.widget.Button;
import android.widget.ImageView;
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

public class InvReportActivityC extends AppCompatActivity
{

    /**
     * Preferences file named by Props.USERPREFERENCES, and the source of the report month count,
     * the dealer array and the UID sent with the request.
     */
    private SharedPreferences userPrefer;
    private ImageView imgp,imgj,imgf;
    /**
     * Stored setting parsed as an int; a non-numeric stored value makes Integer.parseInt throw
     * inside onCreate.
     */
    private int lastInvoice;
    private Button submitButton;
    /**
     * Fragment whose list adapter, cast to ReportArrayAdapter, is cleared and refilled by each
     * finished task.
     */
    private ReportListFragment instanceFragment;
    /**
     * Maps a label position to a dealer code; position 0 is the "All" entry with code "all".
     */
    private HashMap<Integer,String> dealerMap;
    private String selectedItem;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.invreportc);
        imgp=(ImageView)findViewById(R.id.imgview);
        imgj=(ImageView)findViewById(R.id.imgview1);
        imgf=(ImageView)findViewById(R.id.imgview2);

        submitButton = (Button)findViewById(R.id.submit_button);
        userPrefer = (SharedPreferences) getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        String ls=userPrefer.getString(Props.REPORT_LAST_MONTH, "2");
        lastInvoice = Integer.parseInt(ls);
        // Only one header image stays: imgj for J, imgf for F, and imgp for both P and C. Any
        // other flag leaves all three shown.
        if(Props.MainFlag.equalsIgnoreCase("J"))
        {
            imgf.setVisibility(View.GONE);
            imgp.setVisibility(View.GONE);
        }
        else if(Props.MainFlag.equalsIgnoreCase("F"))
        {
            imgj.setVisibility(View.GONE);
            imgp.setVisibility(View.GONE);
        }
        else if(Props.MainFlag.equalsIgnoreCase("P"))
        {
            imgf.setVisibility(View.GONE);
            imgj.setVisibility(View.GONE);
        }
        else if(Props.MainFlag.equalsIgnoreCase("C"))
        {
            imgf.setVisibility(View.GONE);
            imgj.setVisibility(View.GONE);
        }
        List<String> lables = new ArrayList<String>();
        lables.add("All");
        dealerMap = new HashMap<Integer, String>();
        dealerMap.put(0, "all");
        // The fetch starts before instanceFragment is looked up. This works because onPostExecute
        // is posted to the main thread and cannot run until onCreate has returned.
        SearchAsync();

        String dealersJArrayStr = userPrefer.getString(Props.DEAL_JARRAY, "");
        try
        {
            // With nothing stored, the default empty string makes this constructor throw, and the
            // empty catch leaves just the "All" entry. A bad entry part way through keeps the
            // entries added before it.
            JSONArray dealerJArray = new JSONArray(dealersJArrayStr);
            int index=0;
            // index counts only matching dealers, so map keys follow label positions: with types
            // P, J, P and flag P, the labels are All, first, third and the keys are 0, 1, 2.
            for (int i = 0; i < dealerJArray.length(); i++) {
                JSONObject d = dealerJArray.getJSONObject(i);
                String Flag="";
                // Flag C lists the same dealers as flag P.
                if(Props.MainFlag.equalsIgnoreCase("C"))
                    Flag="P";
                else
                    Flag=Props.MainFlag;
                Log.e("Flag",Flag);
                if(d.getString("Type").equalsIgnoreCase(Flag))
                {
                    ++index;
                    lables.add(d.getString("Name"));
                    dealerMap.put(index, d.getString("Code"));
                }
                Log.e("dealerMap",dealerMap.toString());
            }
        }
        catch(Exception e1){}

        instanceFragment = (ReportListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            }

        });
    }
    /**
     * Starts a fetch only when isOnline finds a connected network, and otherwise shows a toast.
     * From Honeycomb on, the thread pool executor lets this task run alongside other AsyncTasks
     * instead of waiting in the serial queue.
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


    /**
     * Fetches the invoice reply off the main thread. It takes no parameters, publishes one
     * progress string to open the dialog and returns the raw reply text.
     */
    private class ProcessGetInvoices extends AsyncTask<String, String, String> {

        private String dealer,uid,type;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        /**
         * Runs on the thread that creates the task, so the preference read happens there. dealer
         * is fixed to "All", and uid falls back to an empty string.
         */
        public ProcessGetInvoices()
        {
            dealer = "All";
            uid = userPrefer.getString(Props.UID, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }
        @Override
        protected String doInBackground(String... params) {

            // Progress is handled by onProgressUpdate on the main thread, where the dialog is
            // built. Because the update is posted before the result, vDialog exists by the time
            // onPostExecute dismisses it.
            publishProgress("Please Wait...");
            Log.e("before",Props.MainFlag);
            // Type code sent with the request: under P it is "P" when Props.Flag equals "utsav"
            // ignoring case, and "T" otherwise. Every other flag, C included, is sent as is.
            if(Props.MainFlag.equalsIgnoreCase("P"))
            {
                Log.e("before",Props.Flag);
                if(Props.Flag.equalsIgnoreCase("utsav"))
                    type="P";
                else
                    type="T";
            }
            else
                type=Props.MainFlag;

            // Blocking network call; its string result is handed to onPostExecute.
            return UserFunctions.getInvoices(dealer,uid,type);
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            try
            {
                // A reply that is not a JSON object lands in the JSONException catch and its
                // toast, leaving the old rows in place.
                JSONObject jobj = new JSONObject(file_url);
                // Old rows are cleared first, so a reply without the report array shows an empty list
                // and a toast.
                ((ReportArrayAdapter)instanceFragment.getListAdapter()).clear();
                if (jobj.has(Props.REPORT_JARRAY))
                {
                    JSONArray JArray = jobj.getJSONArray(Props.REPORT_JARRAY);
                    // Each row fills dealer, invoice number, date, amount, PW amount and URL, with
                    // empty strings in the other ReportElement slots. A row lacking any of these
                    // keys throws and stops the loop.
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
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvReportActivityC.this);
            vDialog.setMessage("Getting Invoices..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }
    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager, no network info, or no connected network.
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
