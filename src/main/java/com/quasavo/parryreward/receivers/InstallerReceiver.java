/*
 * Reacts to a broadcast whose data string contains this app's package name, but only when some
 * network reports itself connected. It then runs a background task that reads the stored mobile
 * number, the device id and the installed version name, and passes them to UserFunctions.activate
 * with "Y". The receiver keeps the Context in a field so the inner task can reach preferences and
 * the package manager. The task throws away whatever the call returns.
 */
package com.quasavo.parryreward.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

public class InstallerReceiver extends BroadcastReceiver {

	/**
	 * Assigned at the start of every onReceive, before the task is created, because onPreExecute
	 * reads it.
	 */
	private Context mContext;
	private String TAG = InstallerReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		if (intent.getDataString().contains("com.quasavo.parryreward")
				&& isOnline(context)) {
			// From Honeycomb on, the task is put on the shared thread pool; older releases use
			// plain execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessAckVersion().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ProcessAckVersion().execute();
			}
		}
	}

	/**
	 * Returns true at the first network in CONNECTED state. It returns false when the manager or
	 * the array is null, or when none is connected.
	 */
	private boolean isOnline(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private class ProcessAckVersion extends AsyncTask<String, String, String> {
		SharedPreferences userPrefer;
		private String mobileno, deviceId, appVersion;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Values are copied into fields here, on the calling thread, so doInBackground only
			// touches these strings.
			userPrefer = mContext.getSharedPreferences(Props.USERPREFERENCES,
					Context.MODE_PRIVATE);
			mobileno = userPrefer.getString(Props.MOBILENO, "");
			deviceId = userPrefer.getString(Props.DEVICEID, "");
			try{
			appVersion = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
			}catch(Exception e){
				// If the package lookup fails, the version is sent as an empty string.
				appVersion="";
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			publishProgress("Please Wait...");
			// With no stored mobile number no request is made, and a fixed message is returned
			// instead.
			if (mobileno != null && !mobileno.equals("")) {
				return UserFunctions.activate(mobileno, deviceId, appVersion,
						"Y");
			}
			return "mobile num is empty";
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
}
