/*
 * Shows a menu screen that asks the server for quiz questions on a background task as soon as it
 * is created, and moves on to the daily quiz when the reply carries any. Most listeners open
 * another screen and close this one; two instead set shared flags in Props and open an entry
 * screen while this menu stays on the back stack. Which of three images stays visible depends on
 * Props.MainFlag, read once in onCreate. The background task reads the user id from the
 * preferences opened here, so userPrefer must be assigned before GetQues runs.
 */
package com.quasavo.parryreward;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class CbMenu extends AppCompatActivity {
ImageView cb;
    private ImageView main;
    private RelativeLayout points,mrp,profile;
    private ImageView noti;
    private ImageView tc;
    private ImageView imgp,imgj,imgf;
    TextView uts;
    ImageView utsav;
    private SharedPreferences userPrefer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb_menu);

        uts = (TextView) findViewById(R.id.uts);
        utsav = (ImageView) findViewById(R.id.utsav);

        cb = (ImageView) findViewById(R.id.cb);
        imgp=(ImageView)findViewById(R.id.imgview);
        imgj=(ImageView)findViewById(R.id.imgview1);
        imgf=(ImageView)findViewById(R.id.imgview2);
        points=(RelativeLayout)findViewById(R.id.homepoints);
        mrp =(RelativeLayout)findViewById(R.id.homemrp);
        noti=(ImageView)findViewById(R.id.noti);
        profile=(RelativeLayout)findViewById(R.id.profile);
        tc=(ImageView)findViewById(R.id.tc);
        // Mode 0 is Context.MODE_PRIVATE; this must come before GetQues because GetQuetions reads
        // the UID in a field initializer when it is constructed.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, 0);
        // Only starts the request; the reply is handled later on the UI thread, after the
        // listeners below are in place.
        GetQues();
        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens nothing; it only points the user to the options above it.
                Toast.makeText(CbMenu.this,"Choose any one above option to view your points!!",Toast.LENGTH_SHORT).show();

            }
        });

        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation listener from here to the main image opens its screen and calls
                // finish, so Back from that screen does not come back to this menu.
                Intent intent = new Intent(getApplicationContext(),
                        NotificationActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        MrpActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        Activity_tc.class);
                startActivity(intent);
                finish();
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        EditProfile.class);
                startActivity(intent);
                finish();
            }
        });
        main=(ImageView) findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        MainIndex.class);
                startActivity(intent);
                finish();
            }
        });
        // "J" leaves only imgj shown, "F" only imgf, and both "P" and "C" only imgp; any other
        // value leaves all three visible. The match ignores case, so "j" acts like "J".
        if(Props.MainFlag.equalsIgnoreCase("J")){
            imgf.setVisibility(View.GONE);
            imgp.setVisibility(View.GONE);

        }
        else if(Props.MainFlag.equalsIgnoreCase("F")){
            imgj.setVisibility(View.GONE);
            imgp.setVisibility(View.GONE);
        }
        else if(Props.MainFlag.equalsIgnoreCase("P")){
            imgf.setVisibility(View.GONE);
            imgj.setVisibility(View.GONE);

        }else if(Props.MainFlag.equalsIgnoreCase("C")){
            imgf.setVisibility(View.GONE);
            imgj.setVisibility(View.GONE);

        }

        utsav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three shared flags are set before the entry screen starts so it can read
                // them; finish is not called, so Back returns here.
                Props.Flag1="utsav";
                Props.CBcheck="N";
                Props.Ordercheck="Y";
                Intent intent = new Intent(getApplicationContext(),
                        InvOrderFormEntryActivity.class);
                startActivity(intent);
            }
        });

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse of the utsav flags, while Flag1 keeps whatever value it last held.
                Props.CBcheck="Y";
                Props.Ordercheck="N";
                Intent intent = new Intent(getApplicationContext(),
                        InvEntryActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Returns true at the first network that getAllNetworkInfo reports as CONNECTED; a null
     * service, a null list or no connected entry gives false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] netInfoList = connectivityManager.getAllNetworkInfo();

            if (netInfoList != null)
                for (int i = 0; i < netInfoList.length; i++)
                    if (netInfoList[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;
    }

    private void GetQues() {
        if (isOnline(getApplicationContext())) {

            // From Honeycomb on, execute() runs tasks one after another on a single thread; the
            // thread pool lets this request run beside other tasks. The empty array is passed
            // because doInBackground does not read its parameters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetQuetions().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,new String[]{});
            } else {
                new GetQuetions().execute(new String[]{});
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the questions for the stored user on a worker thread, shows a progress dialog while
     * it waits, and decides in onPostExecute whether to open the quiz.
     */
    private class GetQuetions extends AsyncTask<String, String, String> {

        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        /**
         * Evaluated when the task is constructed on the UI thread; it is an empty string when no
         * UID has been saved.
         */
        private String uid = userPrefer.getString(Props.UID, "");
        private String userId;

        public GetQuetions() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... params) {

            // The dialog can only be built on the UI thread, so it is created in onProgressUpdate
            // from here. This is the only place vDialog is assigned, and both exits of
            // onPostExecute dismiss it.
            publishProgress("Please Wait...");

            // Trimming removes surrounding whitespace, so the exact string checks in onPostExecute
            // compare only the reply body.
            String res=UserFunctions.getQ(uid);
            return  res.trim();
        }

        @Override
        protected void onPostExecute(String resalt) {

            try {
                // A parse failure is logged and leaves the menu open without opening the quiz.
                JSONObject oj = new JSONObject(resalt);


                // getString throws when the key is missing, so a reply of "{}" ends in the catch
                // below. A reply of {"Questions":[]} passes, because getString returns the array
                // as text.
                String userr_id = oj.getString("Questions");

                if(userr_id.equalsIgnoreCase(" ")){

                }
            }catch (JSONException e) {
                e.printStackTrace();
                // The dismiss at the end of the method is skipped by this return, so the dialog is
                // closed here.
                vDialog.dismiss();
                return;
            }

            // Open the daily quiz only when the response holds questions
            if (resalt.trim().equalsIgnoreCase("{}")) {

            } else if (resalt.trim().equalsIgnoreCase("{\"Questions\":[]}")) {

            } else if (resalt
                    .equalsIgnoreCase("Check Data Connection and Try Again Later")) {

            } else if (resalt.equalsIgnoreCase("null")) {

            }else{
                // Any JSON reply not matched above opens the quiz and closes
                // the menu. resalt was already trimmed in doInBackground.
                Intent intent = new Intent(getApplicationContext(),
                        DailyQuiz.class);
                startActivity(intent);
                finish();
            }
            // Reached on every branch of the checks above, whether or not the quiz opened.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... msg) {
            super.onPreExecute();
            // A new dialog is made for each progress update; doInBackground publishes once, so one
            // dialog exists per task.
            vDialog = new ProgressDialog(CbMenu.this);
            vDialog.setMessage(msg[0]);
            vDialog.show();
        }
    }

}
