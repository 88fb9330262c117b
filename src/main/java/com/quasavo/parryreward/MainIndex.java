/*
 * Runs the program selection screen. Stored preferences decide which of the P, J and F images
 * show. A tap routes by that program's terms flag and the enrolled types to the terms viewer, a
 * stored-profile confirmation, the program menu or an enrollment flow. On create it starts a
 * version check (ProcessUpdating, which can replace this screen with UpdateActivity) and a profile
 * fetch (login1) that fills the state and city fields, then asks for camera, phone state and
 * storage permissions. Enrollment is a chain: dealercity() fetches a city list into preferences
 * while a getSEnumber* prompt is showing, OK submits the position number and city through
 * ProcessLogIn, and a "True" reply runs ProcessAppSettings, which rewrites the stored settings and
 * opens the screen for the letter in onclick. The fields enrolltype, seno, selectedDcity, onclick,
 * state, city and dcPrompt carry data between these asynchronous steps, and the static Props flags
 * carry the chosen program to the next activity.
 */
package com.quasavo.parryreward;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.zalvaria.wnotify.util.mNotify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission callback so that the result of the request made by checkAccessRights,
 * tagged with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, comes back to onRequestPermissionsResult in
 * this activity.
 */
public class MainIndex extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The three tappable program images. onCreate makes each one visible only when the stored icon
     * flag contains its letter (P, J or F), and each click listener routes to the program of that
     * same letter.
     */
    ImageView parry,jp,fit;
    private SharedPreferences userPrefer;
    /**
     * Values read from preferences in onCreate, and each stays null when its key is absent. type
     * lists the enrolled program letters and is tested with contains, so "PJ" counts as enrolled
     * in both P and J; ProcessAppSettings reloads it after an enrollment. mobno goes to the
     * version check. mhflag is only logged.
     */
    private String mobno,type,iconflag,mhflag;
    /**
     * Any code passed to requestPermissions; onRequestPermissionsResult handles only this value
     * itself and hands every other code to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 132;
    View v1, v2;
    /**
     * Filled from the program's stored profile string just before ConfirmProfile is opened; within
     * this activity the value is only held here.
     */
    String ProfileData;
    /**
     * Set to the last spinner handed to loadspindcity. The dealercity task reloads this spinner
     * when its city list arrives, so the prompt opened right after dealercity() is refreshed once
     * the fetch ends.
     */
    Spinner dcPrompt;
    /**
     * True for 2000 ms after a first back press; a second press inside that window lets the
     * activity close.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Built on the background thread of ProcessLogIn from the enrollment answers and sent to the
     * server as a JSON string.
     */
    private JSONObject register_details;
    /**
     * city and state come from login1's profile reply and are sent with the city list request.
     * enrolltype is the letter of the program being enrolled, seno the typed position number,
     * selectedDcity the spinner text, and onclick the letter of the last tapped image, which
     * ProcessAppSettings uses to choose the next screen.
     */
    private String city,state,enrolltype,seno,selectedDcity,onclick;
    /**
     * Static handle read through instance(); onStart sets it and onDestroy clears it.
     */
    private static MainIndex inst;

    /**
     * Returns the last instance that reached onStart, or null before any instance has started and
     * after that instance is destroyed.
     */
    public static MainIndex instance()
    {
        return  inst;
    }
    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance registered. For example, if instance A starts
        // and then instance B starts, inst is B; when A is destroyed later, inst still points at
        // B.
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_index);
        Log.d("onCreate","onCreate: MainIndex.java");
        parry = (ImageView) findViewById(R.id.parryware);
        jp=(ImageView)findViewById(R.id.jp);
        fit=(ImageView)findViewById(R.id.fitting);



        // All stored state for the app lives in this one private preferences file; the background
        // tasks below read and write the same object through userPrefer.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        // Each value is read only when its key exists, so a missing key leaves the matching field
        // null rather than empty.
        if (userPrefer.contains(Props.MOBILENO)) {

            mobno = userPrefer.getString(Props.MOBILENO, "");
        }
        if (userPrefer.contains(Props.Types)) {

            type = userPrefer.getString(Props.Types, "");
        }
        if (userPrefer.contains(Props.ICON)) {

            iconflag = userPrefer.getString(Props.ICON, "");
            Log.d("E", "onPostExecute: "+iconflag);
        }
        if (userPrefer.contains(Props.MH)) {

            mhflag = userPrefer.getString(Props.MH, "");
            Log.d("E", "onPostExecute: "+mhflag);
        }
        // Tested with contains, so a flag such as "PF" shows two images, and an image whose letter
        // is absent keeps the visibility set by the layout.
        if(iconflag.contains("P")){
            parry.setVisibility(View.VISIBLE);
        }
        if(iconflag.contains("J")){
            jp.setVisibility(View.VISIBLE);
        }
        if(iconflag.contains("F")){
            fit.setVisibility(View.VISIBLE);
        }
        // Both calls start asynchronous tasks on the thread pool and return at once. checkVersion
        // may finish this activity if the server reports a different version. login fills state
        // and city, which dealercity needs later.
        checkVersion();
        login();


        // Branches on Props.termsflag, case-insensitive. "N" sends the user to TermsPdf with
        // termsflagtype set to P and finishes this screen. "A" and any other value take the same
        // enrollment-aware path.
        parry.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (Props.termsflag.equalsIgnoreCase("A"))
                {
                    // Recorded before the enrollment check so that, if the user enrolls from the
                    // dialog below, ProcessAppSettings opens the P screen on success.
                    onclick = "P";
                    if (type.contains("P")) {
                        // A stored profile string sends the user to ConfirmProfile instead of the
                        // menu. ProcessAppSettings writes this key when the server's ProfileEdit
                        // value is N.
                        if (userPrefer.contains(Props.ProfileData)) {
                            // These static Props values are how the next activity learns which
                            // program was chosen: MainFlag and Flag hold the letter, and Flag1 is
                            // "utsav" only for P.
                            Props.MainFlag = "P";
                            ProfileData = userPrefer.getString(Props.ProfileData, "");
                            Intent intent = new Intent(MainIndex.this, ConfirmProfile.class);

                            startActivity(intent);
                        } else {

                            Props.MainFlag = "P";
                            Props.Flag = "P";
                            Props.Flag1 = "utsav";
                            // Asks the mNotify library for the group tag of this program; the tag
                            // is only logged here.
                            String Tid = new mNotify(getApplicationContext()).getGroup("Parryware");

                            Log.d("Tag from SDK ", Tid);
                            Intent intent = new Intent(MainIndex.this, MenuItemUtsav.class);
                            startActivity(intent);
                        }
                    } else {

                        // Shown when type lacks P. Yes starts the city fetch and the
                        // position-number prompt; No only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                        builder.setMessage("You are not enrolled in UTSAV program. Do you want to enroll now ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // enrolltype is set first: dealercity() fetches in the
                                        // background and reads it to choose which city list to
                                        // load.
                                        enrolltype = "P";
                                        dealercity();
                                        getSEnumberU();
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
                else if (Props.termsflag.equalsIgnoreCase("N")) {
                    Props.termsflagtype = "P";
                    Context context=getApplicationContext();
                    Intent i=new Intent(context,TermsPdf.class);
                    startActivity(i);
                    finish();

                }
                else {
                    // Reached when termsflag is neither "A" nor "N"; the steps repeat the "A"
                    // branch exactly.
                    onclick = "P";
                    if (type.contains("P")) {
                        if (userPrefer.contains(Props.ProfileData)) {
                            Props.MainFlag = "P";
                            ProfileData = userPrefer.getString(Props.ProfileData, "");
                            Intent intent = new Intent(MainIndex.this, ConfirmProfile.class);

                            startActivity(intent);
                        } else {

                            Props.MainFlag = "P";
                            Props.Flag = "P";
                            Props.Flag1 = "utsav";
                            String Tid = new mNotify(getApplicationContext()).getGroup("Parryware");

                            Log.d("Tag from SDK ", Tid);
                            Intent intent = new Intent(MainIndex.this, MenuItemUtsav.class);
                            startActivity(intent);
                        }
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                        builder.setMessage("You are not enrolled in UTSAV program. Do you want to enroll now ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enrolltype = "P";
                                        dealercity();
                                        getSEnumberU();

                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
            }
        });
        // Same routing as the P image but keyed on Props.jptermsflag and the J letter, using
        // JPProfileData, MenuItemJp and the getSEnumberJP prompt.
        jp.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (Props.jptermsflag.equalsIgnoreCase("A"))
                {
                    onclick = "J";
                    if (type.contains("J")) {
                        if (userPrefer.contains(Props.JPProfileData)) {
                            Props.MainFlag = "J";
                            ProfileData = userPrefer.getString(Props.JPProfileData, "");
                            Intent intent = new Intent(MainIndex.this, ConfirmProfile.class);

                            startActivity(intent);
                        } else {

                            Props.MainFlag = "J";
                            Props.Flag = "J";
                            // Flag1 is cleared for J and F, so the next activity sees an empty
                            // value rather than the "utsav" left by an earlier P tap.
                            Props.Flag1 = "";
                            String Tid = new mNotify(getApplicationContext()).getGroup("JP");

                            Log.d("Tag from SDK ", Tid);
                            Intent intent = new Intent(MainIndex.this, MenuItemJp.class);
                            startActivity(intent);
                        }
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                        builder.setMessage("You are not enrolled in Umang program. Do you want to enroll now ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enrolltype = "J";
                                        dealercity();
                                        getSEnumberJP();

                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
                else if (Props.jptermsflag.equalsIgnoreCase("N")) {
                    Props.termsflagtype = "J";
                    Context context=getApplicationContext();
                    Intent i=new Intent(context,TermsPdf.class);
                    startActivity(i);
                    finish();
                }
                else{
                    onclick = "J";
                    if (type.contains("J")) {
                        if (userPrefer.contains(Props.JPProfileData)) {
                            Props.MainFlag = "J";
                            ProfileData = userPrefer.getString(Props.JPProfileData, "");
                            Intent intent = new Intent(MainIndex.this, ConfirmProfile.class);

                            startActivity(intent);
                        } else {

                            Props.MainFlag = "J";
                            Props.Flag = "J";
                            Props.Flag1 = "";
                            String Tid = new mNotify(getApplicationContext()).getGroup("JP");

                            Log.d("Tag from SDK ", Tid);
                            Intent intent = new Intent(MainIndex.this, MenuItemJp.class);
                            startActivity(intent);
                        }
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                        builder.setMessage("You are not enrolled in Umang program. Do you want to enroll now ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enrolltype = "J";
                                        dealercity();
                                        getSEnumberJP();

                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
            }
        });
        // Same routing as the P image but keyed on Props.pftermsflag and the F letter, using
        // PFProfileData and MenuItemJeyam. Enrolling here opens the getSEnumberP prompt.
        fit.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (Props.pftermsflag.equalsIgnoreCase("A"))
                {
                    onclick = "F";
                    if (type.contains("F")) {
                        if (userPrefer.contains(Props.PFProfileData)) {
                            Props.MainFlag = "F";
                            ProfileData = userPrefer.getString(Props.PFProfileData, "");
                            Intent intent = new Intent(MainIndex.this, ConfirmProfile.class);
                            startActivity(intent);
                        } else {
                            Props.MainFlag = "F";
                            Props.Flag = "F";
                            Props.Flag1 = "";
                            String Tid = new mNotify(getApplicationContext()).getGroup("PipesFittings");

                            Log.d("Tag from SDK ", Tid);
                            Intent intent = new Intent(MainIndex.this, MenuItemJeyam.class);
                            startActivity(intent);
                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                        builder.setMessage("You are not enrolled in Jeyam program. Do you want to enroll now ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enrolltype = "F";
                                        dealercity();
                                        // F enrollment uses getSEnumberP; the shared fields
                                        // enrolltype = "F" and onclick = "F" carry the program
                                        // letter into the submission and the follow-up screen.
                                        getSEnumberP();
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
                else if (Props.pftermsflag.equalsIgnoreCase("N")) {
                    Props.termsflagtype = "F";
                    Context context=getApplicationContext();
                    Intent i=new Intent(context,TermsPdf.class);
                    startActivity(i);
                    finish();
                }

                else {
                    onclick = "F";
                    if (type.contains("F")) {
                        if (userPrefer.contains(Props.PFProfileData)) {
                            Props.MainFlag = "F";
                            ProfileData = userPrefer.getString(Props.PFProfileData, "");
                            Intent intent = new Intent(MainIndex.this, ConfirmProfile.class);
                            startActivity(intent);
                        } else {
                            Props.MainFlag = "F";
                            Props.Flag = "F";
                            Props.Flag1 = "";
                            String Tid = new mNotify(getApplicationContext()).getGroup("PipesFittings");

                            Log.d("Tag from SDK ", Tid);
                            Intent intent = new Intent(MainIndex.this, MenuItemJeyam.class);
                            startActivity(intent);
                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                        builder.setMessage("You are not enrolled in Jeyam program. Do you want to enroll now ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enrolltype = "F";
                                        dealercity();
                                        getSEnumberP();
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }

            }
        });

        checkAccessRights();

    }


    /**
     * Builds the position-number prompt for P from the prompts1 layout, which holds an EditText
     * and a city Spinner. The dialog cannot be dismissed by tapping outside it. OK submits only
     * when a real city is selected, and Cancel closes it with nothing sent.
     */
    private void getSEnumberU() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.prompts1, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder.setTitle("Enter Parryware RSE Position number");
        // set prompts1.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.otp);
        final Spinner dealercity = (Spinner) promptsView
                .findViewById(R.id.dealercity);


        // Fills the spinner from the stored city list and also records it as dcPrompt, so the
        // dealercity task can refill it when fresh cities arrive.
        loadspindcity(dealercity);

        userInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        dealercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Each selection overwrites the activity-wide selectedDcity, which ProcessLogIn
                // later sends as the city. The Spinner reports its initial item after layout, so
                // the value normally starts as the placeholder.
                selectedDcity = dealercity.getSelectedItem().toString().trim();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                seno = userInput.getText().toString();
                                // The comparison is trimmed and case-insensitive against the
                                // placeholder at position 0. With "Select City" still chosen, the
                                // dialog closes with a toast and nothing is sent, and the user
                                // must tap the image again.
                                if (!selectedDcity.trim().equalsIgnoreCase("Select City")) {
                                    SendAnswers();
                                } else {
                                    Toast.makeText(MainIndex.this, "Choose City", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * Starts the city list fetch only when some network reports connected; otherwise it shows a
     * toast, and the prompt opened next keeps whatever list was stored before.
     */
    private void dealercity() {


        if (isOnline(getApplicationContext())) {
            // executeOnExecutor exists from API 11. The thread pool lets this task run beside the
            // others instead of waiting behind them in the serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                new dealercity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                new dealercity().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the cities for the program in enrolltype and stores them under Props.DEALER_CITY,
     * then reloads the prompt's spinner. doInBackground publishes once, which creates the progress
     * dialog on the UI thread.
     */
    private class dealercity extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String appVersion, deviceid;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            pref_editor = userPrefer.edit();


        }

        protected String doInBackground(String... strings) {
            publishProgress("Please Wait...");
            // The letter is wrapped in single quotes before it is sent, for example enrolltype "P"
            // becomes 'P'.
            String etype = "'" + enrolltype + "'";
            Log.d("etype", etype);

            // state and city are those parsed by login1 and stay null until its onPostExecute has
            // run. This is a blocking network call, so it stays on the background thread.
            String result = UserFunctions.getDealercity(etype, state, city);

            return result;
        }

        protected void onPostExecute(String result) {

            if (result != null) {

                JSONObject line;
                try {


                    line = new JSONObject(result);

                    // dcList must be a comma-separated string, because loadspindcity splits the
                    // stored value on commas. A reply without dcList throws here, the catch prints
                    // it, and the old list stays.
                    pref_editor.putString(Props.DEALER_CITY, line.getString("dcList"));
                    pref_editor.commit();
                    // By the time this runs on the UI thread, the getSEnumber* call that followed
                    // dealercity() has already made the new prompt's spinner the current dcPrompt,
                    // so that dialog's list is replaced.
                    loadspindcity(dcPrompt);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                vDialog.dismiss();
            }

        }

        /**
         * Runs on the UI thread in response to publishProgress in doInBackground, which is why the
         * dialog is created here rather than in onPreExecute.
         */
        protected void onProgressUpdate(String... strings) {
            super.onPreExecute();

            vDialog = new ProgressDialog(MainIndex.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }


    }

    /**
     * Fills a spinner from the stored comma-separated city list with a placeholder first. For
     * example, a stored "A,B" gives "Select City", "A", "B". A missing or empty value gives
     * "Select City," whose split drops the trailing empty string, leaving only the placeholder.
     */
    public void loadspindcity(Spinner spinner) {
        // Spinner Drop down elements
        List<String> catagorie = new ArrayList<String>();
        // This starting list is replaced by the split result in the try block below.
        catagorie.add("Select City");


        // The placeholder is prepended to the raw string so that it lands at position 0 after the
        // split, where the OK handlers test for it.
        String dcity = "Select City," + userPrefer.getString(Props.DEALER_CITY, "");

        try {
            List<String> cata = Arrays.asList(dcity.split(","));
            catagorie = cata;
            Log.e("SAP", String.valueOf(cata));
        } catch (Exception e) {
            e.printStackTrace();
            catagorie.add(dcity);
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catagorie);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Remembered so that the dealercity task can refill this exact spinner when the network
        // reply arrives.
        dcPrompt = spinner;
    }
    /**
     * Builds the position-number prompt used when enrolling in F. It matches getSEnumberU except
     * for its title and writes the same shared fields seno and selectedDcity.
     */
    private void getSEnumberP() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.prompts1, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder.setTitle("Enter JEYAM RSE Position number");
        // set prompts1.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.otp);
        final Spinner dealercity = (Spinner) promptsView
                .findViewById(R.id.dealercity);


        loadspindcity(dealercity);


        userInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        dealercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                selectedDcity = dealercity.getSelectedItem().toString().trim();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                seno = userInput.getText().toString();
                                if (!selectedDcity.trim().equalsIgnoreCase("Select City")) {
                                    SendAnswers();
                                } else {
                                    Toast.makeText(MainIndex.this, "Choose City", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * Builds the position-number prompt used when enrolling in J, again identical to getSEnumberU
     * apart from its title.
     */
    private void getSEnumberJP() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.prompts1, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder.setTitle("Enter UMANG RSE Position number");
        // set prompts1.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.otp);
        final Spinner dealercity = (Spinner) promptsView
                .findViewById(R.id.dealercity);


        loadspindcity(dealercity);


        userInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        dealercity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                selectedDcity = dealercity.getSelectedItem().toString().trim();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                seno = userInput.getText().toString();
                                if (!selectedDcity.trim().equalsIgnoreCase("Select City")) {
                                    SendAnswers();
                                } else {
                                    Toast.makeText(MainIndex.this, "Choose City", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * Loads the user's stored profile in the background when online. The reply supplies the
     * display name and the state and city used by the city list request.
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
     * Picks the first stored uid in the order UID, PFUID, JPUID and asks the server for that
     * profile. If none is stored, sapcode stays null and the request goes out with it.
     */
    private class login1 extends AsyncTask<String, String, String> {

        private String sapcode, name1, appVersion, type;
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            if (userPrefer.contains(Props.UID)) {
                sapcode = userPrefer.getString(Props.UID, "");
                type = "P";
            } else if (userPrefer.contains(Props.PFUID)) {
                type = "F";
                sapcode = userPrefer.getString(Props.PFUID, "");

            } else if (userPrefer.contains(Props.JPUID)) {
                type = "J";
                sapcode = userPrefer.getString(Props.JPUID, "");
            }

        }


        protected String doInBackground(String... arg0) {
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            // Blocking network call with the chosen uid and the literal "S"; the raw reply string
            // is handed to onPostExecute.
            String result = userFunction.Editprofileget(sapcode, "S");

            return result;

        }

        /**
         * Parses the reply as JSON, stores Name under Props.NAME and sets the activity's state and
         * city. A null or malformed reply, or a missing key, is only printed, so state and city
         * keep their previous values.
         */
        protected void onPostExecute(String result) {

            try {
                JSONObject jObject = new JSONObject(result);
                String Name = jObject.getString("Name");

                pref_editor.putString(Props.NAME, Name);
                pref_editor.commit();


                state = jObject.getString("State");
                city = jObject.getString("City");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Dismisses the dialog that onProgressUpdate created when doInBackground published its
            // progress.
            vDialog.dismiss();
        }

        protected void onProgressUpdate(String... arg0) {
            super.onPreExecute();
            vDialog = new ProgressDialog(MainIndex.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }
    /**
     * Submits the enrollment answers when online; offline, a toast is shown and nothing is sent.
     */
    private void SendAnswers() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessLogIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessLogIn().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the enrollment (uid, mobile number, program letter, position number and city) as one
     * JSON string. A reply of "True" leads to a settings refresh; any other reply is shown as
     * invalid.
     */
    private class ProcessLogIn extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        private String uid, userid;
        SharedPreferences.Editor pref_editor;
        /**
         * Read once when the task is constructed on the UI thread, before any background work
         * starts.
         */
        private String userId = userPrefer.getString(Props.MOBILENO, "");

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(MainIndex.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        protected String doInBackground(String... arg0) {
            publishProgress("Please Wait...");
            // The uid follows the first matching letter in the order F, P, J. For example, stored
            // types "PF" select PFUID, and types with none of the three letters keep the UID value
            // read first.
            String type = userPrefer.getString(Props.Types, "");
            String uid = userPrefer.getString(Props.UID, "");
            if (type.contains("F")) {

                uid = userPrefer.getString(Props.PFUID, "");
            } else if (type.contains("P")) {

                uid = userPrefer.getString(Props.UID, "");
            } else if (type.contains("J")) {

                uid = userPrefer.getString(Props.JPUID, "");
            }

            // Key names and values as the enrollment endpoint receives them; Type carries
            // enrolltype, TSMNO the typed number, and city the spinner text.
            register_details = new JSONObject();
            try {
                register_details.put("uid", uid);

                register_details.put("Mobileno", userId);
                register_details.put("Type", enrolltype);
                register_details.put("TSMNO", seno);
                register_details.put("city", selectedDcity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = UserFunctions.addans(register_details.toString());
            System.out.println("result: " + result);


            return result;
        }

        protected void onPostExecute(String result) {


            try {
                // Only "True", trimmed and in any letter case, counts as success; success then
                // runs checkAppSettings, which reloads the stored types and opens the program
                // screen.
                if (result.trim().equalsIgnoreCase("True")) {
                    Toast.makeText(getApplicationContext(), "Sucessfully Registered !!!", Toast.LENGTH_SHORT).show();




                    checkAppSettings();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainIndex.this);
                    builder.setMessage("RSE Position number not valid !!!");
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });


                    AlertDialog alert11 = builder.create();
                    alert11.show();
                    // After the dialog, the raw server reply is also shown as a toast.
                    Toast.makeText(getApplicationContext(), result.trim(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A null reply makes trim throw, which lands here and shows the connection toast
                // instead of either dialog.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();

        }

        /**
         * Creates the "submitting..." dialog that onPostExecute dismisses at the end.
         */
        protected void onProgressUpdate(String... arg0) {
            super.onPreExecute();

            vDialog = new ProgressDialog(MainIndex.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Starts the version check only when online; offline it returns silently and the screen stays
     * usable.
     */
    private void checkVersion() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessUpdating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessUpdating().execute();
            }
        }
    }
    /**
     * Compares the installed versionName of the package named in resources with the version string
     * returned by the server. A differing reply that looks like a version opens UpdateActivity.
     */
    private class ProcessUpdating extends AsyncTask<String, String, String> {

        String curVersion, package_name;

        protected void onPreExecute() {
            super.onPreExecute();

            package_name = getResources().getString(R.string.package_name);

        }

        protected String doInBackground(String... arg0) {
            String result = "";

            try {
                // If the package is not found, curVersion stays null, so the comparison in
                // onPostExecute is unequal and only the reply's shape decides.
                curVersion = getApplicationContext().getPackageManager().getPackageInfo(package_name, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

            // Sends a fixed app identifier and the stored mobile number; the trimmed reply is what
            // onPostExecute compares.
            result = UserFunctions.checkver("parrywareutsav", mobno);

            return result.trim();
        }

        protected void onPostExecute(String result) {

            if (!result.equalsIgnoreCase(curVersion)) {

                if (result.contains(".") && !result.contains("www.") && !result.contains("Try again ")) {
                    Log.e("version: ", "Not Current Version");
                    Intent intent = new Intent(MainIndex.this, UpdateActivity.class);
                    // CLEAR_TOP plus finishing both this activity and MyIndex's live instance
                    // means no program screen is left under the update screen; a failure while
                    // finishing MyIndex is ignored.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                    try {
                        // instance() can return null when no MyIndex is alive, hence the check
                        // before finish().
                        MyIndex myIndex = MyIndex.instance();
                        if (myIndex != null) {
                            myIndex.finish();
                        }

                    } catch (Exception e) {

                    }

                }

            } else {
                // Equal versions only log, and a "null" reply is not even logged.
                if (!result.trim().equalsIgnoreCase("null")) {
                    Log.e("version: ", " Current Version");
                }
            }


        }

        protected void onProgressUpdate(String... arg0) {
            super.onPreExecute();
        }
    }

    /**
     * Returns true when any network known to the ConnectivityManager reports CONNECTED, and false
     * when the service, or its list, is missing or none is connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
            if (netInfoArr != null) {
                for (int i = 0; i < netInfoArr.length; i++) {
                    if (netInfoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, but only when the Props.MNOTIFY key has been
        // stored.
        if (userPrefer.contains(Props.MNOTIFY)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessSync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessSync().execute();
            }
        }
    }

    /**
     * Calls SyncUtils.CreateSyncAccount off the UI thread. An exception is logged and the task
     * still returns true, and onPostExecute does nothing with the result.
     */
    private class ProcessSync extends AsyncTask<String, String, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected Boolean doInBackground(String... arg0) {
            try {

                // Uses the application context, so the work does not hold a reference to this
                // activity.
                SyncUtils.CreateSyncAccount(getApplicationContext());

            } catch (Exception e) {
                Log.e("SyncUtils exception", "" + e.getMessage());
            }
            return true;
        }

        protected void onProgressUpdate(String... arg0) {
            super.onPreExecute();
        }


        protected void onPostExecute(Boolean result) {

        }
    }
    /**
     * Called after a successful enrollment to refresh the stored settings; when offline it does
     * nothing, and the new enrollment is not reflected until a later refresh.
     */
    private void checkAppSettings()
    {
        if(isOnline(getApplicationContext())) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                new ProcessAppSettings().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                new ProcessAppSettings().execute();
            }
        }
    }
    /**
     * Sends an activation request with the mobile number, device id, app version and the literal
     * "N", then rewrites the stored settings from the reply and opens the screen for the letter in
     * onclick.
     */
    private class ProcessAppSettings extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;

        /**
         * Read when the task object is built, which happens on the UI thread inside
         * checkAppSettings.
         */
        private String userId = userPrefer.getString(Props.MOBILENO,"");
        private String deviceId,appVersion;
        SharedPreferences.Editor pref_editor;
        public ProcessAppSettings(){

        }
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            deviceId = userPrefer.getString(Props.DID, "");
            try
            {
                // Any failure reading the installed version sends an empty string instead of
                // stopping the request.
                appVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            }
            catch(Exception e){appVersion = "";}
        }
        protected String doInBackground(String... arg0) {
            publishProgress("Please Wait...");
            return UserFunctions.activate(userId,deviceId,appVersion,"N").trim();
        }
        protected void onPostExecute(String result){
            JSONObject line;
            try {
                Log.d("E","ProcessAppSettings");
                line = new JSONObject(result);
                // The reply's status decides the outcome. Success rewrites the settings,
                // Props.EXPIRED wipes them and goes to LoginActivity, any other status is shown
                // and closes this screen, and a reply without a status is treated as the server
                // being unreachable.
                if(line.has(Props.STATUS)){
                    if(line.getString(Props.STATUS).equalsIgnoreCase(Props.SUCCESS)) {
                        // Each of these optional values is copied only when present, so a reply
                        // that omits one keeps the previously stored value.
                        if(line.has(Props.UID))
                            pref_editor.putString(Props.UID,line.getString(Props.UID));
                        if(line.has(Props.JPUID))
                            pref_editor.putString(Props.JPUID,line.getString(Props.JPUID));
                        if(line.has(Props.PFUID))
                            pref_editor.putString(Props.PFUID,line.getString(Props.PFUID));
                        if(line.has(Props.PTSM))
                            pref_editor.putString(Props.PTSM,line.getString(Props.PTSM));
                        if(line.has(Props.JTSM))
                            pref_editor.putString(Props.JTSM,line.getString(Props.JTSM));
                        if(line.has(Props.FTSM))
                            pref_editor.putString(Props.FTSM,line.getString(Props.FTSM));
                        // ProfileEdit "N" stores the profile string, so the next tap on that
                        // program opens ConfirmProfile; any other value removes the "ProfileData"
                        // key.
                        if(line.has("ProfileEdit")){
                            if(line.getString("ProfileEdit").equalsIgnoreCase("N")) {
                                Log.d("data",line.getString("ProfileData"));
                                pref_editor.putString(Props.ProfileData, line.getString("ProfileData"));
                            }
                            else
                                pref_editor.remove("ProfileData");
                        }
                        if(line.has("PFProfileEdit")){
                            if(line.getString("PFProfileEdit").equalsIgnoreCase("N")) {
                                Log.d("data",line.getString("PFProfileData"));
                                pref_editor.putString(Props.PFProfileData, line.getString("PFProfileData"));
                            }
                            else
                                pref_editor.remove("PFProfileData");
                        }
                        if(line.has("JPProfileEdit")){
                            if(line.getString("JPProfileEdit").equalsIgnoreCase("N")) {
                                Log.d("data",line.getString("JPProfileData"));
                                pref_editor.putString(Props.JPProfileData, line.getString("JPProfileData"));
                            }
                            else
                                pref_editor.remove("JPProfileData");
                        }
                        // The mobile number and device id sent in the request are written back
                        // with the rest of the settings.
                        pref_editor.putString(Props.MOBILENO,userId);
                        if(line.has("IconFlag")){
                            pref_editor.putString(Props.ICON,line.getString("IconFlag"));
                            Log.d("E", "onPostExecute: "+ line.getString("IconFlag"));
                        }

                        pref_editor.putString(Props.DEVICEID, deviceId);
                        // These two values are required: if either key is missing, getString
                        // throws JSONException, the catch shows a toast and finishes, and because
                        // commit has not run yet, none of the edits above are saved.
                        pref_editor.putString(Props.DEAL_JARRAY, line.getString(Props.DEAL_JARRAY));
                        pref_editor.putString(Props.Types, line.getString("Type"));
                        // Each optional value is wrapped on its own, so a missing key skips only
                        // that value and the rest are still saved.
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS, line.getString(Props.INV_LAST_DAYS));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS_JP, line.getString(Props.INV_LAST_DAYS_JP));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS_FIT, line.getString(Props.INV_LAST_DAYS_FIT));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE, line.getString(Props.INV_ACCEPT_DATE));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_JP, line.getString(Props.INV_ACCEPT_DATE_JP));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_FIT, line.getString(Props.INV_ACCEPT_DATE_FIT));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INV_IMG_CHECK, line.getString(Props.INV_IMG_CHECK));
                        }catch(Exception e){}
                        try {
                            pref_editor.putString(Props.INVNO_REGEX, line.getString(Props.INVNO_REGEX));
                        }catch(Exception e){}
                        // When the reply has no TAPS value, the plain accept date is copied in its
                        // place; if that key is also missing, getString throws and the whole
                        // update is dropped as above.
                        if(line.has(Props.INV_ACCEPT_DATE_TAPS)) {
                            try {
                                pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS, line.getString(Props.INV_ACCEPT_DATE_TAPS));
                            } catch (Exception e) {
                            }
                        }
                        else {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS, line.getString(Props.INV_ACCEPT_DATE));
                        }
                        if(line.has(Props.INV_LAST_DAYS_TAPS)) {
                            try {
                                pref_editor.putString(Props.INV_LAST_DAYS_TAPS, line.getString(Props.INV_LAST_DAYS_TAPS));
                            } catch (Exception e) {
                            }
                        }
                        else {
                            pref_editor.putString(Props.INV_LAST_DAYS_TAPS, line.getString(Props.INV_LAST_DAYS));
                        }
                        // The report and server date values are also required and abort the update
                        // the same way when absent.
                        pref_editor.putString(Props.REPORT_LAST_MONTH, line.getString(Props.REPORT_LAST_MONTH));

                        pref_editor.putString(Props.REPORT_LOOKUP_DAYS, line.getString(Props.REPORT_LOOKUP_DAYS));

                        pref_editor.putString(Props.SERVER_DATE, line.getString(Props.SERVER_DATE));


                        // A single commit writes every edit above at once, and only after all
                        // required values were read.
                        pref_editor.commit();
                        // Reloads the activity's type field so a later tap on an image sees the
                        // new enrollment without restarting the screen.
                        type = userPrefer.getString(Props.Types, "");
                        // A reply whose Type is "C" saves the settings but opens no screen and
                        // leaves the user here.
                        if(!line.getString("Type").equalsIgnoreCase("C"))
                        {
                            // P and J open InvEntryActivity, while F opens MenuItemJeyam. onclick
                            // holds the letter of the image tapped before enrolling, and each
                            // branch sets the same Props flags as the normal menu path.
                            if(onclick.equalsIgnoreCase("P"))
                            {
                                Props.MainFlag = "P";
                                Props.Flag = "P";
                                Props.Flag1 = "utsav";
                                String Tid = new mNotify(getApplicationContext()).getGroup("Parryware");

                                Log.d("Tag from SDK ", Tid);
                                Intent intent = new Intent(MainIndex.this, InvEntryActivity.class);
                                startActivity(intent);

                            }
                            else if(onclick.equalsIgnoreCase("J"))
                            {
                                Props.MainFlag = "J";
                                Props.Flag = "J";
                                Props.Flag1 = "";
                                String Tid = new mNotify(getApplicationContext()).getGroup("JP");

                                Log.d("Tag from SDK ", Tid);
                                Intent intent = new Intent(MainIndex.this, InvEntryActivity.class);
                                startActivity(intent);

                            }
                            else if(onclick.equalsIgnoreCase("F"))
                            {
                                Props.MainFlag = "F";
                                Props.Flag = "F";
                                Props.Flag1 = "";
                                String Tid = new mNotify(getApplicationContext()).getGroup("PipesFittings");

                                Log.d("Tag from SDK ", Tid);
                                Intent intent = new Intent(MainIndex.this, MenuItemJeyam.class);
                                startActivity(intent);

                            }
                        }

                    }
                    else if(line.getString(Props.STATUS).equalsIgnoreCase(Props.EXPIRED)){
                        // clear() removes every key in the preferences file, not only the session
                        // values, before the user is sent back to LoginActivity.
                        pref_editor.clear();
                        pref_editor.commit();
                        Toast.makeText(getApplicationContext(), "Your device is Expired.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        // An unrecognised status is shown as raw text before this screen closes.
                        Toast.makeText(getApplicationContext(),""+line.getString(Props.STATUS),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else
                {
                    // Without a status key the reply cannot be trusted, so the screen closes after
                    // the toast.
                    Toast.makeText(getApplicationContext(), "Server is not Reachable", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }catch (JSONException e) {
                // Reached for malformed JSON or a missing required key; nothing from this reply
                // has been committed.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
                finish();

            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
                finish();

            }
        }
        protected void onProgressUpdate(String... arg0) {
            super.onPreExecute();
        }
    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        // Adds the permission to the list when it is not granted, and returns false only when it
        // is missing and the system would not show a rationale. On a first-ever request the
        // rationale flag is false, so the permission is both listed and labelled.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Collects the missing permissions among camera, phone state and external storage. When any
     * has a label it first asks through a dialog; otherwise it requests them directly. With
     * everything granted, nothing is shown.
     */
    private void checkAccessRights()
    {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        if(!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Take Pictures");
        if(!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Getting Unique Id");
        if(!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write to SD Card");
        // permissionsNeeded can only hold labels for entries that are also in permissionsList, so
        // this outer check covers both cases.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "This App need user to Allow access to " + permissionsNeeded.get(0);
                // Joins the labels with commas. For example, camera and phone state missing give
                // "This App need user to Allow access to Take Pictures, Getting Unique Id".
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request runs only when the user taps OK; Cancel in
                                // showMessageOKCancel sends no request.
                                ActivityCompat.requestPermissions(MainIndex.this,permissionsList.toArray(new String[permissionsList.size()]),REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                            }
                        });
                // Return so that the direct request below is not also made while the dialog is
                // open.
                return;
            }
            // Reached when every missing permission can show a rationale, so no explanation dialog
            // is used first.
            ActivityCompat.requestPermissions(this,permissionsList.toArray(new String[permissionsList.size()]),REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }
    /**
     * Builds a two-button dialog; the null Cancel listener just dismisses it, so nothing further
     * happens.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Handles only this activity's permission request code. Any denied permission shows a dialog
     * whose OK finishes the activity; all granted does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Seeded as granted so that permissions left out of this request, because they
                // were already granted, pass the check. The loop then overwrites entries with the
                // actual results, and an empty result array leaves all three as granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check that all requested permissions were granted
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {
                }
                else {
                    // Permission Denied
                    new AlertDialog.Builder(MainIndex.this)
                            .setMessage("Permissions Required.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the screen is the only action offered once a
                                    // required permission is refused.
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
            break;
            // Request codes other than this activity's own are passed on to the superclass.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set performs the normal back action and leaves
        // the screen.
        if(doubleBackToExitPressedOnce){
            super.onBackPressed();

            return;
        }
        else{
            // The first press only arms the flag and shows the hint; the Handler resets it after
            // 2000 ms, so two presses more than two seconds apart both show the hint.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is bound to the UI thread's looper, so the reset runs on the same thread
            // that reads the flag.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }
}
