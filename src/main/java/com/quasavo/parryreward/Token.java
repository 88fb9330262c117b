/*
 * Collects a scratch code from a registered user and submits it to the server. onCreate sends
 * users with no stored mobile number back to MyIndex, then runs the valid task to check whether
 * the program is open. A closed or not-yet-started answer shows an alert whose only button returns
 * to MyIndex. When the code field is not blank, the button stores the code in Props and runs
 * ProcessSendCode. That task's short reply decides whether the user moves on to Questionaire,
 * returns to MyIndex or stays on this screen with a message.
 */
package com.quasavo.parryreward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

public class Token extends AppCompatActivity {
    Button send;
    EditText tokenno;
    private SharedPreferences userPrefer;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        // Opened before the registration check and before validity(), since both read from it.
        userPrefer=getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        if (!userPrefer.contains(Props.MOBILENO)) {
            Toast.makeText(Token.this, "Please Register first and then try again!!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.getApplicationContext(), MyIndex.class);
            startActivity(intent);
            finish();

        }
        validity();


        tokenno=findViewById(R.id.token);

        send=findViewById(R.id.button);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pas = tokenno.getText().toString().trim();

                // The code is trimmed before the check, so input made only of spaces is rejected
                // as empty.
                if (pas.equalsIgnoreCase("") || pas.length() == 0) {
                    Toast.makeText(Token.this, "Please Enter your scratch code", Toast.LENGTH_SHORT).show();
                } else {
                    Props.Tokenid = pas.trim();
                   SendCode();
                }
            }
        });

    }

    /**
     * Shows a dialog with txt as its body; the title argument is not displayed. The dialog cannot
     * be cancelled by back or by an outside touch, so OK is the only way out, and OK opens MyIndex
     * and finishes this screen.
     */
    public void alert(String title, String txt) {
        final Dialog dialog = new Dialog(Token.this);
        dialog.setContentView(R.layout.alert_order);
        TextView head, body;

        head = (TextView) dialog.findViewById(R.id.head);
        body = (TextView) dialog.findViewById(R.id.body);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        String prize = Props.prize;
        body.setText(txt);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(
                        getApplicationContext(),
                        MyIndex.class);
                startActivity(intent);
                finish();

            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs the availability check only when a network is connected. Offline, only a toast appears
     * and a code can still be entered.
     */
    private void validity() {
        if (isOnline(this.getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new valid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new valid().execute();
        } else {
            Toast.makeText(this.getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server whether the program is open for the stored UID. The progress dialog the user
     * sees is created in onProgressUpdate and closed in onPostExecute.
     */
    private class valid extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String deviceId;
        /**
         * Read when the task object is constructed, on the UI thread.
         */
        private String userId = userPrefer.getString(Props.MOBILENO, "");

        public valid() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            vDialog = new ProgressDialog(Token.this);
            vDialog.setMessage("Connecting ...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
            vDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");

            // Blocking call on the background thread. When the UID preference is absent, it is
            // read as an empty string.
            String result = UserFunctions.validity(userPrefer.getString(Props.UID, ""));
            System.out.println("result: " + result);

            return result;
        }

        protected void onPostExecute(final String result) {

            try {
                // Reply codes are compared after trimming. "0" leaves the screen usable, "1" shows
                // the not-started alert, and any other value, such as "2", shows the closed alert.
                // A null reply throws in trim and lands in the catch, which shows the connection
                // toast.
                if (result.trim().equals("0")) {

                } else {
                    if (result.trim().equals("1")) {

                        alert("", "Mahotsav program has not yet started!!!");


                    } else {

                        alert("", "Sorry!! Mahotsav program was closed !!!");

                    }


                }
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
            }


            vDialog.dismiss();


        }

        /**
         * Runs on the UI thread once, after the single publishProgress call, and its dialog stays
         * up until onPostExecute.
         */
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Token.this);
            vDialog.setMessage("submitting...");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


    /**
     * Returns true as soon as any reported network is CONNECTED. A null manager or a null list is
     * treated as offline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for connection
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

    /**
     * Checks connectivity and the stored mobile number again before submitting. Either failure
     * only shows a toast, and no request is made.
     */
    private void SendCode() {
        if (isOnline(getApplicationContext())) {
            if (userPrefer.contains(Props.MOBILENO)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new ProcessSendCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new ProcessSendCode().execute();
            }else{
                Toast.makeText(this, "Login in UTSAV to continue!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No data connection is available.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Submits the code with the stored UID and mobile number, then routes the user according to
     * the server's reply.
     */
    private class ProcessSendCode extends AsyncTask<String, String, String> {
        private int progressBarStatus = 0;
        ProgressDialog progressBar;
        /**
         * Field initializers and the constructor run on the UI thread when SendCode creates the
         * task. The code text and preference values are therefore captured before doInBackground
         * starts, and later edits to the field do not change what is sent.
         */
        private String tokennos = tokenno.getText().toString();
        private String uid;
        private String mobilenum;

        public ProcessSendCode() {
            // The captured text is also stored in the static Props.tno.
            Props.tno=tokennos;
            uid = userPrefer.getString(Props.UID, "");
            mobilenum = userPrefer.getString(Props.MOBILENO, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(Token.this);
            progressBar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");

            String json = UserFunctions.sendTok(uid,
                    tokennos,mobilenum);
            // Trimmed here so the one-letter comparisons in onPostExecute still match when the
            // reply carries whitespace or a newline.
            String json1 = json.trim();

            return json1;
        }


        @Override
        protected void onPostExecute(final String result) {

            try {
                if (result.equalsIgnoreCase("I")) {

                    Toast.makeText(getApplicationContext(), "Invalid Code Pls try again", Toast.LENGTH_LONG).show();

                } else if (result.equalsIgnoreCase("S")) {

                    Intent intent = new Intent(Token.this.getApplicationContext(), Questionaire.class);
                    Token.this.startActivity(intent);
                    Token.this.finish();


                } else if (result.equalsIgnoreCase("E")) {
                    Intent intent = new Intent(Token.this.getApplicationContext(), MyIndex.class);
                    Token.this.startActivity(intent);
                    Token.this.finish();
                    Toast.makeText(getApplicationContext(), "Error Please Try Again!!", Toast.LENGTH_LONG).show();
                } else if (result.equalsIgnoreCase("A")) {
                    Toast.makeText(getApplicationContext(), "Already used!!", Toast.LENGTH_LONG).show();
                }
                else {

                    Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
            }
            // Dismissed after the branches, even when a branch has finished the activity, and only
            // if the dialog is still showing.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
        }

    }

}
