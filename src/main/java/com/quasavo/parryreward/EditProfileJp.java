/*
 * Lets the user view and edit their profile. On creation it fetches the stored profile from the
 * server and fills the form. On submit it checks the fields, asks for confirmation and posts the
 * edited values back. Both network calls run as AsyncTasks whose UI-thread hooks read and write
 * the activity's EditText fields and shared user preferences, so the form must be bound in
 * onCreate before login() starts the fetch. Both tasks use Props.MainFlag the same way to pick
 * which stored ID is sent, and a successful update restarts the activity so the form reloads from
 * the server.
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

public class EditProfileJp extends AppCompatActivity{
	/**
	 * Form fields bound in onCreate; the fetch task fills them after its response arrives and the
	 * update task reads them back before posting.
	 */
	EditText name,email,mobno,city,state,address,dob,anni,gst,oname,region,dcode,pcode,street;
	Button sumbit;
	private SharedPreferences userPrefer;
	/**
	 * Shared date pattern for DOB and anniversary: two-digit day 01–31 and month 01–12,
	 * dash-separated, then a two-digit year or a four-digit year starting with 1 or 2. So
	 * 12-05-1990 and 12-05-90 both match, but 1-5-1990 does not.
	 */
	String dobregex;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_jp);
		userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
		
		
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
		ImageView noti = (ImageView)findViewById(R.id.noti);
		
		noti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Jumps to MenuItemJp; CLEAR_TOP with SINGLE_TOP reuses an existing instance in
				 // the task and removes activities above it, and finish() drops this screen.
				 Intent canvas = new Intent(getApplicationContext(),MenuItemJp.class);
				 canvas.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 startActivity(canvas);
				 finish();	
			}
		});
		
		
		sumbit = (Button) findViewById(R.id.login_button);
		
		// The fetch starts only after every field is bound, because its onPostExecute writes into
		// them.
		login();
		
		dobregex = "^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";
		
		// Insert a dash after the day and month digits while typing
		anni.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// count is 0 for deletions, so backspacing over a dash never re-adds it. start is
				// the index of the typed character: typing the second day digit gives start 1, so
				// "12" becomes "12-"; typing the second month digit gives start 4, so "12-05"
				// becomes "12-05-". The setText call fires this listener again with start 0, which
				// matches neither branch and ends the recursion.
				if (count != 0) {
					if(start == 1){
					anni.setText(anni.getText().toString()+"-");
				}
					// Keeps the cursor at the end so the next typed digit lands after the inserted
					// dash.
					anni.setSelection(anni.getText().length());
					if(start == 4){
						anni.setText(anni.getText().toString()+"-");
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
		
		// Same dash insertion as the anniversary field, applied to the date of birth.
		dob.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (count != 0) {
					if(start == 1){
					dob.setText(dob.getText().toString()+"-");
				}
					dob.setSelection(dob.getText().length());
					if(start == 4){
						dob.setText(dob.getText().toString()+"-");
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
			public void onClick(View v){

				// Checks run in a fixed order and stop at the first failure, so one toast shows
				// per tap; a duration of 0 is Toast.LENGTH_SHORT. The street field is not among
				// the required ones.
				if (email.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Email Field is empty", 0).show();
				} else if (city.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "City Field is empty", 0).show();
				}else if (state.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "State Field is empty", 0).show();
				} else if (address.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Address Field is empty", 0).show();
				} else if (region.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Region Field is empty", 0).show();
				} else if (pcode.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Pincode Field is empty", 0).show();
				} else if (name.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Name Field is empty", 0).show();
				} else if (oname.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Owner Name Field is empty", 0).show();
				} else if (gst.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "GSTIN Field is empty", 0).show();
				} else if (dcode.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "UID Field is empty", 0).show();
				} else if (mobno.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(EditProfileJp.this, "Mobile no Field is empty", 0).show();
				}  else if (!EditProfileJp.isValidEmail(email.getText().toString())) {
					Toast.makeText(EditProfileJp.this, "Email not valid !! ", 0).show();
				}
				else if (!dob.getText().toString().matches(dobregex)) {
					Toast.makeText(EditProfileJp.this, "Enter Valid DOB !! ", 0).show();
				}
				else if (!anni.getText().toString().equalsIgnoreCase("") && !anni.getText().toString().matches(dobregex)) {
					Toast.makeText(EditProfileJp.this, "Enter Valid Anniversary Date !! ", 0).show();
				}else if (15==gst.getText().toString().length()) {
					
						// Reached only when GSTIN has exactly 15 characters; any other length
						// falls to the "GSTIN not valid" toast. The update is sent only after the
						// user taps Yes.
						AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileJp.this);
							builder.setMessage("Are you sure You want to update profile ?");
							builder.setCancelable(true);
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						       @Override
						       	public void onClick(DialogInterface dialog, int id) {
						    	   send();
						    	   dialog.cancel();
						                }
						            });
						        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						            @Override
						            public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						            }
						        });
						        AlertDialog alert11 = builder.create();
						        alert11.show();
							 } else {
								 Toast.makeText(EditProfileJp.this, "GSTIN not valid !! ", 0).show();	
							}
			}
			});
			
		}
		
		/**
		 * Starts the profile fetch only if some network reports CONNECTED; otherwise it shows a
		 * toast and the form stays empty. On API 11 and above, executeOnExecutor with
		 * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting on
		 * the default serial executor.
		 */
		private void login() {

				if (isOnline(getApplicationContext())) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new login1().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					} else {
						new login1().execute(new String[0]);
					}

				} else {

					Toast.makeText(getApplicationContext(),
							"No Internet Connection found.", Toast.LENGTH_SHORT)
							.show();

				}
			}
		
		/**
		 * Same connectivity gate and executor choice as login(), but starts the update task.
		 */
		private void send() {

			if (isOnline(getApplicationContext())) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new send().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				} else {
					new send().execute(new String[0]);
				}

			} else {

				Toast.makeText(getApplicationContext(),
						"No Internet Connection found.", Toast.LENGTH_SHORT)
						.show();

			}

		}
		
		/**
		 * False for null or empty input; otherwise true only when the whole string matches
		 * Android's EMAIL_ADDRESS pattern.
		 */
		public static boolean isValidEmail(CharSequence target) {
 		    return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
 		}
		    
		/**
		 * Fetches the saved profile and copies each returned JSON key into its matching field.
		 */
		private class login1 extends AsyncTask<String, String, String>
		{
			SharedPreferences.Editor pref_editor;
			private String name1;
			private String sapcode;
			private String appVersion;
			private String type;
			private ProgressDialog vDialog;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				pref_editor = userPrefer.edit();
				
				// Props.MainFlag picks both the stored ID key and the request type: P reads UID, F
				// reads PFUID, J reads JPUID, and any other value reads UID with type C.
				if(Props.MainFlag.equalsIgnoreCase("P")){
					sapcode= userPrefer.getString(Props.UID, "");
					type="P";
				}else if(Props.MainFlag.equalsIgnoreCase("F")) {
					type="F";
					sapcode= userPrefer.getString(Props.PFUID, "");
				}else if(Props.MainFlag.equalsIgnoreCase("J")) {
					type="J";
					sapcode= userPrefer.getString(Props.JPUID, "");
				}else{
					sapcode= userPrefer.getString(Props.UID, "");
					type="C";
				}
				name1 = userPrefer.getString(Props.NAME, "");

			}

			@Override
			protected String doInBackground(String... params) {
				publishProgress("Please Wait...");
				UserFunctions userFunction = new UserFunctions();
				String res = null;
				// Type C calls Editprofilegetc and every other type calls Editprofileget, both
				// with "S" as the second argument.
				if(type.equalsIgnoreCase("C"))
					res=UserFunctions.Editprofilegetc(sapcode, "S");
				else
				res=UserFunctions.Editprofileget(sapcode, "S");
				
				return res;
			}

			@Override
			protected void onPostExecute(String result)
			{
				// A result of "null", an empty string, or one containing "Try again " leaves the
				// form untouched; the dialog is still dismissed below.
				if(result.equalsIgnoreCase("null") || result.equalsIgnoreCase("") || result.contains("Try again ")){
				}else{
					
					try {
						JSONObject jsonObj=new JSONObject(result);

						JSONObject jsonObj1 = new JSONObject(result);

						// Each field is set only when its key is present, so absent keys leave the
						// field as it was.
						if (jsonObj1.has("Name")) {
							name.setText(jsonObj1.getString("Name"));
						}
						if (jsonObj1.has("Email")) {
							email.setText(jsonObj1.getString("Email"));
						}
						if(jsonObj1.has("RCity")){
							city.setText(jsonObj1.getString("RCity"));
						}
						if(jsonObj1.has("State")){
							state.setText(jsonObj1.getString("State"));
						}
						if(jsonObj1.has("Address")){
							address.setText(jsonObj1.getString("Address"));
						}
						if(jsonObj1.has("Mobileno")){
							mobno.setText(jsonObj1.getString("Mobileno"));
						}
						if(jsonObj1.has("UID")){
							dcode.setText(jsonObj1.getString("UID"));
						}
						if(jsonObj1.has("Region")){
							region.setText(jsonObj1.getString("Region"));
						}
						if(jsonObj1.has("Owner")){
							oname.setText(jsonObj1.getString("Owner"));
							// Owner name can only be edited while it is still empty
							if(oname.getText().toString().trim().equalsIgnoreCase("")){
								 oname.setEnabled(true);
							}else{
								oname.setEnabled(false);
								 oname.setTextColor(Color.BLACK);
							}
						}else{
							// With no Owner key, the owner field stays editable.
							oname.setEnabled(true);
						}
						if(jsonObj1.has("GSTIN")){
							gst.setText(jsonObj1.getString("GSTIN"));
						}
						if(jsonObj1.has("Pincode")){
							pcode.setText(jsonObj1.getString("Pincode"));
						}
						if(jsonObj1.has("street")){
							street.setText(jsonObj1.getString("street"));
						}
						if(jsonObj1.has("dob")){
							dob.setText(jsonObj1.getString("dob"));
						}
						if(jsonObj1.has("mdate")){
							anni.setText(jsonObj1.getString("mdate"));
						}
						
					}catch (Exception error) {
						error.printStackTrace();
						// A failure partway through keeps the fields already filled and shows the
						// exception message.
						Toast.makeText(getApplicationContext(), "Please Try again."+ error.getMessage(), Toast.LENGTH_SHORT).show();
					}
			}
				// vDialog is created in onProgressUpdate, which the publishProgress call at the
				// start of doInBackground triggers.
				vDialog.dismiss();
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onPreExecute();
				// Builds a non-cancelable progress dialog on the UI thread, so the back key cannot
				// close it while the task runs.
				vDialog = new ProgressDialog(EditProfileJp.this);
	        	vDialog.setMessage("Please wait..");
	        	vDialog.setIndeterminate(false);
	        	vDialog.setCancelable(false);
	        	vDialog.show();
			}

		}
		
		/**
		 * Posts the edited profile as one JSON string and reports whether the server accepted it.
		 */
		private class send extends AsyncTask<String, String, String>
		{

			SharedPreferences.Editor pref_editor;
			private ProgressDialog vDialog;
			private String dealer,email1,state1,city1,address1,dob1,anni1,mob,sapcode,reg,dealerc,pinc,street1,profile;
			private JSONObject profileJson;
			private String name1;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				pref_editor = userPrefer.edit();
				name1 = userPrefer.getString(Props.NAME, "");

				// Field values are read here on the UI thread, since doInBackground must not touch
				// views; the task then works from these snapshots.
				dealer=name.getText().toString().trim();
				email1=email.getText().toString().trim();
				city1=city.getText().toString().trim();
				state1=state.getText().toString().trim();
				address1=address.getText().toString().trim();
				street1=street.getText().toString().trim();
				dob1=dob.getText().toString().trim();
				anni1=anni.getText().toString().trim();
				mob=mobno.getText().toString().trim();
				reg=region.getText().toString().trim();
				dealerc=dcode.getText().toString().trim();
				pinc=pcode.getText().toString().trim();
			    
				// Any other flag reads UID, as in login1.
				if(Props.MainFlag.equalsIgnoreCase("P")){
					sapcode= userPrefer.getString(Props.UID, "");
			    }else if(Props.MainFlag.equalsIgnoreCase("F")) {
			    	sapcode= userPrefer.getString(Props.PFUID, "");
					}else if(Props.MainFlag.equalsIgnoreCase("J")) {
						sapcode= userPrefer.getString(Props.JPUID, "");
				}else{
					sapcode= userPrefer.getString(Props.UID, "");
				}
				// The payload carries these ten keys, and Owner and GSTIN are sent untrimmed,
				// unlike the others. A JSONException only prints a trace, leaving profileJson with
				// the keys put before the failure.
				profileJson = new JSONObject();
				
				try {
					
					profileJson.put("uid",sapcode);
					profileJson.put("Address", address1);
					profileJson.put("Owner", oname.getText().toString());
					profileJson.put("RCity", city1);
					profileJson.put("Email", email1);
					profileJson.put("Pincode", pinc);
					profileJson.put("GSTIN",gst.getText().toString());
					profileJson.put("street",street1);
					profileJson.put("dob", dob1);
					profileJson.put("mdate",anni1);
					
				} catch (JSONException ex) {
					ex.printStackTrace();
				}

			}

			@Override
			protected String doInBackground(String... params) {
				publishProgress("Please Wait...");
				UserFunctions userFunction = new UserFunctions();

				// profileJson is fully built in onPreExecute before this runs on the background
				// thread.
				String res= UserFunctions.updateEditprofile(profileJson.toString());
				
				return res;
			}

			@Override
			protected void onPostExecute(String result)
			{
					try {

						// Success requires the trimmed response to equal "true", ignoring case;
						// anything else shows the failure toast, and an exception such as one from
						// a null result goes to the catch below.
						if (result.trim().equalsIgnoreCase("true")) {
							
							Toast.makeText(EditProfileJp.this, "Updated Sucessfully",
									Toast.LENGTH_SHORT).show();
							// Disables submit to block a second update, then starts a fresh copy
							// of this activity and finishes the current one so the form reloads
							// from the server.
							sumbit.setEnabled(false);
							Intent i = new Intent(EditProfileJp.this, EditProfileJp.class);
							startActivity(i);
							finish();
						} else {
							Toast.makeText(EditProfileJp.this, "Failed to Update ",
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception error) {

						Toast.makeText(
								getApplicationContext(),
								"Please Try again."
										+ error.getMessage(),
								Toast.LENGTH_SHORT).show();
					
				}
					vDialog.dismiss();
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onPreExecute();
				vDialog = new ProgressDialog(EditProfileJp.this);
				vDialog.setMessage("Please wait..");
				vDialog.setIndeterminate(false);
				vDialog.setCancelable(false);
				vDialog.show();
			}

		}
		
	
	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; returns false when
	 * the service or array is null or no entry is connected.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	
}
