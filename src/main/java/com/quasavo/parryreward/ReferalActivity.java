/*
 * Collects a referral made up of a name and a 10-digit mobile number and posts it to the server
 * together with the current user's profile. onCreate picks the user id key, the read-only position
 * number and the instruction image from Props.MainFlag, then starts logindetails. logindetails
 * fetches the profile through UserFunctions.Editprofileget and fills uid, name and rmob. The
 * submit button validates input and calls send, which starts Processsend only once name and rmob
 * are non-null. Processsend builds its JSON payload in its constructor, posts it through
 * UserFunctions.sendreferral and shows the reply in a dialog whose OK button clears the form and
 * opens Disclaimer.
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
import android.view.WindowManager;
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

public class ReferalActivity extends AppCompatActivity
{
    private Button submit;
    private SharedPreferences userPrefer;
    TextView howitworks,termscons;
    EditText posno,mobno,frndname,city,pin;
    /**
     * uid is first read from preferences by flag and later replaced by the server's UID; name and
     * rmob are set only by logindetails and stay null until it succeeds, which send checks.
     */
    String name,rmob,uid;
    /**
     * Copied from the flag as P, J or F and sent as "rtype"; it stays null if the flag matches
     * none of them.
     */
    String rtype;
    ImageView how;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        submit = (Button)findViewById(R.id.submit_button);
        howitworks=(TextView)findViewById(R.id.howWorks);
        termscons=(TextView)findViewById(R.id.termscon);
        posno=(EditText)findViewById(R.id.posno);
        mobno=(EditText)findViewById(R.id.frndmno);
        how=(ImageView) findViewById(R.id.how);
        frndname=(EditText)findViewById(R.id.frndname);
        city=(EditText)findViewById(R.id.city);
        pin=(EditText)findViewById(R.id.pincode);

        // CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemUtsav on the back stack and removes
        // the activities above it; finish closes this screen as well.
        ImageView noti = (ImageView)findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MenuItemUtsav.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });


        // Each flag reads its own preferences keys for the user id and the position number and
        // shows its own image; an unmatched flag leaves uid and rtype null and posno with its
        // layout text.
        if(Props.MainFlag.equalsIgnoreCase("P"))
        {
            uid = userPrefer.getString(Props.UID, "");
            posno.setText(userPrefer.getString(Props.PTSM, ""));
            rtype="P";
            how.setImageDrawable((getResources().getDrawable(R.drawable.howutsav)));
        }
        else if(Props.MainFlag.equalsIgnoreCase("J"))
        {
        	 uid = userPrefer.getString(Props.JPUID, "");
             posno.setText(userPrefer.getString(Props.JTSM, ""));
             rtype="J";
             how.setImageDrawable((getResources().getDrawable(R.drawable.howumang)));
        }
        else if(Props.MainFlag.equalsIgnoreCase("F"))
        {
        	rtype="F";
        	 uid = userPrefer.getString(Props.PFUID, "");
             posno.setText(userPrefer.getString(Props.FTSM, ""));
             how.setImageDrawable((getResources().getDrawable(R.drawable.howjeyam)));

        }

        // The position number is display-only, so only the stored value is sent; the black color
        // overrides the dimmed look of a disabled field.
        posno.setEnabled(false);
        posno.setTextColor(getResources().getColor(android.R.color.black));

        // getlogin fills name and rmob, which the Processsend constructor reads. A submit while
        // they are still null loads the profile again instead of sending.
        getlogin();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in order and the first failure wins: exactly 10 characters (an empty
                // field fails the length test too), not the user's own stored number, and a
                // non-empty name. For example "98765" fails the length test, and only the length
                // is checked, not whether the characters are digits.
                if(mobno.getText().toString().equals("") || !(mobno.getText().toString().length()==10) )
                {
                    Toast.makeText(getApplicationContext(),"Enter Valid Mobile Number.", Toast.LENGTH_SHORT).show();
                }//end of if
               else if(mobno.getText().toString().equalsIgnoreCase(userPrefer.getString(Props.MOBILENO, "")))
                {
                    Toast.makeText(getApplicationContext(), "You can't use your own mobile number !!", Toast.LENGTH_SHORT).show();

                }
                else if (frndname.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(ReferalActivity.this, "Name Field is empty",Toast.LENGTH_SHORT).show();
                }
                else
                {
                	send();
                }
            }//end and listener
        });

        howitworks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The width is set after show so the help dialog spans the screen; the terms
                // dialog below keeps its default size.
                final Dialog dialog = new Dialog(ReferalActivity.this);
                dialog.setContentView(R.layout.howitworks1);

                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        termscons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(ReferalActivity.this);
                dialog.setContentView(R.layout.tc);

                dialog.show();

            }
        });
    }
    /**
     * Offline, only a toast is shown. A null name or rmob means the profile has not loaded, so it
     * is requested again and this tap sends nothing; the user must submit once more.
     */
    private void send() {
        if (isOnline(getApplicationContext())) {
            if (name == null || rmob == null) {
                Toast.makeText(getApplicationContext(),"Please Try again.",Toast.LENGTH_SHORT).show();
                getlogin();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new Processsend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                new Processsend().execute();
            }

        } else {

            Toast.makeText(getApplicationContext(),"No Intenet Connection found.",Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Returns true when any network from getAllNetworkInfo is CONNECTED, and false when the
     * manager or array is null or none is connected.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i =0; i<netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Uses the thread pool executor on API 11 and above, so this request can run alongside a
     * Processsend task; offline, nothing is fetched and name and rmob stay as they were.
     */
    private void getlogin() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new logindetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                new logindetails().execute();
            }

        } else {

            Toast.makeText(getApplicationContext(),"No Internet Connection found.",Toast.LENGTH_SHORT).show();

        }
    }

    //login
    private class logindetails extends AsyncTask<String, String, String>
    {

        private ProgressDialog vDialog;
        private
        String name1;
        private
        String appVersion;
        SharedPreferences.Editor pref_editor;
        private String sapcode;

        public logindetails() {
        }

        /**
         * Runs on the UI thread before doInBackground, so the preferences are read before the
         * request starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();


            sapcode = userPrefer.getString(Props.MOBILENO,"");
        }

        @Override
        protected String doInBackground(String... params)
        {
            String Retstr = "";
            // Makes onProgressUpdate show vDialog, which onPostExecute dismisses after the
            // response is handled.
            this.publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            String type="S";

            // Requests the profile with the uid chosen in onCreate and the fixed type "S".
            Retstr = UserFunctions.Editprofileget(uid,type);
            return Retstr;
        }

        @Override
        protected void onPostExecute(String response)
        {
            // A response of "null", an empty string, or text containing "Try again " counts as
            // failure and leaves uid, name and rmob untouched.
            if(!response.equalsIgnoreCase("null") && !response.equalsIgnoreCase("") && !response.contains("Try again "))
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    JSONObject json1=new JSONObject(response);
                    // Fields are read one at a time, so a response with UID but no Name updates
                    // uid, then throws, leaving name null; the catch shows the exception message
                    // in a toast.
                    if (json1.has("UID"))
                    {
                        uid = json1.getString("UID");
                        name= json1.getString("Name");
                        rmob= json1.getString("Mobileno");

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Please Try again."+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Dismisses the dialog that onProgressUpdate created for this task.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onPreExecute();
            vDialog = new ProgressDialog(ReferalActivity.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


    //end of login
    // sends the referral to the server
    private class Processsend extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        /**
         * Filled in the constructor on the UI thread, so it captures the EditText values, name and
         * rmob as they are when send runs.
         */
        public JSONObject data = new JSONObject();
        SharedPreferences.Editor pref_editor;
        private String deviceId;

        public Processsend() {
            try {

            	 data.put("uid", uid);
            	// Joins the profile name and mobile with "~": name "Test" and rmob "9000000001"
            	// give "Test~9000000001".
            	data.put("refby", name+"~"+rmob);
                data.put("PName", name);
                data.put("tsmposno", posno.getText().toString().trim());
                data.put("rtype", rtype);
                data.put("Name", frndname.getText().toString().trim());
                // City and Pincode are always sent as the literal "nil"; the city and pin fields
                // are not read.
                data.put("City", "nil");
                data.put("Mobileno", mobno.getText().toString().trim());
                data.put("Pincode", "nil");
            } catch (JSONException e) {
              
                e.printStackTrace();
            }

        }

        /**
         * The "Connecting ..." dialog is shown and dismissed at once; the dialog seen during the
         * request is the "submitting..." one from onProgressUpdate.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            this.vDialog = new ProgressDialog(ReferalActivity.this);
            this.vDialog.setMessage("Connecting ...");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
            this.vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // The passed text is not used; onProgressUpdate always shows "submitting...".
            this.publishProgress("Please Wait...");

            // The payload is sent as its JSON string, and the raw reply decides which dialog
            // follows.
            result = UserFunctions.sendreferral(data.toString());
            System.out.println("result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try
            {
                // Success is judged only by the trimmed length: a reply of exactly six characters
                // such as "123456" shows the fixed success message, and any other reply, such as
                // an error sentence, is shown word for word.
                if(result.trim().length()==6)
                {

                    if(result.trim().length()==6){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReferalActivity.this);
                        // set title
                        alertDialogBuilder.setTitle("Refer and Earn !!!");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Your referral message sent successfully to your Plumber.")
                                .setIcon(R.drawable.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    // Clears the form, opens Disclaimer and finishes this
                                    // activity, so Back does not return to the filled form.
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, close
                                        // current activity
                                        frndname.setText("");
                                        mobno.setText("");
                                        city.setText("");
                                        pin.setText("");
                                        Intent intent=new Intent(ReferalActivity.this,Disclaimer.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });



                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }

                    else
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReferalActivity.this);
                        // set title
                        alertDialogBuilder.setTitle("Refer and Earn !!!");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(result.toString())
                                .setIcon(R.drawable.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, close
                                        // current activity
                                        frndname.setText("");
                                        mobno.setText("");
                                        city.setText("");
                                        pin.setText("");

                                        Intent intent=new Intent(ReferalActivity.this,Disclaimer.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });



                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                    }



                }//end of first if
                else {
                    // A reply of any length other than six is shown as is, with the same OK
                    // handling as the success case.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReferalActivity.this);

                    // set title
                    alertDialogBuilder.setTitle("Refer and Earn !!!");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(result.toString())
                            .setIcon(R.drawable.ic_launcher)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // Clears the entered values and moves on to Disclaimer, then
                                // finishes this screen.
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, close
                                    // current activity
                                    frndname.setText("");
                                    mobno.setText("");
                                    city.setText("");
                                    pin.setText("");
                                    Intent intent=new Intent(ReferalActivity.this,Disclaimer.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });



                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }


            }
            catch (Exception e)
            {
                
                // Reached if the reply is null, because result.trim() throws; vDialog is still
                // dismissed below.
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }

            // vDialog was last assigned in onProgressUpdate, so this closes the "submitting..."
            // dialog.
            if (vDialog != null) {
                if (vDialog.isShowing()) {
                    this.vDialog.dismiss();

                }
            }//end of if
        }//end of post

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();

            // Each call replaces vDialog; doInBackground publishes once, so one such dialog exists
            // per task.
            this.vDialog = new ProgressDialog(ReferalActivity.this);
            this.vDialog.setMessage("submitting...");
            this.vDialog.setIndeterminate(false);
            this.vDialog.setCancelable(false);
            this.vDialog.show();
        }

    }
}
