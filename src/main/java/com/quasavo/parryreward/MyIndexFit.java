/*
 * Shows a six-tile menu whose taps open other screens, and on creation starts a background version
 * check and asks for camera, phone-state and storage permissions. onCreate reads the saved mobile
 * number before calling checkVersion, because ProcessUpdating sends that number to
 * UserFunctions.checkver from a background thread. When the server answer looks like a different
 * version, the update screen is started and both this screen and any live MyIndex screen are
 * finished. onResume starts ProcessSync on every resume while the Props.MNOTIFY preference key
 * exists. A static reference set in onStart lets other code reach the running screen through
 * instance().
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class MyIndexFit extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Filled in onCreate from preferences; stays null when the Props.MOBILENO key is absent, and
     * is sent unchanged to the server check.
     */
    private String mobno;
    private SharedPreferences userPrefer;
    /**
     * Links the requestPermissions calls in checkAccessRights to the matching case in
     * onRequestPermissionsResult; any other code falls through to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 132;
    /**
     * Set in onStart and cleared in onDestroy, so instance() returns null until the first start and
     * after that screen is destroyed, and otherwise the most recently started screen.
     */
    private static MyIndexFit inst;

    public static MyIndexFit instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so a screen destroyed after a newer
        // one has started does not wipe out the newer screen's reference.
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_index_fit);
        // Preferences must be loaded before checkVersion runs, since the background check reads
        // mobno.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES,
                Context.MODE_PRIVATE);

        if(userPrefer.contains(Props.MOBILENO)) {
            mobno = userPrefer.getString(Props.MOBILENO, "");
        }
        checkVersion();
        TextView textTitle = (TextView) findViewById(R.id.version_number);
        PackageInfo pinfo;
        final String versionName;
        // A failed package lookup is swallowed, and the label keeps whatever text the layout gives
        // it.
        try {
            pinfo =getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pinfo.versionName;
            textTitle.setText(versionName);
        } catch (Exception e) {
        }

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapterFit(this));
        // Maps tile positions 0 to 5 to their screens; any other position leaves newItem null, so
        // nothing is started.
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
                    // The tapped position goes along as the "id" extra, and
                    // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing instance of the
                    // target in the task instead of stacking a duplicate.
                    newItem.putExtra("id", position);
                    newItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newItem);
                }
            }
        });
        // Runs after the version check has been started, so the permission dialogs and the network
        // check proceed independently.
        checkAccessRights();
    }

    /**
     * Only checks when some network reports connected; offline, no check is made and the screen
     * stays as it is. From Honeycomb on, plain execute() runs tasks one at a time, so the thread
     * pool executor lets this task run alongside ProcessSync.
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
     * Returns true at the first network whose state is CONNECTED, and false when the connectivity
     * service or its network list is null or no entry is connected.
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
        // Only the presence of the key matters, not its value; because onResume runs on every
        // return to this screen, each return starts a new ProcessSync task.
        if (userPrefer.contains(Props.MNOTIFY)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProcessSync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ProcessSync().execute();
        }
    }

    /**
     * Collects every permission not yet granted into permissionsList, and adds a readable label to
     * permissionsListRes for each one addPermission reports as needing no rationale. If that
     * second list is non-empty, a dialog names those permissions and only its OK button triggers
     * the request; otherwise the missing ones are requested at once. When all three are already
     * granted, nothing happens.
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
                // Joins the labels with ", "; for example, with camera and storage both missing
                // and no rationale due, the message ends in "Take Pictures, Write to SD Card".
                String message = "This App need user to Allow access to " + permissionsListRes.get(0);
                for (int i = 1; i < permissionsListRes.size(); i++)
                    message = message + ", " + permissionsListRes.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MyIndexFit.this,
                                        permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                // Returns without requesting, because the dialog's OK listener makes the request;
                // Cancel leaves the permissions unrequested.
                return;
            } else {
                ActivityCompat.requestPermissions(MyIndexFit.this,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * The Cancel button has a null listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MyIndexFit.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the platform says no rationale should be shown, which Android reports both
     * before the first request and after the user chose not to be asked again. Returns true when
     * the permission is granted or a rationale is due.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(MyIndexFit.this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MyIndexFit.this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:{
                // Each of the three starts at 0, which is PackageManager.PERMISSION_GRANTED, so
                // any permission absent from the result arrays counts as granted; with empty
                // arrays the all-granted branch is taken and no dialog appears.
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
                    // If any of the three was denied, pressing OK closes this screen.
                    new AlertDialog.Builder(MyIndexFit.this)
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
        // Back goes to MainIndex with CLEAR_TOP and finishes this screen, rather than leaving it
        // in the back stack.
        Intent goback = new Intent(getApplicationContext(), MainIndex.class);
        goback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goback);
        finish();
    }

    /**
     * Calls SyncUtils.CreateSyncAccount off the main thread; any exception is logged, the task
     * still returns true, and its result is not used.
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
     * Compares the installed version name with the trimmed text from UserFunctions.checkver.
     * package_name is read from resources in onPreExecute, on the main thread, before
     * doInBackground uses it.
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
                // curVersion stays null when the package is not found; only that exception is
                // caught here.
                curVersion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // The first argument is passed as a literal, along with the mobile number read in
            // onCreate.
            return UserFunctions.checkver("parrywareutsav", mobno).trim();
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onPreExecute();
        }

        // A differing server answer that looks like a version number opens the update screen
        @Override
        protected void onPostExecute(final String res) {
            // equalsIgnoreCase returns false for a null curVersion, so an unknown installed
            // version goes straight to the format test. Example: installed "1.4" and answer "1.5";
            // the answer contains a dot and neither excluded text, so the update screen opens. An
            // answer of "1.4" only logs.
            if(!res.equalsIgnoreCase(curVersion)){
                if(res.contains(".") && !res.contains("www.") && !res.contains("Try again ")){
                    Log.e("version: ","Not Current Version");
                    Intent goUpdate = new Intent(MyIndexFit.this, UpdateActivity.class);
                    goUpdate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goUpdate);
                    // Finishes this screen, and the MyIndex screen too when MyIndex.instance()
                    // returns one; any exception from that is ignored.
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
                // Reached only when the answer matches the installed version, and skipped when
                // that answer is the text "null".
                Log.e("version: "," Current Version");
            }
        }
    }
}
