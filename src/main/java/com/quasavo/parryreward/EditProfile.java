/*
 * Loads the signed-in user's profile from the server into editable fields, checks the user's edits
 * and sends them back. onCreate binds the fields and starts login1, which picks a stored id by
 * Props.MainFlag, fetches profile JSON off the main thread and fills only the fields whose keys
 * are present. Submit runs a chain of checks (required fields, email pattern, dd-mm-yy or
 * dd-mm-yyyy dates, 15-character GSTIN), then asks for confirmation before send. send builds a
 * JSON body from the fields and, on a "true" reply, opens a fresh EditProfile so the form reloads.
 * Both tasks are gated by isOnline and show a progress dialog from onProgressUpdate that
 * onPostExecute dismisses.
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

public class EditProfile extends AppCompatActivity {
	 EditText name,email, city, state, address, dob, anni, mobno,oname,
	 street,dcode,gst,pcode,region;
	 Button sumbit;
	/**
	 * Opened in onCreate and read by both tasks in onPreExecute to pick the stored id, so it must
	 * be set before login() runs.
	 */
	private SharedPreferences userPrefer;
	/**
	 * Used for both the birth date and the anniversary checks on submit; it is assigned in
	 * onCreate before any click can happen.
	 */
	String dobregex;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);

		userPrefer = getSharedPreferences(Props.USERPREFERENCES,
				Context.MODE_PRIVATE);
		name=(EditText)findViewById(R.id.userid);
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
		ImageView noti = (ImageView) findViewById(R.id.noti);
		noti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemUtsav in the back stack and
				// drops the screens above it, and finish closes this screen as well.
				Intent j = new Intent(getApplicationContext(),
						MenuItemUtsav.class);
				j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(j);
				finish();
			}
		});


		sumbit = (Button) findViewById(R.id.login_button);
		// Called after every field is bound, because login1.onPostExecute writes into them. Its
		// result arrives on the main thread only after onCreate returns, so the date watchers
		// below are attached by then.
		login();


		// Day 01-31, month 01-12, and a year of two digits or of four digits starting with 1 or 2.
		// "05-11-1990" and "05-11-90" match, while "5-11-1990" fails. Day and month are not
		// checked against each other, so "31-02-2000" matches.
		dobregex="^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";

		// Inserts the dashes of the dd-mm-yyyy format while typing
		anni.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing "0" then "5" gives start 1, and the text becomes "05-". The setText fires
				// this watcher again with start 0, so no second dash is added. Typing "1" then "1"
				// reaches start 4, and the text becomes "05-11-". Deleting gives count 0, so no
				// dash is added. setSelection moves the cursor back to the end after setText
				// resets it.
				if (count != 0) {
					if (start == 1) {
						anni.setText(anni.getText().toString() + "-");
					}
					anni.setSelection(anni.getText().length());
					if (start == 4) {
						anni.setText(anni.getText().toString() + "-");
					}
					anni.setSelection(anni.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same dash insertion as the anniversary field. Server text set in login1 arrives with
		// start 0, so it passes through unchanged.
		dob.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count != 0) {
					if (start == 1) {
						dob.setText(dob.getText().toString() + "-");
					}
					dob.setSelection(dob.getText().length());
					if (start == 4) {
						dob.setText(dob.getText().toString() + "-");
					}
					dob.setSelection(dob.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// The checks run in this order, and the first one that fails shows its toast and
				// stops. Street is never required. The birth date has no empty check, but an empty
				// value fails the regex below.
				if (email.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Email Field is empty", Toast.LENGTH_SHORT).show();
				} else if (city.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"City Field is empty", Toast.LENGTH_SHORT).show();
				} else if (state.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"State Field is empty", Toast.LENGTH_SHORT).show();
				} else if (address.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Address Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (region.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Region Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (pcode.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Pincode Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (name.
						getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Name Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (oname.
						getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Owner Name Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (gst.
						getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"GSTIN Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (dcode.
						getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"UID Field is empty", Toast.LENGTH_SHORT).show();
				}
				else if (mobno.
						getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(EditProfile.this,
							"Mobile no Field is empty", Toast.LENGTH_SHORT).show();
				}


				else if (!isValidEmail(email.getText().toString())) {
					Toast.makeText(EditProfile.this,
							"Email not valid !! ", Toast.LENGTH_SHORT).show();
				} else if (!dob.getText().toString()
						.matches(dobregex)) {
					Toast.makeText(EditProfile.this,
							"Enter Valid DOB !! ", Toast.LENGTH_SHORT)
							.show();
				} else if (!anni.getText().toString()
						.equalsIgnoreCase("")
						&& !anni.getText().toString()
						.matches(dobregex)) {
					Toast.makeText(EditProfile.this,
							"Enter Valid Anniversary Date !! ",
							Toast.LENGTH_SHORT).show();
				} else if (15 == gst.getText().toString().length()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							EditProfile.this);
					builder1.setMessage("Are you sure You want to update profile ?");
					builder1.setCancelable(true);
					builder1.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {

									// The update is sent only on Yes. No and a cancel both just
									// close the dialog.
									send();
									dialog.cancel();
								}
							});
					builder1.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert11 = builder1.create();
					alert11.show();
				} else {
					Toast.makeText(EditProfile.this,
							"GSTIN not valid !! ", Toast.LENGTH_SHORT)
							.show();
				}

			}

		});

	}

	/**
	 * Uses the thread pool executor on API 11 and up so this fetch can run alongside other tasks.
	 * When offline, only a toast is shown and the fields stay empty.
	 */
	private void login() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new login1().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new login1().execute();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Same connectivity gate and executor choice as login(), but starts the update task.
	 */
	private void send() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new send().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new send().execute();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}


	private class login1 extends AsyncTask<String, String, String> {
		SharedPreferences.Editor pref_editor;
		private ProgressDialog vDialog;
		private String name1, sapcode, appVersion, type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			// P and any unknown flag both read UID; F reads PFUID and J reads JPUID. Type "C"
			// marks the fallback case, and doInBackground uses it to pick the endpoint.
			if (Props.MainFlag.equalsIgnoreCase("P")) {
				sapcode = userPrefer.getString(Props.UID, "");
				type = "P";
			} else if (Props.MainFlag.equalsIgnoreCase("F")) {
				type = "F";
				sapcode = userPrefer.getString(Props.PFUID, "");
			} else if (Props.MainFlag.equalsIgnoreCase("J")) {
				type = "J";
				sapcode = userPrefer.getString(Props.JPUID, "");
			} else {
				sapcode = userPrefer.getString(Props.UID, "");
				type = "C";
			}

			name1 = userPrefer.getString(Props.NAME, "");

		}

		@Override
		protected String doInBackground(String... params) {
			// Makes onProgressUpdate run on the main thread, which is where the progress dialog is
			// created. vDialog stays null until that runs.
			publishProgress("Please Wait...");
			UserFunctions userFunction;
			userFunction = new UserFunctions();
			String res = "";

			// The fallback type calls Editprofilegetc; P, F and J call Editprofileget, both with
			// the same id and "S".
			if (type.equalsIgnoreCase("C")) {

				res = UserFunctions.Editprofilegetc(sapcode, "S");

			} else {

				res = UserFunctions.Editprofileget(sapcode, "S");

			}

			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			// A reply of "null", an empty reply or one containing "Try again " counts as no data:
			// the fields are left untouched and no toast is shown.
			if (!res.equalsIgnoreCase("null") && !res.equalsIgnoreCase("") && !res.contains("Try again ")) {

				try {

					new JSONObject(res);
					JSONObject serverProfile = new JSONObject(res);

					// Each key is applied only when present, so a missing key leaves that field as
					// it was.
					if (serverProfile.has("Name")) {
						name.setText(serverProfile.getString("Name"));
					}

					if (serverProfile.has("Email")) {
						email.setText(serverProfile.getString("Email"));
					}

					if (serverProfile.has("RCity")) {
						city.setText(serverProfile.getString("RCity"));
					}

					if (serverProfile.has("State")) {
						state.setText(serverProfile.getString("State"));
					}

					if (serverProfile.has("Address")) {
						address.setText(serverProfile.getString("Address"));
					}

					if (serverProfile.has("Mobileno")) {
						mobno.setText(serverProfile.getString("Mobileno"));
					}
					if (serverProfile.has("UID")) {
						dcode.setText(serverProfile.getString("UID"));
					}

					if (serverProfile.has("Region")) {
						region.setText(serverProfile.getString("Region"));
					}

					// A non-blank owner from the server locks the field and turns its text black
					// so it stays readable. A blank value (after trim) or a missing key leaves it
					// editable.
					if (serverProfile.has("Owner")) {
						oname.setText(serverProfile.getString("Owner"));

						if (oname.getText().toString().trim()
								.equalsIgnoreCase("")) {
							oname.setEnabled(true);
						} else {
							oname.setEnabled(false);
							oname.setTextColor(Color.BLACK);
						}

					} else {
						oname.setEnabled(true);
					}

					if (serverProfile.has("GSTIN")) {
						gst.setText(serverProfile.getString("GSTIN"));
					}

					if (serverProfile.has("Pincode")) {
						pcode.setText(serverProfile.getString("Pincode"));
					}

					if (serverProfile.has("street")) {
						street.setText(serverProfile.getString("street"));
					}

					// Setting these fires the dash watchers with start 0, so stored dates are
					// shown without extra dashes.
					if (serverProfile.has("dob")) {
						dob.setText(serverProfile.getString("dob"));
					}

					if (serverProfile.has("mdate")) {
						anni.setText(serverProfile.getString("mdate"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Please Try again." +e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			// Null-checked because the dialog exists only if onProgressUpdate has run.
			if (vDialog != null) {
				vDialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onPreExecute();
			vDialog = new ProgressDialog(EditProfile.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}
	}

	/**
	 * Copies every input on the main thread in onPreExecute, so doInBackground only sends the
	 * prepared JSON and touches no views.
	 */
	private class send extends AsyncTask<String, String, String> {
		SharedPreferences.Editor pref_editor;
		private ProgressDialog vDialog;
		private String name1, mob, email1, city1, state1, dealer, address1,
				reg, street1, dealerc, dob1, anni1,pinc,profile,sapcode;

		JSONObject profileJson;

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
			pinc=pcode.getText().toString().trim();

			// P, F and J each read their own stored id. Any other flag reads UID, as in login1.
			if (Props.MainFlag.equalsIgnoreCase("P")) {
				sapcode = userPrefer.getString(Props.UID, "");

			} else if (Props.MainFlag.equalsIgnoreCase("F")) {
				sapcode = userPrefer.getString(Props.PFUID, "");

			} else if (Props.MainFlag.equalsIgnoreCase("J")) {
				sapcode = userPrefer.getString(Props.JPUID, "");
			} else {
				sapcode = userPrefer.getString(Props.UID, "");
			}

			// The body carries ten keys. They match the names login1 reads, except "uid", which
			// holds the stored id rather than the UID field's text. Owner and GSTIN are sent
			// untrimmed.
			profileJson = new JSONObject();

			try {
				profileJson.put("uid", sapcode);
				profileJson.put("Address", address1);
				profileJson.put("Owner", oname.getText().toString());
				profileJson.put("RCity", city1);
				profileJson.put("Email", email1);
				profileJson.put("Pincode", pinc);
				profileJson.put("GSTIN", gst.getText().toString());
				profileJson.put("street", street1);
				profileJson.put("dob", dob1);
				profileJson.put("mdate", anni1);

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			UserFunctions userFunction;
			userFunction = new UserFunctions();
			String res ="";

			// The whole profile travels as one JSON string, and the reply is judged in
			// onPostExecute.
			res = UserFunctions.updateEditprofile(profileJson.toString());

			return res;
		}

		@Override
		protected void onPostExecute(String res) {

			try {

				// Success is only a reply of "true" after trimming, in any case; anything else
				// shows "Failed to Update". On success, submit is disabled, a new EditProfile is
				// started and this one finishes, so the new instance fetches the saved profile
				// again through login1.
				if (res.trim().equalsIgnoreCase("true")) {
					Toast.makeText(EditProfile.this,
							"Updated Sucessfully", Toast.LENGTH_SHORT).show();
					sumbit.setEnabled(false);

					Intent i = new Intent(EditProfile.this,EditProfile.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(EditProfile.this,
							"Failed to Update ", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
			"Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onPreExecute();
			vDialog = new ProgressDialog(EditProfile.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}
	}

	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. A missing manager, a null list or no
	 * connected network gives false.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo[] info = conMgr.getAllNetworkInfo();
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
