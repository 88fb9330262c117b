/*
 * Screen where the user refers a friend by entering the friend's mobile number and name. On
 * creation it takes the user's id and position number from shared preferences according to
 * Props.MainFlag. It then starts logindetails in the background to fetch the user's profile, whose
 * values fill name, rmob and uid. The submit button validates the input and calls send(), which
 * starts Processsend only once that profile has arrived and a network is connected; otherwise it
 * starts the profile fetch again. Processsend posts a JSON payload through
 * UserFunctions.sendreferral and shows the reply in a dialog whose OK button opens Disclaimer.
 */
package com.quasavo.parryreward;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferalActivity_Jeyam extends AppCompatActivity{
	private Button submit;
	EditText posno,mobno,frndname,city,pin;
	TextView howitworks,termscons;
	private SharedPreferences userPrefer;
	/**
	 * name and rmob stay null until logindetails receives a profile containing UID, and send()
	 * treats a null in either as "profile not loaded yet". rtype is "P", "J" or "F" according to
	 * MainFlag, or null if the flag matches none of them.
	 */
	String name,uid,rmob,rtype;
	ImageView how;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referal_jeyam);
		// Mode 0 is Context.MODE_PRIVATE, so the preferences file is readable only by this app.
		userPrefer = getSharedPreferences(Props.USERPREFERENCES, 0);
		
		submit = (Button) findViewById(R.id.submit_button);
		howitworks = (TextView) findViewById(R.id.howWorks);
		termscons = (TextView) findViewById(R.id.termscon);
		posno=(EditText)findViewById(R.id.posno);
		mobno=(EditText)findViewById(R.id.frndmno);
		how=(ImageView)findViewById(R.id.how);
		frndname=(EditText)findViewById(R.id.frndname);
		city=(EditText)findViewById(R.id.city);
		pin=(EditText)findViewById(R.id.pincode);
		
		ImageView back_button = (ImageView) findViewById(R.id.noti);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemJeyam instance and removes
		// activities above it, and finish() then drops this screen as well.
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i=new Intent(getApplicationContext(),MenuItemJeyam.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        	startActivity(i);
				finish();
				
			}
		});

		// The flag chooses which preference keys supply uid and the position number, and which
		// how-it-works image is shown. The match ignores case, so "p" acts like "P". If no branch
		// matches, uid and rtype stay null and posno stays empty.
		if(Props.MainFlag.equalsIgnoreCase("P")){
			uid=userPrefer.getString(Props.UID, "");
			posno.setText(userPrefer.getString(Props.PTSM, ""));
			rtype="P";
			how.setImageDrawable(getResources().getDrawable(R.drawable.howutsav));
		}else if(Props.MainFlag.equalsIgnoreCase("J")){
			uid=userPrefer.getString(Props.JPUID, "");
			posno.setText(userPrefer.getString(Props.JTSM, ""));
			rtype="J";
			how.setImageDrawable(getResources().getDrawable(R.drawable.howumang));
		}else if(Props.MainFlag.equalsIgnoreCase("F")){
			rtype="F";
			uid=userPrefer.getString(Props.PFUID, "");
			posno.setText(userPrefer.getString(Props.FTSM, ""));
			how.setImageDrawable(getResources().getDrawable(R.drawable.howjeyam));
		}
		// The position number is display only; setting the colour to black keeps the disabled
		// field readable instead of greyed.
		posno.setEnabled(false);
		posno.setTextColor(getResources().getColor(android.R.color.black));

		// The fetch starts here so that name and rmob are usually ready before the user taps
		// submit. It reads the uid chosen just above, so it must come after that block.
		getlogin();



		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order: the number must be exactly 10 characters (an empty
				// field fails too), must differ from the user's own stored MOBILENO, ignoring
				// case, and the friend's name must not be empty. For example, "98765" has length 5
				// and only shows the toast. City and pin are not checked here, and the payload
				// sends "nil" for both.
				if (mobno.getText().toString().equals("")||(mobno.getText().toString().length())!=10) {
					Toast.makeText(getApplicationContext(), "Enter Valid Mobile Number.", Toast.LENGTH_SHORT).show();
				} else if (mobno.getText().toString().equalsIgnoreCase(userPrefer.getString(Props.MOBILENO, ""))) {
					Toast.makeText(getApplicationContext(), "You can't use your own mobile number !!", Toast.LENGTH_SHORT).show();
				}else if(frndname.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(ReferalActivity_Jeyam.this, "Name Field is empty" , Toast.LENGTH_SHORT).show();
				} else {

					send();
				}
				
				
			}
		});
		
		howitworks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(ReferalActivity_Jeyam.this);
				dialog.setContentView(R.layout.howitworks1);
				dialog.show();
				// The layout is set after show() so that the dialog window spans the full screen
				// width.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					
			}
		});
		
		termscons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(ReferalActivity_Jeyam.this);
				dialog.setContentView(R.layout.tc);
				dialog.show();	
			}
		});
		
	}
	
	private void send() {
		// A null here means the profile fetch has not finished or did not return a UID. Rather
		// than send an incomplete referral, it starts the fetch again, and the user has to tap
		// submit once more.
		if (name == null || rmob == null) {
			Toast.makeText(getApplicationContext(),"Please Try again.", Toast.LENGTH_SHORT).show();
			getlogin();
			return;
		}
		if (isOnline(getApplicationContext())) {
			// From HONEYCOMB on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
			// alongside other AsyncTasks instead of waiting in the default serial queue.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new Processsend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new Processsend().execute();
			}
		} else {
			Toast.makeText(getApplicationContext(),"No Intenet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * A new instance is created for each submit, because an AsyncTask can be executed only once.
	 */
	private class Processsend extends AsyncTask<String, String, String> {
		SharedPreferences.Editor pref_editor;
		private ProgressDialog vDialog;
		private String deviceId;

		public JSONObject data = new JSONObject();
		/**
		 * The payload is built when send() runs, not when the task executes. name and rmob are set
		 * only by logindetails, and send() starts this task only once both are set.
		 */
		public Processsend() {
			try {
				data.put("uid",uid);
				data.put("refby",name+"~"+ rmob);
				data.put("PName",name);
				data.put("tsmposno",posno.getText().toString().trim());
				data.put("rtype",rtype);
				data.put("Name",frndname.getText().toString().trim());
				data.put("City","nil");
				data.put("Mobileno",mobno.getText().toString().trim());
				data.put("Pincode","nil");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			vDialog = new ProgressDialog(ReferalActivity_Jeyam.this);
			vDialog.setMessage("Connecting ...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
			vDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			// Runs on the background thread; the reply string is logged and then handed to
			// onPostExecute on the UI thread.
			String result = UserFunctions.sendreferral(data.toString());
			System.out.println("result: "+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A trimmed reply of exactly six characters gets a fixed success message, while
				// any other reply is shown as received. On OK, every branch clears the input
				// fields, opens Disclaimer and finishes this screen.
				if (result.trim().length()==6){
					if(result.trim().length()==6){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(ReferalActivity_Jeyam.this);
						builder.setTitle("Refer and Earn !!!");
						builder.setMessage("Your referral message sent successfully to your Plumber.");
						builder.setIcon(R.drawable.ic_launcher);
						builder.setCancelable(false);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										frndname.setText("");
										mobno.setText("");
										city.setText("");
										pin.setText("");
										Intent i=new Intent(ReferalActivity_Jeyam.this,Disclaimer.class);
										startActivity(i);
										finish();
									}
								});
						builder.show();
					}
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(ReferalActivity_Jeyam.this);
						builder.setTitle("Refer and Earn !!!");
						builder.setMessage(result.toString());
						builder.setIcon(R.drawable.ic_launcher);
						builder.setCancelable(false);
						builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								frndname.setText("");
								mobno.setText("");
								city.setText("");
								pin.setText("");
								Intent i=new Intent(ReferalActivity_Jeyam.this,Disclaimer.class);
								startActivity(i);
								finish();
							}
						});
						builder.show();
					}

				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(ReferalActivity_Jeyam.this);
					builder.setTitle("Refer and Earn !!!");
					builder.setMessage(result.toString());
					builder.setIcon(R.drawable.ic_launcher);
					builder.setCancelable(false);
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							frndname.setText("");
							mobno.setText("");
							city.setText("");
							pin.setText("");
							Intent i=new Intent(ReferalActivity_Jeyam.this,Disclaimer.class);
							startActivity(i);
							finish();
						}
					});
					builder.show();
				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ",Toast.LENGTH_SHORT).show();
			}
			// Closes the progress dialog that onProgressUpdate opened while the request ran.
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// This runs on the UI thread after publishProgress in doInBackground, so the dialog
			// stays up during the network call. The published text is not used.
			super.onPreExecute();
			vDialog = new ProgressDialog(ReferalActivity_Jeyam.this);
			vDialog.setMessage("submitting...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}
	}
	



	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the manager or the
	 * array is null or no network is connected.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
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


	/**
	 * Called from onCreate and again from send() when the profile is missing; each call starts a
	 * fresh task.
	 */
	private void getlogin() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new logindetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new logindetails().execute();
			}
		} else {
			Toast.makeText(getApplicationContext(),"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Fetches the profile for the current uid, passing "S" as the second argument, and copies UID,
	 * Name and Mobileno into the activity's fields.
	 */
	private class logindetails extends AsyncTask<String, String, String> {
		private ProgressDialog vDialog;
		private String appVersion;
		private String name1;
		private String sapcode;
		SharedPreferences.Editor pref_editor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			sapcode=userPrefer.getString(Props.MOBILENO, "");
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			new UserFunctions();
			// The request runs on the background thread, after publishProgress has asked for the
			// progress dialog.
			String result = UserFunctions.Editprofileget(uid,"S");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Replies equal to "null" (ignoring case), empty replies, or replies containing "Try
			// again " are not parsed. Only a JSON object with a UID key replaces uid, name and
			// rmob; otherwise they keep their earlier values, and send() keeps retrying while they
			// are null. A missing Name or Mobileno makes getString throw, and the catch shows the
			// exception message.
			if (!result.equalsIgnoreCase("null") && !result.equalsIgnoreCase("")
					&& !result.contains("Try again ")) {
				try {
					new JSONObject(result);
					JSONObject jobj = new JSONObject(result);
					if(jobj.has("UID")){
						uid = jobj.getString("UID");
						name = jobj.getString("Name");
						rmob=jobj.getString("Mobileno");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Please Try again." + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

			}
			// Closes the dialog from onProgressUpdate, whether or not the reply was usable.
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(ReferalActivity_Jeyam.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}
	}
	
}
