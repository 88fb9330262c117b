/*
 * Signs a user in by mobile number through a one-time-password exchange and caches the server's
 * account settings in shared preferences. When preferences already hold a mobile number, onCreate
 * opens MainIndex at once. Otherwise the login button checks the input and runs ProcessLogIn. A
 * numeric reply from it is stored as the expected OTP and opens the OTP dialog. verifyOTP compares
 * what the user types with that stored code and, on a match, runs ProcessActivate. That task saves
 * the returned fields, opens a screen chosen by account type, then starts ProcessmNotify.
 * ProcessSendOTP asks the server to resend the stored code.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.zalvaria.wnotify.util.mNotify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
	private Button loginButton;
	private EditText useridTextView;
	private SharedPreferences userPrefer;
	private TextView timer;
	private TextView gotp;
	private CheckBox chkTC;
	/**
	 * Points to the activity that is currently started, so other code can reach it through
	 * instance().
	 */
	private static LoginActivity inst;

	/**
	 * Returns null before onStart and after onStop, so callers must check for null.
	 */
	public static LoginActivity instance() {
		return inst;
	}

	@Override
	public void onStart() {
		super.onStart();
		inst = this;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the reference only if it still points to this object, so stopping an older
		// instance does not wipe a newer one that has already started.
		if (inst == this) {
			inst = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);

		// MOBILENO is written only after a successful activation, so its presence marks a finished
		// sign-in. finish() does not return from onCreate, so the view setup below still runs
		// before the activity closes.
		if (userPrefer.contains(Props.MOBILENO)) {
			Intent intent = new Intent(
					getApplicationContext(),
					MainIndex.class);
			startActivity(intent);
			finish();
		}

		chkTC = (CheckBox) findViewById(R.id.chkTC);
		useridTextView = (EditText) findViewById(R.id.userid);
		timer=(TextView)findViewById(R.id.timer);
		gotp=(TextView)findViewById(R.id.resendotp);
		// Underlines both labels so they look like tappable links.
		gotp.setPaintFlags(gotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		gotp.setTextColor(Color.GREEN);
		timer.setPaintFlags(gotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		timer.setTextColor(Color.GREEN);

		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String usrid = useridTextView.getText().toString();
				// Stores the typed number in a shared static field even when the checks below
				// reject it.
				Props.mobcheck = useridTextView.getText().toString();
				// Accepts only input exactly ten characters long, so "98765" is rejected. Digits
				// are not checked here.
				if (usrid.equals("") || usrid.length()!=10) {
					Toast.makeText(
							getApplicationContext(),
							"Enter Valid Mobile Number.", Toast.LENGTH_SHORT)
							.show();
				} else if (!chkTC.isChecked()) {
					Toast.makeText(getApplicationContext(),
							"Please agree Terms and Conditions..",
							Toast.LENGTH_LONG).show();

				} else {
					LoginAsync();
				}
			}

		});
		// Disables the resend link until the request settles. GetOTP re-enables it when offline
		// and ProcessSendOTP re-enables it on failure, so a tap cannot queue duplicate requests.
		gotp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

						gotp.setClickable(false);
						GetOTP();
			
			}
		});

		// Reopens the OTP dialog so the user can enter the code again after a wrong or cancelled
		// entry.
		timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOtpDialog();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Starts the task on the thread-pool executor where that API exists, so it can run alongside
	 * the other tasks instead of waiting behind them on the default serial executor.
	 */
	private void LoginAsync() {
		
			if (isOnline(getApplicationContext())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ProcessLogIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new ProcessLogIn().execute();
				}
			} else {
				Toast.makeText(
				getApplicationContext(),
						"No Intenet Connection found.", Toast.LENGTH_SHORT)
						.show();
			}
	}

	/**
	 * Asks the server to sign in the typed number and interprets the text reply. The userId field
	 * initializer runs on the UI thread when the task is built, so later edits to the text box do
	 * not change the request.
	 */
	private class ProcessLogIn extends AsyncTask<String, String, String> {

		private String deviceId;
		private String userId=useridTextView.getText().toString();
		private ProgressDialog vDialog;
		SharedPreferences.Editor pref_editor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			// Derives the device identifier from the context and the mobile number before the
			// background call needs it.
			deviceId = DeviceID.getID(getApplicationContext(),userId);
			vDialog = new ProgressDialog(LoginActivity.this);
			vDialog.setMessage("Connecting ...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
			vDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
			// Triggers onProgressUpdate on the UI thread, which creates the "Signing In.." dialog
			// that onPostExecute later dismisses.
			publishProgress("Please Wait...");
			String resultTXT = UserFunctions.signIn(userId,deviceId);
			return resultTXT;
		}

		@Override
		protected void onPostExecute(String result) {
			String OTP;
			try {

					// Replies are compared after trimming. "NF" opens registration, an all-digit
					// reply is taken as the OTP, "DA" in any case reports deactivation, and any
					// other text is shown to the user as it is.
					if (result.trim().equals("NF")) {
						Intent intent = new Intent(
								getApplicationContext(),
								RegisterProfile.class);
						startActivity(intent);
						finish();
						Toast.makeText(
								getApplicationContext(),
								"You are not a registered user. Please Register now !!!",
								Toast.LENGTH_LONG).show();
						vDialog.dismiss();
					}else if (result.trim().matches("^\\d+$")) { // otp check
						Toast.makeText(
								getApplicationContext(),
								"Please wait..We will send OTP..",
								Toast.LENGTH_LONG).show();
						// Stores the reply untrimmed. verifyOTP trims both sides, so surrounding
						// whitespace does not affect the comparison.
						OTP = result;
						pref_editor.putString(Props.OTP,	OTP);
						pref_editor.commit();
						// Disables the login button and turns the two labels into numbered links
						// for entering or resending the code.
						loginButton.setEnabled(false);
						gotp.setText("2. Click here to Resend OTP");
						gotp.setClickable(true);
						timer.setText("1. Click here to Enter OTP");
						timer.setClickable(true);
						showOtpDialog();

						} else if (result.trim().equalsIgnoreCase("DA")) {
						Toast.makeText(
								getApplicationContext(),
								"Your number is deactivated! Please contact Northwind support!!",
								Toast.LENGTH_LONG).show();

					}else {
						Toast.makeText(
								getApplicationContext(),
								"" + result, Toast.LENGTH_SHORT)
								.show();

					}


			} catch (Exception e) {
				// Any exception while handling the reply ends here with a retry message; for
				// example, a null result fails on trim().
				e.printStackTrace();
				Toast.makeText(
						getApplicationContext(),
						"Please Try again.Check Data Connection " ,
						Toast.LENGTH_SHORT).show();

			}
			// Dismisses the progress dialog on every path, including after the catch.
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(LoginActivity.this);
			vDialog.setMessage("Signing In..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}

	/**
	 * Requests a resend only when a network is connected. Otherwise it re-enables the link that
	 * the click handler disabled.
	 */
	private void GetOTP() {

			if (isOnline(getApplicationContext())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ProcessSendOTP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new ProcessSendOTP().execute();
				}
			} else {
				gotp.setClickable(true);
				Toast.makeText(
				getApplicationContext(),
						"No Intenet Connection found.", Toast.LENGTH_SHORT)
						.show();
			}

	}

	/**
	 * Asks the server to resend the OTP. The code is read from preferences when the task is built,
	 * with "-1" if none is stored.
	 */
	private class ProcessSendOTP extends AsyncTask<String, String, String> {

		private String otp=userPrefer.getString(Props.OTP,"-1");
		private String userId=useridTextView.getText().toString();
		private ProgressDialog vDialog;
		SharedPreferences.Editor pref_editor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();

		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			// Sends the number together with the stored code, so the server can deliver the same
			// value that verifyOTP will check against.
			String result = UserFunctions.resendOTP(userId,otp);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Treats "false" in any case, or any reply containing "Try again ", as failure and
			// allows another attempt. Any other reply hides the resend link and shows the entry
			// link.
			if(result.trim().equalsIgnoreCase("false") || result.contains("Try again ")){
				Toast.makeText(getApplicationContext(), "Fail to resend OTP", Toast.LENGTH_SHORT).show();
				gotp.setClickable(true);
            } else {
				Toast.makeText(getApplicationContext(),"Please Wait we will send OTP!!", Toast.LENGTH_SHORT).show();
				timer.setVisibility(View.VISIBLE);
				gotp.setVisibility(View.GONE);
            }
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(LoginActivity.this);
			vDialog.setMessage("Requesting OTP..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * connectivity service or no network list.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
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

	/**
	 * Starts activation only when online. Otherwise it shows a toast and leaves the screen
	 * unchanged.
	 */
	private void activate() {
			if (isOnline(getApplicationContext())){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ProcessActivate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new ProcessActivate().execute();
				}
			}else{
				Toast.makeText(getApplicationContext(),"No Intenet Connection found.", Toast.LENGTH_SHORT).show();
			}
	}

	/**
	 * Completes sign-in after OTP verification. It registers the device with the server, copies
	 * the returned settings into preferences and opens the screen for the account type.
	 */
	private class ProcessActivate extends AsyncTask<String, String, String> {
		private String deviceid,appVersion;
		private ProgressDialog vDialog;
		private String userId=useridTextView.getText().toString();
		SharedPreferences.Editor pref_editor;
        List<String>pdealers = new ArrayList<String>();
        List<String>jdealers = new ArrayList<String>();
        List<String>fdealers = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			deviceid = DeviceID.getID(getApplicationContext(),userId);
			try {
				// Uses the installed version name, or an empty string if the package lookup
				// throws.
				appVersion=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (Exception e) {
				appVersion="";
			}

		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			String result = UserFunctions.activate(userId,deviceid,appVersion,"Y");
			Log.e("JSON", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject json;
			try {
				Log.d("E","ProcessActivate");
				// A reply that is not valid JSON throws JSONException and reaches the first catch
				// below.
				json = new JSONObject(result);
				// With no status key the user sees an unreachable-server message. With a status
				// other than SUCCESS, the status text itself is shown.
				if (json.has(Props.STATUS)) {
					if (json.getString(Props.STATUS).equalsIgnoreCase(Props.SUCCESS)) {
						// Optional keys are copied only when present, so a key missing from this
						// reply keeps whatever value an earlier sign-in stored.
						pref_editor.putString(Props.DID, deviceid);

                        if (json.has(Props.UID)) {
							pref_editor.putString(Props.UID, json.getString(Props.UID));
						}
                        if (json.has(Props.JPUID)) {
							pref_editor.putString(Props.JPUID, json.getString(Props.JPUID));
						}
                        if (json.has(Props.PFUID)) {
							pref_editor.putString(Props.PFUID, json.getString(Props.PFUID));
						}
						if (json.has(Props.PTSM)) {
							pref_editor.putString(Props.PTSM, json.getString(Props.PTSM));
						}
						if (json.has(Props.JTSM)) {
							pref_editor.putString(Props.JTSM, json.getString(Props.JTSM));
						}
						if (json.has(Props.FTSM)) {
							pref_editor.putString(Props.FTSM, json.getString(Props.FTSM));
						}
						pref_editor.putString(Props.MOBILENO, userId);
						pref_editor.putString(Props.DEVICEID, deviceid);
                        if (json.has(Props.DEAL_JARRAY)) {
                            pref_editor.putString(Props.DEAL_JARRAY, json.getString(Props.DEAL_JARRAY));
                        }
							if (json.has("IconFlag")) {
							pref_editor.putString(Props.ICON, json.getString("IconFlag"));
								Log.d("E", "onPostExecute: "+json.getString("IconFlag"));
						}
						// "Type" is required. If it is missing, getString throws, the outer catch
						// handles it, and nothing put into this editor is committed.
						pref_editor.putString(Props.Types, json.getString("Type"));
						if (json.has("City")) {
							pref_editor.putString(Props.CITY,json.getString(Props.CITY));
						}

						if(json.has("ORDDealers")){
							pref_editor.putString(Props.CUST_JARRAY, json.getString(Props.CUST_JARRAY));
						}

						if(json.has("OrderFlag")){
							pref_editor.putString(Props.ORDER_FLAG, json.getString(Props.ORDER_FLAG));
						}
						if(json.has("MH2.0")){
							pref_editor.putString(Props.MH,json.getString(Props.MH));
						}
						if(json.has("GDR")){
							pref_editor.putString(Props.GDR,json.getString(Props.GDR));
						}
						if(json.has("CB")){
							pref_editor.putString(Props.CB,json.getString(Props.CB));
						}
						if(json.has("UAK")){
							pref_editor.putString(Props.UMANGSCHEME,json.getString(Props.UMANGSCHEME));
						}
						if(json.has("PFUK")){
							pref_editor.putString(Props.JEYAMSCHEME,json.getString(Props.JEYAMSCHEME));
						}
							if(json.has("UTSAV.BillUpload")){
							pref_editor.putString(Props.UTSAV_BILL_UPLOAD,json.getString(Props.UTSAV_BILL_UPLOAD));
						}
						if(json.has("UTSAV.BillUploadBlockMsg")){
							pref_editor.putString(Props.UTSAV_BILL_UPLOAD_MSG,json.getString(Props.UTSAV_BILL_UPLOAD_MSG));
						}

							// The spin keys are kept in step with the reply. A present key is
							// stored, and an absent key that is already stored is removed at once
							// through a separate, immediately committed editor.
							if(json.has("spingift")){
								pref_editor.putString(Props.SPINGIFT,json.getString(Props.SPINGIFT));
							}else if(userPrefer.contains(Props.SPINGIFT)){
								SharedPreferences.Editor editorTemp = userPrefer.edit();
								editorTemp.remove(Props.SPINGIFT).commit();
							}

							if(json.has("spinwheel")){
								pref_editor.putString(Props.SPINWHEEL,json.getString(Props.SPINWHEEL));
							}else if(userPrefer.contains(Props.SPINWHEEL)){
								SharedPreferences.Editor editorTemp = userPrefer.edit();
								editorTemp.remove(Props.SPINWHEEL).commit();
							}

							if(json.has("spinwinners")){
								// Held only in a static field, so this value is lost when the
								// process ends.
								Props.SPINWINNERS = json.getString("spinwinners");
							}
                        // Each invoice setting has its own try with an empty catch, so a missing
                        // key skips just that value and the rest are still saved.
                        try {
						pref_editor.putString(Props.INV_LAST_DAYS, json.getString(Props.INV_LAST_DAYS));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INV_LAST_DAYS_JP, json.getString(Props.INV_LAST_DAYS_JP));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INV_LAST_DAYS_FIT, json.getString(Props.INV_LAST_DAYS_FIT));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INV_LAST_DAYS_PW, json.getString(Props.INV_LAST_DAYS_PW));
						} catch (Exception e) {
                        }
						try {
							// Fills the PW accept date from the general INV_ACCEPT_DATE value.
							pref_editor.putString(Props.INV_ACCEPT_DATE_PW, json.getString(Props.INV_ACCEPT_DATE));
						} catch (Exception e) {
						}


                        try {
						pref_editor.putString(Props.INV_ACCEPT_DATE, json.getString(Props.INV_ACCEPT_DATE));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INV_ACCEPT_DATE_JP, json.getString(Props.INV_ACCEPT_DATE_JP));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INV_ACCEPT_DATE_FIT, json.getString(Props.INV_ACCEPT_DATE_FIT));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INV_IMG_CHECK, json.getString(Props.INV_IMG_CHECK));
						} catch (Exception e) {
                        }
                        try {
						pref_editor.putString(Props.INVNO_REGEX, json.getString(Props.INVNO_REGEX));
						} catch (Exception e) {
                        }
						// When the TAPS-specific key is absent, the general value is copied
						// instead. That fallback read is outside any inner try, so a missing
						// general key aborts the whole save.
						if(json.has(Props.INV_ACCEPT_DATE_TAPS)){
                            try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS, json.getString(Props.INV_ACCEPT_DATE_TAPS));
							} catch (Exception e) {
                            }
						}else {
							pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS, json.getString(Props.INV_ACCEPT_DATE));
						}
						if(json.has(Props.INV_LAST_DAYS_TAPS)) {
                            try {
                            pref_editor.putString(Props.INV_LAST_DAYS_TAPS, json.getString(Props.INV_LAST_DAYS_TAPS));
							} catch (Exception e) {
                            }
						}else {
							pref_editor.putString(Props.INV_LAST_DAYS_TAPS, json.getString(Props.INV_LAST_DAYS));
						}
							// Both URLs live in static fields and fall back to built-in addresses
							// when the reply omits them.
							if(json.has("parrygifturl")){
							Props.gifturl=json.getString("parrygifturl");
						}else{
								Props.gifturl="https://www.rewards-portal.example/partnerAPI/utsavCatalogUIDWise/uid/";
							}
							if(json.has("parrypointsurl")){
								Props.pointurl=json.getString("parrypointsurl");
							}else{
								Props.pointurl= "https://www.rewards-portal.example/partnerAPI/partnerPointsInvoiceTypeWise/uid/";
							}
						// When the flag is "N" in any case, the profile data is stored. Any other
						// flag value removes the literal "ProfileData" key.
						if (json.has("ProfileEdit")) {
							if (json.getString("ProfileEdit").equalsIgnoreCase("N")) {
								Log.d("data",json.getString("ProfileData"));
								pref_editor.putString(Props.ProfileData,json.getString("ProfileData"));
							}else{
								pref_editor.remove("ProfileData");
							}
						}
						if (json.has("PFProfileEdit")) {
							if (json.getString("PFProfileEdit").equalsIgnoreCase("N")) {
								Log.d("data",json.getString("PFProfileData"));
								pref_editor.putString(Props.PFProfileData, json.getString("PFProfileData"));
							}else{
								pref_editor.remove("PFProfileData");
							}
						}
						if (json.has("JPProfileEdit")) {
							if (json.getString("JPProfileEdit").equalsIgnoreCase("N")) {
								Log.d("data",json.getString("JPProfileData"));
								pref_editor.putString(Props.JPProfileData,json.getString("JPProfileData"));
							}else{
								pref_editor.remove("JPProfileData");
							}
						}
						// These three keys are required. A missing one throws before the commit
						// below, so nothing from this reply is saved.
						pref_editor.putString(Props.REPORT_LAST_MONTH, json.getString(Props.REPORT_LAST_MONTH));
						pref_editor.putString(Props.REPORT_LOOKUP_DAYS, json.getString(Props.REPORT_LOOKUP_DAYS));
						pref_editor.putString(Props.SERVER_DATE, json.getString(Props.SERVER_DATE));



						// Writes every value synchronously before navigation, so the next screen
						// and ProcessmNotify read the new settings.
						pref_editor.commit();

						// The terms flags are trimmed and kept in static fields rather than in
						// preferences.
						if(json.has("Terms")){
							Props.termsflag = json.getString("Terms").trim();
						}
						if(json.has("JPTerms")){
							Props.jptermsflag = json.getString("JPTerms").trim();
						}
						if(json.has("PFTerms")){
							Props.pftermsflag = json.getString("PFTerms").trim();
						}

						// Picks the screen from the account type, ignoring case. "C" opens the
						// contractor menu and "FD" is handled in the separate block below. Any
						// other value, such as "R", opens MainIndex.
						if (json.getString("Type").equalsIgnoreCase("C")) {
							Props.MainFlag="C";
							Props.Flag="C";
							Log.d("Tag from SDK ", (new mNotify(getApplicationContext())).getGroup("Contractor"));
							Intent intent = new Intent(getApplicationContext(),
									MenuItemContractor.class);
							startActivity(intent);
							finish();
						} else if (!json.getString("Type").equalsIgnoreCase("FD")) {
							Intent intent = new Intent(getApplicationContext(),MainIndex.class);
							startActivity(intent);
							finish();
						}
                            if (json.getString("Type").equalsIgnoreCase("FD")) {
                                Props.MainFlag="FD";
                                Props.Flag="FD";
                                // "inventry.enable" is required for this type. If it is missing,
                                // the exception is caught after the earlier commit, so settings
                                // are saved but navigation does not happen.
                                Props.billentryFlag = json.getString("inventry.enable");

                                // The retailer list and name are stored only when the list is
                                // present, with a second commit of their own.
                                if (json.has(Props.RETAILER_JARRAY)) {
                                    pref_editor.putString(Props.NAME, json.getString(Props.NAME));
                                    pref_editor.putString(Props.RETAILER_JARRAY, json.getString(Props.RETAILER_JARRAY));
                                    pref_editor.commit();
                                }
                                Props.jeyamRetailerDealerFalg="Y";
                                Intent intent = new Intent(getApplicationContext(),MenuItemJeyamDealer.class);
                                startActivity(intent);
                                finish();
                            }

						// Runs for every account type on success, because finish() does not leave
						// this method.
						mNotifyRegister();

					} else {
						Toast.makeText(getApplicationContext(),
								"" + json.getString(Props.STATUS),
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Server is not Reachable",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(
						getApplicationContext(),
						"Server is not reachable." + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						getApplicationContext(),
						"Please Try again."+e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(LoginActivity.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}

	/**
	 * Registers the user for push notifications and records the outcome as MNOTIFY "Y" or "N". It
	 * reads the number, city, name and type from preferences, so it must run after ProcessActivate
	 * has committed them.
	 */
	private class ProcessmNotify extends AsyncTask<String, String, String> {
		private String params,city="",name="",type="",userId;
		SharedPreferences.Editor pref_editor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			userId = userPrefer.getString(Props.MOBILENO, "");
			city = userPrefer.getString(Props.CITY, "");
			name = userPrefer.getString(Props.NAME, "");
			type = userPrefer.getString(Props.Types, "");
		}

		@Override
		protected String doInBackground(String... inputs) {
			publishProgress("Please Wait...");
			// Without a stored mobile number no registration is attempted, and "Fail" leads to
			// MNOTIFY "N".
			if (userId != null && !userId.equals("")) {
				String result = (new mNotify(getApplicationContext())).registerUser(userId,city,name,type).trim();
				return result;
			} else {
				return "Fail";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a reply of "Success" in any case counts. The reply was trimmed in
			// doInBackground, so " Success " also counts.
			if(result.equalsIgnoreCase("Success")) {
				pref_editor.putString(Props.MNOTIFY, "Y");
			}else {
				pref_editor.putString(Props.MNOTIFY, "N");
			}
			pref_editor.commit();

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
		}
	}

	/**
	 * When offline, registration is skipped silently and MNOTIFY stays unchanged.
	 */
	private void mNotifyRegister() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessmNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ProcessmNotify().execute();
			}
		}

	}



	/**
	 * Compares the typed code with the code stored by ProcessLogIn, after trimming and ignoring
	 * case.
	 */
	private void verifyOTP(String vOTP){
		String OTP = userPrefer.getString(Props.OTP, "");
		if (vOTP.trim().equalsIgnoreCase(OTP.trim())) {
			// Hides both links on a match so the entry and resend flow cannot restart while
			// activation runs.
			timer.setVisibility(View.GONE);
			gotp.setVisibility(View.GONE);
			activate();
		} else {
			Toast.makeText(
					getApplicationContext(),
					 "OTP seems to be wrong.",
					Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * Builds a dialog that back and outside taps do not dismiss, so only its buttons close it.
	 * Verify closes it even on a wrong or empty entry, and the user must tap the entry link to try
	 * again.
	 */
	private void showOtpDialog(){

		LayoutInflater li = LayoutInflater.from(getApplicationContext());
		View promptsView = li.inflate(R.layout.prompts, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);

		alertDialogBuilder.setTitle("Enter OTP");

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView.findViewById(R.id.otp);

		alertDialogBuilder.setCancelable(false).setPositiveButton("Verify", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				String _otp = userInput.getText().toString();
				// Rejects an empty field before any comparison; verifyOTP is called only with some
				// text.
				if(_otp.equals("")){
					Toast.makeText(
							getApplicationContext(),
							"Enter Valid OTP." , Toast.LENGTH_SHORT).show();
				}else {
					verifyOTP(_otp);
				}

			}
		})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}


	/**
	 * Closes the login screen instead of returning to any earlier screen in the back stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
