/*
 * Shows a terms document inside a WebView and records that the user accepted it. onCreate picks
 * the title and the id to send from the static Props.termsflagtype, then starts the getpdf task.
 * That task asks the server for a JSON array of links and loads the last link through
 * startWebView. Tapping the accept button runs the send task, which posts the mobile number, the
 * type and the chosen id, and opens Disclaimer when the server answers true. Both tasks read the
 * preferences opened in onCreate, so onCreate must run before either task starts.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsPdf extends AppCompatActivity {

    WebView web;
    Button accept;
    /**
     * Opened in onCreate before any task starts, because both inner tasks read the mobile number
     * from it.
     */
    private SharedPreferences userPrefer;
    /**
     * Id sent with the acceptance. It defaults to the UID preference and is replaced by a
     * type-specific preference for J or F.
     */
    String uid;
    TextView title, title1, txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_pdf);

        web = findViewById(R.id.webview);
        accept = findViewById(R.id.accept);

        title = findViewById(R.id.title);
        title1 = findViewById(R.id.title1);
        txt = findViewById(R.id.txt);

        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        uid = userPrefer.getString(Props.UID,"");
        // The comparisons ignore case, so "j" counts as J. A type that is neither J nor F keeps
        // the layout's default title and the UID value read above.
        if (Props.termsflagtype.equalsIgnoreCase("J")) {
            title.setText("Umang Terms and Conditions");
            title1.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
            uid = userPrefer.getString(Props.JPUID,"");
        }
        if (Props.termsflagtype.equalsIgnoreCase("F")) {
            title.setText("Jeyam Terms and Conditions");
            title1.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
            uid = userPrefer.getString(Props.PFUID, "");
        }
        getpdf();

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });


    }

    /**
     * Nothing is passed to super, so the back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state. A missing
     * service or a null list counts as offline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for connection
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




    /**
     * Fetches the terms link on a background thread. The progress dialog is created in
     * onProgressUpdate, which runs on the UI thread after doInBackground calls publishProgress,
     * and it is dismissed in onPostExecute.
     */
    private class getpdf extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String deviceid;
        String mobno;
        private String appVersion;
        private String userId;

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            mobno = userPrefer.getString(Props.MOBILENO, "");

        }


        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            UserFunctions userFunction = new UserFunctions();
            // Blocking network call made off the UI thread. It returns the raw response text,
            // which onPostExecute parses as a JSON array.
            String json = userFunction.getPdf( mobno,Props.termsflagtype);
            return json;
        }


        protected void onPostExecute(final String result) {

            JSONArray jArray = null;

            try {
                jArray = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A response that fails to parse leaves jArray null, so the dialog is closed and the
            // WebView loads nothing.
            if (jArray == null) {
                vDialog.dismiss();
                return;
            }

            // Each pass overwrites paths, so only the last element's link is used: for
            // [{"link":"a"},{"link":"b"}] the viewer loads b. An empty array leaves paths null.
            String paths = null;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jasonobj = null;
                try {
                    jasonobj = jArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    paths = jasonobj.getString("link");
                    Log.e("Url ",paths);

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
            startWebView(paths,web);
            vDialog.dismiss();

        }

        /**
         * Runs once, because doInBackground publishes progress only once. The dialog cannot be
         * cancelled, so the screen is blocked until onPostExecute dismisses it.
         */
        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(TermsPdf.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    /**
     * Posts the acceptance. Unlike getpdf, it also sends the uid chosen in onCreate.
     */
    private class send extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String deviceid;
        String mobno;
        private String appVersion;
        private String userId;

        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            mobno = userPrefer.getString(Props.MOBILENO, "");

        }


        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            String json = UserFunctions.sendPdf( mobno,Props.termsflagtype,uid);
            return json;
        }


        protected void onPostExecute(final String result) {

            // Only a body of true, ignoring case and surrounding whitespace, opens Disclaimer; any
            // other answer just closes the dialog. This activity is not finished, so it stays
            // under Disclaimer in the back stack.
            if(result.trim().equalsIgnoreCase("true")){
                Intent intent = new Intent(TermsPdf.this, Disclaimer.class);
                TermsPdf.this.startActivity(intent);

            }

            vDialog.dismiss();

        }

        protected void onProgressUpdate(String... message) {
            super.onPreExecute();
            vDialog = new ProgressDialog(TermsPdf.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    private void send() {
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, execute() runs tasks one at a time on a serial executor. The
            // thread pool lets this task run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new send().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Starts the fetch only when a network is connected. Offline, only a toast appears and the
     * WebView stays empty.
     */
    private void getpdf() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new getpdf().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new getpdf().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }




    private void startWebView(String url,WebView web) {
        // Enables JavaScript for the loaded page. Installing a WebViewClient makes links followed
        // inside the page load in this WebView instead of being handed to another app.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        // Uri.encode percent-encodes the link, so its own ?, & and / characters stay inside the
        // url parameter instead of splitting the query of the Google Docs viewer address.
        String x = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
        web.loadUrl(x);
    }
}
