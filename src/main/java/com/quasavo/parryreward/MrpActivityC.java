/*
 * Fetches and shows the "MRP List" price list. On creation it checks for a connected network and
 * then starts a background AsyncTask. That task identifies the user by the stored mobile number,
 * or by the device ID when none is stored. While the request runs, publishProgress shows a
 * blocking progress dialog. The JSON array response is then turned into ResourceElement rows in
 * the list fragment's adapter on the UI thread. Tapping the header image opens the contractor menu
 * and closes this screen.
 */
package com.quasavo.parryreward;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MrpActivityC extends AppCompatActivity {
	
	private TextView heading;
	private SharedPreferences userPrefer;
	private ResourceListFragment instanceFragment;

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrp_c);
		// userPrefer must be assigned before SearchAsync runs, because the task's constructor
		// reads the mobile number from it as soon as the task is created.
		userPrefer = getSharedPreferences(Props.USERPREFERENCES,Context.MODE_PRIVATE);
		ImageView image = (ImageView) findViewById(R.id.noti);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(),
						MenuItemContractor.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing MenuItemContractor instance
				// and removes activities above it, and finish() then closes this screen too.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		heading = (TextView) findViewById(R.id.header);
		heading.setText("MRP List");
        // onPostExecute adds rows to this fragment's list adapter, so the layout must hold a
        // ResourceListFragment with id fragment1.
        instanceFragment = 
            (ResourceListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
		
		SearchAsync();
	} 

	@SuppressLint({ "NewApi", "NewApi" })
	private void SearchAsync()
	{
		if (isOnline(getApplicationContext()))
		{
		// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
		// so the thread pool executor lets this fetch run alongside other AsyncTasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[0]);
			}else{
			new ProcessGetPriceList().execute(new String[0]);
			}	
		}
		else
		{
			// Offline, no task is started, so the list stays empty and no dialog appears.
			Toast.makeText(getApplicationContext(),"No Intenet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean isOnline(Context context) {

	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivityManager != null)
	    {
	          // Returns true as soon as any network reports CONNECTED. A null manager, a null
	          // array or an empty array all give false.
	          NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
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
	
	
	private class ProcessGetPriceList extends AsyncTask<String, String, String> {
		private ProgressDialog vDialog;
		private String mobileno;

		
		public ProcessGetPriceList() {
			// A missing or empty preference gives the device ID.
			mobileno = userPrefer.getString(Props.MOBILENO, "");
			if(mobileno   ==null || mobileno.isEmpty())
			{
				mobileno = DeviceID.getID(getApplicationContext());
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {
			// publishProgress makes onProgressUpdate run on the UI thread, where the dialog is
			// built; the message passed here is not used there.
			publishProgress("Please Wait...");
			return UserFunctions.getPriceList(mobileno,Props.MainFlag);
		}

		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 * **/

		protected void onPostExecute(String responce) {

			try {
				
				// A response that is not a JSON array throws JSONException and ends in the toast.
				// An empty array adds nothing but still notifies the adapter.
				JSONArray jsonarray = new JSONArray(responce);
				// Props.PLAY is shared static state. It is set before any row is read, so it stays
				// "false" even if a later element fails.
				Props.PLAY ="false";
	
				 for (int i = 0; i < jsonarray.length(); i++) {
	               // Each element needs all four keys. A missing key makes getString throw, which
	               // leaves the rows added so far in the adapter without a notifyDataSetChanged
	               // call.
	               JSONObject obj = jsonarray.getJSONObject(i);
	

                       ((ResourceArrayAdapter)MrpActivityC.this.instanceFragment.getListAdapter()).add(
               				   new ResourceElement(
               						obj.getString(Props.SNO),
               						obj.getString(Props.FILESIZE),
               						obj.getString(Props.DESCRIPTION),
               						obj.getString(Props.WEBURL)
               				   	)
	                       );
			}
			
				
					        ((ResourceArrayAdapter)MrpActivityC.this.instanceFragment.getListAdapter()).notifyDataSetChanged();					



				

			} catch (JSONException e1) {

				Toast.makeText(getApplicationContext(),
						"Check Data Connection and Try Again Later",
						  Toast.LENGTH_SHORT).show();
			} catch (Exception e) { 
				Toast.makeText(getApplicationContext(),
						"Check Data Connection and Try Again Later",
						Toast.LENGTH_SHORT).show();
			}

			// Runs after success and after either catch, so the non-cancelable dialog does not
			// stay up. The null check covers a run where no dialog was created.
			if (vDialog != null && vDialog.isShowing()) {
				vDialog.dismiss();
			}
		}
		protected void onProgressUpdate(String... progress) {

			super.onPreExecute();
			vDialog = new ProgressDialog(MrpActivityC.this);

			vDialog.setMessage("Getting Price List..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}

}
