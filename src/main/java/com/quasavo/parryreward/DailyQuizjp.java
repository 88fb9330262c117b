/*
 * Shows a questionnaire loaded from the server and posts the user's chosen options back. onCreate
 * starts GetQuetions, whose onPostExecute parses the "Questions" array, keeps each question's JSON
 * in correct_answer and adds a label and a RadioGroup per question to parentLayout. The submit
 * button walks those RadioGroups in order and collects the selected option texts. It pairs them
 * with question numbers and positions, and SendAnswers then runs ProcessLogIn to post them. The
 * click handler and the background tasks share qid, totalques, marks and the answer lists, so
 * submit only passes its checks once the questions have loaded.
 */
package com.quasavo.parryreward;

import android.app.ActionBar;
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

public class DailyQuizjp extends AppCompatActivity {

    private static final Logger log = LogConfig.getLogger(DailyQuizjp.class);
    private Context context;
    private LinearLayout parentLayout;
    private JSONObject register_details;
    private SharedPreferences userPrefer;
    /**
     * Holds the raw JSON text of each question in server order, not an answer; entry b lines up
     * with user_answer entry b when the answers are paired at submit.
     */
    ArrayList<String> correct_answer;
    /**
     * Selected option texts, in the order their RadioGroups appear in parentLayout.
     */
    ArrayList<String> user_answer;
    /**
     * Entries of the form "QNo~option", e.g. "12~Yes", built from each stored question's QNo.
     */
    ArrayList<String> user_answerq;
    /**
     * Entries of the form "position~option" with 1-based positions, e.g. "1~Yes".
     */
    ArrayList<String> user_answerq1;
    /**
     * Overwritten for every parsed question, so after loading it holds the last question's QuizID,
     * which both submit tasks send.
     */
    String qid;
    String points;
    /**
     * totalques ends up as the number of questions parsed, as text; it is handed to alert after a
     * successful submit.
     */
    String returnpt,returnscore,skipct,totalques;
    SharedPreferences.Editor pref_editor;
    /**
     * Reset to 0 at each submit; the tasks derive points as marks*10, so 0 marks gives "0".
     */
    int  marks = 0;
    int send=0;
    TextView tit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quizjp);

        // Both the question load and the submit read user ids from these preferences.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        correct_answer = new ArrayList<String>();
        user_answer = new ArrayList<String>();
        user_answerq = new ArrayList<String>();
        user_answerq1 = new ArrayList<String>();
        context = this;
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        marks = 0;
         tit=(TextView)findViewById(R.id.tit) ;
        tit.setText(R.string.jp_survey);
        // onPostExecute of the load runs on the main thread only after onCreate returns, so the
        // button listeners below are always attached before any questions appear.
        GetQues();
        final Button bt=(Button)findViewById(R.id.button);
        Button skip=(Button)findViewById(R.id.skip);
        // Leaves the screen without sending anything.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Disabling the button blocks a second submit while one is being checked or sent.
                // The two "answer all" paths, the offline path and a failed send turn it back on.
                bt.setEnabled(false);

                // The lists and marks are cleared so that a retry after a rejected or failed
                // submit rebuilds them rather than appending to the last attempt.
                user_answer.clear();
                user_answerq.clear();
                user_answerq1.clear();
                marks = 0;
                // The children alternate between a question TextView and its RadioGroup, so only
                // the RadioGroups are inspected.
                int totalcount = parentLayout.getChildCount();
                Log.e("totalcounnt", String.valueOf(totalcount));
                int index=0;
                for (int i = 0; i < totalcount; i++) {
                    View view = parentLayout.getChildAt(i);

                    if (view instanceof RadioGroup) {

                        RadioGroup radioButton = (RadioGroup) view;
                        int selectedId = radioButton.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
                        // The loop stops at the first unanswered question, so later answers are
                        // not collected. With 5 questions and the third unanswered, user_answer
                        // gets 2 entries and the size check below rejects the submit.
                        if (radioSexButton == null) {
                            break;
                        }
                        try {
                            Log.e("Radio", radioSexButton.getText().toString());
                            Log.d("Index :",String.valueOf(index));
                            // An exception thrown here comes before the add, so that answer is
                            // left out and the list ends up shorter.
                            Log.d("RGTag :",radioButton.getTag().toString());

                            // index counts only the answers collected so far, so it always equals
                            // user_answer's size and add(index, ...) appends.
                            user_answer.add(index, radioSexButton.getText().toString());
                            index++;

                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
                Log.e("user_answer", String.valueOf(user_answer));
                Log.e("user_answerq", String.valueOf(user_answerq));
                 // An empty correct_answer means no questions were loaded. A larger size means at
                 // least one question went unanswered.
                 if(correct_answer.isEmpty() || correct_answer.size()>user_answer.size()){
                    Toast.makeText(context,"Please answer all the questions!!",Toast.LENGTH_SHORT).show();
                     bt.setEnabled(true);
                }
                else {
                     int a=1;
                     try{

                         // Answers are paired by position. For questions with QNo 12 and 15
                         // answered "Yes" and "No", user_answerq becomes ["12~Yes","15~No"] and
                         // user_answerq1 becomes ["1~Yes","2~No"].
                         for (int b=0;b<correct_answer.size();b++){
                             JSONObject jsonObject=new JSONObject(correct_answer.get(b));
                             String qid=jsonObject.getString("QNo");
                             user_answerq.add(qid+"~"+user_answer.get(b));
                             user_answerq1.add(a+"~"+user_answer.get(b));
                             a=a+1;
                         }
                     }
                     catch(Exception ex)
                     {

                     }
                     // Sending goes ahead only while user_answerq holds no more entries than
                     // there are questions.
                     if(correct_answer.size()<user_answerq.size()){
                         Toast.makeText(context,"Please answer all the questions!!",Toast.LENGTH_SHORT).show();
                         bt.setEnabled(true);
                     }
                     else {
                         SendAnswers();
                     }
                }
            }


        });

    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }
    /**
     * Submits the full answer sheet. When offline it shows a toast and enables the submit button
     * again.
     */
    private void SendAnswers() {
        // On Honeycomb and later the task runs on the thread pool, so it doesn't wait behind other
        // AsyncTasks queued on the default serial executor.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessLogIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessLogIn().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
            findViewById(R.id.button).setEnabled(true);
        }

    }


    /**
     * Posts a "Not Interested" sheet through ProcessLogIn1. Unlike SendAnswers, it leaves the
     * submit button as it is when offline.
     */
    private void SendAnswers1() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessLogIn1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessLogIn1().execute();
        } else Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows a non-cancelable dialog with a fixed body text. Back presses and outside touches don't
     * close it, so OK is the way out: it opens Disclaimer, dismisses the dialog and finishes this
     * activity.
     */
    public void alert(String head1, String txt1){

        final Dialog dialog =new Dialog(this);
        dialog.setContentView(R.layout.alert_order);
        dialog.setCancelable(false);

        TextView head=(TextView)dialog.findViewById(R.id.head);
        TextView body=(TextView)dialog.findViewById(R.id.body);
        TextView ans=(TextView)dialog.findViewById(R.id.ans);
        final Button ok=(Button)dialog.findViewById(R.id.ok);
        body.setText("Congratulations....Thanks for participating in the survey. 100 Umang points will be credited in your account soon !!!");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent rcg = new Intent(getApplicationContext(),
                        Disclaimer.class);
                startActivity(rcg);
                dialog.dismiss();
                finish();


            }
        });
        dialog.show();

    }



    /**
     * When offline nothing is loaded, correct_answer stays empty, and each submit then ends in the
     * "answer all" toast.
     */
    private void GetQues() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new GetQuetions().execute();
        } else Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();


    }

    /**
     * Returns true as soon as any known network reports CONNECTED. A null manager or a null
     * network array both give false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }


    /**
     * Appends a "Question n: text" label and then a RadioGroup tagged with the question number.
     * RadioGroup gives ids to children added without one, which lets the click handler look up the
     * selection through getCheckedRadioButtonId and findViewById.
     */
    private void createRadioButtons(String[] optionsList, int questionNumber, String questionText) {
        TextView text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        text.setText("Question " + questionNumber + ": " + questionText);
        text.setTextColor(Color.BLACK);
        parentLayout.addView(text);

        RadioGroup rg = new RadioGroup(context);
        rg.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        parentLayout.addView(rg);
        rg.setTag(Integer.valueOf(questionNumber));


        // One button per comma-separated piece, in order: "Yes,No,Maybe" gives three buttons, and
        // an option whose text contains a comma is split into two.
        for (int i = 0; i < optionsList.length; i++) {
            RadioButton rdbtn = new RadioButton(context);
            rdbtn.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

            rdbtn.setText(optionsList[i]);
            rg.addView(rdbtn);
        }
    }

    private class GetQuetions extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String userId;
        /**
         * The JPUID value is read when the task is constructed, which happens in GetQues during
         * onCreate.
         */
        private String uid=userPrefer.getString(Props.JPUID,"");
        SharedPreferences.Editor pref_editor;

        public GetQuetions() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... str) {
            // The first progress update makes onProgressUpdate create and show the "Getting
            // Questions.." dialog on the main thread before the request is made. onPostExecute
            // dismisses it later.
            publishProgress("Please Wait...");
            String jsonString = UserFunctions.getQjp(uid);


            return jsonString;
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                JSONObject restest = new JSONObject(response);
                JSONArray restestop = restest.getJSONArray("Questions");
                for (int i = 0; i < restestop.length(); i++) {
                    JSONObject jsonObject = restestop.getJSONObject(i);
                    String QSTN = jsonObject.getString("Question");
                    qid=jsonObject.getString("QuizID");
                    String OPTS=jsonObject.getString("QOption");

                    // The whole question object is kept so that submit can read its QNo later.
                    correct_answer.add(i, jsonObject.toString());

                    final String[] optionsList = OPTS.split(",");
                    createRadioButtons(optionsList, i + 1, QSTN);

                    // Written on every pass, so it ends as the array length.
                    totalques=String.valueOf(i + 1);


                }
                Log.e("correct_answer", String.valueOf(correct_answer));
            } catch (final JSONException e) {
                e.printStackTrace();
                // On a parse failure the submit button is disabled, so the user can only skip. Any
                // questions added before the failure stay on screen.
                findViewById(R.id.button).setEnabled(false);
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }



            vDialog.dismiss();


        }

        @Override
        protected void onProgressUpdate(String... msg) {
            super.onPreExecute();
            vDialog = new ProgressDialog(DailyQuizjp.this);
            vDialog.setMessage("Getting Questions..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Sends a fixed "Not Interested" record with QZResult "0". A "true" reply resets the skip
     * count and moves on to InvEntryActivity.
     */
    private class ProcessLogIn1 extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String deviceId, userId;
        SharedPreferences.Editor pref_editor;

        public ProcessLogIn1() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pref_editor = userPrefer.edit();
            // This dialog is dismissed right after it is shown. The one that stays visible during
            // the request is created in onProgressUpdate and dismissed in onPostExecute.
            vDialog = new ProgressDialog(DailyQuizjp.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... str) {
            publishProgress("Please Wait...");

            String result;
            // This task reads the UID key, while the question load and ProcessLogIn read JPUID.
            String uid = userPrefer.getString(Props.UID, "");


            points=String.valueOf(marks*10);
            register_details = new JSONObject();
            try {
                register_details.put("uid", uid);
                register_details.put("points", points);
                register_details.put("QuizID", qid);
                register_details.put("QZResult", "0");
                register_details.put("AnsSheet", "Not Interested");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JSONArray jaray = new JSONArray();
            jaray.put(register_details);

            JSONObject jddata = new JSONObject();
            try {
                jddata.put("RegDetails", jaray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            System.out.println("jsonString: "+register_details.toString());

            // The bare register_details string is what gets posted, not the RegDetails wrapper
            // built above.
            result  = UserFunctions.addans(register_details.toString());
            System.out.println("result: "+result);

            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Success means the trimmed reply equals "true". commit writes the reset skip
                // count synchronously before the activity is left.
                if (response.trim().equals("true")){
                    pref_editor = userPrefer.edit();
                    pref_editor.putString(Props.skcount,"0");
                    pref_editor.commit();

                    Intent i=new Intent(getApplicationContext(), InvEntryActivity.class);
                    startActivity(i);
                    finish();

                }else{
                    Toast.makeText(getApplicationContext(), "Failed to submit"+response, Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... msg) {
            super.onPreExecute();
            vDialog = new ProgressDialog(DailyQuizjp.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }




    /**
     * Posts the full answer sheet. A "Success" reply shows the completion dialog; any other reply
     * or an exception re-enables the submit button so the user can retry.
     */
    private class ProcessLogIn extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String deviceId, userId;
        SharedPreferences.Editor pref_editor;

        public ProcessLogIn() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(DailyQuizjp.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... str) {
            publishProgress("Please Wait...");

            String result;
            // Uses the same JPUID id that the question load sent.
            String uid = userPrefer.getString(Props.JPUID, "");

            points=String.valueOf(marks*10);
            register_details = new JSONObject();
            try {
                register_details.put("uid", uid);
                register_details.put("QuizID", qid);
                register_details.put("points", points);
                // QZResult carries marks as text; with marks at 0 it is "0", and points is "0"
                // too.
                register_details.put("QZResult", String.valueOf(marks));
                // Both sheets are sent as ArrayList text, e.g. "[12~Yes, 15~No]" and "[1~Yes,
                // 2~No]".
                register_details.put("AnsSheet", user_answerq.toString());
                register_details.put("AnsSheet1", user_answerq1.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JSONArray jaray = new JSONArray();
            jaray.put(register_details);

            JSONObject jddata = new JSONObject();
            try {
                jddata.put("RegDetails", jaray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            System.out.println("jsonString: "+register_details.toString());

            result  = UserFunctions.addans1jp(register_details.toString());
            System.out.println("result: "+result);

            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // The reply is matched without regard to case after trimming, so "success" or "
                // SUCCESS " also count.
                if (response.trim().equalsIgnoreCase("Success")){
                    Toast.makeText(getApplicationContext(), "Submitted Sucessfully", Toast.LENGTH_SHORT).show();

                    // alert receives the question count as its second argument; the dialog then
                    // shows its fixed message.
                    alert("",totalques);

                }else{
                    Toast.makeText(getApplicationContext(), "Failed to submit"+response, Toast.LENGTH_SHORT).show();
                    findViewById(R.id.button).setEnabled(true);
                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
                findViewById(R.id.button).setEnabled(true);
            }
            // Runs on every path, closing the dialog created by onProgressUpdate.
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... msg) {
            super.onPreExecute();
            vDialog = new ProgressDialog(DailyQuizjp.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


}
