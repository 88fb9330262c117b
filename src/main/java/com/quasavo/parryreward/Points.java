/*
 * Shows a points statement by fetching XML off the main thread and filling four labels. onCreate
 * binds the labels and prefs, then getPoints checks for a connected network and starts
 * ProcessGetPoints. The task reads the user id through uidKey, calls the server in the background,
 * and parses the reply on the main thread, with getString picking out each value.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Points statement for the stored user: earned, redeemed and balance points and when the bonus
 * was last updated, from the XML that UserFunctions.getPoints returns. Points_Jp and Points_Jeyam
 * change only the user id pref.
 */
public class Points extends AppCompatActivity {

    private SharedPreferences userPrefer;
    private TextView earned, redeemed, balance, updated;

    /**
     * Read once per task, when ProcessGetPoints is constructed, so a subclass override applies to
     * every fetch.
     */
    protected String uidKey() {
        return Props.UID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);

        earned = (TextView) findViewById(R.id.earned);
        redeemed = (TextView) findViewById(R.id.redeemed);
        balance = (TextView) findViewById(R.id.balance);
        updated = (TextView) findViewById(R.id.updated);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        getPoints();
    }

    /**
     * Starts the fetch only when some network is connected; otherwise a toast is shown and the
     * labels keep their layout text.
     */
    private void getPoints() {
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, the task goes on the thread pool so it does not wait behind other
            // AsyncTasks on the serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetPoints().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    private class ProcessGetPoints extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        /**
         * Field initialisers run when the task is created on the main thread, before
         * doInBackground.
         */
        private String userId = userPrefer.getString(uidKey(), "");

        @Override
        protected String doInBackground(String... params) {
            // The only progress call; it makes onProgressUpdate build the dialog that
            // onPostExecute later dismisses.
            publishProgress("Please Wait...");
            return UserFunctions.getPoints(userId);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed first, so it goes away on every path, including a failed parse.
            vDialog.dismiss();
            Element root = null;
            if (result != null) {
                // Any parse failure is printed and leaves root null, which the check below turns
                // into the not-found toast.
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Refuse DOCTYPE declarations so no external entities get resolved
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(result))).getDocumentElement();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // No answer, or a root with an item attribute, means no points were found.
            if (root == null || root.hasAttribute("item")) {
                Toast.makeText(getApplicationContext(), "Points could not be found", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each label takes the text of the first element with that tag anywhere under the
            // root.
            earned.setText("Earned : " + getString("totalBaseBonusPoints", root));
            redeemed.setText("Redeemed : " + getString("totalPointRedeemed", root));
            balance.setText("Balance : " + getString("totalBalancePoints", root));
            updated.setText("Bonus updated on : " + getString("bonusUpdatedAT", root));
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Built here because this runs on the main thread, where doInBackground could not
            // create it.
            vDialog = new ProgressDialog(Points.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }

    /**
     * Returns the value of the first child of the first element named tagName, or null.
     */
    protected String getString(String tagName, Element element) {
        // For example, for <totalBalancePoints>120</totalBalancePoints> the first match's first
        // child is the text node 120; an empty element has no children and gives null, as does a
        // missing tag.
        NodeList list = element.getElementsByTagName(tagName);
        if (list != null && list.getLength() > 0) {
            NodeList subList = list.item(0).getChildNodes();
            if (subList != null && subList.getLength() > 0) {
                return subList.item(0).getNodeValue();
            }
        }
        return null;
    }

    /**
     * True as soon as any network the manager reports is CONNECTED; a null manager or list gives
     * false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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
}
