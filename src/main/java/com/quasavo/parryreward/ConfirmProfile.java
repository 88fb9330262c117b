/*
 * Lets a user confirm and edit a shop profile. It loads a cached profile JSON and fills the form,
 * then fills the state, pin and city spinners from the server, checks the form and posts it back.
 * Start-up is a chain of AsyncTasks. login1 reads the cached profile for the Props.MainFlag mode
 * and stores the saved state, pin and city in fields. Then states, pin and city each fetch a
 * comma-separated list, save it to preferences and rebuild their spinner, reselecting the saved
 * value. Submit runs an ordered set of checks, fills Props.profileJson in send() and posts it
 * through updateProfile, which clears the cached profile and closes the screen when the server
 * answers true.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate wires the widgets and listeners and starts the profile load; each network step runs in
 * an inner AsyncTask, started by a small wrapper that checks connectivity first.
 */
public class ConfirmProfile extends AppCompatActivity {
    /**
     * Private preferences holding the cached profile JSON for each mode and the last fetched
     * state, pin and city lists; each list loader reads back what its task has just written.
     */
    private SharedPreferences userPrefer;
    EditText mobno, aadhar, omno, dob, uid, oname, street, shopname, region, email, address;
    /**
     * Only read by ProcessPdetails1 when it builds its request.
     */
    String mnumb;
    private SearchableSpinner pcode, city, state;
    /**
     * Current spinner values, shared by the listeners, the background fetches and send(). login1
     * seeds them from the cached profile before any list exists, so each loader can find and
     * reselect them; the listeners then overwrite them with what the spinners report.
     */
    public String selectedPin, selectedCity, selectedState;
    Button sumbit;
    public String selectedDcity;
    String dobregex;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_profile);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        uid = (findViewById(R.id.senumber));
        shopname = findViewById(R.id.shopname);
        email = findViewById(R.id.email);
        omno = findViewById(R.id.onamemno);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        address = findViewById(R.id.address);
        mobno = findViewById(R.id.phone);
        region = findViewById(R.id.region);
        street = findViewById(R.id.Street);
        pcode = findViewById(R.id.Pcode);
        dob = findViewById(R.id.dob1);
        aadhar = findViewById(R.id.aadhar);
        oname = findViewById(R.id.oname);
        sumbit = findViewById(R.id.login_button);
        // Accepts dd-mm-yy or dd-mm-yyyy with day 01-31 and month 01-12, and a four-digit year
        // must start with 1 or 2. For example 05-07-1990 and 05-07-90 match, while 32-01-1990 and
        // 05/07/1990 do not.
        dobregex = "^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";
        // Prefills the phone with Props.mobcheck; the focus listener below compares later edits
        // against the same value, and login1 may replace it with the cached number.
        mobno.setText(Props.mobcheck);
        /*Load stored profile data*/
        login();

        //To Get State
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
                // Fires on a user choice and also after loadspin sets the adapter and selection,
                // so after a list load the field follows what the spinner shows.
                selectedState = state.getSelectedItem().toString().trim();
                // The placeholder at index 0 is skipped, so no pin list is requested for "Select
                // State".
                if (!selectedState.equalsIgnoreCase("Select State")) {
                    /*pincode function call*/
                    pin();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //To Get City
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
                // Only records the choice; unlike the state and pin listeners, picking a city
                // starts no fetch.
                selectedCity = city.getSelectedItem().toString().trim();
                if (selectedState.equalsIgnoreCase("Select City")) ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //To Get Pin
        pcode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
                selectedPin = pcode.getSelectedItem().toString().trim();
                // A real pin starts the city fetch, which asks for cities matching both
                // selectedState and selectedPin.
                if (!selectedPin.equalsIgnoreCase("Select Pin")) {
                    /*City function Call*/
                    city();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Inserts dashes after the day and month digits
        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so a deletion (count 0) never
                // adds a dash and the user can backspace over one.
                if (count != 0) {
                    // start is the insertion index: a digit typed at index 1 completes the day, so
                    // typing 0 then 1 gives 01-. The setText call re-enters this watcher with the
                    // dash inserted at index 2 (or 5 below), which matches neither test, so it
                    // does not loop.
                    if (start == 1)
                        dob.setText(dob.getText().toString() + "-");
                    // setText moves the cursor to the start, so it is put back at the end after
                    // each possible change.
                    dob.setSelection(dob.getText().length());
                    // Index 4 is the second month digit after dd-, so 01-1 followed by 2 becomes
                    // 01-12-.
                    if (start == 4)
                        dob.setText(dob.getText().toString() + "-");
                    dob.setSelection(dob.getText().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Asks the user to confirm a phone number that differs from the one already known.
        mobno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only checks when the field loses focus and the text differs from Props.mobcheck;
                // retyping the same number shows no dialog.
                if (!hasFocus) {
                    final String mno = mobno.getText().toString();
                    if (!mno.equalsIgnoreCase(Props.mobcheck)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmProfile.this);
                        // Not cancelable, so the user must answer Yes or No before going on.
                        builder.setMessage("Are you sure this is your mobile number " + mno + "?").setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes keeps the typed number as it is.
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // No clears the field, so the submit check reports it
                                        // empty instead of sending the doubted number.
                                        mobno.setText("");
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });

        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast; only a
                // form that passes every earlier check and has a 15-character GSTIN reaches
                // send().
                if (mobno.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ConfirmProfile.this, "Mobile no Field is empty", Toast.LENGTH_SHORT).show();
                } else if (!mobno.getText().toString().matches("^[0-9]*$") || mobno.getText().toString().equals("") || mobno.getText().toString().length() != 10) {
                    // Reached when the phone holds a non-digit or is not exactly 10 characters;
                    // for example 98765 43210 fails on the space and 987654321 on length.
                    Toast.makeText(ConfirmProfile.this, "Mobile no not Valid", Toast.LENGTH_SHORT).show();
                } else if (street.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ConfirmProfile.this, "Street Field is empty", Toast.LENGTH_SHORT).show();
                } else if (address.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ConfirmProfile.this, "Address Field is empty", Toast.LENGTH_SHORT).show();
                } else if (selectedCity == null || selectedCity.equalsIgnoreCase("Select City")) {
                    // selectedCity stays null until the city spinner reports a choice, and null
                    // counts as empty here.
                    Toast.makeText(ConfirmProfile.this, "City Field is empty", Toast.LENGTH_SHORT).show();

                } else if (selectedState.equals("Select State")) {
                    // Compared with case, unlike the pin and city checks, which ignore case.
                    Toast.makeText(getApplicationContext(), "State field is empty!", Toast.LENGTH_LONG).show();
                }
                else if (!dob.getText().toString().equalsIgnoreCase("") && !dob.getText().toString().matches(dobregex)) {
                    // DOB is optional: an empty field passes, while any text must match dobregex,
                    // so 1-1-1990 is rejected for lacking leading zeros.
                    Toast.makeText(ConfirmProfile.this, "Enter valid DOB", Toast.LENGTH_SHORT).show();

                }
                else if (selectedPin.trim().equalsIgnoreCase("Select Pin")) {
                    // selectedPin is trimmed before the comparison with the placeholder.
                    Toast.makeText(ConfirmProfile.this, "Pincode Field is empty", Toast.LENGTH_SHORT).show();

                } else if (!isValidEmail(email.getText().toString()) && email.getText().toString().length() != 0) {
                    // Email is optional: this toast shows only when text is present and fails the
                    // platform EMAIL_ADDRESS pattern.
                    Toast.makeText(ConfirmProfile.this, "Email not valid !! ", Toast.LENGTH_SHORT).show();

                } else if (oname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ConfirmProfile.this, "Owner Name Field is empty", Toast.LENGTH_SHORT).show();

                } else if (omno.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ConfirmProfile.this, "Owner Mobile no Field is empty", Toast.LENGTH_SHORT).show();

                } else if (omno.getText().toString().equals("") || omno.getText().toString().length() != 10) {
                    // Only the length is checked here: exactly 10 characters.
                    Toast.makeText(ConfirmProfile.this, "Owner Mobile no not Valid", Toast.LENGTH_SHORT).show();

                } else if (aadhar.getText().toString().equalsIgnoreCase("")) {
                    // The aadhar field holds the GSTIN and is sent under the gstin key.
                    Toast.makeText(ConfirmProfile.this, "GSTIN Field is empty", Toast.LENGTH_SHORT).show();
                } else if (15 == aadhar.getText().toString().length()) {
                    // A GSTIN of exactly 15 characters is the last gate; the phone is copied to
                    // Props.tempno before sending.
                    Props.tempno = mobno.getText().toString();
                    send();

                } else {
                    // Any non-empty GSTIN whose length is not 15 ends here.
                    Toast.makeText(ConfirmProfile.this, "GSTIN not valid !! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void pdetais1() {
        // Starts ProcessPdetails1 only when a connection is present; otherwise a toast is shown
        // and nothing runs.
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool
            // executor is used to let tasks run side by side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessPdetails1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessPdetails1().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wrapper for the pin task, which reads selectedState when it runs, so the state must be set
     * before this is called.
     */
    private void pin() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new pin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new pin().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the pin spinner from the comma-separated list saved by the pin task, with "Select
     * Pin" as index 0.
     */
    public void loadspinpin() {
        List<String> list1 = new ArrayList<String>();

        list1.add("Select Pin");
        // Example: a saved "600001,600002" gives "Select Pin,600001,600002" and three items; an
        // empty saved value gives only the placeholder, because split drops the trailing empty
        // string.
        String pins = "Select Pin,"+userPrefer.getString(Props.PIN_JARRAY.trim(),"");
        try {
            // The result of split replaces the list that holds the placeholder; that list is only
            // kept if split throws.
            list1 = Arrays.asList(pins.trim().split(","));
            Log.e("SAP", String.valueOf(list1));
        } catch (Exception e) {
            e.printStackTrace();
            list1.add(pins);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pcode.setAdapter(adapter);
        // Reselects the pin from the cached profile or the last choice, found by equals in the new
        // list.
        int stpos = ((ArrayAdapter<String>)pcode.getAdapter()).getPosition(selectedPin);
        pcode.setSelection(stpos);
        // Refreshes the city list for the current state and pin; the pin listener can also start
        // this fetch.
        city();

    }

    private void states() {
        // Called by login1 after the cached profile is applied; this begins the state, pin, city
        // chain.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new states().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new states().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the state spinner from the list saved by the states task, with "Select State" as
     * index 0.
     */
    public void loadspin() {
        List<String> list1 = new ArrayList<String>();
        list1.add("Select State");
        // Unlike the pin and city loaders, the saved value is trimmed here, not the key.
        String states = "Select State,"+userPrefer.getString(Props.STATE_JARRAY,"").trim();
        try {
            list1 = Arrays.asList(states.trim().split(","));
            Log.e("SAP", String.valueOf(list1));
        } catch (Exception e) {
            e.printStackTrace();
            list1.add(states);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(adapter);
        // selectedState comes from the cached profile on first load, so the saved state is shown
        // once the list exists.
        int stpos = ((ArrayAdapter<String>)state.getAdapter()).getPosition(selectedState);
        Log.d("aaa", String.valueOf(adapter.getPosition(selectedState)));
        state.setSelection(stpos);
       // Requests the pin list for the state; the state listener may request it again when the
       // selection event arrives.
       pin();

    }

    /**
     * Wrapper for the city task, which sends both selectedState and selectedPin.
     */
    private void city() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new city().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new city().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as loadspinpin with "Select City" at index 0; it ends the chain and starts no
     * further fetch.
     */
    public void loadspincity() {
        List<String> list1 = new ArrayList<String>();
        list1.add("Select City");
        String citys = "Select City,"+userPrefer.getString(Props.RCITY_JARRAY.trim(),"");
        try {
            list1 = Arrays.asList(citys.trim().split(","));
            Log.e("SAP", String.valueOf(list1));
        } catch (Exception e) {
            e.printStackTrace();
            list1.add(citys);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(adapter);
        // Reselects the city from the cached profile or the last choice.
        int citypos = ((ArrayAdapter<String>)city.getAdapter()).getPosition(selectedCity);
        city.setSelection(citypos);

    }

    private void login() {

        // Called once from onCreate; without a connection the cached profile is not applied and no
        // list is fetched, since the chain starts in login1.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new login1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new login1().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the form into a fresh Props.profileJson and then calls updateP(); a JSONException
     * stops before the upload and is only logged.
     */
    private void send() {
        String P = "P";

        String J = "J";

        String F = "F";

        // A new object is built on every submit. updateProfile serialises Props.profileJson on the
        // worker thread, so it must be filled before updateP() is called.
        Props.profileJson = new JSONObject();

        try {
            String dobr = "";
            String Rtype = "";
            // An empty DOB is sent as an empty string.
            if (dob.getText().toString().equalsIgnoreCase("")) {
                dobr = "";

            } else {
                dobr = dob.getText().toString();
            }

            // Rtype takes the uppercase letter that Props.MainFlag matches ignoring case, so p
            // becomes P; any other flag sends an empty rtype.
            if (Props.MainFlag.equalsIgnoreCase(P)) {
                Rtype = P;

            }
            if (Props.MainFlag.equalsIgnoreCase(J)) {
                Rtype = J;

            }
            if (Props.MainFlag.equalsIgnoreCase(F)) {
                Rtype = F;

            }

            Props.profileJson.put("region", "test");
            Props.profileJson.put("name", shopname.getText().toString().trim());
            Props.profileJson.put("mno", mobno.getText().toString().trim());
            Props.profileJson.put("Ownername", oname.getText().toString());
            // The spinner fields are sent, so they carry whatever the spinners last reported, not
            // the text shown in a text field.
            Props.profileJson.put("city", selectedCity);
            Props.profileJson.put("email", email.getText().toString().trim());
            Props.profileJson.put("pin", selectedPin);
            Props.profileJson.put("gstin", aadhar.getText().toString());
            Props.profileJson.put("ownermno", omno.getText().toString().trim());
            Props.profileJson.put("state", selectedState);
            Props.profileJson.put("adr", address.getText().toString().trim());
            Props.profileJson.put("street", street.getText().toString().trim());
            Props.profileJson.put("rtype", Rtype);
            Props.profileJson.put("Ownerdob", dobr);
            Props.profileJson.put("UID", uid.getText().toString().trim());
            updateP();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void updateP() {
        // Wrapper that posts the filled Props.profileJson, or shows a toast when offline.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new updateProfile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new updateProfile().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false for null or empty text, otherwise whether the whole text matches Android's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Reads the cached profile for the active mode off the main thread and applies it to the form
     * on the main thread.
     */
    private class login1 extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String name1, appVersion, sapcode;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            name1 = userPrefer.getString(Props.NAME, "");
        }

        @Override
        protected String doInBackground(String... aurl) {
            // publishProgress makes onProgressUpdate create and show, on the main thread, the
            // dialog that onPostExecute later dismisses.
            publishProgress("Please Wait...");
            String profedit = "";
            // The three flags differ, so at most one branch picks a key; an unknown flag leaves an
            // empty string, which onPostExecute skips.
            if (Props.MainFlag.equalsIgnoreCase(("P"))) {
                profedit = userPrefer.getString(Props.ProfileData, "");
            }
            if (Props.MainFlag.equalsIgnoreCase(("J"))) {
                profedit = userPrefer.getString(Props.JPProfileData, "");
            }
            if (Props.MainFlag.equalsIgnoreCase(("F"))) {
                profedit = userPrefer.getString(Props.PFProfileData, "");
            }

            return profedit;
        }

        @Override
        protected void onPostExecute(String unused) {

            // The cache may hold "null", be empty, or hold error text containing "Try again ";
            // none of these is parsed. The lists load afterwards through states() in every case.
            if (!unused.equalsIgnoreCase("null") && !unused.equalsIgnoreCase("") && !unused.contains("Try again ")) {
                try {
                    // Text that is not a JSON object throws here, so no field is filled and the
                    // catch shows a toast.
                    new JSONObject(unused);

                    JSONObject jsonCarts = new JSONObject(unused);
                    if (jsonCarts.has("Name")) {
                        shopname.setText(jsonCarts.getString("Name"));
                    }
                    if (jsonCarts.has("Email")) {
                        email.setText(jsonCarts.getString("Email"));
                    }
                    if (jsonCarts.has("Pincode")) {
                        // The spinner values are only stored in fields; the spinners have no lists
                        // yet and select these once each list loads.
                        selectedPin = jsonCarts.getString("Pincode");
                    }
                    if (jsonCarts.has("RCity")) {
                        selectedCity = jsonCarts.getString("RCity");
                    }
                    if (jsonCarts.has("State")) {
                        selectedState = jsonCarts.getString("State");
                    }
                    if (jsonCarts.has("Address")) {
                        address.setText(jsonCarts.getString("Address"));
                    }
                    if (jsonCarts.has("Mobileno")) {
                        // A cached number replaces the Props.mobcheck value set in onCreate.
                        mobno.setText(jsonCarts.getString("Mobileno"));
                    }
                    if (jsonCarts.has("Street")) {
                        street.setText(jsonCarts.getString("Street"));
                    }
                    if (jsonCarts.has("Region")) {
                        region.setText(jsonCarts.getString("Region"));
                    }
                    if (jsonCarts.has("Owner")) {
                        oname.setText(jsonCarts.getString("Owner"));
                    }
                    if (jsonCarts.has("Ownermob")) {
                        omno.setText(jsonCarts.getString("Ownermob"));
                    }
                    if (jsonCarts.has("GSTIN")) {
                        aadhar.setText(jsonCarts.getString("GSTIN"));
                    }
                    if (jsonCarts.has("Ownerdob")) {
                        dob.setText(jsonCarts.getString("Ownerdob"));
                    }
                    if (jsonCarts.has("UID")) {
                        uid.setText(jsonCarts.getString("UID"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            vDialog.dismiss();
            // Starts the list chain whether or not the cache was applied.
            states();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            // Built here, on the first progress call made at the start of doInBackground, not in
            // onPreExecute.
            vDialog = new ProgressDialog(ConfirmProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Fetches the state list and caches it under Props.STATE_JARRAY for loadspin to read back.
     */
    private class states extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String deviceid, userId, appVersion;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... aurl) {
            publishProgress("Please Wait...");
            // Runs on a worker thread; loadspin treats the reply as a comma-separated list.
            String stat = UserFunctions.getDetails("state");
            return stat;
        }

        @Override
        protected void onPostExecute(String unused) {
            // commit writes at once, so loadspin on the next line reads the new list.
            pref_editor.putString(Props.STATE_JARRAY, unused);
            pref_editor.commit();
            loadspin();
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ConfirmProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }
    /**
     * Fetches the pins for selectedState, caches them under Props.PIN_JARRAY and rebuilds the pin
     * spinner.
     */
    private class pin extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String deviceid, userId, appVersion;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... aurl) {
            publishProgress("Please Wait...");
            // selectedState is read on the worker thread when the task runs, not when it is
            // started.
            String stat = UserFunctions.getPin(selectedState);
            return stat;
        }

        @Override
        protected void onPostExecute(String unused) {
            pref_editor.putString(Props.PIN_JARRAY, unused);
            pref_editor.commit();
            loadspinpin();
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ConfirmProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Fetches the cities for the current state and pin, caches them under Props.RCITY_JARRAY and
     * rebuilds the city spinner.
     */
    private class city extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String deviceid, userId, appVersion;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... aurl) {
            publishProgress("Please Wait...");
            String stat = UserFunctions.getCity(selectedState, selectedPin);
            return stat;
        }

        @Override
        protected void onPostExecute(String unused) {
            pref_editor.putString(Props.RCITY_JARRAY, unused);
            pref_editor.commit();
            // Rebuilt only after the commit above, so loadspincity sees the new list.
            loadspincity();
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ConfirmProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Posts Props.profileJson and reports the result to the user.
     */
    private class updateProfile extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String name1, appVersion, sapcode;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            name1 = userPrefer.getString(Props.NAME, "");
        }

        @Override
        protected String doInBackground(String... aurl) {
            publishProgress("Please Wait...");
            // The JSON is serialised to a string here, on the worker thread.
            String name = UserFunctions.updateprofile(Props.profileJson.toString());
            return name;
        }

        @Override
        protected void onPostExecute(String unused) {
            // Only a reply of true, ignoring case and surrounding spaces, counts as success;
            // anything else keeps the screen open with a failure toast so the user can submit
            // again.
            if (unused.trim().equalsIgnoreCase("true")) {
                if (Props.MainFlag.equalsIgnoreCase(("P"))) {
                    // Drops the cached profile and edit entries for the active mode before the
                    // screen closes.
                    pref_editor.remove("ProfileData");
                    pref_editor.remove("ProfileEdit");
                }
                if (Props.MainFlag.equalsIgnoreCase(("J"))) {
                    pref_editor.remove("JPProfileData");
                    pref_editor.remove("JPProfileEdit");
                }
                if (Props.MainFlag.equalsIgnoreCase(("F"))) {
                    pref_editor.remove("PFProfileData");
                    pref_editor.remove("PFProfileEdit");
                }

                pref_editor.commit();
                Toast.makeText(ConfirmProfile.this, "Profile details updated", Toast.LENGTH_SHORT).show();
                // Closes the screen; the dialog is still dismissed below.
                finish();
            } else {
                Toast.makeText(ConfirmProfile.this, "Failed to updated", Toast.LENGTH_SHORT).show();

            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ConfirmProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    /**
     * Asks the server to check mnumb with this task's own type field; any reply other than true
     * shows an alert and a toast.
     */
    private class ProcessPdetails1 extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        public String flag, reg, status;
        public String type;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            publishProgress("Please Wait...");
            String stat = UserFunctions.getRdetails(mnumb, type);


            return stat;
        }

        protected void onPostExecute(String unused) {


            try {
                // An exception while reading the reply, such as a null result, shows the
                // connection toast instead.
                if (!(unused.trim()).equalsIgnoreCase("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmProfile.this);
                    builder.setMessage("RSE Position number not valid !!!").setCancelable(true)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();

                    alert.show();
                    Toast.makeText(ConfirmProfile.this, "RSE Position number not valid !!!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();


        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ConfirmProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is CONNECTED, and false
     * when the service or its list is null or none is connected.
     */
    private boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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
}
