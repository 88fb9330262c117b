/*
 * Shows the current user's offers in a grid. onCreate binds an empty OfferArrayAdapter and calls
 * SearchAsync, which starts ProcessGetOffersList only when a network is connected. That task reads
 * the UID preference, shows a blocking progress dialog, and fetches the offers text off the main
 * thread. It then parses the text as a JSON array of OfferElement rows and dismisses the dialog.
 * onDestroy dismisses both that dialog and the static Props.progressBar.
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
import android.view.View;
import android.widget.GridView;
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

public class OfferActivity extends AppCompatActivity {

	/**
	 * Set only in onProgressUpdate, so it stays null until the task publishes progress; onDestroy
	 * guards against that.
	 */
	private ProgressDialog vDialog = null;
	private SharedPreferences userPrefer;
	private GridView gridView;
	private OfferArrayAdapter gridAdapter;
	private TextView heading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		setContentView (R.layout.offer);

		userPrefer = getSharedPreferences (Props.USERPREFERENCES, MODE_PRIVATE);

		ImageView notification = (ImageView) findViewById (R.id.noti);
		// Goes to Disclaimer and finishes this screen.
		notification.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent (getApplicationContext (), Disclaimer.class);
				startActivity (objIntent);
				finish ();
			}
		});
		gridView = (GridView) findViewById (R.id.gridView);
		gridAdapter = new OfferArrayAdapter (this, R.layout.offer_element);
		gridView.setAdapter (gridAdapter);

		SearchAsync ();
	}

	// Cleanup

	@Override
	protected void onDestroy() {
		super.onDestroy ();

		if (vDialog != null && vDialog.isShowing () == true) {
			vDialog.dismiss ();
		}
		if (Props.progressBar != null && Props.progressBar.isShowing () == true) {
			Props.progressBar.dismiss ();
		}
	}

	private void SearchAsync() {
		if (isOnline (getApplicationContext ())) {
			// From Honeycomb on, the thread pool executor lets this task run beside other tasks
			// instead of queueing on the serial default executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessGetOffersList ().executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ProcessGetOffersList ().execute ();
			}
		} else {
			Toast.makeText (getApplicationContext (), "No Intenet Connection found.", Toast.LENGTH_SHORT).show ();
		}
	}

	/**
	 * Returns true on the first network whose state is CONNECTED; a null manager or a null list
	 * gives false.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo ();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState () == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private class ProcessGetOffersList extends AsyncTask<String, String, String> {
		private String mobileno = "", sapcode = "";
		/**
		 * Reads the preferences on the thread that builds the task, so the request uses the values
		 * stored at that moment. A missing UID is sent as "".
		 */
		public ProcessGetOffersList() {
			mobileno = userPrefer.getString (Props.MOBILENO, "");
			sapcode = userPrefer.getString (Props.UID, "");

			if (mobileno == null || mobileno.isEmpty ()) {
				mobileno = DeviceID.getID (getApplicationContext ());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute ();
		}

		@Override
		protected String doInBackground(String... params) {
			// Hands off to onProgressUpdate on the UI thread, which shows the dialog while the
			// blocking fetch below runs.
			publishProgress ("Please Wait...");
			return UserFunctions.getOffersList (sapcode);
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips parsing when the result is "null" in any case, is empty, or contains "Try
			// again " with its trailing space; the dialog is still dismissed below.
			if (!(result.equalsIgnoreCase ("null") || result.equalsIgnoreCase ("") || result.contains ("Try again "))) {
				try {
					// Each item needs DESCRIPTION and WEBURL keys, so a two-object array adds two
					// OfferElements. A missing key throws JSONException, which ends the loop,
					// keeps the rows already added, and shows the data-connection toast.
					JSONArray jsonarray = new JSONArray (result);
					for (int i = 0; i < jsonarray.length (); i++) {
						JSONObject jsonObject = jsonarray.getJSONObject (i);
						String description = jsonObject.getString (Props.DESCRIPTION);
						String weburl = jsonObject.getString (Props.WEBURL);
						gridAdapter.add (new OfferElement (description, weburl));
					}
					gridAdapter.notifyDataSetChanged ();

				} catch (JSONException e1) {
					Toast.makeText (getApplicationContext (), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show ();
				} catch (Exception e) {
					Toast.makeText (getApplicationContext (), "Please Try again.", Toast.LENGTH_SHORT).show ();
				}
			}
			// Reached on every path: after success, after either error toast, and when parsing was
			// skipped.
			vDialog.dismiss ();
		}

		@Override
		protected void onProgressUpdate(String... params) {
			super.onPreExecute ();
			// Not cancelable, so back cannot close it during the fetch. It is kept in vDialog so
			// onPostExecute and onDestroy can dismiss it.
			vDialog = new ProgressDialog (OfferActivity.this);
			vDialog.setMessage ("Getting Offers List..");
			vDialog.setIndeterminate (false);
			vDialog.setCancelable (false);
			vDialog.show ();
		}
	}
}
