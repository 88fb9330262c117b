/*
 * Shows a six-tile menu with a white version label; its tiles open other screens, and on creation
 * it starts a background version check and asks for camera, phone-state and storage permissions.
 * The mobile number is read from preferences before checkVersion, because ProcessUpdating sends it
 * to UserFunctions.checkver from a worker thread. A server answer that looks like another version
 * starts the update screen and finishes this screen and any live MyIndex screen. Each resume
 * starts ProcessSync while the Props.MNOTIFY key exists. onStart records the screen in a static
 * field that instance() returns.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIndexJP extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Read from preferences in onCreate; remains null when Props.MOBILENO is missing, and is
     * passed as is to the version check.
     */
    private String mobno;
    private SharedPreferences userPrefer;
    /**
     * Lets onRequestPermissionsResult tell requests made by checkAccessRights apart from others,
     * which go to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 132;
    /**
     * Assigned in onStart and cleared in onDestroy, so instance() is null before the first start
     * and after that screen is destroyed, and otherwise refers to the latest started screen.
     */
    private static MyIndexJP inst;

    public static MyIndexJP instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        // The identity test keeps a later screen's reference intact when an earlier screen is
        // destroyed after the later one has started.
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_index_jp);
        // Loaded first, since checkVersion starts a task that reads mobno in the background.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                Context.MODE_PRIVATE);

        if(userPrefer.contains(Props.MOBILENO)) {
            mobno = userPrefer.getString(Props.MOBILENO, "");
        }
        checkVersion();
        TextView textTitle = (TextView) findViewById(R.id.version_number);
        PackageInfo pinfo;
        final String versionName;
        // Any failure here is ignored, leaving the label with its layout text and colour.
        try {
            pinfo =getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pinfo.versionName;
            textTitle.setText(versionName);
            textTitle.setTextColor(Color.WHITE);
        } catch (Exception e) {
        }

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapterJP(this));
        // Positions 0 to 5 each pick a screen; any other position leaves newItem null and the tap
        // does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent newItem = null;
                if (position == 0){
                    newItem = new Intent(getApplicationContext(), InvEntryActivity.class);
                }
                if (position == 1){
                    newItem = new Intent(getApplicationContext(), MrpActivity.class);
                }
                if (position == 2){
                    newItem = new Intent(getApplicationContext(), NotificationActivity.class);
                }
                if (position == 3){
                    newItem = new Intent(getApplicationContext(), CatalogueActivity.class);
                }
                if (position == 4){
                    newItem = new Intent(getApplicationContext(), ContactActivity.class);
                }
                if (position == 5){
                    newItem = new Intent(getApplicationContext(), Redeem.class);
                }
                if(newItem != null){
                    // The position is sent as the "id" extra; FLAG_ACTIVITY_CLEAR_TOP closes
                    // screens above an existing instance of the target rather than adding a copy.
                    newItem.putExtra("id", position);
                    newItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newItem);
                }
            }
        });
        // Called after the version task is already running, so the two work independently.
        checkAccessRights();
    }

    /**
     * Skips the check when no network reports connected. executeOnExecutor is used from Honeycomb
     * on because execute() there runs tasks serially, which would queue this behind ProcessSync or
     * the reverse.
     */
    private void checkVersion() {
        if(isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessUpdating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessUpdating().execute();
        }
    }

    /**
     * true on the first CONNECTED entry; false if the service or its list is null or nothing is
     * connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] netInfo = mgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    public void onResume() {
        super.onResume();
        // Tests only that the key exists; every return to this screen starts one more ProcessSync.
        if (userPrefer.contains(Props.MNOTIFY)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessSync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessSync().execute();
        }
    }

    /**
     * Builds the list of ungranted permissions, and a list of labels for those addPermission marks
     * as needing no rationale. A non-empty label list shows a dialog whose OK makes the request;
     * if every missing permission has a rationale due, the request is made directly; if none is
     * missing, nothing happens.
     */
    private void checkAccessRights() {
        final List<String> permissionsListRes = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
            permissionsListRes.add("Take Pictures");

        if (!addPermission(permissionsList, android.Manifest.permission.READ_PHONE_STATE)) {
            permissionsListRes.add("Getting Unique Id");
        }
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsListRes.add("Write to SD Card");
        }
        if(permissionsList.size() > 0) {
            if (permissionsListRes.size() > 0) {
                // Example: phone state alone missing with no rationale gives "This App need user
                // to Allow access to Getting Unique Id".
                String message = "This App need user to Allow access to " + permissionsListRes.get(0);
                for (int i = 1; i < permissionsListRes.size(); i++)
                    message = message + ", " + permissionsListRes.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MyIndexJP.this,
                                        permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                // The request is left to the dialog's OK button; Cancel means no request is made.
                return;
            } else {
                ActivityCompat.requestPermissions(MyIndexJP.this,
                        permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * A null listener on Cancel makes that button just close the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MyIndexJP.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Adds an ungranted permission to the list. It returns false only when the permission is
     * ungranted and no rationale is due, which Android reports before the first request and after
     * "don't ask again"; granted permissions and those with a rationale due return true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(MyIndexJP.this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MyIndexJP.this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:{
                // All three default to 0, equal to PackageManager.PERMISSION_GRANTED, so a
                // permission left out of the results is treated as granted, and empty result
                // arrays lead to no dialog.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.CAMERA, 0);
                perms.put(android.Manifest.permission.READ_PHONE_STATE, 0);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                }
                else {
                    // Any denial shows this dialog, and its OK finishes the screen.
                    new AlertDialog.Builder(MyIndexJP.this)
                            .setMessage("Permissions Required.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
            break;
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainIndex with CLEAR_TOP and finishes this screen instead of returning
        // through the back stack.
        Intent goback = new Intent(getApplicationContext(), MainIndex.class);
        goback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goback);
        finish();
    }

    /**
     * Runs SyncUtils.CreateSyncAccount on a worker thread, logs any exception, and always returns
     * true, which nothing reads.
     */
    private class ProcessSync extends AsyncTask<String, String, Boolean>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(final String... args) {
            try {
                SyncUtils.CreateSyncAccount(getApplicationContext());
            } catch (Exception e) {
                Log.e("SyncUtils exception", "" + e.getMessage());
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean res) {
        }
    }

    /**
     * Checks the installed version name against the trimmed server answer. package_name is fetched
     * on the main thread in onPreExecute so doInBackground can use it.
     */
    private class ProcessUpdating extends AsyncTask<String, String, String>
    {
        String curVersion, package_name;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            package_name = getResources().getString(R.string.package_name);
        }

        protected String doInBackground(final String... args) {
            try {
                PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(package_name, 0);
                // Left null if the package lookup fails.
                curVersion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // Sends the literal first argument and the stored mobile number; the answer is trimmed
            // before comparison.
            return UserFunctions.checkver("parrywareutsav", mobno).trim();
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onPreExecute();
        }

        // A differing server answer that looks like a version number opens the update screen
        @Override
        protected void onPostExecute(final String res) {
            // A null curVersion never matches, so it continues to the format test. Example:
            // installed "2.0" and answer "2.1"; the dot is present and neither excluded text
            // appears, so the update screen opens. An answer of "2.0" just logs.
            if(!res.equalsIgnoreCase(curVersion)){
                if(res.contains(".") && !res.contains("www.") && !res.contains("Try again ")){
                    Log.e("version: ","Not Current Version");
                    Intent goUpdate = new Intent(MyIndexJP.this, UpdateActivity.class);
                    goUpdate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goUpdate);
                    // Finishes this screen, then any screen returned by MyIndex.instance(),
                    // ignoring exceptions from that step.
                    finish();
                    try
                    {
                        MyIndex ma =  MyIndex.instance();
                        if(ma != null)
                            ma.finish();
                    }catch(Exception e){}
                }
            }
            else if(!res.equalsIgnoreCase("null"))
            {
                // Logged only when the answer equals the installed version and is not the text
                // "null".
                Log.e("version: "," Current Version");
            }
        }
    }
}
