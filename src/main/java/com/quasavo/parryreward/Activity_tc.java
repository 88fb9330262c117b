/*
 * Fetches a list of entries with UserFunctions.getTermsconditions and shows a bar of shortcuts,
 * each of which opens another screen and finishes this one. onCreate binds the shared mrp layout,
 * wires the shortcuts, picks the heading from Props.Flag and resets Props.PLAY to false. It then
 * starts the fetch through SearchAsync. ProcessGetPriceList shows a progress dialog, runs the
 * request off the main thread, and adds one ResourceElement per object in the JSON array reply to
 * the list fragment's adapter.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_tc extends AppCompatActivity {
	private ResourceListFragment instanceFragment;
	private SharedPreferences userPrefer;
	String city;
	private ImageView imgp, imgj,imgf,main,noti;
	private TextView heading;
	private RelativeLayout home,points,mrp,profile;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrp);
		imgp = (ImageView) findViewById(R.id.imgview);
		imgj = (ImageView) findViewById(R.id.imgview1);
		imgf = (ImageView) findViewById(R.id.imgview2);
		imgf.setVisibility(View.GONE);
		imgj.setVisibility(View.GONE);
		home = (RelativeLayout) findViewById(R.id.homerel);
		points = (RelativeLayout) findViewById(R.id.homepoints);
		noti = (ImageView) findViewById(R.id.noti);
		profile = (RelativeLayout) findViewById(R.id.profile);
		mrp = (RelativeLayout) findViewById(R.id.homemrp);
		main = (ImageView) findViewById(R.id.main);
		// Only the C flag hides the main shortcut. INVISIBLE keeps the view's space in the layout,
		// so the other shortcuts do not shift.
		if(Props.MainFlag.equalsIgnoreCase("C"))
		{
			main.setVisibility(View.INVISIBLE);
		}

		// Every shortcut calls finish() after startActivity, so this screen is not kept to return
		// to.
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainIndex.class);
				startActivity(i);
				finish();
			}
		});

		// This listener reads userPrefer, which is assigned only further down in onCreate. That
		// works because a click can arrive only after onCreate has returned.
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// MainFlag P goes to InvoiceMenu when the stored icon flag contains T, otherwise to
				// InvEntryActivity. C goes to InvEntryActivityC. Any other flag falls back to
				// InvEntryActivity.
				if (Props.MainFlag.equalsIgnoreCase("P")) {

					if (userPrefer.getString(Props.ICON, "").contains("T")) {
						Intent i = new Intent(getApplicationContext(), InvoiceMenu.class);
						startActivity(i);
						finish();
					} else {
						Intent i = new Intent(getApplicationContext(), InvEntryActivity.class);
						startActivity(i);
						finish();
					}
				} else if (Props.MainFlag.equalsIgnoreCase("C")) {
					Intent i = new Intent(getApplicationContext(), InvEntryActivityC.class);
					startActivity(i);
					finish();

				} else {
					Intent i = new Intent(getApplicationContext(), InvEntryActivity.class);
					startActivity(i);
					finish();
				}

			}
		});
		noti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), NotificationActivity.class);
				startActivity(i);
				finish();
			}
		});

		points.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Points.class);
				startActivity(i);
				finish();
			}
		});

		mrp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MrpActivity.class);
				startActivity(i);
				finish();
			}
		});

		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), EditProfile.class);
				startActivity(i);
				finish();


			}
		});

		userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
		city = userPrefer.getString(Props.CITY, "");
		heading = (TextView) findViewById(R.id.header);
		// The heading is chosen by Props.Flag, not Props.MainFlag. The value C gives the terms
		// title, and any other value gives the details title.
		if(Props.Flag.equalsIgnoreCase("C"))
			heading.setText("Vikrant Terms & Conditions");
		else
			heading.setText("UTSAV 5.0 Details");

		// Reset before the list loads. Activity_Videos sets this flag to true when it adds rows.
		Props.PLAY ="false";
		instanceFragment = (ResourceListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment1);

		SearchAsync();
	}

	private void SearchAsync() {
		if (isOnline(getApplicationContext())) {

			// From Honeycomb on, execute() uses a serial executor, so the thread-pool executor
			// lets this task run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {

				new ProcessGetPriceList().execute();
			}

		} else {
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true at the first network reported as CONNECTED. A missing service, a null array or
	 * no connected network gives false.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager conn_man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn_man != null) {
			NetworkInfo[] info = conn_man.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
			}

		}
		return false;
	}

	private class ProcessGetPriceList extends AsyncTask<String, String, String> {
		private String mobileno;
		/**
		 * The task holds this dialog itself, so only onPostExecute closes it. The activity keeps
		 * no reference to it.
		 */
		private ProgressDialog vDialog;
		public ProcessGetPriceList() {
			mobileno = userPrefer.getString(Props.MOBILENO, "");
			// With the empty string as default, the device ID replaces the number when it is
			// missing, null or empty.
			if (mobileno == null || mobileno.isEmpty()) {
				mobileno = DeviceID.getID(getApplicationContext());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The progress message is queued to the main thread before the result, so
			// onProgressUpdate shows the dialog before onPostExecute looks for it.
			publishProgress("Please Wait...");
			// Only the mobile number or device ID is sent. Unlike the video and catalogue screens,
			// no city or flag goes with it.
			return UserFunctions.getTermsconditions(mobileno);
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				// Each element needs the SNO, FILESIZE, DESCRIPTION and WEBURL keys. A null or
				// malformed reply, or a missing key, throws into a catch below and skips
				// notifyDataSetChanged.
				JSONArray responseObject = new JSONArray(result);

				for (int i = 0; i < responseObject.length(); i++) {

					JSONObject jsonObject = responseObject.getJSONObject(i);
					((ResourceArrayAdapter) instanceFragment.getListAdapter())
							.add(new ResourceElement(jsonObject.getString(Props.SNO), jsonObject.getString(Props.FILESIZE), jsonObject.getString(Props.DESCRIPTION), jsonObject.getString(Props.WEBURL)));

				}

				((ResourceArrayAdapter) instanceFragment.getListAdapter()).notifyDataSetChanged();


			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
			}

			// Runs after both the success path and the failure path, so the dialog closes either
			// way.
			if (vDialog != null && vDialog.isShowing())
				vDialog.dismiss();

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(Activity_tc.this);
			vDialog.setMessage("UTSAV 2.0 Details Loading..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}
	}

}
