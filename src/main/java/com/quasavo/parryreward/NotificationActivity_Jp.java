/*
 * Shows the notification screen, turns the stored user type into the static Props.MainFlag, and
 * starts PushMnotifyService when the MNOTIFY preference allows it. On the first pass, while
 * MainFlag is still null, a recognised type sets the flag, logs the value getGroup returns for the
 * matching group name, then relaunches this activity and finishes the current one. The relaunched
 * copy finds the flag set and skips that block. The service check runs on every onCreate,
 * including a pass that has just called finish.
 */
package com.quasavo.parryreward;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.zalvaria.wnotify.service.PushMnotifyService;
import com.zalvaria.wnotify.util.mNotify;

public class NotificationActivity_Jp extends AppCompatActivity{

	/**
	 * Fetched again before the service check; it supplies both the user type and the MNOTIFY
	 * switch.
	 */
	private SharedPreferences userPrefer;
	/**
	 * Stays null when the Props.Types key is absent, which skips the whole flag block below.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView (R.layout.mnotification_jp);

		userPrefer = getSharedPreferences (Props.USERPREFERENCES, MODE_PRIVATE);

		ImageView notification = (ImageView) findViewById (R.id.noti);
		// Opens MenuItemJp and finishes, so back does not return to this screen.
		notification.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent (getApplicationContext (), MenuItemJp.class);
				startActivity (objIntent);
				finish ();
			}
		});
		if (userPrefer.contains (Props.Types)) {
			type = userPrefer.getString (Props.Types, "");
		}
		// Relaunching from inside a branch does not loop, because MainFlag is set before each
		// relaunch and the new copy fails this null check. Matching ignores case, so "jf" takes
		// the JF branch.
		if (Props.MainFlag == null && type != null) {
			// PJ, P, PF and PJF give flag P and group Parryware; J and JF give J and JP; F gives F
			// and PipesFittings; C gives C and Contractor. For example a stored "JF" sets MainFlag
			// to "J" and passes "JP" to getGroup. Any other value leaves MainFlag null and causes
			// no relaunch.
			if (type.equalsIgnoreCase ("PJ")) {
				Props.MainFlag = "P";
				mNotify mnotify = new mNotify (getApplicationContext ());
				// The getGroup result is only written to the debug log.
				Log.d ("Tag from SDK ", mnotify.getGroup ("Parryware"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("P")) {
				Props.MainFlag = "P";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("Parryware"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("J")) {
				Props.MainFlag = "J";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("JP"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("F")) {
				Props.MainFlag = "F";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("PipesFittings"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("JF")) {
				Props.MainFlag = "J";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("JP"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("PF")) {
				Props.MainFlag = "P";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("Parryware"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("PJF")) {
				Props.MainFlag = "P";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("Parryware"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			} else if (type.equalsIgnoreCase ("C")) {
				Props.MainFlag = "C";
				mNotify mnotify = new mNotify (getApplicationContext ());
				Log.d ("Tag from SDK ", mnotify.getGroup ("Contractor"));
				Intent objIntent = new Intent (getApplicationContext (), NotificationActivity_Jp.class);
				startActivity (objIntent);
				finish ();
			}
		}
		// Reached even after a branch above called finish, because finish does not end onCreate.
		// Only an exact "Y" enables the service; a missing key reads as "N".
		userPrefer = getSharedPreferences (Props.USERPREFERENCES, MODE_PRIVATE);
		String skip = userPrefer.getString (Props.MNOTIFY, "N");
		if (skip.equals ("Y")) {
			// Skips startService when the service is already listed as running.
			if (!isMyServiceRunning()) {
				Intent obIntent = new Intent(this, PushMnotifyService.class);
				startService(obIntent);
			}
		}
	}

	/**
	 * Walks every running service the system reports, with no cap because the limit is
	 * Integer.MAX_VALUE. It returns true only for a PushMnotifyService entry whose process name
	 * equals this package name, and false when nothing matches.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices (Integer.MAX_VALUE)) {
			if (PushMnotifyService.class.getName().equals (service.service.getClassName ())) {
				if (service.process.equals (getApplicationContext().getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

}
