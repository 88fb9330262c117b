/*
 * Home menu for the invoice programs. onCreate starts a background question check, shows or hides
 * tiles based on the MH and GDR preferences and on MainFlag, and wires each tile to a screen. The
 * protected hook methods supply the target screens, the Flag1 value, the user id key and the
 * question request, so subclasses can redirect them while sharing this layout logic. GetQuetions
 * reads the user id through uidKey() when it is created, fetches the questions, and opens the quiz
 * screen and finishes this menu when the reply holds questions. Taps on the notifications, price
 * list, terms, profile and main tiles finish this activity; taps on the bill-entry tiles leave it
 * on the back stack.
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
import android.util.Log;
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

public class InvoiceMenu extends AppCompatActivity {

    private TextView seid,grid,utsavid;
    private RelativeLayout points,mrp,profile;
    private ImageView noti;
    private ImageView main;
    private ImageView tc;
    private ImageView imgp,imgj,imgf;
    TextView uts;
    ImageView utsav,se,gr;

    private SharedPreferences userPrefer;
    /**
     * Both flags default to "", which counts as "not Y" in the visibility checks below.
     */
    private String mhflag="",grflag="";

    // What the J and F siblings (InvoiceMenuJp, InvoiceMenuJeyam) change: the bill screen with its
    // Flag1, the quiz (user id pref, request, screen), and the notifications, price list and profile.
    protected Class<?> entryScreen() { return InvEntryActivity.class; }
    protected String entryFlag1() { return "utsav"; }
    protected String uidKey() { return Props.UID; }
    protected String getQuestions(String uid) { return UserFunctions.getQ(uid); }
    protected Class<?> quizScreen() { return DailyQuiz.class; }
    protected Class<?> notificationScreen() { return NotificationActivity.class; }
    protected Class<?> priceListScreen() { return MrpActivity.class; }
    protected Class<?> profileScreen() { return EditProfile.class; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_invoice_menu );

        uts=(TextView) findViewById(R.id.uts);
        utsav=(ImageView) findViewById(R.id.utsav);
        se=(ImageView) findViewById(R.id.se);
        gr=(ImageView) findViewById(R.id.gr);
        imgp=(ImageView) findViewById(R.id.imgview);
        imgj=(ImageView) findViewById(R.id.imgview1);
        imgf=(ImageView) findViewById(R.id.imgview2);
        seid=(TextView) findViewById(R.id.seid);
        grid=(TextView) findViewById(R.id.grid);
        utsavid=(TextView) findViewById(R.id.utsavid);
        points=(RelativeLayout)findViewById(R.id.homepoints);
        mrp=(RelativeLayout)findViewById(R.id.homemrp);
        noti=(ImageView)findViewById(R.id.noti);
        profile=(RelativeLayout)findViewById(R.id.profile);
        tc=(ImageView)findViewById(R.id.tc);
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        // The question check starts before the tiles are configured; if questions come back, this
        // menu is replaced by the quiz screen.
        GetQues();
        // mhflag and grflag stay empty when their keys are absent, and the checks below call
        // methods on both.
        if(userPrefer.contains(Props.MH)){
            mhflag=userPrefer.getString(Props.MH,"");
            Log.d("E", "onPostExecute: "+mhflag);
        }
        if(userPrefer.contains(Props.GDR)){
            grflag=userPrefer.getString(Props.GDR,"");
            Log.d("E", "onPostExecute: "+grflag);
        }

        if(!mhflag.equalsIgnoreCase("Y")){
            utsav.setVisibility( View.GONE );
            utsavid.setVisibility(View.GONE);
        }

        // Together with the block above, a non-"Y" mhflag ends with utsav and its label visible
        // and showing the invoice icon; a "Y" value leaves both as the layout defines them.
        if(!mhflag.equalsIgnoreCase("Y")){
            utsav.setVisibility(View.VISIBLE);
            utsavid.setVisibility(View.VISIBLE);

         Log.d("Flag","inside");
            utsav.setBackgroundResource(R.drawable.invicon);

        }


        if(!mhflag.equalsIgnoreCase("Y") && (grflag.equalsIgnoreCase("Y"))){
            utsav.setVisibility(View.VISIBLE);
            utsavid.setVisibility(View.VISIBLE);
           Log.d("Flag","inside");
            utsav.setBackgroundResource(R.drawable.invicon);
        }

        // The gold rush tile and its label appear only when GDR is stored as "Y"
        // (case-insensitive).
        if(grflag.equalsIgnoreCase("Y")){
            gr.setVisibility(View.VISIBLE);
            grid.setVisibility(View.VISIBLE);
        }
        else {
            gr.setVisibility(View.GONE);
            grid.setVisibility(View.GONE);
        }
        points.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InvoiceMenu.this, "Choose any one above option to view your points!!",
                        Toast.LENGTH_SHORT).show();
            }
        } );
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), notificationScreen());
                startActivity(i);
                // Finishing here means the menu does not stay under the opened screen; the same
                // pattern is used for the other navigation tiles.
                finish();

            }
        });
        mrp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), priceListScreen());
                startActivity(i);
                finish();
            }
        } );
        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Activity_tc.class);
                startActivity(i);
                finish();
            }
        });
        profile.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),profileScreen());
                startActivity(i);
                finish();
            }
        } );

        main=(ImageView)findViewById(R.id.main);
        main.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainIndex.class);
                startActivity(i);
                finish();
            }
        } );
        // Only the image matching MainFlag stays visible, and "C" is treated like "P". Any other
        // value hides none of the three images.
        if(Props.MainFlag.equalsIgnoreCase("J")){
            imgf.setVisibility( View.GONE );
            imgp.setVisibility( View.GONE );
        }else if(Props.MainFlag.equalsIgnoreCase("F")){
            imgj.setVisibility( View.GONE );
            imgp.setVisibility( View.GONE );
        }else if(Props.MainFlag.equalsIgnoreCase("P")){
            imgf.setVisibility( View.GONE );
            imgj.setVisibility( View.GONE );
        }else if(Props.MainFlag.equalsIgnoreCase("C")){
            imgf.setVisibility( View.GONE );
            imgj.setVisibility( View.GONE );
        }
        utsav.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Props fields are static, so the entry screen reads these values after it starts.
                // Resetting the checks to "N" clears choices made earlier, such as the GDRcheck
                // "Y" set by a gold rush tap.
                Props.Flag1=entryFlag1();
                Props.Ordercheck = "N";
                Props.CBcheck = "N";
                Props.GDRcheck="N";
                Intent i = new Intent( getApplicationContext(), entryScreen() );
                startActivity( i );
            }
        } );

        se.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getApplicationContext(),InvEntryActivitySE.class);
                startActivity(i);
            }
        } );
        gr.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the next entry as gold rush; a later utsav tap sets this back to "N".
                Props.GDRcheck="Y";
                Intent i=new Intent(getApplicationContext(),GoldRushInvEntryActivity.class);
                startActivity(i);
            }
        } );
    }

    /**
     * Returns true once any network reports CONNECTED, and false when there is no manager, no
     * array, or no connected network.
     */
    private boolean isOnline(Context context) {

        ConnectivityManager cm =

                (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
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
     * Runs only when online, on the thread pool executor from API 11 onward; when offline, only a
     * toast is shown and the quiz check is skipped.
     */
    private void GetQues() {
        if(isOnline(getApplicationContext())){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                new GetQuetions().execute();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(),MainIndex.class);
        // CLEAR_TOP removes any activities above an existing MainIndex instance, so back always
        // lands on the main screen and never returns here.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private class GetQuetions extends AsyncTask<String, String, String>{
        SharedPreferences.Editor pref_editor;
        private String userId;
        private ProgressDialog vDialog;
        private String uid;

        /**
         * Uses this menu's user id pref (uidKey), whatever MainFlag is.
         */
        public GetQuetions() {
            // Runs on the UI thread when GetQues creates the task, so the id comes from the
            // preference as it stands at that moment.
            this.uid = userPrefer.getString(uidKey(), "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Triggers onProgressUpdate, which creates vDialog; both exits of onPostExecute
            // dismiss it.
            publishProgress("Please Wait...");

            return (getQuestions(uid)).trim();
        }

        @Override
        protected void onPostExecute(String response) {

            // A reply that is not JSON keeps this screen open, and so do "{}" and an empty
            // Questions array.
            try {
                // This line serves only as a check: failing to parse, or a missing Questions key,
                // throws JSONException, which dismisses the dialog and returns before any
                // navigation.
                new JSONObject(response).getString("Questions").equalsIgnoreCase(" ");
            }
            catch (JSONException e){e.printStackTrace();vDialog.dismiss();return;}
            // Pending questions open the daily quiz
            if(!response.trim().equalsIgnoreCase("{}") && !(response.trim().equalsIgnoreCase("{\"Questions\":[]}")) && !(response.equalsIgnoreCase("Check Data Connection and Try Again Later")) && !(response.equalsIgnoreCase("null"))){
                // For example, {"Questions":[{...}]} passes all four string comparisons and opens
                // the quiz, while exactly {"Questions":[]} matches the second one and leaves the
                // menu open.
                Intent i = new Intent(getApplicationContext(),quizScreen());
                startActivity(i);
                finish();
            }
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvoiceMenu.this);
            // values[0] is the "Please Wait..." text passed to publishProgress in doInBackground.
            vDialog.setMessage(values[0]);
            vDialog.show();
        }

    }



}
