/*
 * Collects a friend's name and 10-digit mobile number and submits them as a referral for the
 * user's current program. On creation, Props.MainFlag ("P", "J" or "F", any case) picks the stored
 * uid, the position number, the referral type and the how-it-works image. getlogin then starts
 * logindetails, which fetches the user's profile in the background and fills uid, name and rmob.
 * The submit button validates the form and calls send. send starts Processsend only when a network
 * is connected and name and rmob are set. Processsend posts a JSON snapshot of the form and shows
 * the server's reply in a non-cancelable dialog. Tapping OK on that dialog opens Disclaimer and
 * finishes this screen.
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

public class ReferalActivity_Jp extends AppCompatActivity{
	private Button submit;
	TextView termscons,howitworks;
	/**
	 * uid starts as the program-specific stored id and is replaced by the profile's UID when
	 * logindetails succeeds. name and rmob are set only by logindetails. rtype is set only by the
	 * MainFlag branch in onCreate.
	 */
	String uid,name,rmob,rtype;
	EditText mobno,pin,city,frndname,posno;
	private SharedPreferences userPrefer;
	ImageView home,how;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_referal_jp);
       userPrefer=getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
            submit=(Button)findViewById(R.id.submit_button);
            howitworks=(TextView)findViewById(R.id.howWorks);
            termscons=(TextView)findViewById(R.id.termscon);
            posno=(EditText)findViewById(R.id.posno);
            mobno=(EditText)findViewById(R.id.frndmno);
            how=(ImageView)findViewById(R.id.how);
            frndname=(EditText)findViewById(R.id.frndname);
			city=(EditText)findViewById(R.id.city);
			pin=(EditText)findViewById(R.id.pincode);
            home=(ImageView)findViewById(R.id.noti);
            // CLEAR_TOP together with SINGLE_TOP brings an existing MenuItemJp back to the front
            // instead of stacking a new copy, and finish() then removes this screen.
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MenuItemJp.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });
       	// If MainFlag matches none of the three letters, uid and rtype stay null and posno stays
       	// empty.
       	if (Props.MainFlag.equalsIgnoreCase("P")){
            uid=userPrefer.getString(Props.UID,"");
            posno.setText(userPrefer.getString(Props.PTSM, ""));
            rtype="P";
            how.setImageDrawable(getResources().getDrawable(R.drawable.howutsav));
        }
        else if(Props.MainFlag.equalsIgnoreCase("J")) {
            uid=userPrefer.getString(Props.JPUID,"");
            posno.setText(userPrefer.getString(Props.JTSM, ""));
            rtype="J";
            how.setImageDrawable(getResources().getDrawable(R.drawable.howumang));
        }
        else if(Props.MainFlag.equalsIgnoreCase("F")){
            rtype="F";
            uid=userPrefer.getString(Props.PFUID,"");
            posno.setText(userPrefer.getString(Props.FTSM, ""));
            how.setImageDrawable(getResources().getDrawable(R.drawable.howjeyam));
        }

            // The position number is prefilled from preferences and locked so it cannot be edited.
            // The black text colour keeps it readable while it is disabled.
            posno.setEnabled(false);
            posno.setTextColor(getResources().getColor(android.R.color.black));
       	// Processsend reads name and rmob when it is constructed. They hold profile values only
       	// once this task has finished; before that they are null and send() does not submit.
       	getlogin();     

           submit.setOnClickListener(new View.OnClickListener(){
	          @Override
	            public void onClick(View view) {
            	  // Only the first failing check shows a toast, so the checks run in this order.
            	  // The number's length must be exactly 10, so "12345" stops here. The number must
            	  // then differ from the user's own MOBILENO in preferences. Finally the friend's
            	  // name must be non-empty.
            	  if(mobno.getText().toString().equals("") || mobno.getText().toString().length()!=10){
            		  	Toast.makeText(getApplicationContext(), "Enter Valid Mobile Number.", Toast.LENGTH_SHORT).show();
            		}
               	  else if(mobno.getText().toString().equalsIgnoreCase(userPrefer.getString(Props.MOBILENO, ""))){
                			Toast.makeText(getApplicationContext(),"You can't use your own mobile number !!", Toast.LENGTH_SHORT).show();
                	}
                      else if(frndname.getText().toString().equalsIgnoreCase("")){
                          Toast.makeText(ReferalActivity_Jp.this, "Name Field is empty", Toast.LENGTH_SHORT).show();
                      }
            		else
            			send();
            }
		});
           howitworks.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View view) {
                   // The dialog is stretched to the full window width, and its height wraps the
                   // howitworks1 layout.
                   Dialog dig = new Dialog(ReferalActivity_Jp.this);
                   dig.setContentView(R.layout.howitworks1);
                   dig.show();
                   dig.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               }
           });
           termscons.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View view) {
                   Dialog dig = new Dialog(ReferalActivity_Jp.this);
                   dig.setContentView(R.layout.tc);
                   dig.show();
               }
           });
	}


	/**
	 * Connectivity is checked first. If the profile has not arrived yet, logindetails is restarted
	 * and the user has to tap submit again. On Honeycomb and later, THREAD_POOL_EXECUTOR runs the
	 * task in parallel with other tasks instead of on the default serial executor.
	 */
	private void send() {
		if(isOnline(getApplicationContext())){
    			if(name==null || rmob==null){
    				Toast.makeText(getApplicationContext(),"Please Try again.", Toast.LENGTH_SHORT).show();
    				getlogin();
    			}
    			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    				new Processsend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    			else 
    				new Processsend().execute();
    	 	 }else
    	 		Toast.makeText(getApplicationContext(),"No Intenet Connection found.", Toast.LENGTH_SHORT).show();
	}
	  
		/**
		 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It
		 * returns false when the service or the list is null, or when none is connected.
		 */
		private boolean isOnline(Context ctx) {
	  	    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	  	    if (connectivityManager != null) {
	  	       NetworkInfo netInfos[] = connectivityManager.getAllNetworkInfo();
	  	        if (netInfos != null)
	  	            for (int i = 0; i < netInfos.length; i++)
	  	                if (netInfos[i].getState() == NetworkInfo.State.CONNECTED)
	  	                    return true;
	  	    }
         return false;
	  	}
		/**
		 * Uses the same executor choice as send. When offline it only shows a toast, so name and
		 * rmob stay null until a later retry.
		 */
		private void getlogin() { 
			 if (isOnline(getApplicationContext())) {
	   			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	   				new logindetails().executeOnExecutor(
	   						AsyncTask.THREAD_POOL_EXECUTOR);
	   			else
	   				new logindetails().execute();
	   		} else 
	   			Toast.makeText(getApplicationContext(),"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}
	    
		/**
		 * Loads the user's profile with Editprofileget(uid, "S") off the main thread. On success
		 * it overwrites uid and fills name and rmob for Processsend.
		 */
		private class logindetails extends AsyncTask<String, String, String> {
			private String name1, appVersion, sapcode;
			private ProgressDialog vDialog;
			SharedPreferences.Editor pref_editor;

			@Override
			protected void onPreExecute() {
					super.onPreExecute();
					pref_editor = userPrefer.edit();
					sapcode = userPrefer.getString(Props.MOBILENO, "");
				}
			@Override
				protected String doInBackground(String... params) {

					String result = null;
					// publishProgress makes onProgressUpdate run on the UI thread, which creates
					// and shows vDialog. vDialog exists only from this point on, and onPostExecute
					// dismisses it.
					publishProgress("Please Wait...");
					UserFunctions userFunction = new UserFunctions();
					result = userFunction.Editprofileget(uid,"S");
					
					return result;
				}
			@Override
				protected void onPostExecute(String result) {
					// The profile is skipped when the reply is the text "null", is empty, or
					// contains "Try again ". In that case uid, name and rmob keep their previous
					// values.
					if (!result.equalsIgnoreCase("null")
							&& !result.equalsIgnoreCase("")
							&& !result.contains("Try again ")){
						
						try {
							@SuppressWarnings("unused")
							JSONObject joj = new JSONObject(result);
							JSONObject json = new JSONObject(result);
							// Name and Mobileno are read with getString, so if either is missing a
							// JSONException jumps to the catch below. uid may already have been
							// updated at that point while name and rmob stay unchanged.
							if (json.has("UID")) {
                                uid=json.getString("UID");
                                name=json.getString("Name");
                                rmob=json.getString("Mobileno");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"Please Try again."+e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					// Runs on every path through the checks above, so the wait dialog always
					// closes.
					vDialog.dismiss();
				}

				@Override
				protected void onProgressUpdate(String... text) {
					super.onPreExecute();
					vDialog = new ProgressDialog(ReferalActivity_Jp.this);
					vDialog.setMessage("Please wait..");
					vDialog.setIndeterminate(false);
					vDialog.setCancelable(false);
					vDialog.show();
						}

			}// End of LoginDetails

	/**
	 * Sends one referral. The payload is fixed in the constructor, and the server's reply decides
	 * which message the result dialog shows.
	 */
	private class Processsend extends AsyncTask<String, String, String> {
		public JSONObject data;
        SharedPreferences.Editor pref_editor;
		private ProgressDialog vDialog;
		private String deviceId;

			/**
			 * The constructor runs on the UI thread inside send, so the payload holds the form and
			 * profile values as they were at the tap. refby joins name and rmob with "~": name "N"
			 * and rmob "M" give "N~M". City and Pincode are always sent as the literal "nil".
			 */
			public Processsend() {
				data = new JSONObject();
				try {
						data.put("uid", uid);
                        data.put("refby", name+"~"+rmob);
                        data.put("PName", name);
						data.put("tsmposno", posno.getText().toString().trim());
                        data.put("rtype", rtype);
                        data.put("Name", frndname.getText().toString().trim());
						data.put("City","nil");
						data.put("Mobileno", mobno.getText().toString().trim());
						data.put("Pincode","nil");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			@Override
			protected void onPreExecute() {
					super.onPreExecute();
					pref_editor = userPrefer.edit();
					vDialog = new ProgressDialog(ReferalActivity_Jp.this);
					vDialog.setMessage("Connecting ...");
					vDialog.setIndeterminate(false);
					vDialog.setCancelable(false);
					vDialog.show();
					vDialog.dismiss();
			}
				@Override
				protected String doInBackground(String... params) {
					String result = null;
					// This triggers onProgressUpdate, which replaces vDialog with a
					// "submitting..." dialog; onPostExecute later dismisses that dialog.
					publishProgress("Please Wait...");
					result=UserFunctions.sendreferral(data.toString());
					System.out.println("result: "+result);
						return result;
				}
		 @Override
		protected void onPostExecute(String result) {
			try{
					// A reply whose trimmed length is exactly 6, such as "123456", shows the fixed
					// success message. Any other reply text is shown as it is. Every OK handler
					// clears the form, opens Disclaimer and finishes the activity.
					if(result.trim().length()==6){
						if(result.trim().length()==6){
							AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(ReferalActivity_Jp.this);
							alertDialogBuilder.setTitle("Refer and Earn !!!");
								alertDialogBuilder.setMessage("Your referral message sent successfully to your Plumber.");
								alertDialogBuilder.setIcon(R.drawable.ic_launcher);
								alertDialogBuilder.setCancelable(false);
								alertDialogBuilder.setPositiveButton(
							    		"OK",new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {

                                            // The fields are cleared before this activity finishes
                                            // and Disclaimer is shown.
                                            frndname.setText("");
                                            mobno.setText("");
                                            city.setText("");
                                            pin.setText("");
												Intent intent = new Intent(ReferalActivity_Jp.this,Disclaimer.class);
												startActivity(intent);
												finish();
										}
									});

							AlertDialog alertdialog=alertDialogBuilder.create();
								alertdialog.show();

						}
						else{
							AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(ReferalActivity_Jp.this);
							alertDialogBuilder.setTitle("Refer and Earn !!!");
							alertDialogBuilder.setMessage(result.toString());
							alertDialogBuilder.setIcon(R.drawable.ic_launcher);
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setPositiveButton(
										"OK",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
                                            frndname.setText("");
                                            mobno.setText("");
                                            city.setText("");
                                            pin.setText("");
												Intent intent = new Intent(ReferalActivity_Jp.this,Disclaimer.class);
												startActivity(intent);
												finish();
										}
									});

								AlertDialog alertdialog=alertDialogBuilder.create();
									alertdialog.show();

							}
					}
					else{
							AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(ReferalActivity_Jp.this);
							alertDialogBuilder.setTitle("Refer and Earn !!!");
								alertDialogBuilder.setMessage(result.toString());
								alertDialogBuilder.setIcon(R.drawable.ic_launcher);
								alertDialogBuilder.setCancelable(false);
								alertDialogBuilder.setPositiveButton(
						    		"OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
                    frndname.setText("");
                    mobno.setText("");
                    city.setText("");
                    pin.setText("");
										Intent intent = new Intent(ReferalActivity_Jp.this,Disclaimer.class);
										startActivity(intent);
										finish();
								}
							});

							AlertDialog alertdialog=alertDialogBuilder.create();
							alertdialog.show();

							}
				}
					catch(Exception e){
						// A null result makes trim() throw a NullPointerException, which lands
						// here, and only this toast is shown.
						Toast.makeText(getApplicationContext(),"Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
					}
		 	// Placed after the try/catch so the submitting dialog closes whether or not an
		 	// exception occurred.
		 	vDialog.dismiss();
          }
		    @Override
			protected void onProgressUpdate(String... text) {
					super.onPreExecute();
					vDialog = new ProgressDialog(ReferalActivity_Jp.this);
					vDialog.setMessage("submitting...");
					vDialog.setIndeterminate(false);
					vDialog.setCancelable(false);
					vDialog.show();
				}
			}

}
