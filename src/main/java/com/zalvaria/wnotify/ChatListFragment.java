/*
 * Shows the stored chat messages in a list, keeps it current from local broadcasts, and lets the
 * user select, delete, copy, reply to, forward or open messages. onCreate checks runtime
 * permissions, builds the adapter and starts a background load from DatabaseHandler. onViewCreated
 * attaches the adapter and restarts PushMnotifyService when no XMPP connection is up. While
 * resumed, mMessageReceiver appends incoming messages and the fragment stays bound to the service;
 * onPause releases both. A long press starts an ActionMode that acts on the adapter's selection,
 * and deletes pass through a confirmation dialog and ProcessDelete using the delete_refno and
 * toRemove lists filled just before.
 */
package com.zalvaria.wnotify;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvaria.wnotify.log.LogConfig;
import com.zalvaria.wnotify.service.PushMnotifyService;
import com.zalvaria.wnotify.util.DatabaseHandler;
import com.zalvaria.wnotify.util.Props;
import com.zalvaria.wnotify.util.TrackUI;
import com.zalvaria.wnotify.util.XMPPClient;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own long-click listener, while plain clicks arrive through
 * ListFragment.onListItemClick. Both paths read and change the selection kept inside the adapter.
 */
public class ChatListFragment extends ListFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private static final Logger log = LogConfig.getLogger(ChatListFragment.class);
    /**
     * Set by mConnection while the fragment is bound to the push service, and null otherwise.
     */
    private PushMnotifyService services;
    private DiscussArrayAdapter adapter;
    /**
     * Connection taken from the bound service; it is set and cleared together with services.
     */
    private XMPPConnection connection;
    private String client;
    /**
     * Non-null only while the selection ActionMode is on screen. onDestroyActionMode resets it, so
     * the next long press starts a new mode.
     */
    private ActionMode mActionMode;
    /**
     * Messages picked by the Delete action, taken out of the adapter once the user confirms. It is
     * filled in step with delete_refno, one entry in each list per selected row.
     */
    private List<ChatMessage> toRemove = new ArrayList<ChatMessage>();
    /**
     * Reference numbers of the messages picked for deletion. ProcessDelete reads this same list
     * object to delete those rows from the database.
     */
    private List<String> delete_refno = new ArrayList<String>();
    /**
     * Set by a long press, so that a click on the same row reported right after it is swallowed
     * instead of toggling the freshly selected row back off.
     */
    private boolean firstClicked = false;
    private int firstPosition;
    public static final String MyPREFERENCES = "MeruAppPrefs";
    public static final String mobno = "mobileNo";
    public static final String Dev_id = "deviceId";

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1118;
    /**
     * Base id for the action-mode menu: 124 is ALL, 125 UNSELECT ALL, 126 Delete, 127 Copy, 128
     * Reply and 129 Forward.
     */
    private int MENU_ALL = 124;
    private LinearLayout list_layout;
    /**
     * Request code sent with the document picker intent in get(). The result is delivered to the
     * hosting activity, because that is where startActivityForResult is called.
     */
    private static final int PICK_PDF_FILE = 2;

    /**
     * Hold the local path and MIME type from the most recent media click or picker launch.
     */
    String locurl,mimeType;

    private int mposition;
    /**
     * Builds the view in code: a vertical LinearLayout holding one full-size ListView. The list
     * must carry android.R.id.list, because ListFragment looks up its ListView by that id for
     * setListAdapter and getListView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {


        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        ListView list_view = new ListView(getActivity());
        list_view.setId(android.R.id.list);
        list_view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));


        layout.addView(list_view);
        return layout;
    }

    /**
     * Runs before the view exists. It asks for missing permissions, creates the adapter with a
     * layout id found by reflection, and starts the asynchronous database load, which fills the
     * adapter later on the main thread. The "message" extra of the host's intent is only logged.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        checkAccessRights();
        // If the layout is not found, getResourceValue shows a toast and returns -1, and the
        // adapter is built with that id.
        adapter = new DiscussArrayAdapter(getActivity(), getResourceValue("layout", "mnotify_listitem_discuss"));

        initialLoading();
        Intent intent = getActivity().getIntent();
        String msg1 = intent.getStringExtra("message");
        log.info("Incoming msg 1..." + msg1);
    }

    /**
     * Attaches the adapter and enables long presses, then makes sure the push service is running
     * whenever a network is connected.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrackUI.activityCreated();
        // Binding Array Adapter with ListView
        setListAdapter(adapter);

        getListView().setOnItemLongClickListener(this);
        // Scrolls to the newest row. The background load may still be running, so
        // ProcessLoad.onPostExecute scrolls again once the rows arrive.
        getListView().setSelection((adapter.getCount() - 1));

        //Connectivity Check
		/* Getting Push Notification Service */

        if (isOnline(getActivity().getApplicationContext())) {
            Intent sintent = new Intent(getActivity(), PushMnotifyService.class);
            sintent.setClassName(getActivity().getApplicationContext().getPackageName(), "com.zalvaria.wnotify.service.PushMnotifyService");
            // The service is restarted only when the shared XMPP connection is missing or dropped.
            // A running instance is stopped first, so startService begins it afresh instead of
            // just sending a new start command to the old one.
            if (XMPPClient._xmppconnection == null || (!XMPPClient._xmppconnection.isConnected())) {

                if (isMyServiceRunning()) {
                    getActivity().getApplicationContext().stopService(sintent);

                }
                getActivity().getApplicationContext().startService(sintent);
            }
        } else {
            // With no connected network nothing is started and the user only sees a short toast.
            Toast.makeText(getActivity(), "No Data Connection Available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the pressed row as selected, starts the action mode if needed, and records the
     * position so that a click reported for the same row afterwards does not undo it. Returning
     * true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> list, View view, int position,
                                   long id) {
        firstClicked = true;
        firstPosition = position;
        onListItemSelect(position);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Forwards AdapterView clicks into the same handling as ListFragment clicks.
     */
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        onListItemClick((ListView) listView, view, position, id);
    }
    /**
     * Works in two modes. With nothing selected, a click on a media message (type "12") opens or
     * downloads its file. With a selection, a click toggles the row. Clicks on other message types
     * with nothing selected do nothing.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
    /*
     * While adapter has Selected Items, Click on other items will do Select others
     */

        if (adapter.getSelectedCount() == 0 && adapter.getItem(position).getMsgType().equals("12")) {
            {
                // The row's reference number keys the media record in the database, which holds
                // the local path, the web URL and the downloaded flag.
                String refno = adapter.getItem(position).refno;
                DatabaseHandler dbh = new DatabaseHandler(getActivity().getApplicationContext());
                MediaMessage mm =  (MediaMessage) dbh.getMediaMessage(refno);
                locurl=mm.getLocUrl();

                Log.d("getLocUrl", mm.getLocUrl());
                // A record marked downloaded whose file is gone from storage ends here with a
                // toast, before any viewer or picker starts.
                if (mm.getIsdownloaded().equals("Y")) {


                    File PDFFile = new File(mm.getLocUrl());
                    if (!PDFFile.exists()) {
                        Toast.makeText(getActivity(), "File may be deleted or not found on SD card.", 1).show();
                        return;
                    }


                } else {
                    // On Android 10 and later the file is fetched through DownloadManager into the
                    // public Downloads folder. The DownloadTask constructor itself registers the
                    // completion receiver and enqueues the request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        DownloadTask downloadTask = new DownloadTask(getContext(), mm.getWebUrl());
                    }
                    // The adapter is told about the download for this row and view on every
                    // Android version.
                    adapter.toggleDownload(refno, view);
                }
                // Opening differs by version. Android 10 and later go through the system document
                // picker, while older versions launch a viewer on the stored path directly.
                if ((mm.getIsdownloaded().equals("Y"))) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The name is the last path segment of the web URL, e.g. a URL ending in
                        // /docs/a.pdf gives a.pdf. This is the same name DownloadTask saves the
                        // file under in Downloads.
                        String fileName = (mm.getWebUrl()).substring((mm.getWebUrl()).lastIndexOf('/') + 1);
                        Log.e("ContentValues", fileName);
                        Log.d("LOG1", fileName);



                        File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), fileName);

                        // The picker opens only when the file is really present in Downloads;
                        // otherwise the click is only logged.
                        if (filePath.exists()) {
                            Log.d("LOG", "File Exists");

                            // fileExt returns the extension with its leading dot, e.g. ".pdf", so
                            // substring(1) leaves "pdf" for the MIME lookup.
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(mm.getLocUrl()).substring(1));
                            System.out.print("type: " + mimeType);
                            get((Activity) getContext(),mm.getLocUrl());

                        } else {
                            Log.d("LOG", "File not Exists");
                        }

                    }
                    else{

                        Uri targetUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            targetUri = FileProvider.getUriForFile(getContext(), "com.quasavo.parryreward.provider", new File(mm.getLocUrl()));
                        } else {
                            targetUri = Uri.fromFile(new File(mm.getLocUrl()));
                        }

                        String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(mm.getLocUrl()).substring(1));
                        System.out.print("type: " + fileMimeType);


                        // The read grant lets the receiving viewer open the content URI.
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setDataAndType(targetUri, fileMimeType);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);



                        // If no installed app handles the MIME type, a toast is shown instead of
                        // the exception propagating.
                        try {
                            getActivity().startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

            }
        } else {
            // In selection mode, the first click after a long press on the same row is absorbed
            // and only clears the flag. Any other click flips the row.
            if (adapter.getSelectedCount() > 0) {
                if (firstClicked && firstPosition == position) {
                    firstClicked = false;
                } else {
                    firstClicked = false;
                    adapter.toggleSelection(position);
                    // Unselecting the last row restores long-click and ends the action mode, which
                    // clears the selection in onDestroyActionMode. Otherwise the title shows the
                    // new count, e.g. "2 selected".
                    if (adapter.getSelectedCount() == 0) {
                        getListView().setLongClickable(true);
                        mActionMode.finish();
                    } else {
                        if (mActionMode != null) mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
                    }
                }
            }
        }
    }

    /**
     * Opens the system document picker, filtered by the file's MIME type and starting in the
     * Downloads collection. The path only supplies the extension and is not opened here. The
     * chosen document returns to the activity under PICK_PDF_FILE.
     */
    public void get(Activity activity, String filePath) {


        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(filePath).substring(1));
        System.out.print("type: " + mimeType);


        Log.d("LOG", "retrieve_pdf_file");

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICK_PDF_FILE);

    }


    /**
     * Selects the row and keeps the action mode in step. The mode starts on the first selected row
     * and is finished when none remain; otherwise the title is refreshed with the count.
     */
    private void onListItemSelect(int position) {
        adapter.setSelection(position);// Select Item
        boolean hasCheckedItems = adapter.getSelectedCount() > 0 ? true : false;

        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = getActivity().startActionMode(new ActionModeCallback());
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        }


    }

    /**
     * Drives the contextual menu shown during selection. Every action reads the adapter's
     * selection, and most of them end the mode, which clears that selection.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        Menu dmenu;
        /**
         * Option labels from Props. Copy, Reply and Forward stay visible only when their label
         * appears somewhere in this string, checked as a plain substring.
         */
        String options_default = Props.mnotify_list_options;

        public ActionModeCallback() {
        }


        /**
         * Hides the support action bar while the contextual bar is up and adds the six items. Any
         * failure while hiding the bar is ignored. The menu is kept in dmenu so that ALL and
         * UNSELECT ALL can later swap visibility.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            try {
                if (getActivity() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                } else if (getActivity() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                }
            } catch (Exception ex) {
            }
            menu.add(0, MENU_ALL, 0, "ALL");
            menu.add(0, MENU_ALL + 1, 0, "UNSELECT ALL");
            menu.add(0, MENU_ALL + 2, 0, "Delete");
            menu.add(0, MENU_ALL + 3, 0, "Copy");
            menu.add(0, MENU_ALL + 4, 0, "Reply");
            menu.add(0, MENU_ALL + 5, 0, "Forward");


            dmenu = menu;
            return true;
        }


        /**
         * Hides Copy and Forward when the adapter's selected item is a media message (type "12").
         * It then hides any of Copy, Reply and Forward whose label is missing from the options
         * string. These later checks can only hide items and never show them again.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem item_copy = menu.findItem(MENU_ALL + 3);
            MenuItem item_reply = menu.findItem(MENU_ALL + 4);
            MenuItem item_forward = menu.findItem(MENU_ALL + 5);

            if (adapter.getSelectedItem().getMsgType().equals("12")) {
                item_copy.setVisible(false);
                item_forward.setVisible(false);
                item_reply.setVisible(true);

            }
            if (!options_default.contains("Copy")) {
                item_copy.setVisible(false);
            }
            if (!options_default.contains("Reply")) {
                item_reply.setVisible(false);
            }
            if (!options_default.contains("Forward")) {
                item_forward.setVisible(false);
            }
            return false;
        }


        /**
         * Dispatches on the item id as an offset from MENU_ALL. Ids outside the six return false,
         * which leaves the event unhandled.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Selects every row and swaps the ALL item for UNSELECT ALL; the mode stays open.
            if (item.getItemId() == MENU_ALL) {
                selectAll();
                item.setVisible(false);
                MenuItem discard = dmenu.findItem(MENU_ALL + 1);
                if (discard != null) {
                    discard.setVisible(true);
                }
                return true;
            }
            // Clears the selection, swaps the two items back and closes the mode.
            if (item.getItemId() == MENU_ALL + 1) {
                deselectAll();

                item.setVisible(false);
                MenuItem change = dmenu.findItem(MENU_ALL);
                if (change != null) {
                    change.setVisible(true);
                }
                mode.finish();
                return true;
            }

            // Collects the selected rows into delete_refno and toRemove, then asks for
            // confirmation. clearMessages reads the selected count for its dialog text, so it must
            // run before mode.finish(), which clears the selection in onDestroyActionMode.
            if (item.getItemId() == MENU_ALL + 2) {
                try {
                    int c_length = adapter.getSelectedCount();

                    // Both lists are emptied first, so when the dialog's OK handler later uses
                    // them they hold only this delete's rows.
                    if ((delete_refno != null) && (delete_refno.size() != 0)) {
                        delete_refno.clear();
                    }
                    if ((toRemove != null) && (toRemove.size() != 0)) {
                        toRemove.clear();
                    }

                    SparseBooleanArray selected = adapter.getSelectedIds();
                    // Walks the sparse array backwards and keeps only entries still set to true.
                    // For selected positions 1 and 4, the lists get row 4 first and then row 1.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            ChatMessage selectedItem = adapter.getItem(selected.keyAt(i));
                            String iref = adapter.getRefNo(selected.keyAt(i));
                            try {
                                delete_refno.add(iref);
                                toRemove.add(selectedItem);
                            } catch (Exception ex) {
                                continue;
                            }
                        }
                    }
                    clearMessages();
                } catch (Exception sex) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error:" + Log.getStackTraceString(sex), Toast.LENGTH_LONG).show();
                }

                mode.finish();
                return true;
            }
            if (item.getItemId() == MENU_ALL + 3) {
                {

                    // Copy is allowed only for plain text messages (type "1") and a single
                    // selection. Otherwise a toast is shown and the mode stays open.
                    if (!(adapter.getSelectedItem().getMsgType().equals("1"))) {
                        Toast.makeText(getActivity(), "Invalid Option", 1).show();
                        return true;
                    } else if (adapter.getSelectedCount() > 1) {
                        Toast.makeText(getActivity(), "Select Excactly 1 item to copy.", 1).show();
                        return true;
                    }
                    SparseBooleanArray selected = adapter.getSelectedIds();
                    ChatMessage selectedItem = adapter.getItem(selected.keyAt(0));
                    String text = selectedItem.getComment();
                    // Message type "5" holds hex-encoded text
                    if (selectedItem.getMsgType().equalsIgnoreCase("5")) {
                        try {
                            char[] iChar = text.toCharArray();
                            byte[] decoded = Hex.decodeHex(iChar);
                            text = new String(decoded, "UTF-8");
                        } catch (Exception aex) {
                        }
                    }
                    try {
                        // Below Honeycomb only the older text clipboard exists. Newer versions
                        // store the text as a plain-text ClipData.
                        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            //noinspection deprecation
                            android.text.ClipboardManager clipboard1 = (android.text.ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard1.setText(text);
                        } else {
                            android.content.ClipboardManager clipboard2 = (android.content.ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("mNotify text", text);
                            clipboard2.setPrimaryClip(clip);
                        }
                        Toast.makeText(getActivity(), "Message copied to clipboard.", Toast.LENGTH_SHORT).show();

                    } catch (Exception iex) {
                        Toast.makeText(getActivity(), "Message cannot be copied.", Toast.LENGTH_SHORT).show();
                    }
                    mode.finish();
                    return true;
                }
            }

            // Reply needs exactly one selected row that is not of type "0". It opens
            // ComposePullFragment as a dialog, addressed with the message's sender id and
            // reference number.
            if (item.getItemId() == MENU_ALL + 4) {
                if (adapter.getSelectedCount() > 1) {
                    Toast.makeText(getActivity(), "Select Exactly one Message to reply", 1).show();
                    return true;
                }
                SparseBooleanArray selected = adapter.getSelectedIds();
                ChatMessage selectedItem = adapter.getItem(selected.keyAt(0));
                if (selectedItem.getMsgType().equals("0")) {
                    Toast.makeText(getActivity(), "Invalid option", 0).show();
                    mode.finish();
                    return true;
                }
                String alertdest = selectedItem.getSid();
                String alertrefno = selectedItem.refno;

			/* call composepull */
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ComposePullFragment composePullFragment = new ComposePullFragment(alertdest, alertrefno);
                composePullFragment.show(fm, "Reply");


                mode.finish();
                return true;
            }

            // Forward rejects media messages and multiple rows, then opens an SMS composer with
            // the message text as its body and closes the hosting activity.
            if (item.getItemId() == MENU_ALL + 5) {
                if (adapter.getSelectedItem().getMsgType().equals("12")) {
                    Toast.makeText(getActivity(), "Invalid Option", 1).show();
                    return true;
                } else if (adapter.getSelectedCount() > 1) {
                    Toast.makeText(getActivity(), "Select Excactly 1 item to forward.", 1).show();
                    return true;
                }
                SparseBooleanArray selected = adapter.getSelectedIds();
                ChatMessage selectedItem = adapter.getItem(selected.keyAt(0));
                String text = selectedItem.getComment();
                // Type "5" text is hex-decoded as in Copy. If decoding fails, the raw hex text is
                // forwarded unchanged.
                if (selectedItem.getMsgType().equalsIgnoreCase("5")) {
                    try {
                        char[] iChar = text.toCharArray();
                        byte[] decoded = Hex.decodeHex(iChar);
                        text = new String(decoded, "UTF-8");
                    } catch (Exception fex) {
                    }
                }
                // Any failure to start the SMS app is ignored, and the mode is still finished.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", text);
                    sendIntent.putExtra("compose_mode", true);
                    getActivity().startActivity(sendIntent);
                    getActivity().finish();
                } catch (Exception iex) {
                }

                mode.finish();
                return true;
            }
            return false;
        }

        /**
         * Runs whenever the mode ends, whether from finish() or the back key. It clears the
         * adapter selection, resets mActionMode so the next long press starts a fresh mode, and
         * shows the action bar again.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.removeSelection();
            mActionMode = null;
            try {
                if (getActivity() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                } else if (getActivity() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                }
            } catch (Exception ex) {
            }

        }

        /**
         * Marks every row, including those already selected. The title then uses the total row
         * count, e.g. 15 rows gives "15 selected".
         */
        private void selectAll() {
            int size = adapter.getCount();
            for (int position = 0; position < size; position++) {
                adapter.setSelection(position);
            }
            mActionMode.setTitle(String.valueOf(adapter.getCount()) + " selected");
        }

        private void deselectAll() {
            adapter.removeSelection();
        }
    }
    /**
     * Handles the app's local broadcasts while the fragment is resumed; onResume registers it for
     * both actions.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // A notification broadcast carries the message as JSON in the "msg" extra. Without
            // that extra nothing happens.
            if (intent.getAction().equals("com.zalvaria.wnotify.notification")) {
                DatabaseHandler dbhandler = new DatabaseHandler(getActivity().getApplicationContext());
                String message = intent.getStringExtra("msg");
                if (message == null) {
                    return;
                }
                String sender = "";
                String msg = "";
                String msgtime = "";
                String refno = "";
                String tid = "";
                String itype = "";
                // SenderID, Message, MsgTime and RefNo are required. If one is missing, the
                // JSONException is swallowed, the fields read so far keep their values and the
                // rest stay empty. Group defaults to "" and MsgType to "1".
                try {
                    JSONObject json_data = new JSONObject(message);
                    sender = json_data.getString("SenderID");
                    msg = json_data.getString("Message");
                    msgtime = json_data.getString("MsgTime");
                    refno = json_data.getString("RefNo");
                    tid = "";
                    if (json_data.has("Group")) {
                        tid = json_data.getString("Group");
                    }
                    String strMsgType = "1";
                    if (json_data.has("MsgType")) {
                        strMsgType = json_data.getString("MsgType");
                    }
                    itype = strMsgType;
                } catch (JSONException e) {
                }
                // The extra is removed after reading. The sound plays for every such broadcast,
                // whether or not the message is shown.
                intent.removeExtra("msg");
                notifySound();

                // Only messages with no group, or with a group equal to Props.TyPe ignoring case,
                // are appended and scrolled to.
                if ((tid.equalsIgnoreCase(Props.TyPe)) || (tid.equalsIgnoreCase(""))) {
                    addItems_msg(false, msg, sender, msgtime, refno, itype);
                    getListView().setSelection(adapter.getCount() - 1);
                }
            } else if (intent.getAction().equals("com.zalvaria.wnotify.refresh")) {
                notifySound();
                adapter.notifyDataSetChanged();
                getListView().setSelection(adapter.getCount() - 1);
            }
        }
    };

    /**
     * Holds the bound push service and its XMPP connection. Both are set on connect and set back
     * to null on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            services = ((PushMnotifyService.MyBinder) binder).getService(); // Here you get your service and your activity have access to it.
            connection = services.getconnection();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            connection = null;
            services = null;
        }
    };

    /**
     * Registers the same receiver for both actions and binds to the service through the
     * application context, creating the service if needed. onPause undoes both, so registration
     * and binding stay paired across resume and pause.
     */
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("com.zalvaria.wnotify.notification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("com.zalvaria.wnotify.refresh"));
        getActivity().getApplicationContext().bindService(new Intent(getActivity(), PushMnotifyService.class), mConnection, Context.BIND_AUTO_CREATE);
        super.onResume();
        TrackUI.activityResumed();
    }

    /**
     * A single unregisterReceiver removes the receiver for both filters. The unbind uses the same
     * application context as the bind in onResume.
     */
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        getActivity().getApplicationContext().unbindService(mConnection);
        TrackUI.activityPaused();
    }

    /**
     * Scans the running services for this push service class running in the process named after
     * the app package, which is the default process name.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushMnotifyService.class.getName().equals(service.service.getClassName()) && (service.process.equals(getActivity().getApplicationContext().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the default notification sound once; any failure along the way is ignored.
     */
    private void notifySound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true as soon as any network is in the CONNECTED state. A missing manager or network
     * list counts as offline.
     */
    public boolean isOnline(Context cntxt) {
        ConnectivityManager connMgr = (ConnectivityManager) cntxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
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
     * Formats the time for display and appends the message at the end of the adapter, so new rows
     * always land last.
     */
    private void addItems_msg(boolean iself, String imsg, String sender, String itime, String refno, String type) {
        String index = timeFrmt(itime);
        adapter.add(new ChatMessage(iself, imsg, sender, index, refno, type));
        adapter.notifyDataSetChanged();

    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss.SSS" string into a label, measured against today at 23:59:59
     * and floored to whole days. A message from 09:05 today is about 15 hours away, giving 0 and
     * "Today, 9:05 AM". One from 22:00 yesterday is about 26 hours away, giving 1 and "Yesterday".
     * Two days uses the weekday, and three or more the full date. A string that fails to parse
     * gives "".
     */
    public String timeFrmt(String isttime) {
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String myDate = "";
        try {
            Date date = mySdf.parse(isttime);
            Date dateNow = new Date();
            dateNow.setHours(23);
            dateNow.setMinutes(59);
            dateNow.setSeconds(59);
            long diffInDays = (dateNow.getTime() - date.getTime()) / (1000 * 60 * 60 * 24);

            if (diffInDays == 0) {
                mySdf.applyPattern("'Today', h:mm a");
            } else if (diffInDays == 1) {
                mySdf.applyPattern("'Yesterday', h:mm a");
            } else if (diffInDays < 3) {
                mySdf.applyPattern("EEE, h:mm a");
            } else {
                mySdf.applyPattern("dd-MMM-yyyy");
            }
            myDate = mySdf.format(date);
        } catch (Exception e) {
        }

        return myDate;
    }

    /**
     * Loads all stored messages off the main thread and adds them to the adapter back on the main
     * thread.
     */
    private class ProcessLoad extends AsyncTask<String, String, List<ChatMessage>> {
        private ProgressDialog loadDialog;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            msg = "Getting Messages..";

        }

        @Override
        protected List<ChatMessage> doInBackground(String... args) {
            publishProgress("Please Wait...");
            DatabaseHandler dbhandler = new DatabaseHandler(getActivity().getApplicationContext());
            List<ChatMessage> msgs = dbhandler.getMessages();
            return msgs;
        }

        /**
         * An empty result only shows a toast. Otherwise the rows are appended, the list scrolls to
         * the newest, and the unread counters in TrackUI are reset.
         */
        @Override
        protected void onPostExecute(List<ChatMessage> msgs) {
            if (msgs.isEmpty()) {
                Toast.makeText(getActivity(), "No New Notifications", Toast.LENGTH_SHORT).show();
            } else {
                adapter.addAll(msgs);
                adapter.notifyDataSetChanged();
                getListView().setSelection(adapter.getCount() - 1);
                TrackUI.numMessages = 0;
                TrackUI.inbox.clear();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
        }
    }

    /**
     * From Honeycomb on, the task runs on the shared thread pool, so it is not queued behind other
     * AsyncTasks on the default serial executor. Exceptions while starting the load are ignored.
     */
    private boolean initialLoading() {

        List<ChatMessage> msgs = new ArrayList<ChatMessage>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The background query runs without waiting here. The adapter is filled in
                // ProcessLoad.onPostExecute.
                new ProcessLoad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessLoad().execute();
            }
        } catch (Exception ex) {
        }
        // All of this app's status-bar notifications are cleared once the list load has started.
        NotificationManager nMgr = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        if (msgs.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the chosen messages from the database in the background. The rows have already been
     * taken out of the adapter by then.
     */
    private class ProcessDelete extends AsyncTask<String, String, Boolean> {
        List<String> refNos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes the delete_refno list itself: the same object, not a copy.
            refNos = delete_refno;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            publishProgress("Please Wait...");
            DatabaseHandler dbhandler = new DatabaseHandler(getActivity().getApplicationContext());
            Boolean bol = false;
            if (refNos == null) {
                return false;
            }
            // Each reference number is deleted in turn. The result is that of the last delMsg
            // call, and false when the list is null or empty.
            for (String ref : refNos) {
                bol = dbhandler.delMsg(ref);
            }
            return bol;
        }

        @Override
        protected void onPostExecute(Boolean chk) {
            chk.booleanValue();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();

        }
    }

    /**
     * Asks for confirmation before deleting what the Delete action collected. OK removes the
     * toRemove rows from the adapter and starts ProcessDelete, while Cancel changes nothing. If
     * the dialog cannot be built, the deletion runs at once without asking.
     */
    public void clearMessages() {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            for (ChatMessage chatmessage : toRemove) {
                                adapter.remove(chatmessage);
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new ProcessDelete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new ProcessDelete().execute();
                            }

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The count is read while the selection still exists, e.g. "Are you sure to Delete 3
            // Message(s)?".
            builder.setMessage("Are you sure to Delete " + adapter.getSelectedCount() + " Message(s)?").setPositiveButton("OK", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();
        } catch (Exception tex) {
            for (ChatMessage chatmessage : toRemove) {
                adapter.remove(chatmessage);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessDelete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessDelete().execute();
            }
        }
    }



    /**
     * Returns the lower-cased extension with its dot, or null when the URL has no dot. The query
     * string is cut first, then anything from a "%" or "/" after the dot. For example,
     * "a/Report.PDF?x=1" gives ".pdf", "file.pdf%20v2" gives ".pdf", and "host.com/doc" gives
     * ".com".
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /* getting resource id by type and name */

    public int getResourceValue(String pkg, String ResName) {
        // Loads the app package's generated R class for the given type, e.g. R$layout for
        // "layout", and reads the static int field named ResName by reflection. Any failure is
        // logged, shows a toast and returns -1.
        int CID = -1;
        try {
            System.out.println("inside");
            Class<?> cls = Class.forName(getActivity().getApplicationContext().getPackageName() + ".R$" + pkg);
            System.out.println("inside1");
            Field fld = cls.getDeclaredField(ResName);
            System.out.println("inside2");
            fld.setAccessible(true);
            System.out.println("inside3");
            System.out.println("inside4");
            System.out.println("innerinstance" + fld.get(cls));
            CID = (int) fld.get(cls);
        } catch (Exception ex) {
            log.error("Error: " + ex);
            Toast.makeText(getActivity(), "No Resource Found Named " + ResName + " in res/" + pkg + " Folder", Toast.LENGTH_LONG).show();
            return -1;
        }
        return CID;
    }

	/* Runtime permission handling */



    private void checkAccessRights() {
        // Collects every missing permission into permissionsList. A label goes into
        // permissionStrings only for permissions that are missing with no rationale due, because
        // that is the only case where addPermission returns false.
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionStrings = new ArrayList<>();

        if (!addPermission(permissionsList, Manifest.permission.INTERNET))
            permissionStrings.add("Access Internet");

        if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE))
            permissionStrings.add("Connectivity Type");

        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionStrings.add("Getting Unique Id");

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionStrings.add("Store to SD Card");


        // If any labels exist, the request waits for OK in a dialog listing them, e.g. "Please
        // Allow access to Getting Unique Id, Store to SD Card"; Cancel skips the request. Without
        // labels, the request is made at once.
        if (permissionsList.size() > 0) {
            if (permissionStrings.size() > 0) {
                String message = "Please Allow access to " + permissionStrings.get(0);
                for (int i = 1; i < permissionStrings.size(); i++) {
                    message = message + ", " + permissionStrings.get(i);
                }

                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });

                return;
            }

            ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Shows a dialog whose OK runs the given listener and whose Cancel just closes it. Any failure
     * while showing it is ignored.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        try {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton("OK", onClickListener)
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        } catch (Exception ex) {
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and no rationale should be shown; otherwise returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    /**
     * Starts with all four permissions counted as granted and overwrites them with the results
     * received, so a permission left out of the request counts as granted. A toast appears if any
     * of the four was denied. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);


                if ((perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) && (perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) && (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                } else {
                    Toast.makeText(getActivity(), "Some Permissions needed to receive Notifications.", Toast.LENGTH_LONG).show();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Downloads one file through the system DownloadManager into the public Downloads folder and
     * reacts to that single download's completion broadcast. It is created only from the media
     * click path on Android 10 and later.
     */
    public class DownloadTask {

        private Context context;
        /**
         * Created in downloadFile and dismissed by whichever receiver path handles the completion.
         */
        private ProgressDialog progressDialog;
        private String downloadFileUrl = "";
        private String downloadFileName = "";
        Uri path;
        private static final String TAG = "Download Task";
        /**
         * Id returned by enqueue, compared with the id carried by each completion broadcast.
         */
        long downloadID;

        /**
         * Registers the completion receiver before enqueueing, so the broadcast cannot arrive
         * while nothing is listening. The file name is the text after the last "/" of the URL, or
         * the whole URL when it has no "/".
         */
        public DownloadTask(Context context, String downloadFileUrl) {

            Log.d(TAG, downloadFileUrl);
            this.context = context;
            this.downloadFileUrl = downloadFileUrl;
            downloadFileName = downloadFileUrl.substring(downloadFileUrl.lastIndexOf('/') + 1);
            Log.e(TAG, downloadFileName);
            context.registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            downloadFile(this.downloadFileUrl);
        }

        /**
         * Saves to Downloads under the derived name with a PDF MIME type, allowing metered and
         * roaming networks. The later setNotificationVisibility call wins, so the notification
         * stays up after completion. If enqueueing throws, the error is logged and no progress
         * dialog appears.
         */
        public void downloadFile(String downloadFileUrl) {
            try {
                File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), downloadFileName);

                DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(downloadFileUrl);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri).setTitle(downloadFileName).setDescription("Downloading").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationUri(Uri.fromFile(filePath)).setAllowedOverMetered(true)// Set if download is allowed on Mobile network
                        .setAllowedOverRoaming(true).setMimeType("application/pdf");
                downloadID = mgr.enqueue(request);
                // The dialog cannot be cancelled by the user; only the receiver's success or
                // failure path dismisses it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Downloading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                Log.d("Download", e.toString());
            }

        }

        /**
         * DOWNLOAD_COMPLETE is sent for every finished download, so the id filters for this task's
         * own request. The status column then decides between success and failure, and a missing
         * row counts as failure.
         */
        private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //Fetching the download id received with the broadcast
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //Checking if the received broadcast is for our enqueued download by matching download id
                if (downloadID == id) {
                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = mgr.query(new DownloadManager.Query().setFilterById(id));
                    boolean ok = cursor != null && cursor.moveToFirst()
                            && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    if (cursor != null) cursor.close();
                    // Both branches unregister the receiver, so each task handles exactly one
                    // completion; on success, downloadCompleted does it.
                    if (ok) {
                        downloadCompleted(downloadID);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DownloadTask.this.context, "Download failed.", Toast.LENGTH_SHORT).show();
                        DownloadTask.this.context.unregisterReceiver(onDownloadComplete);
                    }
                }
            }
        };

        /**
         * Replaces the progress dialog with one offering to open the file. Open launches the
         * document picker for the saved file through get(), and No just closes the dialog.
         */
        void downloadCompleted(final long downloadId) {
            Log.d("Download", "Completed");
            progressDialog.dismiss();
            new AlertDialog.Builder(context).setTitle("Document").setMessage("Document Downloaded Successfully").setPositiveButton("Open", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // Rebuilds the path from the same folder and name that downloadFile
                            // used as the destination.
                            File filePDF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), downloadFileName);

                            Log.d("Download", filePDF.getAbsolutePath());
                            get((Activity) getContext(), filePDF.getAbsolutePath());
                        }
                    }
            ).setNegativeButton("No", null).setIcon(android.R.drawable.ic_dialog_alert).show();
            context.unregisterReceiver(onDownloadComplete);
        }


        /**
         * Looks the download up by id. When it succeeded and has a local URI, the file is opened
         * as a PDF through a content URI from the app's FileProvider, whose authority is the
         * package name plus ".provider". A missing row or other status does nothing.
         */
        private void openDownloadedAttachment(final long downloadId) {
            Log.d("Download", "Opening");
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                    path = FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider",
                            new File(Uri.parse(downloadLocalUri).getPath()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(path, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            cursor.close();
        }

    }
}
