/*
 * Runs a five-question multiple-choice quiz, submits the picked answers with the stored profile,
 * and then makes account activation wait on a one-time code. The question task builds the
 * questions locally and draws each one in parentLayout as a label followed by a radio group. The
 * submit button collects one checked label per group into user_answer and posts only when all five
 * are answered. A numeric server reply is stored as the code and the entry dialog opens, while the
 * resend link asks the server again. A matching code starts activation, which saves the returned
 * settings, opens the next screen by account type and then registers with mNotify in the
 * background.
 */
package com.quasavo.parryreward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.zalvaria.wnotify.util.mNotify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the click handlers and the AsyncTask inner classes. Most tasks touch
 * them only in onPreExecute and onPostExecute on the main thread, but ProcessLogIn and
 * ProcessLogIn1 read user_answer and qid in doInBackground on a worker thread.
 */
public class QuestionnaireJp extends AppCompatActivity {
    Button bt;
    private Context context;
    private LinearLayout parentLayout;
    private JSONObject register_details;
    ScrollView sv;
    private SharedPreferences userPrefer;
    /**
     * Number of answered groups from the last submit tap; submission goes ahead only when it
     * reaches 5, the number of questions GetQuetions builds.
     */
    int send = 0;
    String totalques;
    private TextView gotp, timer;
    int limit = 0;
    /**
     * Overwritten for each question while the quiz is drawn, so after loading it holds the last
     * QNo, "5"; ProcessLogIn1 sends it as Qno.
     */
    String qid;
    /**
     * Holds the string returned by GetQuetions.doInBackground, which is always "a".
     */
    String resultarray;
    /**
     * Rebuilt on every submit tap from the checked buttons' text, in the order the groups appear
     * in parentLayout, so index i matches question i only when every group is answered.
     */
    ArrayList<String> user_answer;
    /**
     * Gets one entry per drawn question from its "answer" field; the local questions all carry the
     * text "null", and here the list is only logged.
     */
    ArrayList<String> correct_answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        // userPrefer holds the OTP, ids and account settings written by the tasks below; each task
        // opens its own editor from it.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        gotp = findViewById(R.id.resendotp);
        gotp.setPaintFlags(gotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        gotp.setTextColor(Color.GREEN);
        timer = findViewById(R.id.timer);
        timer.setPaintFlags(gotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        timer.setTextColor(Color.GREEN);
        correct_answer = new ArrayList<>();
        user_answer = new ArrayList<>();
        context = this;
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        sv = findViewById(R.id.sv);
        // Starts the question task, which adds the radio groups in onPostExecute; until then
        // parentLayout has no RadioGroup children and a submit tap counts zero answers.
        GetQues();
        Log.e("Print", "Print Values: " + Props.profileJson.toString());
        bt = findViewById(R.id.button);
        gotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot start several resend tasks; GetOTP
                // re-enables it when offline and ProcessSendOTP re-enables it when the resend
                // fails.
                gotp.setClickable(false);
                GetOTP();
            }
        });


        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After ProcessLogIn receives a code this label reads as the enter-OTP step, so it
                // reopens the same dialog if the first one was cancelled.
                showOtpDialog();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so answers from an earlier tap are not counted twice.
                user_answer.clear();
                // Walks the direct children, which alternate question TextView and RadioGroup, and
                // inspects only the groups. Example: with five groups and answers checked in
                // groups 1, 2, 4 and 5, user_answer ends with four items and send is 4.
                for (int count = 0; count < parentLayout.getChildCount(); count++) {
                    View view = parentLayout.getChildAt(count);
                    if (view instanceof RadioGroup) {
                        // getCheckedRadioButtonId returns -1 when nothing is checked, and
                        // findViewById(-1) then gives null. r.getText throws, the catch runs, and
                        // that group adds nothing.
                        int radioIndex = ((RadioGroup) view).getCheckedRadioButtonId();
                        RadioButton r = (RadioButton) findViewById(radioIndex);
                        try {
                            Log.e("Radio", r.getText().toString());
                            user_answer.add(r.getText().toString());

                        } catch (Exception e) {
                            // no option selected in this group
                            e.printStackTrace();
                            send = 0;
                        }
                    }
                    // Recomputed after every child, so after the loop send equals the number of
                    // answered groups and overwrites the 0 set in the catch.
                    send = user_answer.size();

                }
                Log.e("user_answer", user_answer + "" + send);
                try {
                    // Any count below five keeps the user on the quiz with a toast.
                    if (send == 5) {
                        SendAnswers();
                    } else {
                        Toast.makeText(context, "Answer all the questions!!", Toast.LENGTH_SHORT).show();
                        bt.setEnabled(true);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    // Shows a dialog asking the user for the OTP
    private void showOtpDialog() {
        // The layout is inflated without a parent because the dialog supplies the container
        // through setView.
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.prompts, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(QuestionnaireJp.this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Enter OTP");
        alertDialogBuilder.setView(promptsView);

        // Final so the Verify listener can read the typed text when it is clicked.
        final EditText userInput = (EditText) promptsView.findViewById(R.id.otp);

        // Not cancellable, so back and outside taps don't close it; only Verify or Cancel do. An
        // empty entry shows a toast and closes the dialog without verifying, and the timer link
        // can reopen it.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Verify",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String otp = userInput.getText().toString();
                                if (otp.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Enter Valid OTP.", Toast.LENGTH_SHORT).show();
                                } else {
                                    verifyOTP(otp);
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Compares the typed code with the one ProcessLogIn stored under Props.OTP, trimming both
     * sides and ignoring case. On a match both OTP links are hidden so no further resend or entry
     * can start, and activation runs.
     */
    private void verifyOTP(String otp) {
        String storedotp = userPrefer.getString(Props.OTP, "");
        if (otp.trim().equalsIgnoreCase(storedotp.trim())) {
            timer.setVisibility(View.GONE);
            gotp.setVisibility(View.GONE);
            activate();
        } else
            Toast.makeText(getApplicationContext(), "OTP seems to be wrong.", 1).show();
    }

    /**
     * Starts ProcessActivate only when a connection is reported; otherwise just a toast is shown,
     * and the links hidden by verifyOTP stay hidden.
     */
    private void activate() {
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread-pool
            // executor lets this task run beside others; older versions fall back to execute. The
            // other launch helpers follow the same pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new QuestionnaireJp.ProcessActivate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new QuestionnaireJp.ProcessActivate().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs ProcessmNotify after activation; when offline it does nothing and leaves Props.MNOTIFY
     * untouched.
     */
    private void mNotifyRegister() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new QuestionnaireJp.ProcessmNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new QuestionnaireJp.ProcessmNotify().execute();
            }
        }
    }

    /**
     * Registers the activated user with mNotify using the mobile number, city, name and type that
     * ProcessActivate just committed, then records the outcome as Y or N under Props.MNOTIFY.
     */
    private class ProcessmNotify extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private String userId;
        private String params;
        private String city = "", name = "", type = "";

        /**
         * Reads preferences on the main thread. mNotifyRegister runs after ProcessActivate's
         * commit, so these reads see the newly saved values.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            userId = userPrefer.getString(Props.MOBILENO, "");
            city = userPrefer.getString(Props.CITY, "");
            name = userPrefer.getString(Props.NAME, "");
            type = userPrefer.getString(Props.Types, "");

        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            // Without a stored mobile number no registration is attempted, and the "Fail" result
            // makes onPostExecute store N.
            if (userId != null && !userId.equals("")) {
                String result = new mNotify(getApplicationContext()).registerUser(userId, city, name, type);
                // Trimmed so whitespace around the reply doesn't stop the case-insensitive
                // "Success" match.
                result = result.trim();
                return result;
            } else {
                return "Fail";
            }
        }


        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("Success")) {
                pref_editor.putString(Props.MNOTIFY, "Y");
            } else {
                pref_editor.putString(Props.MNOTIFY, "N");
            }
            // Either outcome overwrites any earlier flag, and commit writes it synchronously on
            // the main thread.
            pref_editor.commit();


        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }
    }

    /**
     * Activates the account for Props.tempno with a device id and the app version. It then copies
     * the server's settings into preferences and static Props fields before leaving for the next
     * screen.
     */
    private class ProcessActivate extends AsyncTask<String, String, String> {
        List<String> pdealers = new ArrayList<String>();
        List<String> jdealers = new ArrayList<String>();
        List<String> fdealers = new ArrayList<String>();
        SharedPreferences.Editor pref_editor;
        private String deviceid;
        private String appVersion;
        private ProgressDialog vDialog;
        /**
         * Read when the task is constructed, that is, when activate runs.
         */
        private String userId = Props.tempno;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // Computed from the context and mobile number; on success the same value is saved
            // under both Props.DID and Props.DEVICEID.
            deviceid = DeviceID.getID(getApplicationContext(), userId);
            try {
                // Any exception while reading the package info sends an empty version instead of
                // stopping the task.
                appVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                appVersion = "";
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // publishProgress makes onProgressUpdate build and show vDialog on the main thread.
            // AsyncTask delivers that before onPostExecute, which dismisses it.
            publishProgress("Please Wait...");
            String result = UserFunctions.activate(userId, deviceid, appVersion, "Y");
            Log.e("JSON", result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // vDialog exists here because the progress update posted at the start of
            // doInBackground was handled first.
            vDialog.dismiss();
            try {
                // A reply that is not a JSON object throws JSONException and shows the 'Server is
                // not reachable' toast with the parser message.
                JSONObject user_json = new JSONObject(result);
                if (user_json.has(Props.STATUS)) {
                    if (user_json.getString(Props.STATUS).equalsIgnoreCase(Props.SUCCESS)) {
                        // All puts go to one editor and reach storage only at the commit below; if
                        // a required getString throws first, none of these values are saved.
                        pref_editor.putString(Props.DID, deviceid);
                        // UID, JPUID and PFUID are copied only when present, so a missing one
                        // keeps its earlier stored value.
                        if (user_json.has(Props.UID))
                            pref_editor.putString(Props.UID, user_json.getString(Props.UID));

                        if (user_json.has(Props.JPUID))
                            pref_editor.putString(Props.JPUID, user_json.getString(Props.JPUID));

                        if (user_json.has(Props.PFUID))
                            pref_editor.putString(Props.PFUID, user_json.getString(Props.PFUID));

                        pref_editor.putString(Props.MOBILENO, userId);
                        pref_editor.putString(Props.DEVICEID, deviceid);
                        // DEAL_JARRAY, IconFlag and Type are read without a guard; a reply missing
                        // any of them throws and jumps to the outer JSONException handler.
                        pref_editor.putString(Props.DEAL_JARRAY, user_json.getString(Props.DEAL_JARRAY));
                        pref_editor.putString(Props.ICON, user_json.getString("IconFlag"));
                        pref_editor.putString(Props.Types, user_json.getString("Type"));
                        if (user_json.has("City"))
                            pref_editor.putString(Props.CITY, user_json.getString(Props.CITY));
                        // Each invoice setting is optional: its own try swallows the JSONException
                        // from a missing key, and the earlier stored value stays.
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS, user_json.getString(Props.INV_LAST_DAYS));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS_JP, user_json.getString(Props.INV_LAST_DAYS_JP));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS_FIT, user_json.getString(Props.INV_LAST_DAYS_FIT));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE, user_json.getString(Props.INV_ACCEPT_DATE));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_JP, user_json.getString(Props.INV_ACCEPT_DATE_JP));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_FIT, user_json.getString(Props.INV_ACCEPT_DATE_FIT));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INV_IMG_CHECK, user_json.getString(Props.INV_IMG_CHECK));
                        } catch (Exception e) {
                        }
                        try {
                            pref_editor.putString(Props.INVNO_REGEX, user_json.getString(Props.INVNO_REGEX));
                        } catch (Exception e) {
                        }

                        // The TAPS settings fall back to the general ones. Example: a reply with
                        // INV_ACCEPT_DATE but no INV_ACCEPT_DATE_TAPS stores the general date
                        // under both keys; if both are absent the unguarded getString throws and
                        // nothing is committed.
                        if (user_json.has(Props.INV_ACCEPT_DATE_TAPS)) {
                            try {
                                pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS, user_json.getString(Props.INV_ACCEPT_DATE_TAPS));
                            } catch (Exception e) {
                            }
                        } else
                            pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS, user_json.getString(Props.INV_ACCEPT_DATE));

                        if (user_json.has(Props.INV_LAST_DAYS_TAPS)) {
                            try {
                                pref_editor.putString(Props.INV_LAST_DAYS_TAPS, user_json.getString(Props.INV_LAST_DAYS_TAPS));
                            } catch (Exception e) {
                            }
                        } else
                            pref_editor.putString(Props.INV_LAST_DAYS_TAPS, user_json.getString(Props.INV_LAST_DAYS));


                        // The gift and points base addresses go into static Props fields, not
                        // preferences, taken from the reply or from fixed defaults, so they last
                        // only for this process.
                        if (user_json.has("parrygifturl"))
                            Props.gifturl = user_json.getString("parrygifturl");
                        else
                            Props.gifturl = "https://partner.example/partnerAPI/CatalogUIDWise/uid/";

                        if (user_json.has("parrypointsurl"))
                            Props.pointurl = user_json.getString("parrypointsurl");
                        else
                            Props.pointurl = "https://partner.example/partnerAPI/partnerPointsInvoiceTypeWise/uid/";


                        // REPORT_LAST_MONTH, REPORT_LOOKUP_DAYS and SERVER_DATE are required too;
                        // the commit runs only after all of them have been read.
                        pref_editor.putString(Props.REPORT_LAST_MONTH, user_json.getString(Props.REPORT_LAST_MONTH));
                        pref_editor.putString(Props.REPORT_LOOKUP_DAYS, user_json.getString(Props.REPORT_LOOKUP_DAYS));
                        pref_editor.putString(Props.SERVER_DATE, user_json.getString(Props.SERVER_DATE));
                        pref_editor.commit();

                        // Type "C", compared ignoring case, sets both static flags and opens
                        // InvEntryActivityC; any other type opens MainIndex. Either way this
                        // screen finishes.
                        if (user_json.getString("Type").equalsIgnoreCase("C")) {
                            Props.MainFlag = "C";
                            Props.Flag = "C";
                            Log.d("Tag from SDK ", new mNotify(getApplicationContext()).getGroup("Contractor"));
                            Intent i = new Intent(getApplicationContext(), InvEntryActivityC.class);
                            startActivity(i);
                            finish();

                        } else {
                            Intent i = new Intent(getApplicationContext(), MainIndex.class);
                            startActivity(i);
                            finish();
                        }
                        // finish only schedules the activity's end, so this call still runs and
                        // starts the registration task.
                        mNotifyRegister();
                    } else {
                        // A non-success status shows the status text itself, and the OTP links
                        // stay hidden.
                        Toast.makeText(getApplicationContext(), user_json.getString(Props.STATUS), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Server is not Reachable", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Server is not reachable." + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            // Created here rather than in onPreExecute, so it appears once doInBackground reports
            // progress.
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Resends the OTP when online; offline it re-enables the resend link that the click handler
     * disabled.
     */
    private void GetOTP() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new QuestionnaireJp.ProcessSendOTP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new QuestionnaireJp.ProcessSendOTP().execute();
            }
        } else {
            gotp.setClickable(true);
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs ProcessLogIn, the path the submit button takes once all five answers are present.
     */
    private void SendAnswers() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new QuestionnaireJp.ProcessLogIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new QuestionnaireJp.ProcessLogIn().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs ProcessLogIn1, which posts the answer sheet in a compact form and expects "true".
     */
    private void SendAnswers1() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new QuestionnaireJp.ProcessLogIn1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new QuestionnaireJp.ProcessLogIn1().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends uid, the last question number, the answers as text and Props.Tokenid to
     * UserFunctions.addans. A "true" reply shows the result dialog that leads to MyIndex.
     */
    private class ProcessLogIn1 extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private String deviceId;
        private String userId = userPrefer.getString(Props.MOBILENO, "");
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            String uid = userPrefer.getString(Props.UID, "");
            String MobileNo = userPrefer.getString(Props.MOBILENO, "");
            register_details = new JSONObject();
            try {

                register_details.put("uid", uid);
                register_details.put("Qno", qid);
                // List.toString gives bracketed, comma-separated text; for example, the answers
                // Two and 10 years become "[Two, 10 years]".
                register_details.put("AnsSheet", user_answer.toString());
                register_details.put("TokenId", Props.Tokenid);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jarray = new JSONArray();
            jarray.put(register_details);
            JSONObject parent = new JSONObject();
            try {
                parent.put("RegDetails", jarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            System.out.println("jsonString: " + register_details.toString());
            // register_details is sent as its JSON text.
            String result = UserFunctions.addans(register_details.toString());
            System.out.println("result: " + result);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Trimmed so a trailing newline in the reply still matches "true"; any other reply
                // text is appended to the failure toast.
                if (result.trim().equals("true")) {
                    Toast.makeText(getApplicationContext(), "Response Submitted Sucessfully", Toast.LENGTH_SHORT).show();
                    vDialog.dismiss();
                    alert("", "Sorry! You answered all the 3 questions wrong. Better Luck next time.! ");
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to submit" + result, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while handling the reply lands here.
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Adds the answers to the shared profile JSON under QResult and posts the whole profile. An
     * all-digit reply is the OTP and switches the screen to the OTP step.
     */
    private class ProcessLogIn extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private String deviceId;
        private String userId = userPrefer.getString(Props.MOBILENO, "");
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            String uid = userPrefer.getString(Props.UID, "");
            String MobileNo = userPrefer.getString(Props.MOBILENO, "");
            register_details = new JSONObject();
            try {
                // Props.profileJson is static and shared, so the QResult entry stays on it and is
                // replaced on each submit.
                Props.profileJson.put("QResult", user_answer);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.e("Print", "Print Values1: " + Props.profileJson.toString());
            // the server answers with the OTP
            String result = UserFunctions.addans(Props.profileJson.toString());
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The OTP is recognised as a reply made only of digits. Example: " 482913\n" trims
                // to "482913" and matches, while "false" does not and shows the failure toast.
                if (result.trim().matches("^\\d+$")) {
                    Toast.makeText(getApplicationContext(), "Please wait..We will send OTP..", Toast.LENGTH_LONG).show();
                    // The untrimmed reply is stored; verifyOTP trims both sides, so whitespace
                    // around it doesn't matter when comparing.
                    pref_editor.putString(Props.OTP, result);
                    pref_editor.commit();
                    // Hides the quiz and relabels the two links as the numbered OTP steps: the
                    // timer link reopens the dialog and the resend link calls GetOTP.
                    sv.setVisibility(View.INVISIBLE);
                    gotp.setText("2. Click here to Resend OTP");
                    gotp.setClickable(true);
                    timer.setText("1. Click here to Enter OTP");
                    timer.setClickable(true);

                    showOtpDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed! Please Try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Shows the result dialog with the given message; its OK button is the only way out, opening
     * MyIndex and finishing this screen.
     */
    public void alert(final String show, String message) {
        final Dialog dialog = new Dialog(QuestionnaireJp.this);
        dialog.setContentView(R.layout.alert_order);
        dialog.setCanceledOnTouchOutside(false);
        TextView head = dialog.findViewById(R.id.head);
        TextView body = dialog.findViewById(R.id.body);
        Button ok = dialog.findViewById(R.id.ok);
        String prize = Props.prize;
        body.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MyIndex.class);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server to resend the stored code for Props.tempno. The code is read from
     * preferences when the task is constructed, with "-1" when none is stored.
     */
    private class ProcessSendOTP extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private String userId = Props.tempno;
        private String otp = userPrefer.getString(Props.OTP, "-1");
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            String result = UserFunctions.resendOTP(userId, otp);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of "false", or any text containing "Try again ", counts as failure and
            // re-enables the resend link; anything else swaps the resend link for the enter-OTP
            // link.
            if (result.trim().equalsIgnoreCase("false") || result.contains("Try again ")) {
                Toast.makeText(getApplicationContext(), "Fail to resend OTP", Toast.LENGTH_SHORT).show();
                gotp.setClickable(true);
            } else {
                Toast.makeText(getApplicationContext(), "Please Wait we will send OTP!!", Toast.LENGTH_SHORT).show();
                timer.setVisibility(View.VISIBLE);
                gotp.setVisibility(View.GONE);
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("Requesting OTP..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Starts the question task when online; offline, no questions are drawn and submit can never
     * reach five answers.
     */
    private void GetQues() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new QuestionnaireJp.GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new QuestionnaireJp.GetQuetions().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the quiz. doInBackground makes no network call and returns "a". The five questions are
     * built in onPostExecute, turned into text and parsed back, then each one is drawn through
     * createRadioButtons.
     */
    private class GetQuetions extends AsyncTask<String, String, String> {

        JSONObject jResult;
        SharedPreferences.Editor pref_editor;
        private String uid = userPrefer.getString(Props.UID, "");
        private String userId;

        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            // This value is not parsed; it only ends up in resultarray.
            String result = "a";
            return result;
        }


        @Override
        protected void onPostExecute(final String result) {
            try {

                resultarray = result;
// Questions are built locally
                JSONObject jsonparams = new JSONObject();
                try {
                    // Each question carries its text, a number, an answer placeholder and a
                    // comma-separated option list that becomes its radio buttons.
                    jsonparams.put("Question", "Which of these Faucet ranges belong to Johnson Pedder brand? :");
                    jsonparams.put("QNo", "1");
                    jsonparams.put("answer", "null");
                    jsonparams.put("QOption", "Essance,Max Flow,Esteem");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonparams1 = new JSONObject();
                try {
                    jsonparams1.put("Question", "Nexus Cistern comes with how many flushing options?");
                    jsonparams1.put("QNo", "2");
                    jsonparams1.put("answer", "null");
                    jsonparams1.put("QOption", "One,Two");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonparams2 = new JSONObject();
                try {
                    jsonparams2.put("Question", "JP Taps comes with how many years of warranty?");
                    jsonparams2.put("QNo", "3");
                    jsonparams2.put("answer", "null");
                    jsonparams2.put("QOption", "5 years,10 years,15 years");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonparams3 = new JSONObject();
                try {
                    jsonparams3.put("Question", "Which of the following JP single piece are with Rimless and syphonic technology?");
                    jsonparams3.put("QNo", "4");
                    jsonparams3.put("answer", "null");
                    jsonparams3.put("QOption", "Nexon and Curve,Max Arc,Venus and Sigma");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonparams4 = new JSONObject();
                try {
                    jsonparams4.put("Question", "Which of the following  product in JP countertop basins have thin rim?");
                    jsonparams4.put("QNo", "5");
                    jsonparams4.put("answer", "null");
                    jsonparams4.put("QOption", "Sleek,Neptune,Leto");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
// creating json object array
                JSONArray jarray = new JSONArray();
                jarray.put(jsonparams);
                jarray.put(jsonparams1);
                jarray.put(jsonparams2);
                jarray.put(jsonparams3);
                jarray.put(jsonparams4);
                JSONObject parent = new JSONObject();
                // parent.put can throw JSONException, which the outer catch handles.
                parent.put("Questions", jarray);

                // The built object is turned into text and parsed again, so the loop below works
                // on a freshly parsed copy.
                String someJsonStr = parent.toString();

                Log.d("Q", "onPostExecute: " + someJsonStr);

                jResult = new JSONObject(someJsonStr);
                JSONArray jsonArray = jResult.getJSONArray("Questions");
                // An empty question list shows the alert with Props.prize instead of drawing
                // anything.
                if (jsonArray == null || jsonArray.length() == 0 || jsonArray.equals("")) {
                    QuestionnaireJp.this.alert("", Props.prize);

                } else {
                    // Questions are drawn in array order, QNo 1 to 5, which fixes the order in
                    // which the submit button collects answers.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String ques = jsonobject.getString("Question");
                        qid = jsonobject.getString("QNo");
                        String answer = jsonobject.getString("answer");
                        String options = jsonobject.getString("QOption");
                        correct_answer.add(answer);
                        // Options are split on commas, so an option's text can't contain a comma.
                        // Example: "5 years,10 years,15 years" gives three buttons.
                        String str[] = options.split(",");
                        // Position 1 makes createRadioButtons draw exactly one label and one group
                        // for this question.
                        createRadioButtons(str, 1, ques);
                        totalques = "1";
                    }
                    Log.e("correct_answer", String.valueOf(correct_answer));
                }


            } catch (JSONException e) {

                // Any JSON error while building or reading the questions clears Props.prize;
                // groups already added stay on screen.
                Props.prize = "";

                Log.e("Prize", Props.prize);

            }
            // Dismissed on both paths, after the handler above has run.
            vDialog.dismiss();
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(QuestionnaireJp.this);
            vDialog.setMessage("Getting Questions..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a missing manager,
     * a missing network list or no connected network gives false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * Appends to parentLayout a question TextView followed by a RadioGroup with one RadioButton
     * per entry in string, repeated position times. The submit handler relies on this order, since
     * it reads only the RadioGroup children.
     */
    private void createRadioButtons(String[] string, int position, String ques) {
        for (int setQuestion = 0; setQuestion < position; setQuestion++) {
            TextView question = new TextView(context);
            question.setLayoutParams(new LinearLayout.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));
            question.setText("Question: " + ques);
            question.setTextColor(Color.BLACK);
            parentLayout.addView(question);
            // The group makes its buttons mutually exclusive, so each question yields at most one
            // answer.
            RadioGroup rg = new RadioGroup(context); //create the RadioGroup
            rg.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            parentLayout.addView(rg);
            for (int i = 0; i < string.length; i++) {
                RadioButton rdbtn = new RadioButton(context);
                rdbtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The option text is both the label and the value the submit handler puts into
                // user_answer.
                rdbtn.setText(string[i]);
                rg.addView(rdbtn);
            }

        }
    }


}
