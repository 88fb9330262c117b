/*
 * Lists the stored user's offers in a grid set on the offer_jp layout. onCreate binds an empty
 * OfferArrayAdapter and calls SearchAsync, which starts ProcessGetOffersList only when a network
 * is connected. The task reads the UID preference, raises a progress dialog via publishProgress,
 * and loads the offers text off the main thread. It then fills the grid from a JSON array and
 * closes the dialog. onDestroy closes that dialog and the static Props.progressBar if either is
 * still on screen.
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

public class OfferActivityJp extends AppCompatActivity {

	/**
	 * Null until onProgressUpdate builds it; onDestroy tests for null before dismissing.
	 */
	private ProgressDialog vDialog = null;
	private SharedPreferences userPrefer;
	private GridView gridView;
	private OfferArrayAdapter gridAdapter;
	private TextView heading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		setContentView (R.layout.offer_jp);

		userPrefer = getSharedPreferences (Props.USERPREFERENCES, MODE_PRIVATE);

		ImageView notification = (ImageView) findViewById (R.id.noti);
		// Moves to Disclaimer and finishes, so back does not return here.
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
			// From Honeycomb on, the thread pool executor keeps this task from waiting behind
			// others on the serial default executor.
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
	 * Stops at the first network in CONNECTED state and returns true; a null manager or a null
	 * array gives false.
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
		 * Preference values are taken when the task is constructed. An empty UID is passed to
		 * getOffersList as "".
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
			// Runs onProgressUpdate on the UI thread, putting up the dialog while the network call
			// below blocks this worker thread.
			publishProgress ("Please Wait...");
			return UserFunctions.getOffersList (sapcode);
		}

		@Override
		protected void onPostExecute(String result) {
			// Results equal to "null" in any case, empty, or containing "Try again " with its
			// trailing space are not parsed; the dialog is still dismissed.
			if (!(result.equalsIgnoreCase ("null") || result.equalsIgnoreCase ("") || result.contains ("Try again "))) {
				try {
					// Each object must hold DESCRIPTION and WEBURL, so two objects give two grid
					// rows. A missing key throws JSONException, which stops the loop, keeps
					// earlier rows, and shows the data-connection toast.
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
			// Reached on every outcome, whether parsing succeeded, failed, or was skipped.
			vDialog.dismiss ();
		}

		@Override
		protected void onProgressUpdate(String... params) {
			super.onPreExecute ();
			// Non-cancelable, so back cannot dismiss it during loading. vDialog keeps it for
			// onPostExecute and onDestroy.
			vDialog = new ProgressDialog (OfferActivityJp.this);
			vDialog.setMessage ("Getting Offers List..");
			vDialog.setIndeterminate (false);
			vDialog.setCancelable (false);
			vDialog.show ();
		}
	}
}
