/*
 * Lists the stored user's offers in a grid built from the offer layout. onCreate attaches an empty
 * OfferArrayAdapter, then SearchAsync launches ProcessGetOffersList only if some network reports
 * connected. The task takes the UID preference, shows a progress dialog through publishProgress,
 * and fetches the offers text in the background. Back on the UI thread it turns a JSON array into
 * OfferElement rows and closes the dialog. onDestroy closes that dialog and the static
 * Props.progressBar if either is still showing.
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

public class OfferActivityJeyam extends AppCompatActivity {

	/**
	 * Remains null until onProgressUpdate creates it, which is why onDestroy checks for null
	 * first.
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
		// Replaces this screen with Disclaimer; finish drops it from the back stack.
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
			// On Honeycomb and later, the thread pool executor runs this task in parallel instead
			// of queueing it behind other AsyncTasks.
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
	 * Any single CONNECTED network returns true at once; a null ConnectivityManager or a null info
	 * array returns false.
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
		 * Captures the preferences when the task object is created, not when it runs. An absent
		 * UID becomes "" and is still sent.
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
			// Triggers onProgressUpdate on the UI thread to show the dialog before the blocking
			// call below.
			publishProgress ("Please Wait...");
			return UserFunctions.getOffersList (sapcode);
		}

		@Override
		protected void onPostExecute(String result) {
			// No parsing happens for "null" in any case, an empty string, or any text containing
			// "Try again " with its trailing space; the dialog is closed regardless.
			if (!(result.equalsIgnoreCase ("null") || result.equalsIgnoreCase ("") || result.contains ("Try again "))) {
				try {
					// Every element must carry DESCRIPTION and WEBURL, so an array of three
					// objects yields three rows. A missing key throws JSONException, keeps the
					// rows added before it, and shows the data-connection toast.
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
			// Runs after success, after either toast, and after skipped parsing alike.
			vDialog.dismiss ();
		}

		@Override
		protected void onProgressUpdate(String... params) {
			super.onPreExecute ();
			// Made non-cancelable so back cannot close it mid-fetch. It is stored in vDialog for
			// onPostExecute and onDestroy to dismiss.
			vDialog = new ProgressDialog (OfferActivityJeyam.this);
			vDialog.setMessage ("Getting Offers List..");
			vDialog.setIndeterminate (false);
			vDialog.setCancelable (false);
			vDialog.show ();
		}
	}
}
