/*
 * Loads the signed-in user's profile from the server into an editable form, checks the edits and
 * posts them back. onCreate binds the fields and calls login(), which runs login1 only if a
 * network is connected; login1 fetches profile JSON and fills the fields. The submit button checks
 * the fields in a fixed order, asks for confirmation, then send() runs the send task, which builds
 * JSON from the fields and relaunches this screen when the server answers "true". Both tasks pick
 * the user id from userPrefer by Props.MainFlag. Each task opens its progress dialog from
 * publishProgress and closes it in onPostExecute.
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

public class EditProfileJeyam extends AppCompatActivity {

    EditText gst, city, state, address, email, name, mobno, region, dcode, pcode, oname,street , dob, anni;
    /**
     * Set in onCreate before login() runs, because login1.onPreExecute reads the user id from it
     * on the main thread.
     */
    private SharedPreferences userPrefer;
    Button sumbit;
    /**
     * Assigned in onCreate after login() has started, but only the submit click handler reads it,
     * so the fetch does not depend on it.
     */
    String dobregex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_jeyam);
        // Must come before login() below, since both tasks read their id keys from these
        // preferences.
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

        ImageView nots = (ImageView) findViewById(R.id.noti);
        // Opens MenuItemJeyam; CLEAR_TOP with SINGLE_TOP reuses an existing instance and clears
        // the activities above it, and finish() closes this screen either way.
        nots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(EditProfileJeyam.this.getApplicationContext(), MenuItemJeyam.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
                finish();
            }
        });

        sumbit = (Button) findViewById(R.id.login_button);
        // All the EditTexts are bound above, so login1.onPostExecute can safely write server
        // values into them.
        login();
        // Accepts dd-mm-yy or dd-mm-yyyy, and a four-digit year must start with 1 or 2.
        // "05-11-1998" and "05-11-98" match, "32-01-2000" fails because a day starting with 3
        // allows only 0 or 1 after it, and "10-13-2000" fails on the month.
        dobregex = "^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";
        anni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adds dashes while the user types: count is 0 for deletions, so backspace adds
                // none. A character typed at index 1 turns "12" into "12-", and one typed at index
                // 4 turns "12-05" into "12-05-". The setText call fires this watcher again with
                // start 0, so no second dash is added. setSelection moves the cursor back to the
                // end, because setText resets it. The dash is appended at the end, so this assumes
                // typing at the end of the text.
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
            public void afterTextChanged(Editable s) {

            }
        });
        // Same dash insertion as the anniversary watcher; the text is set in the dd-mm- shape that
        // dobregex expects.
        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void afterTextChanged(Editable s) {

            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in order and only the first failure shows a toast.
                // equalsIgnoreCase("") only tests for empty text, so whitespace-only input passes.
                // The street field is not checked. An empty date of birth fails the regex below,
                // so it is required, while the anniversary is checked only when non-empty.
                if (email.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Email Field is empty", Toast.LENGTH_SHORT).show();
                } else if (city.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "City Field is empty", Toast.LENGTH_SHORT).show();
                } else if (state.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "State Field is empty", Toast.LENGTH_SHORT).show();
                } else if (address.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Address Field is empty", Toast.LENGTH_SHORT).show();
                } else if (region.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Region Field is empty", Toast.LENGTH_SHORT).show();
                }  else if (pcode.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Pincode Field is empty", Toast.LENGTH_SHORT).show();
                } else if (name.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Name Field is empty", Toast.LENGTH_SHORT).show();
                } else if (oname.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Owner Name Field is empty", Toast.LENGTH_SHORT).show();
                } else if (gst.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "GSTIN Field is empty", Toast.LENGTH_SHORT).show();
                } else if (dcode.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "UID Field is empty", Toast.LENGTH_SHORT).show();
                } else if (mobno.getText().toString().equalsIgnoreCase("") == true) {
                    Toast.makeText(EditProfileJeyam.this, "Mobile no Field is empty", Toast.LENGTH_SHORT).show();
                } else if (isValidEmail(email.getText().toString()) == false) {
                    Toast.makeText(EditProfileJeyam.this, "Email not valid !! ", Toast.LENGTH_SHORT).show();
                } else if (!dob.getText().toString().matches(dobregex)) {
                    Toast.makeText(EditProfileJeyam.this, "Enter Valid DOB !! ", Toast.LENGTH_SHORT).show();
                } else if (!(anni.getText().toString()).equalsIgnoreCase("") && !anni.getText().toString().matches(dobregex)) {
                    Toast.makeText(EditProfileJeyam.this, "Enter Valid Anniversary Date !! ", Toast.LENGTH_SHORT).show();
                } else if ((15 == gst.getText().toString().length()) != false) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileJeyam.this);

                    builder.setMessage("Are you sure You want to update profile ?");

                    builder.setCancelable(true);

                    // Yes calls send(), which checks connectivity itself; the dialog closes
                    // whether or not the task starts.
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    send();
                                    dialog.cancel();
                                }
                            }
                    );
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });


                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(EditProfileJeyam.this, "GSTIN not valid !! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Fetches the current profile for the stored user id and fills the form with it.
     */
    private class login1 extends AsyncTask<String, String, String> {


        private ProgressDialog vDialog;
        private String sapcode;
        private String appVersion;
        private String name1, type;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // MainFlag chooses both the preference key that holds the id and the type. For example
            // "J" reads JPUID with type "J", and any flag other than P, F or J falls back to UID
            // with type "C".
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
            // Runs onProgressUpdate on the main thread, which creates vDialog; onPostExecute later
            // dismisses it.
            publishProgress(new String[]{"Please Wait..."});
            UserFunctions userFunction = new UserFunctions();
            // Type "C" uses Editprofilegetc; P, F and J all use Editprofileget. Both get the same
            // "S" argument.
            if (type.equalsIgnoreCase("C")) {
                return userFunction.Editprofilegetc(sapcode, "S");
            } else {
                return userFunction.Editprofileget(sapcode, "S");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The literal "null", an empty string, or text containing "Try again " counts as
            // failure: no field is filled, but the dialog is still dismissed.
            if (!(result.equalsIgnoreCase("null")) && !(result.equalsIgnoreCase("")) && !(result.contains("Try again "))) {
                JSONObject resultjson = null;

                try {
                    resultjson = new JSONObject(result);
                    JSONObject profdetails = new JSONObject(result);
                    // Each field is set only when its key is present, so a missing key leaves that
                    // field as it was. Keys are case-sensitive: "street", "dob" and "mdate" are
                    // lowercase, unlike the others.
                    if (profdetails.has("Name")) {
                        name.setText(profdetails.getString("Name"));
                    }
                    if (profdetails.has("Email")) {
                        email.setText(profdetails.getString("Email"));
                    }
                    if (profdetails.has("RCity")) {
                        city.setText(profdetails.getString("RCity"));
                    }
                    if (profdetails.has("State")) {
                        state.setText(profdetails.getString("State"));
                    }
                    if (profdetails.has("Address")) {
                        address.setText(profdetails.getString("Address"));
                    }
                    if (profdetails.has("Mobileno")) {
                        mobno.setText(profdetails.getString("Mobileno"));
                    }
                    if (profdetails.has("UID")) {
                        dcode.setText(profdetails.getString("UID"));
                    }
                    if (profdetails.has("Region")) {
                        region.setText(profdetails.getString("Region"));
                    }
                    // A non-blank owner from the server locks the field against edits, and black
                    // text keeps it readable while disabled. A blank value (after trim) or a
                    // missing key leaves it editable.
                    if (profdetails.has("Owner")) {
                        oname.setText(profdetails.getString("Owner"));
                        if (oname.getText().toString().trim().equalsIgnoreCase("")) {
                            oname.setEnabled(true);

                        } else {
                            oname.setEnabled(false);
                            oname.setTextColor(Color.BLACK);
                        }
                    } else {
                        oname.setEnabled(true);
                    }
                    if (profdetails.has("GSTIN")) {
                        gst.setText(profdetails.getString("GSTIN"));
                    }
                    if (profdetails.has("Pincode")) {
                        pcode.setText(profdetails.getString("Pincode"));
                    }
                    if (profdetails.has("street")) {
                        street.setText(profdetails.getString("street"));
                    }
                    // Setting the date text fires the dash watchers with start 0, so the server's
                    // value is shown unchanged.
                    if(profdetails.has("dob")){
                        dob.setText(profdetails.getString("dob"));
                    }
                    if(profdetails.has("mdate")){
                        anni.setText(profdetails.getString("mdate"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditProfileJeyam.this.getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on both the success and the failure branch, so the non-cancelable dialog is
            // always closed.
            vDialog.dismiss();
        }

        /**
         * The dialog is non-cancelable, so the user cannot dismiss it while the request runs.
         */
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(EditProfileJeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);

            vDialog.show();
        }
    }

    /**
     * Sends the edited profile as JSON and relaunches the screen when the server accepts it.
     */
    private class send extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;

        private String sapcode, dealerc, pinc, profile, reg;
        private String name1, email1, city1, state1, address1, dob1 , anni1, mob, dealer, street1;
        SharedPreferences.Editor pref_editor;
        private JSONObject profileJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // Field values are read here because onPreExecute runs on the main thread, while
            // doInBackground must not touch views. Most values are trimmed.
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
            pinc = pcode.getText().toString().trim();

            // Same id-key selection by Props.MainFlag as login1, including the UID fallback.
            if (Props.MainFlag.equalsIgnoreCase("P")) {
                sapcode = userPrefer.getString(Props.UID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                sapcode = userPrefer.getString(Props.PFUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                sapcode = userPrefer.getString(Props.JPUID, "");
            } else {
                sapcode = userPrefer.getString(Props.UID, "");
            }
            // Keys match those login1 reads, except the lowercase "uid". Owner and GSTIN are sent
            // untrimmed, unlike the other fields.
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
            publishProgress(new String[]{"Please Wait..."});
            UserFunctions userFunction = new UserFunctions();
            // The whole profile goes to the server as one JSON string; the reply is read as plain
            // text in onPostExecute.
            return userFunction.updateEditprofile(profileJson.toString());
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Success only when the trimmed reply equals "true", ignoring case. Submit is
                // disabled to block a repeat tap, and a fresh instance of this activity is started
                // so login1 reloads and shows the saved values.
                if (result.trim().equalsIgnoreCase("true")) {
                    Toast.makeText(EditProfileJeyam.this, "Updated Sucessfully", Toast.LENGTH_SHORT).show();
                    sumbit.setEnabled(false);
                    final Intent i = new Intent(EditProfileJeyam.this, EditProfileJeyam.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(EditProfileJeyam.this, "Failed to Update ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Covers any exception from reading the reply; the dialog below is dismissed in
                // this case too.
                Toast.makeText(EditProfileJeyam.this.getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the non-cancelable dialog is always closed.
            vDialog.dismiss();

        }

        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(EditProfileJeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);

            vDialog.show();
        }
    }

    /**
     * Starts login1 only when isOnline finds a connected network. From API 11 it runs on the
     * thread pool; older versions use execute().
     */
    private void login() {
        if (true == isOnline(this.getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11: Android 3.0
                new login1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new login1().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network gate and executor choice as login(), applied to the send task.
     */
    private void send() {
        if (true == isOnline(this.getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11: Android 3.0
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new send().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Null or empty input fails before the pattern runs; otherwise the whole string must match
     * Android's email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns true at the first network whose state is CONNECTED, and false when there is no
     * ConnectivityManager, the network array is null, or no network is connected.
     */
    private boolean isOnline(Context c) { // For checking whether the internet
        // is active

        ConnectivityManager cm = (ConnectivityManager)
                c.getSystemService(Context.CONNECTIVITY_SERVICE);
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
