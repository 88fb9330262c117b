/*
 * Shows this variant's notification screen, and on the first visit in a process maps the stored
 * user type to a notification group. Props.MainFlag is static, so it is shared by every screen
 * that reads it. While it is null, a recognised type sets it, asks mNotify for the matching group,
 * logs it, and replaces this activity with a fresh copy. That copy finds the flag set and skips
 * the step. Each instance then starts PushMnotifyService when MNOTIFY is "Y" and the service is
 * not already running.
 */
package com.quasavo.parryreward;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.zalvaria.wnotify.service.PushMnotifyService;
import com.zalvaria.wnotify.util.mNotify;

public class NotificationActivity_Jeyam extends AppCompatActivity {

    /**
     * Opened in onCreate and reread before the MNOTIFY check.
     */
    private SharedPreferences userPrefer;
    /**
     * Stays null without a stored Types value, and the group step is then skipped.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mnotification_jeyam);

        userPrefer = this.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        ImageView noti = findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJeyam.class);
                // Reuses an existing MenuItemJeyam in the back stack and removes the screens above
                // it; this screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });


        if(userPrefer.contains(Props.Types)) {
            type = userPrefer.getString(Props.Types, "");
        }

        // MainFlag persists for the process, so once a recognised type has set it, later visits
        // skip the lookup and restart.
        if(Props.MainFlag==null && type != null) {
            // Mapping: PJ, P, PF and PJF set "P"; J and JF set "J"; F sets "F"; C sets "C". A type
            // matching none of these leaves the flag null, so the next visit tries again.
            if (type.equalsIgnoreCase("PJ")) {

                Props.MainFlag = "P";

                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("Parryware");
                Log.d("Tag from SDK ", GroupName);
                // The fresh instance started here sees the flag already set and does not loop.
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                // Execution continues past finish(), so the MNOTIFY check still runs in this
                // instance.
                finish();


            } else if (type.equalsIgnoreCase("P")) {

                Props.MainFlag = "P";


                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("Parryware");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();



            } else if (type.equalsIgnoreCase("J")) {

                Props.MainFlag = "J";


                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("JP");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();


            } else if (type.equalsIgnoreCase("F")) {

                Props.MainFlag = "F";


                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("PipesFittings");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();

            } else if (type.equalsIgnoreCase("JF")) {

                Props.MainFlag = "J";

                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("JP");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();

            } else if (type.equalsIgnoreCase("PF")) {

                Props.MainFlag = "P";


                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("Parryware");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();


            } else if (type.equalsIgnoreCase("PJF")) {

                Props.MainFlag = "P";


                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("Parryware");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();


            }

            else if (type.equalsIgnoreCase("C")) {

                Props.MainFlag = "C";

                mNotify mNotify = new mNotify(getApplicationContext());
                String GroupName = mNotify.getGroup("Contractor");
                Log.d("Tag from SDK ", GroupName);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(intent);
                finish();

            }
        }


        userPrefer = this.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        // The default "N" keeps the service off when the preference is absent; the comparison is
        // case-sensitive.
        String mnofy = userPrefer.getString(Props.MNOTIFY, "N");
        if (mnofy.equals("Y")) {
            if (!isMyServiceRunning()) {
                startService(new Intent(this, PushMnotifyService.class));
            }
        }


    }

    /**
     * Looks for PushMnotifyService in the list of running services and accepts it only when its
     * process name equals the app's package name.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushMnotifyService.class.getName().equals(service.service.getClassName())
                    && (service.process.equals(getApplicationContext().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

}
