/*
 * Runs a survey: it fetches questions from the server, shows each one as a labelled set of radio
 * buttons, and posts the chosen answers back. At creation GetQuetions downloads the question list
 * in the background. For each question, createRadioButtons appends a label and a RadioGroup to
 * parentLayout, and the question's raw JSON is kept in correct_answer. The submit button reads the
 * checked option of each group in layout order, pairs every answer with its question number, and
 * hands off to SendAnswers, which checks connectivity and starts ProcessLogIn. A "Success" reply
 * opens a non-cancelable dialog that leads to Disclaimer, and the shared lists and qid tie these
 * steps together, so submission depends on the fetch having finished.
 */
package com.quasavo.parryreward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.log.LogConfig;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuizpf extends AppCompatActivity {
    private static final Logger log = LogConfig.getLogger(DailyQuizpf.class);
    /**
     * correct_answer holds each question's full JSON text in server order, user_answer the chosen
     * option texts in layout order, and user_answerq and user_answerq1 the "QNo~answer" and
     * "position~answer" pairs built from those two.
     */
    ArrayList<String> correct_answer, user_answer, user_answerq, user_answerq1;
    private Context context;
    private LinearLayout parentLayout;
    /**
     * marks feeds both QZResult and points (marks times ten) in the request bodies, and the submit
     * handler resets it to 0 before each attempt.
     */
    int marks = 0;
    TextView tit;
    private JSONObject register_details;
    private SharedPreferences userPrefer;
    SharedPreferences.Editor pref_editor;
    /**
     * qid is overwritten for every question as the list is parsed, so after loading it holds the
     * QuizID of the last question.
     */
    String qid, skipct, totalques, points, returnscore, returnpt;
    int send = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quizpf);

        // The same preferences supply the PFUID read by both the question fetch and the answer
        // submission.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        correct_answer = new ArrayList<>();
        user_answer = new ArrayList<>();
        user_answerq = new ArrayList<>();
        user_answerq1 = new ArrayList<>();

        context = DailyQuizpf.this;
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        marks = 0;

        tit = (TextView) findViewById(R.id.tit);
        tit.setText(R.string.jeyam_survey);

        // The fetch runs asynchronously, so the listeners below are attached before any question
        // exists; a submit before loading finishes fails the empty correct_answer check.
        GetQues();

        Button bt = (Button) findViewById(R.id.button);
        Button skip = (Button) findViewById(R.id.skip);

        // Skip only closes the activity and sends nothing to the server.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This blocks repeat submits. It is re-enabled on the validation returns below and
                // when sending fails.
                bt.setEnabled(false);
                int count = 0;
                // The lists and marks are cleared so that a retry after a failed check or a failed
                // send starts over instead of appending to the previous attempt.
                user_answer.clear();
                user_answerq.clear();
                user_answerq1.clear();
                marks = 0;
                Log.e("totalcounnt", String.valueOf(parentLayout.getChildCount()));
                // Children alternate between a label TextView and a RadioGroup, as
                // createRadioButtons adds them; the instanceof test reads only the groups.
                for (int i = 0; i < parentLayout.getChildCount(); ++i) {
                    View nextChild = parentLayout.getChildAt(i);
                    if (nextChild instanceof RadioGroup) {

                        RadioGroup rb = (RadioGroup) nextChild;
                        int selectedId = rb.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId gives -1 when nothing in the group is checked,
                        // and the lookup then finds no view, so the scan stops at the first
                        // unanswered question and collects nothing after it.
                        RadioButton radioButton = (RadioButton) findViewById(selectedId);

                        if (radioButton == null) {
                            break;
                        } else {
                            try {
                                Log.e("Radio", radioButton.getText().toString());
                                Log.d("Index :", String.valueOf(count));
                                Log.d("RGTag :", rb.getTag().toString());
                                // count is the running position, so answers line up index for
                                // index with the questions in correct_answer.
                                user_answer.add(count, radioButton.getText().toString());
                                count++;

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }
                Log.e("user_answer", String.valueOf(user_answer));
                Log.e("user_answerq", String.valueOf(user_answerq));
                // Example: three questions loaded and the second left blank leaves user_answer
                // with one entry; 3 > 1, so the user is asked to answer all of them and the button
                // comes back.
                if (correct_answer.isEmpty() || correct_answer.size() > user_answer.size()) {
                    Toast.makeText(context, "Please answer all the questions!!", Toast.LENGTH_SHORT).show();
                    bt.setEnabled(true);
                    return;
                } else {
                    try {
                        int s = 1;
                        // For a question whose JSON has QNo "7", answered "Yes" in first position,
                        // user_answerq gets "7~Yes" and user_answerq1 gets "1~Yes"; s is the
                        // 1-based position.
                        for (int j = 0; j < correct_answer.size(); j++) {

                            // If a stored question lacks QNo, getString throws, the catch below
                            // swallows it, and the pairs for that question and later ones are not
                            // built.
                            JSONObject jo = new JSONObject(correct_answer.get(j));

                            user_answerq.add(jo.getString("QNo") + "~" + user_answer.get(j));

                            user_answerq1.add(s + "~" + user_answer.get(j));
                            s++;

                        }

                    } catch (Exception ignored) {
                    }
                }


                // Reaching SendAnswers here means every loaded question has both an answer and its
                // two pair strings.
                if (correct_answer.size() < user_answerq.size()) {
                    Toast.makeText(context, "Please answer all the questions!!", Toast.LENGTH_SHORT).show();
                    bt.setEnabled(true);
                    return;
                } else {
                    SendAnswers();
                }


            }

        });
    }

    private void SendAnswers() {

        // On API 11 and later the task goes to the thread pool so it does not queue behind other
        // AsyncTasks on the default serial executor; older versions only have execute().
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessLogIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessLogIn().execute();

        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
            // The offline path re-enables the button the click handler disabled, so the user can
            // retry once connected.
            findViewById(R.id.button).setEnabled(true);

        }

    }
    private void SendAnswers1() {

        // Same dispatch as SendAnswers, but it starts ProcessLogIn1 and touches no button when
        // offline.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessLogIn1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessLogIn1().execute();

        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Back is consumed with no action, so the screen is left only through skip, the result
     * dialog's OK, or a "true" reply in ProcessLogIn1.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * The dialog cannot be cancelled, so OK is its only exit; it opens Disclaimer, then dismisses
     * the dialog and finishes this activity. Only the body text is set here; head and ans keep
     * whatever the layout gives them.
     */
    public void alert(String result, String sc) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_order);
        dialog.setCancelable(false);
        TextView head=(TextView) dialog.findViewById(R.id.head);
        TextView body=(TextView) dialog.findViewById(R.id.body);
        TextView ans=(TextView) dialog.findViewById(R.id.ans);
        Button btn = (Button) dialog.findViewById(R.id.ok);
        body.setText("Congratulations....Thanks for participating in the survey. 100 Jeyam points will be credited in your account soon !!!");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void GetQues() {

        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new GetQuetions().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class GetQuetions extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        /**
         * The uid is read from PFUID when the task object is constructed, that is when GetQues
         * runs, not when the background work starts.
         */
        private String uid = userPrefer.getString(Props.PFUID, "");
        private String userId;

        public GetQuetions() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... args) {
            // publishProgress makes onProgressUpdate run on the UI thread, which is where the
            // progress dialog is shown; onPostExecute dismisses it.
            publishProgress("Please Wait...");
            String returnres = UserFunctions.getQpf(uid);
            return returnres;
        }

        @Override
        protected void onProgressUpdate(String... toast) {
            super.onPreExecute();
            vDialog = new ProgressDialog(DailyQuizpf.this);
            vDialog.setMessage("Getting Questions..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply must be an object with a "Questions" array whose elements carry
                // Question, QuizID and QOption; a missing key raises JSONException and stops the
                // loop.
                JSONObject jobj = new JSONObject(result);
                JSONArray Ja = jobj.getJSONArray("Questions");

                for (int i = 0; i < Ja.length(); i++) {
                    JSONObject jo = Ja.getJSONObject(i);
                    String question = jo.getString("Question");
                    qid = jo.getString("QuizID");
                    String Ops = jo.getString("QOption");
                    correct_answer.add(i, jo.toString());
                    // Options are split on commas, so "Yes,No,Maybe" becomes three radio buttons,
                    // and an option containing a comma shows up as two.
                    String[] Optoins = Ops.split(",");

                    createRadioButtons(Optoins, i + 1, question);
                    int last_i = i + 1;
                    // After the loop totalques equals the number of questions, for example "5" for
                    // five entries.
                    totalques = String.valueOf(last_i);
                }
                Log.e("correct_answer", String.valueOf(correct_answer));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after a JSONException as well, so the dialog closes even when parsing
            // stops partway, and the questions already added stay on screen.
            vDialog.dismiss();

        }
    }

    private class ProcessLogIn1 extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String deviceId;
        private String userId;

        public ProcessLogIn1() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(DailyQuizpf.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            // This path reads UID rather than PFUID and sends QZResult "0" with AnsSheet "Not
            // Interested" instead of the collected answers.
            String uid = userPrefer.getString(Props.UID, "");
            points = String.valueOf(marks * 10);
            register_details = new JSONObject();

            try {
                register_details.put("uid", uid);
                register_details.put("points", points);
                register_details.put("QuizID", qid);
                register_details.put("QZResult", "0");
                register_details.put("AnsSheet", "Not Interested");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(register_details);

            JSONObject jsonMain = new JSONObject();

            try {
                jsonMain.put("RegDetails", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonString = register_details.toString();
            System.out.println("jsonString: " + jsonString);
            String returnres = UserFunctions.addans(register_details.toString());
            System.out.println("result: " + returnres);

            return returnres;
        }

        @Override
        protected void onProgressUpdate(String... toast) {
            super.onPreExecute();
            vDialog = new ProgressDialog(DailyQuizpf.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Only a trimmed reply of exactly "true" counts as success; skcount is then reset
                // to "0" and InvEntryActivity replaces this screen.
                if (result.trim().equals("true")) {
                    pref_editor = userPrefer.edit();
                    pref_editor.putString(Props.skcount,"0");
                    pref_editor.commit();

                    Intent intent = new Intent(getApplicationContext(), InvEntryActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to submit" + result, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();

        }
    }


    private class ProcessLogIn extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String deviceId;
        private String userId;

        public ProcessLogIn() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(DailyQuizpf.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress("Please Wait...");
            // The uid comes from PFUID, the same key GetQuetions used to fetch the questions.
            String uid = userPrefer.getString(Props.PFUID, "");
            // points is marks times ten as a string, so marks 3 gives "30".
            points = String.valueOf(marks * 10);
            register_details = new JSONObject();

            try {
                register_details.put("uid", uid);
                register_details.put("QuizID", qid);
                register_details.put("points", points);
                register_details.put("QZResult", String.valueOf(marks));
                // List.toString gives the bracketed form, for example "[7~Yes, 9~No]" for AnsSheet
                // and "[1~Yes, 2~No]" for AnsSheet1.
                register_details.put("AnsSheet", user_answerq.toString());
                register_details.put("AnsSheet1", user_answerq1.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(register_details);

            JSONObject jsonMain = new JSONObject();

            try {
                jsonMain.put("RegDetails", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonString = register_details.toString();
            System.out.println("jsonString: " + jsonString);
            // addans1pf is called on this background thread with the flat register_details object,
            // and its reply is passed on to onPostExecute.
            String returnres = UserFunctions.addans1pf(register_details.toString());
            System.out.println("result: " + returnres);

            return returnres;
        }

        @Override
        protected void onProgressUpdate(String... toast) {
            super.onPreExecute();
            vDialog = new ProgressDialog(DailyQuizpf.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The reply is compared case-insensitively after trimming. A null result throws on
                // trim and lands in the catch below, which also re-enables submit.
                if (result.trim().equalsIgnoreCase("Success")) {
                    Toast.makeText(getApplicationContext(), "Submitted Sucessfully", Toast.LENGTH_SHORT).show();

                    alert("","");
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to submit"+result, Toast.LENGTH_SHORT).show();
                    findViewById(R.id.button).setEnabled(true);
                }
            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),"Please Try again.Check Data Connection ",Toast.LENGTH_SHORT).show();
                findViewById(R.id.button).setEnabled(true);
            }
            // This dismisses the progress dialog that onProgressUpdate showed.
            vDialog.dismiss();

        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the manager or its
     * network array is null or nothing is connected; "connectivity" is the value of
     * Context.CONNECTIVITY_SERVICE.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivitymanager = ((ConnectivityManager) context.
                getSystemService("connectivity"));
        NetworkInfo[] arrayOfNetworkInfo;
        if ((connectivitymanager != null) && ((arrayOfNetworkInfo = connectivitymanager.getAllNetworkInfo()) != null))
            for (int i = 0; i < arrayOfNetworkInfo.length; i++)
                if (arrayOfNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
        return false;
    }

    /**
     * Adds one question as a black label followed by a RadioGroup with one button per option, in
     * array order. The group's tag is the 1-based question number, which the submit handler logs.
     */
    private void createRadioButtons(String[] Options, int QuesNo, String question) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Question " + QuesNo + ": " + question);
        textView.setTextColor(Color.BLACK);
        parentLayout.addView(textView);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The group joins parentLayout right after its label, which keeps the label and group
        // alternation that the submit loop depends on.
        parentLayout.addView(radioGroup);
        radioGroup.setTag(QuesNo);

        for (int i = 0; i < Options.length; i++) {
            RadioButton Button = new RadioButton(context);
            Button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Button.setText(Options[i]);
            radioGroup.addView(Button);
        }
    }
}
