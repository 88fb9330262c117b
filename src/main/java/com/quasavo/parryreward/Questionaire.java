/*
 * Builds a five-question multiple-choice quiz as radio groups, collects the chosen answers and
 * sends them to the server through one of two background tasks, picked by whether Props.Tokenid is
 * set. On the registration path, a numeric server reply is stored as the OTP in shared
 * preferences. The user then types it into a dialog, and a match starts an activation request
 * whose response fills many preference keys and Props fields before routing to one of two screens.
 * A resend task and a notification-registration task read the same preferences. Each network step
 * first checks isOnline, and each task's progress dialog is created in onProgressUpdate, so it
 * exists only after doInBackground calls publishProgress.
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

public class Questionaire extends AppCompatActivity {

    /**
     * Holds the quiz. createRadioButtons appends one label and one RadioGroup per question, and
     * the submit handler reads the RadioGroups back from it in the same order.
     */
    private LinearLayout parentLayout;
    private Context context;
    /**
     * Preferences file shared by every task here: UID, mobile number, OTP, city, name, type and
     * the activation settings are read from and written to it.
     */
    private SharedPreferences userPrefer;
    String resultarray;
    /**
     * correct_answer collects each question's "answer" field as the questions load; user_answer is
     * rebuilt on every submit press from the checked button texts, in question order, and both
     * submit tasks send it.
     */
    ArrayList<String> correct_answer, user_answer;
    String totalques;
    ScrollView sv;
    private TextView gotp, timer;
    private JSONObject register_details;
    /**
     * After the submit loop, send holds the number of questions that have a checked button;
     * submission goes ahead only when it reaches 5.
     */
    int send = 0, limit = 0;
    Button bt;
    /**
     * Set to the QNo of each question as it is parsed, so once loading finishes it holds the last
     * one ("5"); ProcessLogIn1 sends it as "Qno".
     */
    String qid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        // Loaded before GetQues runs, because the GetQuetions constructor reads UID from these
        // preferences.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                MODE_PRIVATE);
        // gotp starts as the resend-OTP link and timer as the enter-OTP link; ProcessLogIn
        // relabels both as numbered steps once an OTP has been issued.
        gotp = (TextView) findViewById(R.id.resendotp);
        gotp.setPaintFlags(gotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        gotp.setTextColor(Color.GREEN);
        timer = (TextView) findViewById(R.id.timer);
        timer.setPaintFlags(gotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        timer.setTextColor(Color.GREEN);

        correct_answer = new ArrayList<>();
        user_answer = new ArrayList<>();

        context = this;
        // The question views are added to parentLayout later, when GetQuetions reaches
        // onPostExecute on the UI thread.
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        sv = (ScrollView) findViewById(R.id.sv);
        //getting Questions
        GetQues();

        Log.e("Print", "Print Values: " + Props.profileJson);
        bt = (Button) findViewById(R.id.button);
        gotp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is made unclickable so that repeated taps can't start several resend
                // requests; GetOTP's offline branch or a failed ProcessSendOTP makes it clickable
                // again.
                gotp.setClickable(false);
                GetOTP();

            }
        });

        timer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens the OTP entry dialog, so the user can try again after cancelling it or
                // entering a wrong code.
                showOtpDialog();

            }
        });

        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cleared first so that pressing submit again rebuilds the list instead of adding
                // to the previous answers.
                user_answer.clear();
                // Only RadioGroup children are checked; the question labels are skipped. For a
                // group with nothing checked, getCheckedRadioButtonId gives -1, findViewById
                // returns null and getText throws, so the catch skips that question. For example,
                // four answered questions give send = 4, and the "Answer all" toast appears.
                for (int i = 0; i < parentLayout.getChildCount(); i++) {
                    View view = parentLayout.getChildAt(i);
                    if (view instanceof RadioGroup) {
                        int checkedId = ((RadioGroup) view).getCheckedRadioButtonId();
                        RadioButton radioButton = (RadioButton) findViewById(checkedId);
                        try {
                            Log.e("Radio", radioButton.getText().toString());
                            user_answer.add(radioButton.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();

                            send = 0;

                        }
                    }
                    // Set again on every child, so after the loop it equals the number of answered
                    // groups.
                    send = user_answer.size();
                }
                Log.e("user_answer", "" + user_answer + send);
                try {
                    // Five matches the five questions GetQuetions builds; any other count only
                    // shows a toast and re-enables the button.
                    if (send == 5) {
                        // A mahotsav token (Token) sends its answers with the token; registration
                        // sends the new profile.
                        if (Props.Tokenid != null)
                            SendAnswers1();
                        else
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

    /**
     * Builds a dialog that only its buttons can close. Verify passes the typed text to verifyOTP
     * unless it is empty, and Cancel closes the dialog without side effects. The timer link opens
     * it again.
     */
    private void showOtpDialog() {

        final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Enter OTP");
        alertDialogBuilder.setView(dialogView);

        final EditText userInput = (EditText) dialogView.findViewById(R.id.otp);

        alertDialogBuilder.setCancelable(false).setPositiveButton("Verify", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String enteredotp = userInput.getText().toString();
                if (enteredotp.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Valid OTP.", Toast.LENGTH_SHORT).show();

                } else {
                    verifyOTP(enteredotp);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = alertDialogBuilder.create();

        alert.show();
    }

    /**
     * Compares the typed code with the OTP that ProcessLogIn stored, after trimming both and
     * ignoring case; a missing stored value reads as the default empty string.
     */
    private void verifyOTP(String enteredotp) {
        String storedotp = userPrefer.getString(Props.OTP, "");
        Log.d("storedotp:", "verifying");
        if (enteredotp.trim().equalsIgnoreCase(storedotp.trim())) {
            // Both links are hidden on a match, so neither a resend nor another dialog can start
            // while activation runs.
            timer.setVisibility(View.GONE);
            gotp.setVisibility(View.GONE);
            activate();
        } else {
            Toast.makeText(getApplicationContext(), "OTP seems to be wrong.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts activation only when a network is connected; otherwise it shows a toast, and the user
     * can verify again from the dialog.
     */
    private void activate() {
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting behind them in the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessActivate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessActivate().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the other launchers, this one does nothing at all when offline, so the MNOTIFY flag
     * is simply left unchanged.
     */
    private void mNotifyRegister() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessmNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessmNotify().execute();
            }
        }
    }


    /**
     * Starts ProcessSendOTP. Offline, no task runs to restore the link, so it is made clickable
     * again here.
     */
    private void GetOTP() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessSendOTP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessSendOTP().execute();
            }
        } else {
            gotp.setClickable(true);
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registration path: ProcessLogIn sends the profile together with the answers and expects an
     * OTP back.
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
     * Token path: ProcessLogIn1 sends the answer sheet with Props.Tokenid and finishes through the
     * alert dialog.
     */
    private void SendAnswers1() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessLogIn1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessLogIn1().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows bodytext1 in a dialog that outside touches can't close; OK opens MyIndex and finishes
     * this activity.
     */
    public void alert(String head, String bodytext1) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_order);
        dialog.setCanceledOnTouchOutside(false);

        TextView headtxt = (TextView) dialog.findViewById(R.id.head);
        TextView body = (TextView) dialog.findViewById(R.id.body);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        String bodytext = Props.prize;
        body.setText(bodytext1);
        ok.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        MyIndex.class);
                startActivity(intent);
                finish();

            }
        });


        dialog.show();
    }

    /**
     * Launched from onCreate, so the quiz loads once for each time the activity is created.
     */
    private void GetQues() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetQuetions().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Makes no network call: doInBackground only publishes progress, and onPostExecute builds the
     * five questions in memory, turns them into JSON text, parses it back and renders each one.
     */
    private class GetQuetions extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String uid;
        private String userId;
        JSONObject jResult;


        public GetQuetions() {
            // The UID is read on the calling thread when the task is constructed.
            this.uid = userPrefer.getString(Props.UID, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... params) {
            // This triggers onProgressUpdate on the UI thread, which creates the vDialog that
            // onPostExecute later dismisses.
            publishProgress("Please Wait...");

            return "a";

        }

        @Override
        protected void onPostExecute(String result) {


            try {
                // The "a" from doInBackground is kept in resultarray and plays no part in building
                // the quiz.
                resultarray = result;

                // Each question object has the same four keys: Question text, QNo, answer and
                // QOption, a comma-separated list of choices.
                JSONObject json1 = new JSONObject();
                try {
                    json1.put("Question", "Name the range from Parryware");
                    json1.put("QNo", "1");
                    json1.put("answer", "null");
                    json1.put("QOption", "Clair,Cleo,Cascade");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                JSONObject json2 = new JSONObject();
                try {
                    json2.put("Question", "Does Slimline from Parryware has dual flush model?");
                    json2.put("QNo", "2");
                    json2.put("answer", "null");
                    json2.put("QOption", "Yes,No");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                JSONObject json3 = new JSONObject();
                try {
                    json3.put("Question", "Parryware Taps comes with how many years of warranty?");
                    json3.put("QNo", "3");
                    json3.put("answer", "null");
                    json3.put("QOption", "5 years,10 years,15 years");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                JSONObject json4 = new JSONObject();
                try {
                    json4.put("Question", "Name the Taps cleaning liquid from parryware ?");
                    json4.put("QNo", "4");
                    json4.put("answer", "null");
                    json4.put("QOption", "Glow,Shine,Clean");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                JSONObject json5 = new JSONObject();
                try {
                    json5.put("Question", "Does Parryware has Soft Close seat covers in their range ?");
                    json5.put("QNo", "5");
                    json5.put("answer", "null");
                    json5.put("QOption", "Yes,No");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The array order here is the on-screen order, and so the order of user_answer as
                // well.
                JSONArray contacts = new JSONArray();
                contacts.put(json1);
                contacts.put(json2);
                contacts.put(json3);
                contacts.put(json4);
                contacts.put(json5);
                JSONObject json = new JSONObject();
                json.put("Questions", contacts);
                String questionsJson = json.toString();
                Log.d("Q", "onPostExecute: " + questionsJson);

                // Parsing the text back gives the loop below the same "Questions" array shape it
                // would read from a JSON reply.
                jResult = new JSONObject(questionsJson);
                JSONArray jArray = jResult.getJSONArray("Questions");


                // For the five objects built above the length is 5, so the alert branch is not
                // reached with this data.
                if (jArray.length() != 0 && jArray != null && !jArray.equals("")) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object1;

                        object1 = jArray.getJSONObject(i);
                        String qname = object1.getString("Question");
                        qid = object1.getString("QNo");
                        String answer = object1.getString("answer");
                        String qoption = object1.getString("QOption");
                        correct_answer.add(answer);
                        // Splits the choices on commas, so "5 years,10 years,15 years" becomes
                        // three buttons and "Yes,No" becomes two; a choice containing a comma
                        // would be split in two.
                        String[] Qoption = qoption.split(",");
                        // A count of 1 adds exactly one label and one RadioGroup for this
                        // question.
                        createRadioButtons(Qoption, 1, qname);
                        totalques = "1";

                    }

                    Log.e("correct_answer", String.valueOf(correct_answer));
                } else {
                    alert("", Props.prize);
                }

            } catch (JSONException e) {
                // On a JSON error Props.prize is cleared, and the dialog below is still dismissed.
                Props.prize = "";
                Log.e("Prize", Props.prize);
            }

            // Runs after the try in every case, closing the dialog that onProgressUpdate opened.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

            // The dialog is created here rather than in onPreExecute, so it exists only once
            // doInBackground has published progress.
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("Getting Questions..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    /**
     * Sends the answer sheet for a token. Success means the server replies exactly "true", which
     * is followed by the alert dialog that leads to MyIndex.
     */
    private class ProcessLogIn1 extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;


        private String userId = userPrefer.getString(Props.MOBILENO, "");
        private String deviceId;


        public ProcessLogIn1() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String uid = userPrefer.getString(Props.UID, "");
            String uid1 = userPrefer.getString(Props.MOBILENO, "");
            // register_details is an activity field, rebuilt on each run, holding the UID, the
            // last question number, the answers and the token.
            register_details = new JSONObject();

            try {
                register_details.put("uid", uid);
                register_details.put("Qno", qid);
                // List.toString gives bracketed, comma-separated text, for example "[Clair, Yes,
                // 10 years, Glow, No]".
                register_details.put("AnsSheet", user_answer.toString());
                register_details.put("TokenId", Props.Tokenid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray jsonarray2 = new JSONArray();
            jsonarray2.put(register_details);
            JSONObject json = new JSONObject();

            try {
                json.put("RegDetails", jsonarray2);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            System.out.println("jsonString: " + register_details.toString());
            // A blocking call, allowed here because doInBackground runs on a worker thread; only
            // the register_details text is sent.
            String result = UserFunctions.addans(register_details.toString());
            System.out.println("result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // After trimming, only an exact "true" counts as success. Any other reply shows
                // the failure toast with the reply appended, and a null reply throws into the
                // catch.
                if (result.trim().equals("true")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Response Submitted Sucessfully", Toast.LENGTH_SHORT);
                    toast.show();
                    vDialog.dismiss();

                    // The alert's OK button starts MyIndex and finishes this activity.
                    Questionaire.this.alert("", "Sorry! You answered all the 3 questions wrong. Better Luck next time.! ");
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed to submit" + result, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT);
                toast.show();
            }
            // The dialog dismissed here is the one made in onProgressUpdate, not the one from
            // onPreExecute.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Registration path: it adds the answers to Props.profileJson, posts the whole profile and
     * treats an all-digit reply as the issued OTP.
     */
    private class ProcessLogIn extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;


        private String userId = userPrefer.getString(Props.MOBILENO, "");
        private String deviceId;


        public ProcessLogIn() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String uid = userPrefer.getString(Props.UID, "");
            String uid1 = userPrefer.getString(Props.MOBILENO, "");
            register_details = new JSONObject();

            try {
                // Props.profileJson is shared static state, so a second submit replaces the
                // QResult key in the same object instead of creating a new profile.
                Props.profileJson.put("QResult", user_answer);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("Print", "Print Values1: " + Props.profileJson.toString());
            // the server answers with the OTP on success
            String result = UserFunctions.addans(Props.profileJson.toString());
            System.out.println("result received");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The regex needs one or more digits and nothing else, so "4821" is accepted and
                // "false" or an empty reply is rejected.
                if (result.trim().matches("^\\d+$")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please wait..We will send OTP..", Toast.LENGTH_LONG);
                    toast.show();
                    // commit writes synchronously, so verifyOTP and ProcessSendOTP can read the
                    // OTP right away.
                    pref_editor.putString(Props.OTP, result);
                    pref_editor.commit();
                    // INVISIBLE hides the quiz but keeps its space. The two links become numbered
                    // steps and are made clickable, and the entry dialog opens straight away.
                    sv.setVisibility(View.INVISIBLE);

                    gotp.setText("2. Click here to Resend OTP");
                    gotp.setClickable(true);
                    timer.setText("1. Click here to Enter OTP");
                    timer.setClickable(true);
                    showOtpDialog();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed! Please Try again.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT);
                toast.show();
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Asks the server to send the OTP again, passing the number in Props.tempno and the stored
     * OTP.
     */
    private class ProcessSendOTP extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;

        private String userId;
        private String otp;

        public ProcessSendOTP() {
            this.userId = Props.tempno;
            // The OTP is read when the task is constructed; "-1" is passed if none has been
            // stored.
            this.otp = userPrefer.getString(Props.OTP, "-1");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // Called on the worker thread; its reply is judged only in onPostExecute.
            return UserFunctions.resendOTP(userId, otp);
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply counts as failure if it equals "false" (any case) or contains "Try again "
            // with the trailing space; failure makes the resend link usable again.
            if (result.trim().equalsIgnoreCase("false") || result.contains("Try again ")) {

                Toast.makeText(getApplicationContext(), "Fail to resend OTP", Toast.LENGTH_SHORT).show();
                gotp.setClickable(true);
            } else {
                Toast.makeText(getApplicationContext(), "Please Wait we will send OTP!!", Toast.LENGTH_SHORT).show();
                // On success the enter-OTP link is shown and the resend link hidden, so the user
                // goes on to entry.
                timer.setVisibility(View.VISIBLE);
                gotp.setVisibility(View.GONE);
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("Requesting OTP..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Registers the user's mobile number, city, name and type with mNotify and stores the outcome
     * as the MNOTIFY flag. It shows no dialog.
     */
    private class ProcessmNotify extends AsyncTask<String, String, String> {

        private String city = "", name = "", params, type = "", userId;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // These values are read on the UI thread before the background step; ProcessActivate
            // commits most of them just before it starts this task.
            userId = userPrefer.getString(Props.MOBILENO, "");
            city = userPrefer.getString(Props.CITY, "");
            name = userPrefer.getString(Props.NAME, "");
            type = userPrefer.getString(Props.Types, "");
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            // Without a mobile number the remote call is skipped, and "Fail" leads to "N" being
            // stored.
            if (userId != null && !userId.equals("")) {
                //Register the user details through a new mNotify instance.
                return new mNotify(getApplicationContext()).registerUser(userId, city, name, type).trim();

            }
            return "Fail";
        }

        @Override
        protected void onPostExecute(String result) {

            //Registration status is stored.
            if (result.equalsIgnoreCase("Success")) {
                // Only a case-insensitive "Success" stores "Y"; any other reply, including "Fail",
                // stores "N".
                pref_editor.putString(Props.MNOTIFY, "Y");
            } else {
                pref_editor.putString(Props.MNOTIFY, "N");
            }
            pref_editor.commit();


        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();

        }

    }

    /**
     * Activates the user once the OTP matches. A successful JSON reply is copied into preferences
     * and Props fields, then the app moves to the next screen according to the returned type.
     */
    private class ProcessActivate extends AsyncTask<String, String, String> {
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String deviceid, appVersion;
        List<String> pdealers = new ArrayList<String>();
        List<String> jdealers = new ArrayList<String>();
        List<String> fdealers = new ArrayList<String>();
        /**
         * Captured when the task is constructed, so later changes to Props.tempno do not affect a
         * task already running.
         */
        private String userId = Props.tempno;

        public ProcessActivate() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // The device ID is computed before the background step; on success it is saved as both
            // DID and DEVICEID.
            deviceid = DeviceID.getID(getApplicationContext(), userId);
            try {
                // On any lookup failure the version becomes an empty string and is still sent.
                appVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception epkg) {
                appVersion = "";
            }

        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String result = UserFunctions.activate(userId, deviceid, appVersion, "Y");
            Log.e("JSON", result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply must parse as a JSON object with a STATUS key; anything else ends in
                // one of the catch toasts or the "not reachable" toast.
                JSONObject json = new JSONObject(result);
                if (json.has(Props.STATUS)) {
                    if (json.getString(Props.STATUS).equalsIgnoreCase(Props.SUCCESS)) {
                        // Keys guarded by has() or their own try are optional. The bare getString
                        // calls (DEAL_JARRAY, IconFlag, Type, the report keys and SERVER_DATE)
                        // throw when the key is missing, which skips the commit below and leaves
                        // preferences unchanged.
                        pref_editor.putString(Props.DID, deviceid);
                        if (json.has(Props.UID)) {
                            pref_editor.putString(Props.UID,
                                    json.getString(Props.UID));
                        }
                       
                       
                        if (json.has(Props.JPUID)) {
                            pref_editor.putString(Props.JPUID,
                                    json.getString(Props.JPUID));
                        }


                        if (json.has(Props.PFUID)) {
                            pref_editor.putString(Props.PFUID,
                                    json.getString(Props.PFUID));
                        }

                        pref_editor.putString(Props.MOBILENO, userId);
                        pref_editor.putString(Props.DEVICEID, deviceid);
                        pref_editor.putString(Props.DEAL_JARRAY,
                                json.getString(Props.DEAL_JARRAY));
                        pref_editor.putString(Props.ICON,
                                json.getString("IconFlag"));
                        
                        
                         pref_editor.putString(Props.Types,
                                json.getString("Type"));

                         if (json.has("City")) {
                           
                     
                            pref_editor.putString(Props.CITY,
                                    json.getString(Props.CITY));
                              
                        }


                        // Each invoice setting has its own try, so a missing key skips only that
                        // key and the rest are still written.
                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS,
                                    json.getString(Props.INV_LAST_DAYS));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS_JP,
                                    json.getString(Props.INV_LAST_DAYS_JP));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INV_LAST_DAYS_FIT,
                                    json.getString(Props.INV_LAST_DAYS_FIT));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE,
                                    json.getString(Props.INV_ACCEPT_DATE));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_JP,
                                    json.getString(Props.INV_ACCEPT_DATE_JP));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_FIT,
                                    json.getString(Props.INV_ACCEPT_DATE_FIT));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INV_IMG_CHECK,
                                    json.getString(Props.INV_IMG_CHECK));
                        } catch (Exception ex) {
                        }


                        try {
                            pref_editor.putString(Props.INVNO_REGEX,
                                    json.getString(Props.INVNO_REGEX));
                        } catch (Exception ex) {
                        }


                        // When the taps-specific value is absent, the general INV_ACCEPT_DATE is
                        // stored in its place, and that fallback key must then be present.
                        if (json.has(Props.INV_ACCEPT_DATE_TAPS)) {
                            try {
                                pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS,
                                        json.getString(Props.INV_ACCEPT_DATE_TAPS));
                            } catch (Exception ex) {
                            }
                        } else {
                            pref_editor.putString(Props.INV_ACCEPT_DATE_TAPS,
                                    json.getString(Props.INV_ACCEPT_DATE));
                        }


                        // The same fallback applies here: without INV_LAST_DAYS_TAPS, the general
                        // INV_LAST_DAYS value is stored under the taps key.
                        if (json.has(Props.INV_LAST_DAYS_TAPS)) {
                            try {
                                pref_editor.putString(Props.INV_LAST_DAYS_TAPS,
                                        json.getString(Props.INV_LAST_DAYS_TAPS));
                            } catch (Exception ex) {
                            }
                        } else {
                            pref_editor.putString(Props.INV_LAST_DAYS_TAPS,
                                    json.getString(Props.INV_LAST_DAYS));
                        }




                       

                        // The gift and points base addresses come from the reply when present,
                        // otherwise from the fixed defaults, and are held in static Props fields
                        // rather than in preferences.
                        if(json.has("parrygifturl")){
                             Props.gifturl = json.getString("parrygifturl");
                        }
                        else{
                             Props.gifturl =  "https://rewards.example/partnerAPI/utsavCatalogUIDWise/uid/";
                        }

                        if(json.has("parrypointsurl")){
                             Props.pointurl = json.getString("parrypointsurl");
                        }
                        else{
                             Props.pointurl = "https://rewards.example/partnerAPI/partnerPointsInvoiceTypeWise/uid/";
                        }


                       

                        pref_editor.putString(Props.REPORT_LAST_MONTH, json.getString(Props.REPORT_LAST_MONTH));
                        pref_editor.putString(Props.REPORT_LOOKUP_DAYS, json.getString(Props.REPORT_LOOKUP_DAYS));
                        pref_editor.putString(Props.SERVER_DATE, json.getString(Props.SERVER_DATE));


                        // Committed before navigating, so the next screen and ProcessmNotify read
                        // the new values.
                        pref_editor.commit();
                      

                        // Type "C" sets both Props flags to "C", logs the mNotify "Contractor"
                        // group and opens InvEntryActivityC; every other type opens MainIndex.
                        // Both branches finish this activity.
                        if (json.getString("Type").equalsIgnoreCase("C")) {


                            Props.MainFlag = "C";

                            Props.Flag="C";

                            String member = new mNotify(getApplicationContext()).getGroup("Contractor");
                            Log.d("Tag from SDK " , member);


                            Intent intent = new Intent(getApplicationContext(),
                                    InvEntryActivityC.class);
                            startActivity(intent);
                            finish();
                        } else {

                      
                            Intent intent = new Intent(getApplicationContext(),
                                    MainIndex.class);
                            startActivity(intent);
                            finish();
                        }

                         // Started after navigation begins; it reads the mobile number, city and
                         // type committed above.
                         mNotifyRegister();
                    }

                    else {
                        // For a non-success status, the raw status text is shown to the user.
                        Toast.makeText(getApplicationContext(), "" + json.getString(Props.STATUS), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Server is not Reachable", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Server is not reachable." + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Dismisses the dialog created in onProgressUpdate after every outcome, including the
            // catch branches.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(
                    Questionaire.this
            );
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }


    }

    /**
     * Returns true as soon as any network the system reports is CONNECTED; a null manager or null
     * network array gives false.
     */
    private boolean isOnline(Context _context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {

                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        return connected;

                    }
                }
            }
        }

        return connected;
    }

    /**
     * The array holds the option labels. For each of count rounds, it appends a "Question: " label
     * and a RadioGroup with one button per option. RadioGroup gives each added button that has no
     * id a generated one, and the submit handler looks that id up through findViewById.
     */
    private void createRadioButtons(String Question[], int count, String qname) {
        for (int i = 0; i < count; i++) {
            TextView qtxt = new TextView(context);

            qtxt.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            qtxt.setText("Question: " + qname);
            qtxt.setTextColor(Color.BLACK);
            parentLayout.addView(qtxt);
            RadioGroup rg = new RadioGroup(context); //create the RadioGroup
            rg.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            parentLayout.addView(rg);


            for (int j = 0; j < Question.length; j++) {
                //Create a Radio Buttons and add them to radioGroup.
                RadioButton rb = new RadioButton(context);
                rb.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                rb.setText(Question[j]);

                rg.addView(rb);

            }


        }
    }
}
