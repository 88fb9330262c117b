/*
 * Builds a second menu screen with the same tile-and-listener pattern: onCreate looks up each
 * tile, captures three optional flags from the user preferences and wires a click listener to each
 * tile. Bill entry is gated by an upload switch read from preferences on each tap. When the switch
 * is "Y", the listener sets Props.MainFlag and Props.Flag to "P" and opens InvoiceMenu. It also
 * marks Flag1 as "utsav" only when none of the three flags is "Y". When the switch is anything
 * else, a dialog shows a stored message or a built-in default. The warranty tile hands a web
 * address to an external viewer. The other tiles simply start their screens, including real order
 * and order-history screens.
 */
package com.quasavo.parryreward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.zalvaria.wnotify.util.mNotify;

public class MenuItemUtsav extends AppCompatActivity {

    private SharedPreferences userPrefer;
    LinearLayout billEntry,userProfile,scratch,mrp,order,orderHistory,notification;
    LinearLayout feedback,points,gallery,videos,nearestDealer,refer,warranty;
    LinearLayout rejectedInv,redeem;
    /**
     * Each flag is null unless its key was present when onCreate ran. The bill-entry test treats
     * null like any value that is not "Y".
     */
    private String mhflag,grflag,cbflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_utsav);

        userPrefer=getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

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
        videos=(LinearLayout)findViewById(R.id.videos);
        redeem=(LinearLayout)findViewById(R.id.redeem);
        gallery=(LinearLayout)findViewById(R.id.gallery);
        warranty=(LinearLayout)findViewById(R.id.warranty);
        nearestDealer=(LinearLayout)findViewById(R.id.nearest);
        rejectedInv=(LinearLayout)findViewById(R.id.rejinv);

        // Each contains guard keeps the matching flag null when the key is missing, instead of
        // storing an empty string.
        if (userPrefer.contains(Props.MH)) {
            mhflag = userPrefer.getString(Props.MH, "");
            Log.d("E", "onPostExecute: mh" + mhflag);
        }

        if (userPrefer.contains(Props.CB)) {
            cbflag = userPrefer.getString(Props.CB, "");
            Log.d("E", "onPostExecute: cb" + cbflag);
        }

        if (userPrefer.contains(Props.GDR)) {
            grflag = userPrefer.getString(Props.GDR, "");
            Log.d("E", "onPostExecute: gdr" + grflag);
        }


        billEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read on every tap with "" as the default, so a missing key behaves like a closed
                // switch and leads to the dialog branch.
                String bill=userPrefer.getString(Props.UTSAV_BILL_UPLOAD,"");
                if(bill.equalsIgnoreCase("Y")) {
                    // Any one of the three flags is enough. For example, mh null, cb "n" and gr "
                    // Y" take this branch, because the trimmed " Y" matches "Y" ignoring case.
                    if ((mhflag != null && mhflag.trim().equalsIgnoreCase("Y")) || (cbflag != null && cbflag.trim().equalsIgnoreCase("Y")) || (grflag != null && grflag.trim().equalsIgnoreCase("Y"))) {
                        Props.MainFlag = "P";

                        // This branch does not assign Flag1, so InvoiceMenu sees whatever value
                        // was last stored there, for example "" from the other menu or "utsav"
                        // from an earlier tap.
                        Props.Flag = "P";
                        mNotify vNotify = new mNotify(getApplicationContext());
                        // The group lookup result is only logged.
                        String Tag = vNotify.getGroup("Parryware");
                        Log.d("Tag from SDK ", Tag);
                        Log.d("Tag from SDK ", "inside");
                        Intent intent = new Intent(MenuItemUtsav.this, InvoiceMenu.class);
                        startActivity(intent);
                    } else {
                        Props.MainFlag = "P";
                        Props.Flag = "P";
                        // Only when no flag is "Y" does Flag1 become "utsav". This is the one
                        // difference between the two branches before InvoiceMenu opens.
                        Props.Flag1 = "utsav";
                        mNotify vNotify = new mNotify(getApplicationContext());
                        String Tag = vNotify.getGroup("Parryware");
                        Log.d("Tag from SDK ", Tag);
                        Intent intent = new Intent(MenuItemUtsav.this, InvoiceMenu.class);
                        startActivity(intent);
                    }
                }else{

                    // default message
                    String msg = "Sorry for the inconvenience, we are under annual maintenance, from 22nd July till 25th July";

                    // a stored message replaces the default
                    if (userPrefer.contains(Props.UTSAV_BILL_UPLOAD_MSG)) {
                        // A stored empty string still replaces the default, which gives a dialog
                        // with a title but no message body.
                        msg = userPrefer.getString(Props.UTSAV_BILL_UPLOAD_MSG, "");
                    }

                    // A fresh dialog is built on every tap. Its only button dismisses it, and the
                    // user stays on this menu.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuItemUtsav.this);
                    alertDialog.setTitle("!!!");
                    alertDialog.setMessage(msg);
                    alertDialog.setIcon(R.drawable.parrylogop);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),EditProfile.class);
                startActivity(i);
            }
        });

        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),TokenMenu.class);
                startActivity(i);
            }
        });

        warranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The address goes out as an ACTION_VIEW intent. If no installed app can handle
                // it, startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://crm.example/WarrantyPortal.aspx"));
                startActivity(browserIntent);
            }
        });


        mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),MrpActivity.class);
                startActivity(i);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),NotificationActivity.class);
                startActivity(i);
            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                   // Unlike the other menu, the order tile opens a real screen here rather than
                   // showing a toast.
                   Intent i=new Intent(getApplicationContext(),OrdCat.class);
                   startActivity(i);
            }
        });

        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),Points.class);
                startActivity(i);
            }
        });

        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(),ReferalActivity.class);
                startActivity(i);
            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(),Redeem.class);
                startActivity(i);
            }
        });

        rejectedInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The reject marker is set before the report opens and is not cleared in this
                // class.
                Props.reject="yes";
                Intent i=new Intent(getApplicationContext(),InvRReportActivity.class);
                startActivity(i);
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),GalleryActivity.class);
                startActivity(i);
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),VideoActivity.class);
                startActivity(i);
            }
        });

        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Order history opens its own screen here as well.
                Intent i=new Intent(getApplicationContext(),Ordhistory.class);
                startActivity(i);
            }
        });

        nearestDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),Nearby.class);
                startActivity(i);
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent i=new Intent(getApplicationContext(),Suggestions.class);
                startActivity(i);
            }
        });
    }
}
