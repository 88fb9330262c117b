/*
 * Shows and edits the signed-in user's profile. On start, the login1 task fetches the saved
 * profile from the server and fills the form. The submit button checks the fields in a fixed order
 * and asks for confirmation. The send task then posts a JSON subset of the form and reopens this
 * screen when the update succeeds. Both tasks use the shared preferences file for the user id and
 * a progress dialog while they run.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileC extends AppCompatActivity {

	/**
	 * Form fields are bound in onCreate and read by both background tasks, so they must be bound
	 * before login() starts the first task.
	 */
	EditText  name, email, city, state, address,
			gst, dcode, mobno, region,street,oname;
	//dcode for UID and pcode for pincode
	Button sumbit;
	EditText dob,anni;
	/**
	 * Date pattern for DOB and anniversary, set in onCreate after login() is called but before any
	 * submit can run.
	 */
	String dobregex;
	EditText pcode;
	/**
	 * Holds the stored user id and name, which both tasks read in onPreExecute.
	 */
	private SharedPreferences userPrefer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_c);

		// Must be loaded before login() below, because login1.onPreExecute reads it straight away.
		userPrefer = getSharedPreferences(Props.USERPREFERENCES,
				Context.MODE_PRIVATE);

		name = (EditText) findViewById(R.id.userid);
		email = (EditText) findViewById(R.id.email);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		address = (EditText) findViewById(R.id.address);
		dob = (EditText) findViewById(R.id.dob);
		anni = (EditText) findViewById(R.id.anni);
		mobno = (EditText) findViewById(R.id.phone);
		street = (EditText) findViewById(R.id.street);
		region = (EditText) findViewById(R.id.region);
		dcode = (EditText) findViewById(R.id.Dcode);
		pcode = (EditText) findViewById(R.id.Pcode);
		oname = (EditText) findViewById(R.id.oname);
		gst = (EditText) findViewById(R.id.gst);
		ImageView back = (ImageView)findViewById(R.id.noti);

		// The back icon returns to MenuItemContractor; CLEAR_TOP with SINGLE_TOP reuses an
		// existing instance instead of stacking a new one.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(getApplicationContext(),MenuItemContractor.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
		});

		sumbit = (Button) findViewById(R.id.login_button);

		// Starts loading the saved profile as soon as the views are bound, so the form is filled
		// with server data rather than left blank.
		login();

		// Accepts dd-mm-yy or dd-mm-yyyy, with the year starting with 1 or 2; "05-11-1990" and
		// "05-11-90" match, "5-11-1990" does not.
		dobregex="^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";


		anni.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Adds dashes while typing: i is the start of the change and i2 is the number of
				// characters inserted, so deletions (i2 == 0) are left alone. For example, typing
				// "0","5" puts the second digit at index 1, giving "05-"; typing "1","1" puts a
				// digit at index 4, giving "05-11-".
				int pos = 0;
				if (i2 != 0) {
					pos = i;
					if (pos == 1) {
						// setText fires this watcher again with start 0, so the appended dash does
						// not trigger another dash.
						anni.setText(anni.getText().toString() + "-");
					}
					// Moves the cursor to the end, since setText would otherwise leave it at the
					// start.
					anni.setSelection(anni.getText().length());

					if (pos == 4) {
						anni.setText(anni.getText().toString() + "-");
					}
					anni.setSelection(anni.getText().length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		dob.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Same dash insertion as the anniversary watcher: a character typed at index 1 or
				// index 4 gets "-" appended, giving dd-mm-.
				int pos = 0;
				if (i2 != 0) {
					pos = i;
					if (pos == 1) {
						dob.setText(dob.getText().toString() + "-");
					}
					dob.setSelection(dob.getText().length());

					if (pos == 4) {
						dob.setText(dob.getText().toString() + "-");
					}
					dob.setSelection(dob.getText().length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the first failing check shows a toast. Emptiness is checked first, then
				// format, so an empty email reports "empty" rather than "not valid". Street is
				// never required.
				if (email.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Email Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (city.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "City Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (state.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "State Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (address.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Address Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (region.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Region Field is empty",
							Toast.LENGTH_SHORT).show();
				}else if (pcode.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Pincode Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (name.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Name Field is empty",
							Toast.LENGTH_SHORT).show();
				}  else if (oname.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Owner Name Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (gst.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "GSTIN Field is empty",
							Toast.LENGTH_SHORT).show();
				}  else if (dcode.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "UID Field is empty",
							Toast.LENGTH_SHORT).show();
				}  else if (mobno.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfileC.this, "Mobile no Field is empty",
							Toast.LENGTH_SHORT).show();
				} else if (!isValidEmail(email.getText().toString())) {
					Toast.makeText(EditProfileC.this, "Email not valid !! ",
							Toast.LENGTH_SHORT).show();
				} else if (!dob.getText().toString().matches(dobregex)) {
					Toast.makeText(EditProfileC.this, "Enter Valid DOB !! ",
							Toast.LENGTH_SHORT).show();
				} else if (!anni.getText().toString().equalsIgnoreCase("")&&!anni.getText().toString().matches(dobregex)) {
					Toast.makeText(EditProfileC.this, "Enter Valid Anniversary Date !! ",
							Toast.LENGTH_SHORT).show();
				} else if (15!=gst.getText().toString().length()){
					Toast.makeText(EditProfileC.this, "GSTIN not valid !! ",
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileC.this);
					builder.setMessage("Are you sure You want to update profile ?");
					builder.setCancelable(true);

					builder.setPositiveButton(
							"Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The update runs only after the user confirms, and send()
									// does its own connectivity check.
									send();
									dialog.cancel();
								}
							});

					builder.setNegativeButton(
							"No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});

	}
	/**
	 * Starts the profile fetch only when some network is connected; otherwise it only shows a
	 * toast and the form stays empty.
	 */
	private void login() {

		if (isOnline(getApplicationContext())) {

			// On Honeycomb and later, the thread pool executor lets this task run in parallel with
			// others instead of on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new login1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new login1().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Same connectivity gate and executor choice as login(), used here for the update task.
	 */
	private void send() {

		if (isOnline(getApplicationContext())) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new send().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns false for null or empty input before applying the platform email pattern.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}


	/**
	 * Loads the stored profile for the current account and copies each JSON key it finds into the
	 * matching form field.
	 */
	private class login1 extends AsyncTask<String, String, String> {
		private ProgressDialog vDialog;

		private String appVersion;
		SharedPreferences.Editor pref_editor;

		String type;
		String name1;

		String sapcode;

		/**
		 * Chooses which stored id to use from Props.MainFlag: P uses UID, F uses PFUID, J uses
		 * JPUID, and anything else falls back to UID with type "C".
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			if (Props.MainFlag.equalsIgnoreCase("P"))
			{
				sapcode = userPrefer.getString(Props.UID, "");
				type = "P";
			}
			else if (Props.MainFlag.equalsIgnoreCase("F"))
			{
				type = "F";
				sapcode = userPrefer.getString(Props.PFUID, "");
			}
			else if (Props.MainFlag.equalsIgnoreCase("J"))
			{
				type = "J";
				sapcode = userPrefer.getString(Props.JPUID, "");
			}
			else {
				sapcode = userPrefer.getString(Props.UID, "");
				type = "C";
			}
			name1 = userPrefer.getString(Props.NAME, "");
		}


		@Override
		protected String doInBackground(String... params) {

			// The first publishProgress shows the progress dialog through onProgressUpdate on the
			// UI thread before onPostExecute can run, and onPostExecute then dismisses it.
			publishProgress("Please Wait...");
			UserFunctions userFunction = new UserFunctions();
			// Type "C" uses Editprofilegetc; every other type uses Editprofileget. Both are passed
			// the id and "S".
			if(type.equalsIgnoreCase("C"))
			{
				return userFunction.Editprofilegetc(sapcode,"S");
			}
			else
			{
				return userFunction.Editprofileget(sapcode,"S");
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A response of "null", an empty string or one containing "Try again " leaves the form
			// untouched, but the dialog is still dismissed below.
			if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("")
					|| result.contains("Try again ")) {

			} else {
				JSONObject jsonObj;
				try {
					new JSONObject(result);
					jsonObj = new JSONObject(result);
					// Each key is optional; a missing key leaves that field as it was in the
					// layout.
					if(jsonObj.has("Name"))
						name.setText(jsonObj.getString("Name"));
					if(jsonObj.has("Email"))
						email.setText(jsonObj.getString("Email"));
					if(jsonObj.has("RCity"))
						city.setText(jsonObj.getString("RCity"));
					if(jsonObj.has("State"))
						state.setText(jsonObj.getString("State"));
					if(jsonObj.has("Address"))
						address.setText(jsonObj.getString("Address"));
					if(jsonObj.has("Mobileno"))
						mobno.setText(jsonObj.getString("Mobileno"));
					if(jsonObj.has("UID"))
						dcode.setText(jsonObj.getString("UID"));
					if(jsonObj.has("Region"))
						region.setText(jsonObj.getString("Region"));
					if(jsonObj.has("Owner"))
					{
						oname.setText(jsonObj.getString("Owner"));
						// An owner name that already exists is locked and drawn in black so it
						// stays readable; a blank or missing owner stays editable.
						if(oname.getText().toString().trim().equalsIgnoreCase("")) {
							oname.setEnabled(true);
						} else {
							oname.setEnabled(false);
							oname.setTextColor(Color.BLACK);
						}
					}
					else
						oname.setEnabled(true);
					if(jsonObj.has("GSTIN"))
						gst.setText(jsonObj.getString("GSTIN"));
					if(jsonObj.has("Pincode"))
						pcode.setText(jsonObj.getString("Pincode"));
					if(jsonObj.has("street"))
						street.setText(jsonObj.getString("street"));
					if(jsonObj.has("dob"))
						dob.setText(jsonObj.getString("dob"));
					if(jsonObj.has("mdate"))
						anni.setText(jsonObj.getString("mdate"));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Please Try again." + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(
					EditProfileC.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();

		}
	}

	/**
	 * Builds the update payload from the current form and posts it; on success it restarts this
	 * screen so the form is refilled by login1.
	 */
	private class send extends AsyncTask<String, String, String> {
		private ProgressDialog vDialog;

		SharedPreferences.Editor pref_editor;
		private String name1,dealer;
		private String email1,
						dealerc, pinc,
						mob, profile, sapcode,
						reg, state1, address1, city1,anni1,dob1,street1;
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			name1 = userPrefer.getString(Props.NAME, "");
			dealer = name.getText().toString().trim();
			email1 = email.getText().toString().trim();
			city1 = city.getText().toString().trim();
			state1 = state.getText().toString().trim();
			address1 = address.getText().toString().trim();
			street1 = street.getText().toString().trim();
			dob1 = dob.getText().toString().trim();
			anni1 = anni.getText().toString().trim();
			mob = mobno.getText().toString().trim();
			reg = region.getText().toString().trim();
			dealerc = dcode.getText().toString().trim();

			pinc = pcode.getText().toString().trim();

			// Uses the same MainFlag-to-id mapping as login1, so the update targets the account
			// that was loaded.
			if (Props.MainFlag.equalsIgnoreCase("P"))
				sapcode = userPrefer.getString(Props.UID, "");
			else if (Props.MainFlag.equalsIgnoreCase("F"))
				sapcode = userPrefer.getString(Props.PFUID, "");
			else if (Props.MainFlag.equalsIgnoreCase("J"))
				sapcode = userPrefer.getString(Props.JPUID, "");
			else
				sapcode = userPrefer.getString(Props.UID, "");

			// Only these ten keys are sent; owner name and GSTIN are taken untrimmed, while the
			// other form values are trimmed.
			json = new JSONObject();

			try {
				json.put("uid", sapcode);
				json.put("Address", address1);
				json.put("Owner", oname.getText().toString());
				json.put("RCity", city1);
				json.put("Email", email1);
				json.put("Pincode", pinc);
				json.put("GSTIN", gst.getText().toString());
				json.put("street", street1);
				json.put("dob", dob1);
				json.put("mdate", anni1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			UserFunctions userFunction = new UserFunctions();
			return userFunction.updateEditprofile(json.toString());

		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Success means the trimmed body equals "true" in any letter case; any other body
				// shows a failure toast and keeps the form for retry.
				if (result.trim().equalsIgnoreCase("true")) {
					Toast.makeText(EditProfileC.this, "Updated Sucessfully",
							Toast.LENGTH_SHORT).show();
					// Disables submit so the button cannot be pressed again before this activity
					// finishes.
					sumbit.setEnabled(false);

					// Starts a fresh copy of this screen and finishes the current one, which
					// reloads the profile from the server.
					Intent intent = new Intent(EditProfileC.this, EditProfileC.class);

					startActivity(intent);
					finish();
				} else {
					Toast.makeText(EditProfileC.this, "Failed to Update ",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Please Try again." + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(
					EditProfileC.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();

		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when there is no
	 * ConnectivityManager, no network info or no connected network.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
