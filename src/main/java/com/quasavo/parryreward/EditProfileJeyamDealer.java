/*
 * Loads a dealer's profile from the server into an editable form, checks the edits and posts them
 * back. onCreate first fills a few fields from shared preferences and starts the login1 task,
 * whose result overwrites those fields with whatever keys the server returns. The submit button
 * runs a chain of checks, asks for confirmation, then starts the send task, which packs the form
 * into JSON and posts it. On success the activity restarts itself, so login1 runs again and shows
 * the saved values. Both tasks read the same preferences and the global Props.MainFlag to choose
 * which stored id to use.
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

/**
 * Profile screen whose view fields are shared by onCreate, the validation listener and both
 * background tasks.
 */
public class EditProfileJeyamDealer extends AppCompatActivity {
    /**
     * Opened once in onCreate; both tasks read ids and the name from it when they start.
     */
    private SharedPreferences userPrefer;

    /**
     * dcode shows the UID and is filled from preferences first, then from the server's UID key.
     */
    EditText name, email, city, state, address, dob, anni, mobno, street, region, dcode, pcode, oname, gst;
    Button sumbit;
    /**
     * Set in onCreate after login() has started; it is only read later, by the submit listener.
     */
    String dobregex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_jeyam_dealer);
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
        ImageView back_btn = (ImageView) findViewById(R.id.noti);
        // The back icon goes to MenuItemJeyamDealer. CLEAR_TOP with SINGLE_TOP reuses an existing
        // instance and drops the activities above it, and finish() removes this screen.
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJeyamDealer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Preference values show at once, before the server answers. login1 overwrites each one
        // only when its key is in the response.
        name.setText(userPrefer.getString(Props.NAME,""));
        mobno.setText(userPrefer.getString(Props.MOBILENO,""));
        dcode.setText(userPrefer.getString(Props.UID,""));
        city.setText(userPrefer.getString(Props.CITY,""));

        sumbit = (Button) findViewById(R.id.login_button);
        // Starts the profile fetch. Its result reaches the UI thread only after onCreate returns,
        // so the date watchers below are already in place when it arrives.
        login();

        // Accepts dd-mm-yy or dd-mm-yyyy, with a four-digit year starting with 1 or 2. For
        // example, 05-11-1990 and 05-11-90 both match, but 5-11-1990 does not.
        dobregex = "^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";

        // Inserts the dashes of a dd-mm-yyyy date while typing
        anni.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 0 on deletion, so backspacing over a dash does not put it back.
                if (count!=0){
                    // Typing 1 then 5 puts the second digit at start 1, so the text becomes "15-".
                    // The setText call fires this watcher again with start 0, which adds nothing,
                    // so there is no loop. Digits typed at positions 3 and 4 add the second dash
                    // at start 4, giving "15-03-".
                    if (start == 1) {

                        anni.setText(anni.getText().toString() + "-");
                    }

                    // setText puts the cursor back at the start, so it is moved to the end after
                    // each rewrite and typing continues after the dash.
                    anni.setSelection(anni.getText().length());
                    if (start == 4) {
                        anni.setText(anni.getText().toString() + "-");
                    }
                    anni.setSelection(anni.getText().length());


                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same dash-inserting watcher as the anniversary field, for the date of birth. A full
        // setText from login1 arrives with start 0, so server dates are left as they are.
        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count!=0){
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
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order and only the first failure is shown. Street, date of birth
                // and anniversary are not among the empty checks. An empty date of birth still
                // fails the pattern check below, while an empty anniversary is allowed.
                if (email.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Email Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (city.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"City Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (state.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"State Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }

                else if (address.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Address Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (region.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Region Field is empty", android.widget.Toast.LENGTH_SHORT).show();

                }
                else if (pcode.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Pincode Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (name.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Name Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (oname.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Owner Name Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }

                else if (gst.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"GSTIN Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (dcode.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"UID Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (mobno.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(EditProfileJeyamDealer.this,"Mobile no Field is empty", android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (!isValidEmail(email.getText().toString())){
                    Toast.makeText(EditProfileJeyamDealer.this,"Email not valid !! ",android.widget.Toast.LENGTH_SHORT).show();
                }

                else if (!dob.getText().toString().matches(dobregex)){
                    Toast.makeText(EditProfileJeyamDealer.this,"Enter Valid DOB !! ",android.widget.Toast.LENGTH_SHORT).show();
                }
                else if (!anni.getText().toString().equalsIgnoreCase("") && !anni.getText().toString().matches(dobregex)){
                    Toast.makeText(EditProfileJeyamDealer.this,"Enter Valid Anniversary Date !! ",android.widget.Toast.LENGTH_SHORT).show();
                }

                else if (15==gst.getText().toString().length()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileJeyamDealer.this);
                    builder.setMessage("Are you sure You want to update profile ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // send() does its own connectivity check, so with no network
                                    // "Yes" only shows a toast.
                                    send();
                                    dialog.cancel();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();

                }
                else{
                    Toast.makeText(EditProfileJeyamDealer.this,"GSTIN not valid !! ",android.widget.Toast.LENGTH_SHORT).show();

                }

            }

        });

    }

    /**
     * Starts login1 only when some network reports CONNECTED. From Honeycomb on it uses the thread
     * pool so it is not queued behind other AsyncTasks on the serial executor.
     */
    private void login() {
        if (isOnline(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new login1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new login1().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same connectivity and executor choice as login(), for the update task.
     */
    private void send() {
        if (isOnline(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new send().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty or null input gives false without using the pattern. Otherwise the whole string has to
     * match the platform's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false if the service or
     * the network list is null.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Posts the edited profile. onPreExecute reads the views on the UI thread, doInBackground
     * makes the network call, and onPostExecute handles the reply on the UI thread.
     */
    private class send extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        private String mob, dealerc,pinc,reg,dealer,sapcode,profile,name1,email1,city1,state1,address1,street1,dob1,anni1;
        /**
         * Built completely in onPreExecute, before doInBackground reads it, so the background
         * thread never touches the views.
         */
        private JSONObject profileJson;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

            name1 = userPrefer.getString(Props.NAME,"");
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

            // The uid sent depends on the global flag; any flag other than P, F or J sends UID,
            // as login1 reads it.
            if (Props.MainFlag.equalsIgnoreCase("P")) {
                sapcode = userPrefer.getString(Props.UID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                sapcode = userPrefer.getString(Props.PFUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")){
                sapcode = userPrefer.getString(Props.JPUID, "");
            } else {
                sapcode = userPrefer.getString(Props.UID, "");
            }
            // These keys match the ones login1 reads back, so a saved value shows again after the
            // restart. A JSONException only prints a stack trace, and the object keeps whatever
            // was put before the failure.
            profileJson = new JSONObject();

            try {
                profileJson.put("uid", sapcode);

                profileJson.put("Address",address1);
                profileJson.put("Owner", oname.getText().toString());
                profileJson.put("RCity",city1);
                profileJson.put("Email", email1);
                profileJson.put("Pincode", pinc);
                profileJson.put("GSTIN", gst.getText().toString());
                profileJson.put("street",street1);
                profileJson.put("dob",dob1);
                profileJson.put("mdate",anni1);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // The progress call makes onProgressUpdate create and show the dialog on the UI thread
            // that onPostExecute later dismisses.
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            // The request body is the JSON text of profileJson. The reply comes back as a string.
            String json = UserFunctions.updateEditprofile(profileJson.toString());
            return json;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Only a reply of "true", ignoring case and surrounding spaces, counts as success.
                // Any other text shows the failure toast, and an exception such as a null reply is
                // caught and shown as "Please Try again.".
                if (result.trim().equalsIgnoreCase("true")) {
                    Toast.makeText(EditProfileJeyamDealer.this, "Updated Sucessfully", Toast.LENGTH_SHORT).show();
                    // The button is disabled so it cannot be pressed again before the new instance
                    // opens.
                    sumbit.setEnabled(false);

                    // Opening a fresh copy of this screen and finishing this one makes login1 run
                    // again, so the form shows what the server now stores.
                    Intent intent = new Intent(EditProfileJeyamDealer.this, EditProfileJeyamDealer.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(EditProfileJeyamDealer.this, "Failed to Update ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and failure, so the dialog opened by onProgressUpdate is
            // always closed.
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // A non-cancelable dialog blocks the form while the request is running.
            vDialog = new ProgressDialog(EditProfileJeyamDealer.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    /**
     * Fetches the stored profile and fills the form from it.
     */
    private class login1 extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        private String  sapcode, type, appVersion,name1;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // MainFlag picks both the stored id and the type. P uses UID, F uses PFUID and J uses
            // JPUID. Any other flag uses UID with type F.
            if (Props.MainFlag.equalsIgnoreCase("P")) {
                sapcode = userPrefer.getString(Props.UID,"");
                type = "P";
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                type = "F";
                sapcode = userPrefer.getString(Props.PFUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")){
                type = "J";
                sapcode = userPrefer.getString(Props.JPUID, "");
            } else {
                sapcode = userPrefer.getString(Props.UID,"");
                type = "F";
            }
            name1 = userPrefer.getString(Props.NAME,"");
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            String json = "";
            // Type C would call Editprofilegetc. Every other type calls Editprofileget. Both are
            // passed the id and "S".
            if(type.equalsIgnoreCase("C")){
                json = UserFunctions.Editprofilegetc(sapcode, "S");
            }
            else {
                json = UserFunctions.Editprofileget(sapcode, "S");
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {

            // Skips filling the form when the reply is empty, the text "null", or contains "Try
            // again ". In that case the preference values from onCreate stay in place.
            if (!result.equalsIgnoreCase("null") && !result.equalsIgnoreCase("") && !result.contains("Try again ")){
                try{
                    JSONObject o = new JSONObject(result);
                    JSONObject res = new JSONObject(result);

                    // Each key is optional. A missing key leaves that field as it was, either with
                    // the preference value or blank.
                    if (res.has("Name")) {
                        name.setText(res.getString("Name"));
                    }
                    if (res.has("Email")) {
                        email.setText(res.getString("Email"));
                    }
                    if (res.has("RCity")) {
                        city.setText(res.getString("RCity"));
                    }
                    if (res.has("State")) {
                        state.setText(res.getString("State"));
                    }
                    if (res.has("Address")) {
                        address.setText(res.getString("Address"));
                    }
                    if (res.has("Mobileno")) {
                        mobno.setText(res.getString("Mobileno"));
                    }
                    if (res.has("UID")) {
                        dcode.setText(res.getString("UID"));
                    }
                    if (res.has("Region")) {
                        region.setText(res.getString("Region"));
                    }

                    // A non-empty owner name from the server locks the field, and black text keeps
                    // it readable while disabled. A blank or missing owner leaves it editable.
                    if (res.has("Owner")) {
                        oname.setText(res.getString("Owner"));
                        if(oname.getText().toString().trim().equalsIgnoreCase("")){
                            oname.setEnabled(true);
                        }
                        else{
                            oname.setEnabled(false);
                            oname.setTextColor(Color.BLACK);
                        }
                    }
                    else{
                        oname.setEnabled(true);
                    }
                    if (res.has("GSTIN")) {
                        gst.setText(res.getString("GSTIN"));
                    }
                    if (res.has("Pincode")) {
                        pcode.setText(res.getString("Pincode"));
                    }
                    if (res.has("street")){
                        street.setText(res.getString("street"));
                    }
                    if (res.has("dob")){
                        // These setText calls fire the date watchers with start 0, so no extra
                        // dashes are added to dates that are already formatted.
                        dob.setText(res.getString("dob"));
                    }
                    if (res.has("mdate")){
                        anni.setText(res.getString("mdate"));
                    }
                } catch (Exception e) {
                    // A malformed reply stops filling at the failing key. Fields set before it
                    // keep their new values.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            // The dialog is dismissed whether or not the body held data.
            vDialog.dismiss();
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // Created here rather than in onPreExecute. The dialog appears once doInBackground
            // publishes its first progress, and onPostExecute dismisses it.
            vDialog = new ProgressDialog(EditProfileJeyamDealer.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

}
