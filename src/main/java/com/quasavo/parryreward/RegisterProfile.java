/*
 * Collects a registration profile through a form whose location pickers are filled by a chain of
 * server lookups: the state list loads when the screen is created, choosing a state loads
 * pincodes, choosing a pincode loads cities and dealer cities, and choosing a city loads dealer
 * cities again. Each lookup runs as an AsyncTask that stores the server's comma-separated reply in
 * the shared preferences, after which a matching loader reads it back and rebuilds its spinner
 * with a placeholder at position 0. The spinner listeners keep the current choices in the selected
 * fields, which the background tasks read when they run and the submit check reads later. Leaving
 * the SE number field checks that number with the server for the ticked program. Submit validates
 * the fields in a fixed order and, when all pass, send() writes the profile to Props.profileJson
 * and opens a questionnaire screen.
 */
package com.quasavo.parryreward;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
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

public class RegisterProfile extends AppCompatActivity {
    Button sumbit;
    TextView name, email, address, mobno, region, street, senumber, oname, aadhar;
    private SharedPreferences userPrefer;
    EditText dob;
    /**
     * SE number captured when the field loses focus with exactly 7 characters; ProcessPdetails1
     * sends this stored value, not whatever the field holds when the task runs.
     */
    String mnumb;
    private SearchableSpinner state, pcode, city, dealercity;
    /**
     * Trimmed text of each spinner's current item, written by the selection listeners on the main
     * thread and read by the lookup tasks in doInBackground and by the submit checks. Each stays
     * null until its spinner first reports a selection, which is why the submit checks test for
     * null before comparing with the placeholder.
     */
    public String selectedState, selectedPin, selectedCity, selectedDcity;

    private CheckBox jp, jeyam;
    private CheckBox utsav;
    String dobregex;
    /**
     * Shared by the dealercity task, which writes a quoted list such as 'P','F', and by send(),
     * which writes plain letters such as PF. When no program box is ticked, neither one assigns
     * it, so it keeps its last value, or null if nothing has set it yet.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);
        // These preferences carry each lookup reply from its task's onPostExecute to the loader
        // that fills the spinner.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                MODE_PRIVATE);

        senumber = (TextView) findViewById(R.id.senumber);
        utsav = (CheckBox) findViewById(R.id.utsav);
        jeyam = (CheckBox) findViewById(R.id.jeyam);
        jp = (CheckBox) findViewById(R.id.jp);
        name = (TextView) findViewById(R.id.userid);
        email = (TextView) findViewById(R.id.email);
        city = (SearchableSpinner) findViewById(R.id.city);
        state = (SearchableSpinner) findViewById(R.id.state);
        dealercity = (SearchableSpinner) findViewById(R.id.dealercity);
        address = (TextView) findViewById(R.id.address);
        mobno = (TextView) findViewById(R.id.phone);
        region = (TextView) findViewById(R.id.region);
        street = (TextView) findViewById(R.id.Street);
        pcode = (SearchableSpinner) findViewById(R.id.Pcode);
        dob = (EditText) findViewById(R.id.dob1);
        aadhar = (TextView) findViewById(R.id.aadhar);
        oname = (TextView) findViewById(R.id.oname);
        sumbit = (Button) findViewById(R.id.login_button);


        //Regex for date of birth dd-mm-yyyy
        dobregex = "^(0[1-9]|[1-2][0-9]|3[0-1])-(0[1-9]|1[0-2])-([1-2][0-9])?[0-9][0-9]$";
        // The field starts with Props.mobcheck; the mobile number focus listener asks for
        // confirmation only when the text no longer equals this value.
        mobno.setText(Props.mobcheck);

        // Starts the lookup chain; if the device is offline, only a toast appears and the state
        // spinner stays empty, so no later lookup can start.
        states();


        // the program check boxes act as a single choice
        utsav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click only unticks the other two boxes; clicking the ticked box itself unticks
                // it, so the form can also end up with no program ticked.
                if (jeyam.isChecked()) {
                    jeyam.setChecked(false);
                }
                if (jp.isChecked()) {
                    jp.setChecked(false);
                }
            }
        });
        jeyam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (utsav.isChecked()) {
                    utsav.setChecked(false);
                }
                if (jp.isChecked()) {
                    jp.setChecked(false);
                }
            }
        });

        jp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jeyam.isChecked()) {
                    jeyam.setChecked(false);
                }


                if (utsav.isChecked()) {
                    utsav.setChecked(false);
                }


            }
        });


        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedState = state.getSelectedItem().toString().trim();
                // The listener also fires for the placeholder at position 0 once the adapter is
                // set; that case is skipped so no pincode lookup is made for "Select State".
                if (!(selectedState.equalsIgnoreCase("Select State"))) {
                    pin();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting a new city adapter resets the spinner to "Select City", which fires this
                // listener again; the placeholder check stops that from starting a lookup.
                selectedCity = city.getSelectedItem().toString().trim();
                if (!(selectedCity.equalsIgnoreCase("Select City"))) {
                    // The dealer city task reads selectedCity on its background thread, so it
                    // runs again once a city of the current pincode is chosen.
                    dealercity();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        pcode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new pincode list from the pin task resets this spinner to "Select Pin", so
                // changing the state clears the pin choice until the user picks again.
                selectedPin = pcode.getSelectedItem().toString().trim();

                if (!(selectedPin.equalsIgnoreCase("Select Pin"))) {
                    // A pincode choice starts the dealer city and city lookups together, and they
                    // run in parallel on the thread pool. The dealer city lookup runs again once a
                    // city is chosen.
                    dealercity();
                    city();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dealercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only stored here; submit rejects the value while it is still the "Select Dealer
                // City" placeholder, and send() reads the spinner's item directly.
                selectedDcity = dealercity.getSelectedItem().toString().trim();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // inserts the dashes of the date while typing
        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Dashes are added only when text is inserted (count is non-zero), so deleting
                // never adds one. Typing the second digit arrives with start 1 and turns "05" into
                // "05-"; typing the fifth character arrives with start 4 and turns "05-11" into
                // "05-11-". The setText calls fire this listener again with start 0, which matches
                // neither case, so there is no loop.
                if (count != 0) {


                    if (start == 1) {
                        String tca = dob.getText().toString() + '-';
                        dob.setText(tca);
                    }

                    // setText puts the cursor back at the start, so it is moved to the end after
                    // each change to let typing continue after the new dash.
                    dob.setSelection(dob.getText().length());

                    if (start == 4) {
                        String tca = dob.getText().toString() + '-';
                        dob.setText(tca);

                    }
                    dob.setSelection(dob.getText().length());
                }

            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        senumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Runs only when focus leaves the field. An empty field also fails the length
                // check, so leaving it blank shows the toast and clears every program box.
                if (!b) {


                    mnumb = senumber.getText().toString();

                    if (mnumb.length() != 7) {
                        Toast.makeText(RegisterProfile.this,
                                "Enter Valid SE Number", Toast.LENGTH_SHORT).show();
                        senumber.setText("");
                        jeyam.setChecked(false);
                        utsav.setChecked(false);
                        jp.setChecked(false);

                    } else {
                        // The server check needs a program code, so a valid-length number with no
                        // box ticked is cleared instead of being sent.
                        if (utsav.isChecked() || jeyam.isChecked() || jp.isChecked()) {
                            pdetais1();
                        } else {
                            Toast.makeText(RegisterProfile.this, "Select any one Program!!!", Toast.LENGTH_SHORT).show();
                            senumber.setText("");
                        }
                    }


                }
            }
        });


        mobno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (!b) {


                    final String mob = mobno.getText().toString();
                    // A number that differs from the prefilled one needs confirmation: "Yes" keeps
                    // it and "No" empties the field, which submit then reports as empty.
                    if (!mob.equalsIgnoreCase(Props.mobcheck)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                RegisterProfile.this);
                        builder.setMessage("Are you sure this is your mobile number " + mob + "?");
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // must answer Yes or No.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mobno.setText("");
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }


            }
        });


        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in this order and stop at the first failure, so only one toast shows
                // per tap. Date of birth and email are optional, but each must be valid when
                // filled in.
                if (senumber.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "SE number Field is empty", Toast.LENGTH_SHORT).show();
                } else if (name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "Name Field is empty", Toast.LENGTH_SHORT).show();
                } else if (mobno.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "Mobile no Field is empty", Toast.LENGTH_SHORT).show();
                } else if (mobno.getText().toString().equals("") || mobno.getText().toString().length() != 10) {
                    Toast.makeText(RegisterProfile.this,
                            "Mobile no not Valid", Toast.LENGTH_SHORT).show();
                } else if (address.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "Address Field is empty", Toast.LENGTH_SHORT).show();
                } else if (street.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "Street Field is empty", Toast.LENGTH_SHORT).show();
                } else if (selectedCity == null || selectedCity.equalsIgnoreCase("Select City")) {
                    Toast.makeText(RegisterProfile.this,
                            "City Field is empty", Toast.LENGTH_SHORT).show();
                } else if (selectedState == null || selectedState.equals("Select State")) {
                    Toast.makeText(getApplicationContext(), "State field is empty!", Toast.LENGTH_LONG).show();

                } else if (selectedDcity == null || selectedDcity.equalsIgnoreCase("Select Dealer City")) {
                    Toast.makeText(getApplicationContext(), "Dealer City field is empty!", Toast.LENGTH_LONG).show();
                } else if (!dob.getText().toString().equalsIgnoreCase("") && !dob.getText().toString().matches(dobregex)) {
                    Toast.makeText(RegisterProfile.this,
                            "Enter valid DOB", Toast.LENGTH_SHORT).show();
                } else if (selectedPin == null || selectedPin.equalsIgnoreCase("Select Pin")) {
                    Toast.makeText(RegisterProfile.this,
                            "Pincode Field is empty", Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(email.getText().toString()) && !(email.getText().toString().length() == 0)) {
                    Toast.makeText(RegisterProfile.this,
                            "Email not valid !! ", Toast.LENGTH_SHORT).show();
                } else if (oname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "Owner Name Field is empty", Toast.LENGTH_SHORT).show();
                } else if (aadhar.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterProfile.this,
                            "GSTIN Field is empty", Toast.LENGTH_SHORT).show();
                } else {
                    // The GSTIN field must be exactly 15 characters, counted untrimmed; only then
                    // is the mobile number stored in Props.tempno and the profile built.
                    if (15 == aadhar.getText().toString().length()) {
                        Props.tempno = mobno.getText().toString();
                        send();
                    } else {
                        Toast.makeText(RegisterProfile.this,
                                "GSTIN not valid !! ", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

    }

    /**
     * Like the other lookup starters, this checks connectivity first and shows a toast instead of
     * starting the task when offline. On HONEYCOMB and later the thread-pool executor lets several
     * tasks run at the same time, for example the city and dealer city lookups started by one
     * pincode choice.
     */
    private void pdetais1() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessPdetails1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessPdetails1().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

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
     * Rebuilds the pincode spinner from the stored reply. For example, a stored "600001,600002"
     * becomes "Select Pin,600001,600002" and then the list [Select Pin, 600001, 600002]; a stored
     * empty string gives "Select Pin," and, because split drops trailing empty strings, just
     * [Select Pin].
     */
    public void loadspinpin() {
        List<String> list = new ArrayList<>();
        list.add("Select Pin");
        String strerh = userPrefer.getString(Props.PIN_JARRAY, "");


        strerh = "Select Pin," + strerh;

        // If splitting throws, list is still the ArrayList holding the placeholder, and the whole
        // raw string is added as one item.
        try {
            list = Arrays.asList(strerh.split(","));
            Log.e("SAP", String.valueOf(list));
        } catch (Exception e) {
            e.printStackTrace();
            list.add(strerh);
        }
        // A fresh adapter replaces the old list, and the spinner returns to position 0, the
        // placeholder.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pcode.setAdapter(adapter);
    }


    private void dealercity() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new dealercity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new dealercity().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as loadspinpin, for the dealer city reply stored by the dealercity task; an
     * empty stored value leaves only "Select Dealer City".
     */
    public void loadspindcity() {
        List<String> list = new ArrayList<>();
        list.add("Select Dealer City");
        String strerh = userPrefer.getString(Props.DEALER_CITY, "");


        strerh = "Select Dealer City," + strerh;

        try {
            list = Arrays.asList(strerh.split(","));
            Log.e("SAP", String.valueOf(list));
        } catch (Exception e) {
            e.printStackTrace();
            list.add(strerh);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dealercity.setAdapter(adapter);
    }


    private void states() {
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
     * Same pattern, for the state list; the "Select State" placeholder here is the exact text the
     * state listener and the submit check compare against.
     */
    public void loadspin() {
        List<String> list = new ArrayList<>();
        list.add("Select State");
        String strerh = userPrefer.getString(Props.STATE_JARRAY, "");


        strerh = "Select State," + strerh;

        try {
            list = Arrays.asList(strerh.split(","));
            Log.e("SAP", String.valueOf(list));
        } catch (Exception e) {
            e.printStackTrace();
            list.add(strerh);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(adapter);
    }

    /**
     * Fetches the state list once at creation. Its reply goes to the preferences before loadspin
     * reads it back, so the spinner always shows what was just stored.
     */
    private class states extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;
        private String deviceid;
        private String appVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();


        }

        @Override
        protected String doInBackground(String... f_url) {
            // publishProgress is called first so that onProgressUpdate, queued to the main thread
            // ahead of the result, creates vDialog before onPostExecute dismisses it.
            publishProgress("Please Wait...");


            return UserFunctions.getDetails("state");


        }

        /**
         * Stores the fetched states, fills the spinner and dismisses the progress dialog
         */
        @Override
        protected void onPostExecute(String strerh) {

            // commit() writes synchronously, so the value is in the preferences before loadspin
            // reads it on the next line.
            pref_editor.putString(Props.STATE_JARRAY, strerh);
            pref_editor.commit();
            loadspin();
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

            // The dialog is not cancelable, which blocks the form until onPostExecute dismisses
            // it.
            vDialog = new ProgressDialog(RegisterProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


    private class pin extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;
        private String deviceid;
        private String appVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();


        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");


            // Reads selectedState when the task runs, so a state changed meanwhile is the one sent
            // to the server.
            return UserFunctions.getPin(selectedState);


        }

        /**
         * Stores the fetched pincodes, fills the spinner and dismisses the progress dialog
         */
        @Override
        protected void onPostExecute(String spin) {

            pref_editor.putString(Props.PIN_JARRAY, spin);
            pref_editor.commit();
            loadspinpin();

            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

            vDialog = new ProgressDialog(RegisterProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    private class dealercity extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String deviceid;
        private String appVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();


        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            // Builds the quoted program list for the dealer city lookup from the boxes, read on
            // the background thread. Since clicks leave at most one box ticked, one of the
            // single-letter branches normally applies, for example utsav alone gives 'P'.
            if (utsav.isChecked() && jeyam.isChecked() && jp.isChecked()) {
                type = "'P','F','J'";
            } else if (utsav.isChecked() && jeyam.isChecked()) {
                type = "'P','F'";
            } else if (jeyam.isChecked() && jp.isChecked()) {
                type = "'F','J'";
            } else if (utsav.isChecked() && jp.isChecked()) {
                type = "'P','J'";
            } else if (utsav.isChecked()) {
                type = "'P'";
            } else if (jeyam.isChecked()) {
                type = "'F'";
            } else if (jp.isChecked()) {
                type = "'J'";
            }


            // selectedCity is null or the previous city when this runs from a pincode choice, and
            // the chosen city once it runs from the city listener.
            return UserFunctions.getDealercity(type, selectedState, selectedCity);


        }

        /**
         * Stores the dealer cities, shows the region and dismisses the progress dialog
         */
        @Override
        protected void onPostExecute(String decity) {
            // A null reply changes nothing; only the dialog is dismissed.
            if (decity != null) {
                try {
                    JSONObject dealer1 = new JSONObject(decity);
                    // The reply is a JSON object whose "dcList" holds the comma-separated dealer
                    // cities for the spinner and whose "region" fills the region field.
                    pref_editor.putString(Props.DEALER_CITY, dealer1.getString("dcList"));
                    region.setText(dealer1.getString("region"));
                    pref_editor.commit();
                    loadspindcity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pref_editor.putString(Props.DEALER_CITY, "");
                    pref_editor.commit();
                    loadspindcity();
                    region.setText("");
                    Toast.makeText(getApplicationContext(), "Please Try again.", Toast.LENGTH_SHORT).show();
                }
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

            vDialog = new ProgressDialog(RegisterProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Started together with the dealer city lookup when a pincode is chosen; the two tasks can
     * finish in either order.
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

    public void loadspincity() {
        List<String> list = new ArrayList<>();
        list.add("Select City");
        String strerh = userPrefer.getString(Props.RCITY_JARRAY, "");


        strerh = "Select City," + strerh;

        try {
            list = Arrays.asList(strerh.split(","));
            Log.e("SAP", String.valueOf(list));
        } catch (Exception e) {
            e.printStackTrace();
            list.add(strerh);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(adapter);
    }

    private class city extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;
        private String deviceid;
        private String appVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();


        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");


            // Sends the current state and pincode; the reply is stored under RCITY_JARRAY and
            // split by loadspincity.
            return UserFunctions.getCity(selectedState, selectedPin);


        }

        /**
         * Stores the fetched cities, fills the spinner and dismisses the progress dialog
         */
        @Override
        protected void onPostExecute(String rcity) {

            // Committed before loadspincity reads it, and the reload resets the city spinner to
            // "Select City".
            pref_editor.putString(Props.RCITY_JARRAY, rcity);
            pref_editor.commit();
            loadspincity();
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

            vDialog = new ProgressDialog(RegisterProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


    /**
     * Same connectivity check and executor choice as the other lookup starters, for the login1
     * task.
     */
    private void login() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new login1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new login1().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    // loads the existing profile into the form
    private class login1 extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String sapcode;
        private String name1;
        private String appVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            name1 = userPrefer.getString(Props.NAME, "");

        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            UserFunctions login = new UserFunctions();
            return login.Editprofileget(sapcode, "S");


        }

        @Override
        protected void onPostExecute(String s) {
            // A reply of "null", empty text or text containing "Try again " leaves the form
            // untouched; otherwise each field is filled only when its key is present.
            if (s.equalsIgnoreCase("null") || s.equalsIgnoreCase("") || s.contains("Try again ")) {

            } else {
                try {

                    JSONObject json = new JSONObject(s);

                    JSONObject jobj = new JSONObject(s);
                    if (jobj.has("Name")) {
                        name.setText(jobj.getString("Name"));
                    }
                    if (jobj.has("Email")) {
                        email.setText(jobj.getString("Email"));
                    }
                    // The address is filled only when the reply has both "State" and "Address"
                    // keys.
                    if (jobj.has("State") && jobj.has("Address")) {
                        address.setText(jobj.getString("Address"));
                    }


                    if (jobj.has("Mobileno")) {
                        mobno.setText(jobj.getString("Mobileno"));
                    }
                    if (jobj.has("UID")) {
                        street.setText(jobj.getString("UID"));
                    }

                    if (jobj.has("Region")) {
                        region.setText(jobj.getString("Region"));
                    }
                    if (jobj.has("Owner")) {
                        dob.setText(jobj.getString("Owner"));
                    }
                    if (jobj.has("GSTIN")) {
                        aadhar.setText(jobj.getString("GSTIN"));
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                vDialog.dismiss();
            }


        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

            vDialog = new ProgressDialog(RegisterProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Builds the profile into Props.profileJson and moves to a questionnaire. finish() removes this
     * screen from the back stack, so going back does not return to the form.
     */
    private void send() {

        // send() uses plain letters here, unlike the quoted list built by the dealercity task, and
        // writes them to the shared type field.
        if (utsav.isChecked() && jeyam.isChecked() && jp.isChecked()) {
            type = "PFJ";
        } else if (utsav.isChecked() && jeyam.isChecked()) {
            type = "PF";
        } else if (jeyam.isChecked() && jp.isChecked()) {
            type = "FJ";
        } else if (utsav.isChecked() && jp.isChecked()) {
            type = "PJ";
        } else if (utsav.isChecked()) {
            type = "P";
        } else if (jeyam.isChecked()) {
            type = "F";
        } else if (jp.isChecked()) {
            type = "J";
        }
        // Most values are trimmed, but the owner name and GSTIN are taken as typed, matching the
        // untrimmed 15-character check on submit.
        String name1 = name.getText().toString().trim();
        String number = mobno.getText().toString().trim();
        String email1 = email.getText().toString().trim();
        String address1 = address.getText().toString().trim();
        String offadd = street.getText().toString().trim();
        String region1 = region.getText().toString().trim();

        String docname = oname.getText().toString();
        String did = aadhar.getText().toString();
        String number2 = senumber.getText().toString().trim();
        String lstpin = selectedPin;
        String lstocty = selectedCity;
        // The "City" key gets the dealer city spinner's current item, while "RCity" gets the city
        // chosen from the pincode lookup.
        String lstcty = dealercity.getSelectedItem().toString().trim();
        String state = selectedState;
        String dealerid = did;

        String dob1;
        if (!dob.getText().toString().equalsIgnoreCase("")) {
            dob1 = dob.getText().toString();
        } else {
            dob1 = "";
        }

        // A new object replaces any earlier profile each time; a JSONException is only printed,
        // and navigation still happens.
        Props.profileJson = new JSONObject();
        try {

            Props.profileJson.put("Name", name1);
            Props.profileJson.put("Mobileno", number);
            Props.profileJson.put("owner", docname);
            Props.profileJson.put("RCity", lstocty);
            Props.profileJson.put("email", email1);
            Props.profileJson.put("Pincode", lstpin);
            Props.profileJson.put("GSTIN", dealerid);
            Props.profileJson.put("Region", region1);
            Props.profileJson.put("City", lstcty);
            Props.profileJson.put("State", state);
            Props.profileJson.put("Address", address1);
            Props.profileJson.put("Street", offadd);
            Props.profileJson.put("TSMNO", number2);
            Props.profileJson.put("dob", dob1);
            Props.profileJson.put("Type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Ticking the jp program opens the QuestionnaireJp screen; any other case opens the
        // Questionaire screen.
        if (jp.isChecked()) {
            startActivity(new Intent(RegisterProfile.this, QuestionnaireJp.class));
            finish();
        } else {
            startActivity(new Intent(RegisterProfile.this, Questionaire.class));
            finish();
        }

    }

    /**
     * Null or empty text is rejected before the pattern is tried, so submit treats empty email
     * separately as allowed.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    // checks the SE number against the selected program
    private class ProcessPdetails1 extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        public String reg;
        public String status;
        public String flag;
        /**
         * This field hides the activity's type, so this check never changes the value send() and
         * the dealercity task use.
         */
        public String type;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only one code is sent; if several boxes were ticked, utsav wins over jeyam, and
            // jeyam wins over jp.
            if (utsav.isChecked()) {

                type = "P";

            } else if (jeyam.isChecked()) {

                type = "F";
            } else if (jp.isChecked()) {

                type = "J";
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");


            // Sends the SE number stored at focus loss together with the single program code.
            return UserFunctions.getRdetails(mnumb, type);


        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // Any reply other than "true", ignoring surrounding spaces, rejects the number:
                // the boxes and field are cleared and focus returns to the field so the user can
                // re-enter it.
                if (!file_url.trim().equalsIgnoreCase("true")) {
                    utsav.setChecked(false);
                    jeyam.setChecked(false);
                    jp.setChecked(false);
                    senumber.setText("");
                    senumber.requestFocus();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            RegisterProfile.this);
                    builder.setMessage("RSE Position number not valid !!!");
                    builder.setCancelable(true);

                    builder.setPositiveButton("ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                    Toast.makeText(RegisterProfile.this,
                            "RSE Position number not valid !!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

                // A null reply makes trim() throw, which lands here and shows a connection message
                // instead of the rejection dialog.
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }

            // Dismissed on every path, accepted, rejected or failed.
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(RegisterProfile.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();


        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing connectivity service or
     * network list counts as offline.
     */
    private boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }
}
