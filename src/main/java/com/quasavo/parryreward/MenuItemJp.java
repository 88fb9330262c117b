/*
 * Builds a menu screen of tappable tiles: onCreate inflates the layout, looks up each tile, reads
 * optional flags from the user preferences and attaches a click listener to every tile. Most
 * listeners only start another screen. Bill entry chooses its target from a stored profile entry,
 * checked at click time, and from a flag captured once at creation. Some listeners first assign
 * static fields on Props, such as MainFlag, Flag, Flag1 and reject, just before the launch they go
 * with. The order and order-history tiles open nothing and show a toast instead.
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
import com.zalvaria.wnotify.util.mNotify;

public class MenuItemJp extends AppCompatActivity {

    /**
     * Opened in onCreate and kept so that click listeners can query it later, when the bill-entry
     * tile is tapped, rather than only at creation.
     */
    private SharedPreferences userPrefer;
    LinearLayout billEntry,userProfile,scratch,mrp,order,orderHistory,notification;
    LinearLayout offer,redeem,feedback,points,gallery,videos,nearestDealer,refer;
    LinearLayout rejectedInv,wpoints;
    /**
     * mhflag and umangflag stay null unless their preference key exists when onCreate runs. A
     * change to those keys after creation is not seen until the activity is created again.
     * ProfileData is only assigned by the bill-entry listener.
     */
    private String mhflag,umangflag,ProfileData,jeyamflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_jp);

        // The preferences must be opened before the flag reads below and before any listener can
        // fire, because both use userPrefer.
        userPrefer=getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        // Every id must exist in activity_menu_item_jp. A missing id yields null, and the matching
        // setOnClickListener call further down would throw a NullPointerException.
        billEntry=(LinearLayout)findViewById(R.id.billentry);
        userProfile=(LinearLayout)findViewById(R.id.userprofile);
        scratch=(LinearLayout)findViewById(R.id.scratch);
        mrp=(LinearLayout)findViewById(R.id.mrp);
        order=(LinearLayout)findViewById(R.id.order);
        orderHistory=(LinearLayout)findViewById(R.id.orderhist);
        notification=(LinearLayout)findViewById(R.id.notification);
        feedback=(LinearLayout)findViewById(R.id.feedback);
        points=(LinearLayout)findViewById(R.id.points);
        refer=(LinearLayout)findViewById(R.id.refer);
        offer=(LinearLayout)findViewById(R.id.offers);
        videos=(LinearLayout)findViewById(R.id.videos);
        redeem=(LinearLayout)findViewById(R.id.redeem);
        gallery=(LinearLayout)findViewById(R.id.gallery);
        nearestDealer=(LinearLayout)findViewById(R.id.nearest);
        rejectedInv=(LinearLayout)findViewById(R.id.rejinv);
        wpoints=(LinearLayout)findViewById(R.id.wpoints);

        // The contains guard leaves the flag null when the key is absent. The bill-entry test
        // treats null and any value other than "Y" the same way.
        if (userPrefer.contains(Props.MH)) {
            mhflag = userPrefer.getString(Props.MH, "");
            Log.d("E", "onPostExecute: " + mhflag);
        }
        if (userPrefer.contains(Props.UMANGSCHEME)) {
            umangflag = userPrefer.getString(Props.UMANGSCHEME, "");
            Log.d("E", "onPostExecute: " + umangflag);
        }

        // Picks one of three screens. If the JP profile key is stored, the tap opens
        // ConfirmProfile whatever umangflag holds. Otherwise umangflag " y " passes the trimmed,
        // case-insensitive test and opens InvoiceMenuJp. A null or "N" value opens
        // InvEntryActivityJp.
        billEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Checked on every tap, so a profile saved by another screen after this menu
                // opened is still honoured.
                if(userPrefer.contains(Props.JPProfileData)) {
                    Props.MainFlag = "J";
                    ProfileData = userPrefer.getString(Props.JPProfileData, "");
                    Intent i = new Intent(MenuItemJp.this, ConfirmProfile.class);
                    startActivity(i);
                }else{
                    if(umangflag != null && umangflag.trim().equalsIgnoreCase("Y")){
                        Props.MainFlag = "J";
                        // MenuItemUtsav can leave Flag1 as "utsav", so it is cleared here to keep
                        // that value from carrying into the JP invoice path.
                        Props.Flag="J";
                        Props.Flag1="";
                        // The group lookup is made with the "JP" key, and its result is only
                        // written to the log.
                        mNotify vNotify = new mNotify(getApplicationContext());
                        String Tag = vNotify.getGroup("JP");
                        Log.d("Tag from SDK ", Tag);
                        Intent intent = new Intent(MenuItemJp.this, InvoiceMenuJp.class);
                        startActivity(intent);
                    }else{

                        // This branch assigns the same Props values as the one above, so both
                        // invoice screens start with identical global flags.
                        Props.MainFlag = "J";
                        Props.Flag="J";
                        Props.Flag1="";
                        mNotify vNotify = new mNotify(getApplicationContext());
                        String Tag = vNotify.getGroup("JP");
                        Log.d("Tag from SDK ", Tag);
                        Intent intent = new Intent(MenuItemJp.this, InvEntryActivityJp.class);
                        startActivity(intent);

                    }
                }

            }
        });

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The tiles from here on launch their screen through the application context with
                // no extras, so any state the screens need comes from preferences or Props.
                Intent i=new Intent(getApplicationContext(),EditProfileJp.class);
                startActivity(i);
            }
        });

        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),TokenMenuJp.class);
                startActivity(i);
            }
        });

        mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),MrpActivity_Jp.class);
                startActivity(i);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),NotificationActivity_Jp.class);
                startActivity(i);
            }
        });

        // Order and order history start no activity, so tapping them leaves the user on this menu.
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(MenuItemJp.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(),Points_Jp.class);
                startActivity(i);
            }
        });

        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(),ReferalActivity_Jp.class);
                startActivity(i);
            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Redeem is the same class the other menu opens, not a JP-specific screen.
                Intent i=new Intent(getApplicationContext(),Redeem.class);
                startActivity(i);
            }
        });

        rejectedInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The reject marker is set to "yes" just before the report opens, and nothing in
                // this class resets it.
                Props.reject="yes";
                Intent i=new Intent(getApplicationContext(),InvRReportActivityJp.class);
                startActivity(i);
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),GalleryActivity_Jp.class);
                startActivity(i);
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),VideoActivityJp.class);
                startActivity(i);
            }
        });


        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(),OfferActivityJp.class);
                startActivity(i);
            }
        });

        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(MenuItemJp.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        nearestDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens the JP-specific nearby screen, in contrast to the Nearby class the other
                // menu uses.
                Intent i=new Intent(getApplicationContext(),Nearby_Jp.class);
                startActivity(i);
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),Suggestions_Jp.class);
                startActivity(i);
            }
        });
    }
}
