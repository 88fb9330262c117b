/*
 * Shows an invoice report filtered by dealer. onCreate reads a dealer JSON array from shared
 * preferences, keeps the entries whose Type matches the main flag (with C treated as P), and fills
 * a spinner whose positions map to dealer codes through dealerMap. At startup, and on each submit,
 * SearchAsync checks connectivity and starts ProcessGetInvoices. That task resolves the dealer,
 * uid and type, calls UserFunctions.getInvoices off the UI thread, and turns the JSON reply into
 * ReportElement rows on the fragment's ReportArrayAdapter.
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

/**
 * Get Invoice Reports by Filter
 *
 */
public class InvRReportActivityJp extends AppCompatActivity {
	/**
	 * Spinner position to dealer code. Key 0 is "all", and keys 1..n follow the order names join
	 * categories, so each spinner position matches its key.
	 */
	private HashMap<Integer,String> dealerMap;
	private Spinner spinner;
	private Button submitButton;
	/**
	 * Label text of the current selection, set by the spinner listener and read by the submit
	 * check; the dealer code is looked up by position instead.
	 */
	private String selectedItem;
	private ReportListFragment instanceFragment;
	private SharedPreferences userPrefer; 
	/**
	 * Parsed from a stored string with default "2"; a stored non-numeric value makes parseInt
	 * throw NumberFormatException.
	 */
	private int lastInvoice;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invrreport_jp);

		spinner = (Spinner) findViewById(R.id.inv_dealer);
		submitButton = (Button) findViewById(R.id.submit_button);
		
		userPrefer=getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE); 
		lastInvoice = Integer.parseInt(userPrefer.getString(Props.REPORT_LAST_MONTH, "2")); // Getting from Preference
		
				ImageView nexT=(ImageView) findViewById(R.id.noti);
				nexT.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent VisibleIntent = new Intent(getApplicationContext(), MenuItemJp.class);
					VisibleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // returns to the existing menu instead of stacking a new one
				 	startActivity(VisibleIntent);
				 	finish();
			}});
		
		List<String> categories = new ArrayList<String>();
		categories.add("All");
		dealerMap = new HashMap<Integer, String>();
		dealerMap.put(0, "all");
		int mapIdx=0;
		
		// With the empty default, new JSONArray throws, the catch below swallows it, and the
		// spinner holds only "All".
		String dealers = userPrefer.getString(Props.DEAL_JARRAY,"");
		try{
			JSONArray jArray = new JSONArray(dealers);
			
			for(int j=0; j< jArray.length(); j++){
					JSONObject jobj = jArray.getJSONObject(j);
				String Flag="";
				// Flag depends only on the main flag; a C user sees P-type dealers, and every
				// other flag matches its own letter.
				if (Props.MainFlag.equalsIgnoreCase("C")) {
					Flag="P";
				}
					else{
						Flag=Props.MainFlag;
					}
					
				Log.e("Flag", Flag);
					// Example with flag P and entries {P,A,a1}, {J,X,x9}, {P,B,b2}: categories
					// become [All, A, B] and dealerMap {0:all, 1:a1, 2:b2}. A missing key throws
					// and ends the loop, keeping the dealers already added.
					if(jobj.getString("Type").equalsIgnoreCase(Flag)){
						mapIdx++;
						categories.add(jobj.getString("Name"));
						dealerMap.put(mapIdx,jobj.getString("Code"));
					}
					
				Log.e("dealerMap",dealerMap.toString());
				}
		}
		catch(Exception e){
		}
		
		//Show list of all dealers of user as a spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		
		// The fragment comes from the layout; onPostExecute casts its list adapter to
		// ReportArrayAdapter.
		instanceFragment = (ReportListFragment)this.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				selectedItem = spinner.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// Matches only if a dealer's Name is exactly that text, since categories are
				// otherwise "All" plus dealer names.
				if (selectedItem.equals("No Dealers")) {
					Toast.makeText(getApplicationContext(), "No dealer is Available", Toast.LENGTH_SHORT).show();
				}
				else{
					SearchAsync();
				}
				
			}
		});
		
		// Initial load; the task reads the spinner position when it is constructed.
		SearchAsync(); // All data initially
	}
	
	/**
	 * One-shot task per search: it is built on the UI thread, fetches in the background and fills
	 * the list on completion.
	 */
	private class ProcessGetInvoices extends AsyncTask<String, String, String> {
		private ProgressDialog vDialog;
		SharedPreferences.Editor pref_editor;
		private String dealer;
		private String type;
		private String uid;
		
		public ProcessGetInvoices() {
			// Resolved at construction on the UI thread, so a later spinner change does not alter
			// a request already running.
			dealer = dealerMap.get(spinner.getSelectedItemPosition());
			// P and C read UID. For any flag other than P, C, J or F, uid stays null.
			if(Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C")){
				uid = userPrefer.getString(Props.UID, "");
			}
				else if(Props.MainFlag.equalsIgnoreCase("J")){
					uid = userPrefer.getString(Props.JPUID, "");
				}
					else if (Props.MainFlag.equalsIgnoreCase("F")){
						uid = userPrefer.getString(Props.PFUID, "");
					}
		}		
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
		}
		// Do the long-running work in here
		@Override
		protected String doInBackground(String... query) {
			// Triggers onProgressUpdate on the UI thread, which creates and shows the dialog that
			// onPostExecute dismisses.
			publishProgress("Please Wait...");
			Log.e("before", Props.MainFlag);

			// P becomes "P" when Flag1 is "utsav" and "R" otherwise; any other main flag is sent
			// as is, so C is sent as "C".
			if (Props.MainFlag.equalsIgnoreCase("P")) {
				Log.e("before", Props.Flag);

				if (Props.Flag1.equalsIgnoreCase("utsav")) {
					type="P";
				}
				else{
					type = "R";

				}
			}
			else{
				type=Props.MainFlag;
			}

			// Returns the raw reply; all parsing happens in onPostExecute on the UI thread.
			return UserFunctions.getInvoices(dealer, uid, type);
		}

		// This is called each time you call publishProgress()
		protected void onProgressUpdate(String... progress) {
			super.onPreExecute();
			vDialog = new ProgressDialog(InvRReportActivityJp.this);
			vDialog.setMessage("Getting Invoices..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

		protected void onPostExecute(String jsonStr) {
			try {
				// A reply that is not JSON, or a row missing a required key, throws JSONException
				// and shows the first toast.
				JSONObject jobj = new JSONObject(jsonStr);

				// Old rows are cleared first, so a reply without the report array shows an empty list
				// and a toast.
				((ReportArrayAdapter) instanceFragment.getListAdapter()).clear();
				if (jobj.has(Props.REPORT_JARRAY)) { // adding all invoices
					JSONArray jInvArray  = jobj.getJSONArray(Props.REPORT_JARRAY);
					// looping through All Invoices
					for (int i = 0; i < jInvArray.length(); i++) {
						JSONObject jInv = jInvArray.getJSONObject(i);
						String sno = "";
						// Only sno is optional; every other field is read with getString, and a
						// missing one throws.
						if (jInv.has("sno"))
							sno = jInv.getString("sno");
						ReportElement report = new ReportElement(jInv.getString(Props.DEALER), jInv.getString(Props.INV_NO),
								jInv.getString(Props.INV_DATE),jInv.getString(Props.INV_AMOUNT),jInv.getString(Props.PW_AMOUNT),sno,jInv.getString(Props.INV_URL), jInv.getString("remark"),
								jInv.getString("invgenid"), jInv.getString("invtype"));
						((ReportArrayAdapter)instanceFragment.getListAdapter()).add(report);
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "No Invoices Available",Toast.LENGTH_SHORT).show();
				}
				((ReportArrayAdapter)instanceFragment.getListAdapter()).notifyDataSetChanged();
				
			} 
			catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later",Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ",Toast.LENGTH_SHORT).show();
			}
			// Reached after success and after either caught failure.
			vDialog.dismiss();
		}
	}
	
	/**
	 * Starts a search only when a network is connected. From API 11 onward it runs on the thread
	 * pool rather than the default serial executor.
	 */
	private void SearchAsync() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ProcessGetInvoices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new ProcessGetInvoices().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a null manager or null array gives
	 * false.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
			if (netInfo != null)
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}
}
