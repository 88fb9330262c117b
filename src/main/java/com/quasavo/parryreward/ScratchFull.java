/*
 * Presents one scratch card built from static Props fields and reports it as scratched. onCreate
 * picks a background from Props.scheme, writes the gift text and registers a scratch listener;
 * once scratching passes the threshold, send checks connectivity and runs the send task, which
 * acknowledges Props.tokenid for the stored UID through UserFunctions.sendscratchack. A reply of
 * "true" opens ScratchDisplay and closes this screen; any other reply leaves it open.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

public class ScratchFull extends AppCompatActivity {
    ScratchCard mScratchCard;
    View scratchbg;
    TextView gift;
    private SharedPreferences userPrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_full);
        // Assigned before the listener can fire, since the task's onPreExecute reads the UID from
        // it.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        mScratchCard = (ScratchCard) findViewById(R.id.scrat);

        gift=(TextView) findViewById(R.id.gift);
        scratchbg=(View) findViewById(R.id.scratchbg);

        // Props.scheme is compared ignoring case but not trimmed, so " MM" keeps the default
        // background, as do "no scheme", "SB" and unlisted codes.
        if (Props.scheme.equalsIgnoreCase("no scheme")||Props.scheme.equalsIgnoreCase("SB")){
            // keep the default background
        }else if (Props.scheme.equalsIgnoreCase("MM")){
            scratchbg.setBackgroundResource(R.drawable.monsoon);
        }else if (Props.scheme.equalsIgnoreCase("FB")){
            scratchbg.setBackgroundResource(R.drawable.festival);
        } else if (Props.scheme.equalsIgnoreCase("MH2")){
            scratchbg.setBackgroundResource(R.drawable.m2);
        } else if (Props.scheme.equalsIgnoreCase("UK")){
            scratchbg.setBackgroundResource(R.drawable.uk);
        } else if (Props.scheme.equalsIgnoreCase("SV")){
            scratchbg.setBackgroundResource(R.drawable.swarnvarsha);
        } else if (Props.scheme.equalsIgnoreCase("DW")){
            scratchbg.setBackgroundResource(R.drawable.dw);
        } else if (Props.scheme.equalsIgnoreCase("NY22")){
            scratchbg.setBackgroundResource(R.drawable.ny22);
        } else if (Props.scheme.equalsIgnoreCase("GDR")){
            scratchbg.setBackgroundResource(R.drawable.grlogo);
        } else if (Props.scheme.equalsIgnoreCase("SV22")){
            scratchbg.setBackgroundResource(R.drawable.swarnvarshagoldrush);
        } else if (Props.scheme.equalsIgnoreCase("SL22")){
            scratchbg.setBackgroundResource(R.drawable.slim22);
        }
        // The gift is trimmed before comparison; any other gift, such as "100 coins", is prefixed
        // to read "Congratulations! You've won 100 coins".
        if (Props.gift.trim().equalsIgnoreCase("Better Luck next time")){
        gift.setText( Props.gift);}else{
            gift.setText("Congratulations! You've won "+Props.gift);
        }


        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float v) {
                // The threshold is exclusive: 0.31 hides the card and sends the acknowledgement,
                // while exactly 0.3 does nothing.
                if (Double.valueOf(v) > 0.3) {
                    mScratchCard.setVisibility(View.INVISIBLE);

                    send();
                }
            }

        });
    }


    /**
     * True when any reported network is CONNECTED; a null manager or array means offline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] activeNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (activeNetworkInfo != null) {
                for (int i = 0; i < activeNetworkInfo.length; i++) {
                    if (activeNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void send() {

        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new send().execute();

        } else {
            // Offline, the card is already hidden but no acknowledgement is sent.
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }

    }

    private class send extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        String uid;
        private ProgressDialog vDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

            // Uses the UID key; an absent entry is sent as an empty string.
            uid = userPrefer.getString(Props.UID, "");
        }

        @Override
        protected String doInBackground(String... params) {
            // Triggers onProgressUpdate on the main thread to show the wait dialog before the
            // blocking request.
            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            return userFunction.sendscratchack(Props.tokenid,uid);
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // The reply is trimmed and matched ignoring case, so "TRUE " also navigates; a
                // null reply throws and is reported by the toast below.
                if (response.trim().equalsIgnoreCase("true")){
                    Intent intent=new Intent(ScratchFull.this,ScratchDisplay.class);
                    startActivity(intent);
                    finish();}
            } catch (Exception e) {

               e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
            // Reached on every outcome, closing the dialog created in onProgressUpdate.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(ScratchFull.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            // Not cancelable, so the back key cannot close it while the request is in flight.
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

}
