/*
 * Shows a four-slot prize wheel whose landing slot is set before the spin. onCreate reads a JSON
 * prize from shared preferences and finds its slot in spinData, and the spin button rotates the
 * wheel to that slot. When the wheel stops, alert1 shows a win or try-again dialog. Its OK button
 * calls send, which checks connectivity and runs the send task to report gift with the stored uid.
 * The fields gift and uid are set in onCreate and read later by that background task.
 */
package com.quasavo.parryreward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget;
import com.bluehomestudio.luckywheel.WheelItem;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinTheWheel extends AppCompatActivity {

    Button spin;
    LuckyWheel luckywheel;
    /**
     * Holds the four slots in the same order as spinLabels and spinData, so wheel slot n (1-based)
     * is list index n-1.
     */
    List<WheelItem> wheelitemlist = new ArrayList<>();
    private SharedPreferences userPrefer;
    /**
     * gift stays null when the stored JSON fails to parse or has no "gift" key.
     */
    String gift,uid;
    String spingift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_the_wheel);


        luckywheel = findViewById(R.id.luckywheel);
        spin = findViewById(R.id.spin);

        ImageView image = findViewById(R.id.noti);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                Intent intent1 = new Intent(getApplicationContext(), MenuItemJeyam.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                finish();
            }
        });
        // The icon is hidden right after its listener is set, so it cannot be tapped from this
        // screen as shown.
        image.setVisibility(View.GONE);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        spingift = userPrefer.getString(Props.SPINGIFT, "");
        uid = userPrefer.getString(Props.PFUID, "");

        Log.d("spingift",spingift);

        // spinLabels is the letter-spaced wheel text; spinData holds the plain prize names at the
        // same indexes and is used both to find the target slot and to build the win message.
        final List<String> spinLabels = Arrays.asList(" G o l d  V o u c h e r \n W o r t h  R s  3 0 , 0 0 0 ", " G o l d  V o u c h e r \n W o r t h  R s  2 0 , 0 0 0 ", " G o l d  V o u c h e r \n W o r t h  R s  1 0 , 0 0 0 ", " B e t t e r  l u c k  n e x t  t i m e ");
        final List<String> spinData = Arrays.asList("Gold Voucher Worth Rs 30,000", "Gold Voucher Worth Rs 20,000", "Gold Voucher Worth Rs 10,000", "Better Luck Next Time");

        try  {
            JSONObject jObj = new JSONObject(spingift);
            gift = jObj.getString("gift").trim();
            Log.d("gift",jObj.getString("gift"));
        }
        catch (JSONException e) {
            // A parse failure is only logged, and it leaves gift unset, which later stops the spin
            // button from rotating the wheel.
            e.printStackTrace();
        }


        // Matching is exact and case-sensitive after the trim above. For example, "Gold Voucher
        // Worth Rs 20,000" gives index 1 and target 2, while a null or unlisted gift gives -1 and
        // target 0.
        final int index = spinData.indexOf(gift);

        Log.d("index", String.valueOf(index));

        // Wheel targets are 1-based
        final int finalTarget = index+1;

        final WheelItem spin1 = new WheelItem(ResourcesCompat.getColor(getResources(), R.color.violet, null), BitmapFactory.decodeResource(getResources(), R.drawable.goldcoin), spinLabels.get(0));
        wheelitemlist.add(spin1);
        final WheelItem spin2 = new WheelItem(ResourcesCompat.getColor(getResources(), R.color.orange, null), BitmapFactory.decodeResource(getResources(), R.drawable.goldcoin), spinLabels.get(1));
        wheelitemlist.add(spin2);
        final WheelItem spin3 = new WheelItem(ResourcesCompat.getColor(getResources(), R.color.indigo, null), BitmapFactory.decodeResource(getResources(), R.drawable.goldcoin), spinLabels.get(2));
        wheelitemlist.add(spin3);
        final WheelItem spin4 = new WheelItem(ResourcesCompat.getColor(getResources(), R.color.green, null), BitmapFactory.decodeResource(getResources(), R.drawable.flower), spinLabels.get(3));
        wheelitemlist.add(spin4);

        luckywheel.addWheelItems(wheelitemlist);

        spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target 0 means the stored prize matched no slot, so the wheel is not spun.
                if (finalTarget < 1) {
                    Toast.makeText(getApplicationContext(), "Please Try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                luckywheel.rotateWheelTo(finalTarget);
            }
        });

        luckywheel.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                // Compares the landed slot's label, spaces included, with the fourth label; any
                // other slot counts as a win and is named using the plain text from spinData.
                if(wheelitemlist.get(finalTarget-1).text.equalsIgnoreCase(" B e t t e r  l u c k  n e x t  t i m e ")) alert1("We are always with you, we will try again next month! ", "!!!");
                else alert1(" You have won " + spinData.get(finalTarget-1), "Congrats");
            }
        });
    }

    /**
     * Shows a dialog from alert_coupons1 that cannot be dismissed by back or outside touch, so the
     * OK button is the only way out. Because that button calls send, every outcome, including the
     * try-again one, is reported before the dialog closes.
     */
    public void alert1(String msg, String head) {
        final Dialog dialog = new Dialog(SpinTheWheel.this);
        dialog.setContentView(R.layout.alert_coupons1);

        TextView head_text,body_text;
        Button close_but;

        head_text = (TextView) dialog.findViewById(R.id.head);
        body_text = (TextView) dialog.findViewById(R.id.body);
        close_but =  (Button)dialog.findViewById(R.id.ok);

        head_text.setText(head);
        body_text.setText(msg);
        close_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
                dialog.cancel();
            }
        });

        dialog.show();

        // These settings are applied after show but still take effect on the live dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo reports CONNECTED; a null manager
     * or null array counts as offline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo[] = cm.getAllNetworkInfo();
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

    private void send() {
        if(isOnline(getApplicationContext())) {
            // On Honeycomb and later the task runs on the thread-pool executor; older versions use
            // plain execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new SpinTheWheel.send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else new SpinTheWheel.send().execute();
        }
        else Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts uid and gift through UserFunctions.sendSpinAck on a background thread while a progress
     * dialog is shown, then acts on the text reply.
     */
    private class send extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        String mobno;
        SharedPreferences.Editor pref_editor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            mobno = userPrefer.getString(Props.UID, "");
        }

        protected String doInBackground(String... params) {

            // publishProgress makes onProgressUpdate run on the UI thread, which creates and shows
            // vDialog; onPostExecute later dismisses it.
            publishProgress("Please Wait...");

            UserFunctions userFunction = new UserFunctions();
            String result = userFunction.sendSpinAck(uid, gift);
            return result;
        }

        protected void onPostExecute(String result11) {

            try {

                Log.d("result",result11);

                // Only a reply of "true" moves on, in any case and ignoring surrounding
                // whitespace; NEW_TASK with CLEAR_TASK opens Disclaimer in a fresh task. A null
                // reply makes trim throw, and the catch turns that into a toast.
                if(result11.trim().equalsIgnoreCase("true")) {
                    Intent menuItem = new Intent(SpinTheWheel.this, Disclaimer.class);
                    menuItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(menuItem);
                }
            }
            catch (Exception p) {
                Toast.makeText(getApplicationContext(), "Please Try again." + p.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs after both the success path and the catch, so the progress dialog closes
            // whatever the reply was.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(SpinTheWheel.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();//start animation
        }
    }
}
