/*
 * Gates app start-up: it asks for camera, phone-state and storage permissions. A user with no
 * stored mobile number then goes to LoginActivity; otherwise, when a network is connected,
 * ProcessAppSettings runs in the background. That task sends the stored number, device id and app
 * version through UserFunctions.activate, copies fields of the JSON reply into the private
 * preferences file and static Props fields, and opens the contractor, dealer or main screen by the
 * reply's "Type". An expired status wipes the preferences and returns to login; other failures
 * show a toast and close the activity. ProcessmNotify and checkmNotifyRegistered track mNotify
 * registration and start PushMnotifyService.
 */
package com.quasavo.parryreward;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.zalvaria.wnotify.service.PushMnotifyService;
import com.zalvaria.wnotify.util.mNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Disclaimer extends Activity implements   ActivityCompat.OnRequestPermissionsResultCallback {

	private ProgressBar spinner;
	/**
	 * Opened in onCreate before the permission check, because goAhedApp, both background tasks and
	 * the reply handling all read or write this one file.
	 */
	private SharedPreferences userPrefer;
	/**
	 * Passed to requestPermissions on both request paths and matched in
	 * onRequestPermissionsResult; any other request code falls through to the superclass.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 132;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);

		spinner = (ProgressBar) findViewById(R.id.progressBar1);
		spinner.setVisibility(View.GONE);
		userPrefer = getSharedPreferences(Props.USERPREFERENCES,
				Context.MODE_PRIVATE);

		// goAhedApp runs from here when all three permissions are already held, otherwise later
		// from the permission result.
		checkAccessRights();

	}

	/**
	 * The presence of the MOBILENO key decides the route: without it the login screen replaces
	 * this activity; with it the server settings are fetched, but only when a network is
	 * connected.
	 */
	private void goAhedApp() {

		if (!userPrefer.contains(Props.MOBILENO)) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			if (isOnline(getApplicationContext())) {
				checkAppSettings();
			} else {
				// The dialog can't be cancelled and its one button closes the activity, so nothing
				// goes on without a connection.
				AlertDialog.Builder builder = new AlertDialog.Builder(this,
						R.style.AppCompatAlertDialogStyle);
				builder.setCancelable(false)
						.setMessage(
								"No Data Connection Available.Do you want to close the App?")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create().show();
			}
		}
	}

	/**
	 * permissionsList collects every permission not yet granted; permissionsNeeded collects
	 * readable labels only for those where addPermission returned false.
	 */
	private void checkAccessRights() {

		List<String> permissionsList = new ArrayList<>();
		List<String> permissionsNeeded = new ArrayList<>();

		if (!addPermission(permissionsList, Manifest.permission.CAMERA))
			permissionsNeeded.add("Take Pictures");
		if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
			permissionsNeeded.add("Getting Unique Id");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write to SD Card");

		if (permissionsList.size() > 0) {

			if (permissionsNeeded.size() > 0) {
				// Labels are joined with commas; with camera and storage both labelled the text
				// reads "App need user to Allow access to Take Pictures, Write to SD Card".
				String message = "App need user to Allow access to "
						+ permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
				// The request is made only from the OK button; Cancel has no listener, so it just
				// dismisses the dialog and nothing further starts.
				showMessageOKCancel(
						message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(
										Disclaimer.this,
										permissionsList.toArray(new String[permissionsList.size()]),
										REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
							}
						});

				return;
			}

			// Reached when every missing permission has its rationale flag set, so the system
			// prompt appears at once without the explanatory dialog.
			ActivityCompat.requestPermissions(
					Disclaimer.this,
					permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

		} else {
			goAhedApp();
		}
	}

	private void showMessageOKCancel(String message,
			DialogInterface.OnClickListener okListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				Disclaimer.this, R.style.AppCompatAlertDialogStyle)
				.setMessage(message).setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null).create();
		alertDialog.show();
	}

	/**
	 * Returns false only for a missing permission for which shouldShowRequestPermissionRationale
	 * is false; a granted permission, or a missing one with the rationale flag set, gives true. A
	 * missing permission is appended to the list in both cases.
	 */
	private boolean addPermission(List<String> permissionsList,
			String permission) {
		if (ContextCompat.checkSelfPermission(Disclaimer.this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			if (!ActivityCompat.shouldShowRequestPermissionRationale(
					Disclaimer.this, permission))
				return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

			// All three start as granted so that permissions already held, and so left out of the
			// request, don't count as refused; the loop overwrites only the ones the system
			// reports.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			// grantResults is indexed in step with permissions. If both arrays come back empty,
			// all three entries stay granted and goAhedApp runs.
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);

			if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				
				goAhedApp();
			} else {
				// Refusing any one of the three ends here: a toast, no retry, and the activity
				// stays open.
				Toast toast= Toast.makeText(this,"You should Allow Permissions to use this App.",Toast.LENGTH_LONG);
				toast.show();
			}

			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * Checking Network Connection
	 */
	public boolean isOnline(Context con) {
		// Becomes true as soon as any network from getAllNetworkInfo is CONNECTED; a missing
		// ConnectivityManager or a null array leaves it false.
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						status = true;
						break;
					}
				}
			}
		}
		return status;
	}

	/*
	 * Checking App Version and Expiry Date
	 */
	private void checkAppSettings() {

		// Connectivity is checked again; if it dropped after goAhedApp's check, no task starts and
		// the activity stays as it is.
		if (isOnline(getApplicationContext())) {
			spinner.setVisibility(View.VISIBLE);
			// From Honeycomb on, the task runs on the thread pool so it does not wait behind other
			// AsyncTasks on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessAppSettings().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			} else {
				new ProcessAppSettings().execute(new String[] {});
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class ProcessAppSettings extends AsyncTask<String, String, String> {
		private ProgressDialog vDialog;
		/**
		 * Read when checkAppSettings constructs the task on the UI thread; on success the same
		 * number is written back under MOBILENO, so the next launch skips login.
		 */
		private String userId = userPrefer.getString(Props.MOBILENO, "");
		private String deviceId;
		private String appVersion;
		/**
		 * One editor stages the reply values; nothing reaches the file until the commit near the
		 * end, so an exception before it discards every staged change.
		 */
		SharedPreferences.Editor pref_editor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			deviceId = userPrefer.getString(Props.DID, "");

			// A failed package lookup sends an empty version string rather than stopping the task.
			try {
				appVersion = getApplicationContext().getPackageManager()
						.getPackageInfo(
								getApplicationContext().getPackageName(), 0).versionName;
			} catch (Exception ex) {
				appVersion = "";
			}

		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			String result = "";
			result = UserFunctions.activate(userId, deviceId, appVersion, "N");
			return result.trim();
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				Log.d("E", "ProcessAppSettings");

				// A reply that is not a JSON object throws JSONException, which the first catch
				// turns into a toast and finish().
				JSONObject details = new JSONObject(result);
				// A status equal to SUCCESS (ignoring case) stores settings and routes on, EXPIRED
				// wipes preferences, any other status is shown as a toast; a reply without a
				// status key shows "Server is not Reachable". Every one of these paths except
				// SUCCESS closes the activity.
				if (details.has(Props.STATUS)) {
					if (details.getString(Props.STATUS).equalsIgnoreCase(
							Props.SUCCESS)) {

						// Each key in this run is copied only when present, so a value kept from
						// an earlier reply survives when the server omits it.
						if (details.has(Props.UID)) {
							pref_editor.putString(Props.UID,
									details.getString(Props.UID));
						}
						if (details.has(Props.JPUID)) {
							pref_editor.putString(Props.JPUID,
									details.getString(Props.JPUID));
						}
						if (details.has(Props.PFUID)) {
							pref_editor.putString(Props.PFUID,
									details.getString(Props.PFUID));
						}
						if (details.has(Props.PTSM)) {
							pref_editor.putString(Props.PTSM,
									details.getString(Props.PTSM));
						}
						if (details.has(Props.JTSM)) {
							pref_editor.putString(Props.JTSM,
									details.getString(Props.JTSM));
						}
						if (details.has(Props.FTSM)) {
							pref_editor.putString(Props.FTSM,
									details.getString(Props.FTSM));
						}

						// With the edit flag "N" the profile value must be present or getString
						// throws into the catch; any other flag removes the entry stored under the
						// literal key "ProfileData".
						if (details.has("ProfileEdit")) {

							if (details.getString("ProfileEdit")
									.equalsIgnoreCase("N")) {
								Log.d("data", details.getString("ProfileData"));

								pref_editor.putString(Props.ProfileData,
										details.getString("ProfileData"));
							} else {
								pref_editor.remove("ProfileData");
							}
						}
						if (details.has("PFProfileEdit")) {

							if (details.getString("PFProfileEdit")
									.equalsIgnoreCase("N")) {
								Log.d("data",
										details.getString("PFProfileData"));

								pref_editor.putString(Props.PFProfileData,
										details.getString("PFProfileData"));
							} else {
								pref_editor.remove("PFProfileData");
							}
						}

						if (details.has("JPProfileEdit")) {

							if (details.getString("JPProfileEdit")
									.equalsIgnoreCase("N")) {
								Log.d("data",
										details.getString("JPProfileData"));

								pref_editor.putString(Props.JPProfileData,
										details.getString("JPProfileData"));
							} else {
								pref_editor.remove("JPProfileData");
							}
						}

						pref_editor.putString(Props.MOBILENO, userId);

						// The URLs live only in static Props fields, not in preferences; a reply
						// without them resets each to a fixed default.
						if (details.has("parrygifturl")) {
							Props.gifturl = details.getString("parrygifturl");
						} else {
							Props.gifturl = "https://partner-rewards.example/partnerAPI/catalogUIDWise/uid/";
						}
						if (details.has("parrypointsurl")) {
							Props.pointurl = details.getString("parrypointsurl");
						} else {
							Props.pointurl = "https://partner-rewards.example/partnerAPI/partnerPointsInvoiceTypeWise/uid/";
						}
						if (details.has("IconFlag")) {
							pref_editor.putString(Props.ICON,
									details.getString("IconFlag"));
							Log.d("E",
									"onPostExecute: " + details.getString("IconFlag"));

						}
						pref_editor.putString(Props.DEVICEID, deviceId);

						if (details.has(Props.DEAL_JARRAY)) {
							pref_editor.putString(Props.DEAL_JARRAY,
									details.getString(Props.DEAL_JARRAY));
						}
						// "Type" is read with no presence check; a reply without it throws before
						// the commit, so none of the staged values are saved.
						pref_editor.putString(Props.Types,
								details.getString("Type"));

						if (details.has("City")) {
							pref_editor.putString(Props.CITY,
									details.getString(Props.CITY));
						}

						if (details.has("ORDDealers")) {
							pref_editor.putString(Props.CUST_JARRAY,
									details.getString(Props.CUST_JARRAY));
						}
						if (details.has("OrderFlag")) {
							pref_editor.putString(Props.ORDER_FLAG,
									details.getString(Props.ORDER_FLAG));
						}

						if (details.has("MH2.0")) {
							pref_editor.putString(Props.MH,
									details.getString(Props.MH));
						}

						if (details.has("GDR")) {
							pref_editor.putString(Props.GDR,
									details.getString(Props.GDR));
						}

						if (details.has("CB")) {
							pref_editor.putString(Props.CB,
									details.getString(Props.CB));
						}

						if (details.has("UAK")) {
								pref_editor.putString(Props.UMANGSCHEME,
										details.getString(Props.UMANGSCHEME));
						}

						if (details.has("PFUK")) {
								pref_editor.putString(Props.JEYAMSCHEME,
										details.getString(Props.JEYAMSCHEME));
						}

						if (details.has("UTSAV.BillUpload")) {
							pref_editor.putString(Props.UTSAV_BILL_UPLOAD,
									details.getString(Props.UTSAV_BILL_UPLOAD));
						}
						if (details.has("UTSAV.BillUploadBlockMsg")) {
							pref_editor.putString(Props.UTSAV_BILL_UPLOAD_MSG, details.getString(
									Props.UTSAV_BILL_UPLOAD_MSG));
						}

						// A spin key the server leaves out is removed through a separate editor
						// committed at once, so that removal sticks even if a later step throws
						// and the main editor is never committed.
						if (details.has("spingift")) {
							pref_editor.putString(Props.SPINGIFT,
									details.getString(Props.SPINGIFT));
						} else {
							if (userPrefer.contains(Props.SPINGIFT)) {
								userPrefer.edit().remove(Props.SPINGIFT)
										.commit();
							}
						}

						if (details.has("spinwheel")) {
							pref_editor.putString(Props.SPINWHEEL,
									details.getString(Props.SPINWHEEL));
						} else {
							if (userPrefer.contains(Props.SPINWHEEL)) {
								userPrefer.edit().remove(Props.SPINWHEEL)
										.commit();
							}
						}
						if (details.has("spinwinners")) {
							Props.SPINWINNERS = details.getString("spinwinners");
						}

						// An absent key makes getString throw; the empty catch swallows it and the
						// stored value is left unchanged.
						try {
							pref_editor.putString(Props.INV_LAST_DAYS,
									details.getString(Props.INV_LAST_DAYS));
						} catch (Exception ex) {

						}
						try {
							pref_editor.putString(Props.INV_LAST_DAYS_JP,
									details.getString(Props.INV_LAST_DAYS_JP));
						} catch (Exception ex) {
						}
						try {
							pref_editor.putString(Props.INV_LAST_DAYS_FIT,
									details.getString(Props.INV_LAST_DAYS_FIT));
						} catch (Exception ex) {
						}
						try {
							pref_editor.putString(Props.INV_LAST_DAYS_PW,
									details.getString(Props.INV_LAST_DAYS_PW));
						} catch (Exception ex) {
						}

						// The PW accept date has no key of its own in the reply; it takes the
						// general INV_ACCEPT_DATE value.
						try {
							pref_editor.putString(Props.INV_ACCEPT_DATE_PW,
									details.getString(Props.INV_ACCEPT_DATE));
						} catch (Exception ex) {
						}

						try {
							pref_editor.putString(Props.INV_ACCEPT_DATE,
									details.getString(Props.INV_ACCEPT_DATE));
						} catch (Exception ex) {
						}
						try {
							pref_editor
									.putString(Props.INV_ACCEPT_DATE_JP,
											details.getString(Props.INV_ACCEPT_DATE_JP));
						} catch (Exception ex) {
						}
						try {
							pref_editor
									.putString(Props.INV_ACCEPT_DATE_FIT,
											details.getString(Props.INV_ACCEPT_DATE_FIT));
						} catch (Exception ex) {
						}

						try {
							pref_editor.putString(Props.INV_IMG_CHECK,
									details.getString(Props.INV_IMG_CHECK));
						} catch (Exception ex) {
						}

						try {
							pref_editor.putString(Props.INVNO_REGEX,
									details.getString(Props.INVNO_REGEX));
						} catch (Exception ex) {
						}

						// Each TAPS value falls back to its general counterpart. These fallback
						// reads are unguarded, so a reply missing both the TAPS key and the
						// general one throws and ends in the catch.
						if (details
								.has(Props.INV_ACCEPT_DATE_TAPS)) {
							try {
								pref_editor
										.putString(Props.INV_ACCEPT_DATE_TAPS,
												details.getString(Props.INV_ACCEPT_DATE_TAPS));
							} catch (Exception ex) {

							}
						} else {
							pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS,
									details.getString(Props.INV_ACCEPT_DATE));
						}

						if (details.has(Props.INV_LAST_DAYS_TAPS)) {
							try {
								pref_editor
										.putString(Props.INV_LAST_DAYS_TAPS,
												details.getString(Props.INV_LAST_DAYS_TAPS));
							} catch (Exception ex) {

							}
						} else {
							pref_editor.putString(Props.INV_LAST_DAYS_TAPS,
									details.getString(Props.INV_LAST_DAYS));
						}
						// These three are required as well: any missing one throws before the
						// commit.
						pref_editor.putString(Props.REPORT_LAST_MONTH,
								details.getString(Props.REPORT_LAST_MONTH));
						pref_editor.putString(Props.REPORT_LOOKUP_DAYS,
								details.getString(Props.REPORT_LOOKUP_DAYS));
						pref_editor.putString(Props.SERVER_DATE,
								details.getString(Props.SERVER_DATE));

						// All staged values are written here; a failure after this point, such as
						// an "FD" reply without "inventry.enable", leaves them saved.
						pref_editor.commit();

						// Terms flags, like the URLs, are kept only in static Props fields,
						// trimmed of surrounding whitespace.
						if (details.has("Terms")) {
							Props.termsflag = details.getString("Terms").trim();
						}
						if (details.has("JPTerms")) {
							Props.jptermsflag = details.getString("JPTerms")
									.trim();
						}
						if (details.has("PFTerms")) {
							Props.pftermsflag = details.getString("PFTerms")
									.trim();
						}
						// "Type" is matched ignoring case: "C" opens the contractor menu, "FD"
						// opens the dealer menu in the block below, and every other value opens
						// MainIndex.
						if (details.getString("Type").equalsIgnoreCase("C")) {
							Props.MainFlag = "C";
							Props.Flag = "C";

							mNotify mnotify =  new mNotify(getApplicationContext());
							String t=mnotify.getGroup("Contractor");
							Log.d("Tag from SDK ",t);




							Intent intent = new Intent(getApplicationContext(),
									MenuItemContractor.class);
							startActivity(intent);
							finish();
						} else if (!details.getString("Type").equalsIgnoreCase("FD")) {
							Intent intent = new Intent(getApplicationContext(),
									MainIndex.class);
							startActivity(intent);
							finish();
						}
						// This check runs after the branch above, which starts MainIndex for every
						// type other than "C" and "FD". An "FD" response starts only the dealer
						// menu. "inventry.enable" is required here: if it is absent, the catch
						// below runs and no screen is started.
						if (details.getString("Type").equalsIgnoreCase("FD")) {
							Props.MainFlag = "FD";
							Props.Flag = "FD";
							Props.billentryFlag = details
									.getString("inventry.enable");

							// The editor is reused after the first commit, so this second commit
							// stores only NAME and the retailer array. The two Log calls read
							// INV_ACCEPT_DATE and INV_LAST_DAYS, which must also be present or the
							// catch runs and no screen opens.
							if (details.has(Props.RETAILER_JARRAY)) {
								Log.d("date",
										details.getString(Props.INV_ACCEPT_DATE));
								Log.d("days",
										details.getString(Props.INV_LAST_DAYS));
								pref_editor.putString(Props.NAME,
										details.getString(Props.NAME));
								pref_editor.putString(Props.RETAILER_JARRAY,
										details.getString(Props.RETAILER_JARRAY));
								pref_editor.commit();
							}
							Props.jeyamRetailerDealerFalg = "Y";
							Intent intent = new Intent(getApplicationContext(),
									MenuItemJeyamDealer.class);
							startActivity(intent);
							finish();
						}
					} else if (details.getString(Props.STATUS)
							.equalsIgnoreCase(Props.EXPIRED)) {
						// On commit, clear() is applied before any puts and empties the whole
						// preferences file, including MOBILENO, so the next launch goes to login
						// from goAhedApp.
						pref_editor.clear();
						pref_editor.commit();
						Toast.makeText(getApplicationContext(),
								"Your device is Expired.", Toast.LENGTH_LONG)
								.show();

						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								details.getString(Props.STATUS),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Server is not Reachable", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} catch (JSONException e) {
				// Unparsable replies and missing required keys both end here.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Check Data Connection and Try Again Later",
						Toast.LENGTH_SHORT).show();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Please Try again.Check Data Connection ",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			// Runs after every outcome of the handling above, including after finish(), so the
			// spinner does not stay visible.
			spinner.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
		}

	}

	/**
	 * Registers the stored user with mNotify and records the outcome under MNOTIFY as "Y" or "N".
	 */
	@SuppressLint("StaticFieldLeak")
	private class ProcessmNotify extends AsyncTask<String, String, String> {
		private String params;
		SharedPreferences.Editor pref_editor;
		private String userId = "";
		private String city = "";
		private String name = "";
		private String type = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The number, city, name and type are read from preferences on the UI thread;
			// doInBackground uses only these copies.
			pref_editor = userPrefer.edit();
			userId = userPrefer.getString(Props.MOBILENO, "");
			city=userPrefer.getString(Props.CITY, "");
			name=userPrefer.getString(Props.NAME, "");
			type=userPrefer.getString(Props.Types, "");

		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");

			String result = "";

			// With no stored number, registration is skipped and "Fail" is returned, which
			// onPostExecute records as "N".
			if (userId == null || userId.equals(""))
				return "Fail";
			result = new mNotify(getApplicationContext()).registerUser(userId,city,name,type);
			return result.trim();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "Success", ignoring case, counts; any other reply stores "N", so the next
			// checkmNotifyRegistered call registers again.
			if (result.equalsIgnoreCase("Success")) {
				pref_editor.putString(Props.MNOTIFY, "Y");
			} else {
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
	 * An absent or "N" MNOTIFY value runs ProcessmNotify; any other value starts
	 * PushMnotifyService unless it is already running. A successful registration does not start
	 * the service itself; that happens on a later call.
	 */
	private void checkmNotifyRegistered() {
		String mNotify = userPrefer.getString(Props.MNOTIFY, "N");
		Log.d("checkmNotifyRegistered", "checkmNotifyRegistered: "+mNotify);
		if (mNotify.equals("N")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessmNotify().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			} else {
				new ProcessmNotify().execute(new String[] {});
			}
		} else {
			if (!isMyServiceRunning()) {
				Intent intent = new Intent(this, PushMnotifyService.class);
				startService(intent);
			}
		}
	}

	/**
	 * A running PushMnotifyService counts only when its process name equals the package name, that
	 * is, when it runs in the app's default process.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (PushMnotifyService.class.getName().equals(
					service.service.getClassName())) {
				if (service.process.equals(getApplicationContext()
						.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

}
