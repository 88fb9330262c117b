/*
 * Shows the main tile menu for the regular user and routes each tile tap to its screen. onCreate
 * loads flags from the user SharedPreferences, binds every tile, and gives each a listener that
 * starts an activity or shows a "Coming Soon !!!" toast. Bill entry picks one of three screens
 * from the stored profile data and the scheme flag, and sets the static Props flags before
 * leaving. At startup up to two dialogs can open: a winners grid built by alert_list from the JSON
 * text in Props.SPINWINNERS, and a spin invitation from alert. MyGridAdapter turns the parsed
 * winner objects into rows for the winners grid.
 */
package com.quasavo.parryreward;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.zalvaria.wnotify.util.mNotify;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemJeyam extends AppCompatActivity{

    /**
     * One field per menu tile, each bound in onCreate from activity_menu_item_jeyam; every id must
     * exist in that layout, because listeners are attached below without null checks.
     */
    LinearLayout billEntry,userProfile,scratch,mrp,order,orderHistory,notification,feedback,points,refer,offer,videos,redeem,gallery,nearestDealer,rejectedInv,wpoints;
    private String mhflag;

    private SharedPreferences userPrefer;
    private String ProfileData;
    private String jeyamflag;

    /**
     * Starts as "" rather than null, so the equalsIgnoreCase check at the end of onCreate works
     * when the SPINWHEEL key was never stored.
     */
    private String spinwheelflag ="";
    /**
     * Holds the JSON array text that alert_list parses; it has to be assigned before alert_list is
     * called, which is why the copy from Props comes first in the block.
     */
    private String spinwinners ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_jeyam);
        // Preferences must be loaded first, because the flag reads below and the bill-entry
        // listener both depend on userPrefer.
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

        if (userPrefer.contains(Props.MH)) {
            mhflag = userPrefer.getString(Props.MH, "");
            Log.d("E", "onPostExecute: " + mhflag);
        }

        if (userPrefer.contains(Props.SPINWHEEL)) {
            spinwheelflag = userPrefer.getString(Props.SPINWHEEL, "");
            Log.d("SPINWHEEL", "onPostExecute: " + spinwheelflag);
        }

        // Any value except a single space triggers the winners dialog, including an empty string;
        // text that is not a JSON array makes alert_list return without showing anything.
        if(!Props.SPINWINNERS.equalsIgnoreCase(" ")) {
            spinwinners = Props.SPINWINNERS;
            Log.d("SPINWHEEL", "onPostExecute: " + spinwinners);
            alert_list("Spin and Win Contest Winners");
        }

        // jeyamflag stays null when the key is absent, which the bill-entry listener handles with
        // its null check.
        if (userPrefer.contains(Props.JEYAMSCHEME)) {
            jeyamflag = userPrefer.getString(Props.JEYAMSCHEME, "");
            Log.d("E", "onPostExecute: " + jeyamflag);
        }



        billEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored profile data takes priority: when PFProfileData exists, ConfirmProfile
                // opens whatever jeyamflag holds, and only MainFlag is changed on this path while
                // Flag and Flag1 keep their earlier values.
                if(userPrefer.contains(Props.PFProfileData)) {
                    Props.MainFlag="F";
                    ProfileData = userPrefer.getString(Props.PFProfileData, "");
                    Intent in = new Intent(MenuItemJeyam.this, ConfirmProfile.class);
                    startActivity(in);
                } else {

                    // Only "Y" after trimming, in any case (for example " y "), leads to
                    // InvoiceMenuJeyam; null, "", "N" or any other value fall through to
                    // InvEntryActivityJeyam. Both branches set the same Props values first.
                    if(jeyamflag != null && jeyamflag.trim().equalsIgnoreCase("Y")) {
                        Props.MainFlag="F";
                        Props.Flag = "F";
                        Props.Flag1 = "";
                        mNotify m = new mNotify(getApplicationContext());
                        // The group id returned for "PipesFittings" is only logged here; neither
                        // branch uses it further.
                        String groupid = m.getGroup("PipesFittings");
                        Log.d("Tag from SDK ",groupid);

                        Intent in = new Intent(MenuItemJeyam.this, InvoiceMenuJeyam.class);
                        startActivity(in);
                    } else {
                        Props.MainFlag = "F";
                        Props.Flag = "F";
                        Props.Flag1 = "";
                        mNotify m = new mNotify(getApplicationContext());
                        String groupid = m.getGroup("PipesFittings");
                        Log.d("Tag from SDK ", groupid);

                        Intent in = new Intent(MenuItemJeyam.this, InvEntryActivityJeyam.class);
                        startActivity(in);
                    }
                }
            }
        });

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), EditProfileJeyam.class);
                startActivity(in);
            }
        });

        wpoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), WalletPoints.class);
                startActivity(in);
            }
        });


        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), TokenCountDisplay.class);
                startActivity(in);
            }
        });

        mrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MrpActivity_Jeyam.class);
                startActivity(in);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), NotificationActivity_Jeyam.class);
                startActivity(in);
            }
        });

        // The order and order history tiles do not navigate; each shows a short toast.
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(MenuItemJeyam.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), Points_Jeyam.class);
                startActivity(in);
            }
        });

        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), ReferalActivity_Jeyam.class);
                startActivity(in);
            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), Redeem.class);
                startActivity(in);
            }
        });

        rejectedInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static reject marker is set before the report screen starts, so it is
                // already in place when that activity is created.
                Props.reject="yes";

                Intent in = new Intent(getApplicationContext(), InvRReportActivityJeyam.class);
                startActivity(in);
            }
        });


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), GalleryActivity_Jeyam.class);
                startActivity(in);
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), VideoActivityJeyam.class);
                startActivity(in);
            }
        });

        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), OfferActivityJeyam.class);
                startActivity(in);
            }
        });

        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(MenuItemJeyam.this, "Coming Soon !!!", Toast.LENGTH_SHORT).show();
            }
        });

        nearestDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), Nearby_Jeyam.class);
                startActivity(in);
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), Suggestions_Jeyam.class);
                startActivity(in);
            }
        });

        // The invitation needs SPINWHEEL equal to "Y" in any case and a "spingift" key with any
        // value. It is opened after the winners dialog, so both dialogs can be open at the same
        // time.
        if(spinwheelflag.equalsIgnoreCase("Y")){
            if(userPrefer.contains("spingift")) {
            alert("You are eligible for spin and win contest. Click open to participate");
            }
        }
    }

    /**
     * Shows msg in the alert_coupons layout. The ok button starts SpinTheWheel and then cancels
     * the dialog, and that button is the only way to close it.
     */
    public void alert(String msg) {

        final Dialog dialog = new Dialog(MenuItemJeyam.this);

        dialog.setContentView(R.layout.alert_coupons);

        TextView head = (TextView) dialog.findViewById(R.id.head);

        TextView tv = (TextView) dialog.findViewById(R.id.body);

        Button btn = (Button) dialog.findViewById(R.id.ok);

        tv.setText(msg);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(getApplicationContext(), SpinTheWheel.class);
                startActivity(in);

                dialog.cancel();

            }
        });
        // Show
        dialog.show();
        // These are applied after show(), and they block both the back key and touches outside, so
        // the user must press the button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Supplies one row per ImageObjectSpinWin to the winners GridView; a null list is treated as
     * empty.
     */
    public class MyGridAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mLayoutInflate;
        private ArrayList<ImageObjectSpinWin> imageObjects;
        String yourCuttedString, text, stringArray[];

        public MyGridAdapter(Context context,ArrayList<ImageObjectSpinWin> imageObjects) {
            this.context = context;
            this.imageObjects = imageObjects;
            mLayoutInflate=LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            if(this.imageObjects != null)
                return this.imageObjects.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Only the upper bound is checked, so a position at or past the end yields null rather
            // than an exception.
            if(this.imageObjects != null && this.imageObjects.size() > position)
                return this.imageObjects.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused. The holder is
            // stored as the tag but not read back.
            final ViewHolder holder=new ViewHolder();

            convertView=mLayoutInflate.inflate(R.layout.imageitem_spinwin, parent, false);

            holder.name = convertView.findViewById(R.id.name);
            holder.gift = convertView.findViewById(R.id.gift);

            convertView.setTag(holder);
            final  ImageObjectSpinWin imageObject = (ImageObjectSpinWin) getItem(position);
            holder.name.setText(imageObject.getname());
            holder.gift.setText(imageObject.getgift());

            return convertView;
        }

        private class ViewHolder {
            public TextView name, gift;
        }

    }

    /**
     * Parses spinwinners into a list, fills the grid, and shows msg above it. If the text is not a
     * JSON array, the method returns before the dialog is shown. For example, an array of three
     * objects gives three rows.
     */
    public void alert_list(String msg) {

        final Dialog dialog = new Dialog(MenuItemJeyam.this);

        dialog.setContentView(R.layout.alert_list);

        TextView head = (TextView) dialog.findViewById(R.id.head);
        TextView tv = (TextView) dialog.findViewById(R.id.body);
        GridView gif = (GridView) dialog.findViewById(R.id.gridview1);

        Button btn = (Button) dialog.findViewById(R.id.ok);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        JSONArray jarray = null;
        try {
            jarray = new JSONArray(spinwinners);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Log.d("jarray", jarray.toString());

        ArrayList<ImageObjectSpinWin> imgobjects = new ArrayList<>();

        for (int i = 0; i < jarray.length(); i++) {
            // An element that is not a JSON object only prints its stack trace and is passed on as
            // null, so the list still gets one entry per array element.
            JSONObject jsonobj = null;
            try {
                jsonobj = jarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imgobjects.add(new ImageObjectSpinWin(jsonobj));
        }

        MyGridAdapter adapter = new MyGridAdapter(this, imgobjects);

        gif.setAdapter(adapter);

        tv.setText(msg);

        dialog.show();
        // Unlike alert, this dialog also closes on back or on a touch outside it, as well as
        // through the ok button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }
}
