/*
 * Shows the dealer version of the tile menu. Only bill entry and the profile tile open screens;
 * every other tile shows a "Coming Soon !!!" toast. Bill entry is gated by the static
 * Props.billentryFlag, then routes on whether profile data is stored, setting "FD" flags for the
 * invoice path. Pressing back finishes and removes the whole task, so the app closes instead of
 * returning to earlier screens.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;

public class MenuItemJeyamDealer extends AppCompatActivity{

    /**
     * Bound in onCreate from activity_menu_item_jeyam_dealer; each id must exist there, since
     * listeners are attached without null checks.
     */
    LinearLayout billEntry,userProfile,scratch,mrp,order,orderHistory,notification,feedback,points,refer,offer,videos,redeem,gallery,nearestDealer,rejectedInv,wpoints;
    private String mhflag;

    private SharedPreferences userPrefer;
    private String ProfileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_jeyam_dealer);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        billEntry = findViewById(R.id.billentry);
        userProfile = findViewById(R.id.userprofile);
        scratch = findViewById(R.id.scratch);
        mrp = findViewById(R.id.mrp);
        order = findViewById(R.id.order);
        orderHistory = findViewById(R.id.orderhist);
        notification = findViewById(R.id.notification);
        feedback = findViewById(R.id.feedback);
        points = findViewById(R.id.points);
        refer = findViewById(R.id.refer);
        offer = findViewById(R.id.offers);
        videos = findViewById(R.id.videos);
        redeem = findViewById(R.id.redeem);
        gallery = findViewById(R.id.gallery);
        nearestDealer = findViewById(R.id.nearest);
        rejectedInv = findViewById(R.id.rejinv);
        wpoints = findViewById(R.id.wpoints);

        // mhflag is read and logged only; nothing else in this activity uses it.
        if (userPrefer.contains(Props.MH)) {
            mhflag = userPrefer.getString(Props.MH, "");
            Log.d("E", "onPostExecute: " + mhflag);
        }


        billEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Props.billentryFlag must be non-null before the tap, since trim() is called on
                // it directly. " y" or "Y" enables bill entry, and any other value shows the toast
                // instead.
                if(Props.billentryFlag.trim().equalsIgnoreCase("Y")) {

                    // With stored profile data, ConfirmProfile opens with MainFlag "F", the same
                    // value the customer menu uses, and Flag and Flag1 are left unchanged.
                    if (userPrefer.contains(Props.PFProfileData)) {
                        Props.MainFlag="F";
                        ProfileData = userPrefer.getString(Props.PFProfileData, "");
                        Intent in = new Intent(MenuItemJeyamDealer.this, ConfirmProfile.class);
                        startActivity(in);
                    } else {
                        // "FD" distinguishes this dealer invoice path from the "F" that
                        // MenuItemJeyam sets before its own invoice screens.
                        Props.MainFlag = "FD";
                        Props.Flag = "FD";
                        Props.Flag1 = "";

                        Intent in = new Intent(MenuItemJeyamDealer.this, InvEntryActivityJeyamDealer.class);
                        startActivity(in);
                    }
                } else {

                    Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // This is the only tile besides bill entry that opens a screen.
        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), EditProfileJeyamDealer.class);
                startActivity(in);
            }
        });

        // From here on, every tile only shows a short toast and starts no activity.
        wpoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();

            }
        });


        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        rejectedInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static reject marker is still set to "yes" on this path, so later screens
                // see that value even though this tap opens nothing.
                Props.reject="yes";

                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        nearestDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MenuItemJeyamDealer.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * After the default back handling, finishAndRemoveTask finishes every activity in this task
     * and removes the task from recents, so back from this menu leaves the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAndRemoveTask();
    }
}
