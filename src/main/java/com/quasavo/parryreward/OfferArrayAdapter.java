/*
 * Binds offer entries into list rows, where each row shows a description and either an embedded
 * PDF preview or a remote image, chosen by the extension of the entry's web path. Tapping a PDF
 * row opens a copy already saved in a storage folder with an external viewer. If no copy exists,
 * tapping instead starts DownloadFileTask, which shows a progress dialog, saves the file, opens it
 * and then starts SendDownloadAck to report the download. Image rows open OfferFullActivity after
 * the URL is placed in a static field. The adapter keeps its own entry list, which getCount and
 * getItem read.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OfferArrayAdapter extends ArrayAdapter<OfferElement> {
    /**
     * Backing list for getCount and getItem; add and remove also update the superclass storage,
     * while addAll and clear change only this list.
     */
    private List<OfferElement> messages = new ArrayList<OfferElement>();

    private Context mContext;
    /**
     * Layout resource id from the constructor, inflated once for every row.
     */
    int inflater;

    LayoutInflater row_inflater;
    private SharedPreferences userPrefer;
    Uri uri = null;

    /**
     * Keeps the local list and the superclass storage in step for single additions.
     */
    public void add(OfferElement message) {
        messages.add(message);
        super.add(message);
    }

    /**
     * Only the local list grows, but since getCount and getItem read it, the added entries are
     * still what the adapter reports.
     */
    public void addAll(List<OfferElement> messages) {
        this.messages.addAll(messages);   // add local daatset
    }

    @Override
    public void clear() {
        messages.clear();              // clear local dataset
    }

    @Override
    public void remove(OfferElement object) {
        messages.remove(object);
        super.remove(object);
    }

    public OfferArrayAdapter(Context context, int res) {
        super(context, res);
        this.inflater = res;
        this.mContext = context;
        row_inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Mode 0 opens the preferences privately; SendDownloadAck later reads the user and device
        // ids from them.
        userPrefer = mContext.getSharedPreferences(Props.USERPREFERENCES, 0);
    }

    public int getCount() {
        return this.messages.size();
    }

    public OfferElement getItem(int index) {
        return this.messages.get(index);
    }

    /**
     * Type stays null when no MIME type is mapped to the extension found in the URL.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Shared by getView and both click listeners, each of which overwrites it before testing it,
     * so it only ever holds the most recently computed extension.
     */
    String extension;

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row and holder are built on every call; convertView is not reused.
        View row = row_inflater.inflate(inflater, parent, false);

        ViewHolder viewholder = new ViewHolder();
        viewholder.description = (TextView) row.findViewById(R.id.description);
        viewholder.offer_image = (ImageView) row.findViewById(R.id.offer_image);
        viewholder.web = (WebView) row.findViewById(R.id.web);
        viewholder.full = (Button) row.findViewById(R.id.full);

        row.setTag(viewholder);

        final OfferElement report = getItem(position);

        viewholder.description.setText(report.description);
        String description_str = report.description;
        String offer_web_url = report.webPath;

        // webPath must contain a "." before any query string or substring(-1) throws. The query
        // string is dropped first, so "a.pdf?v=2" gives ".pdf".
        extension = offer_web_url.replaceFirst("[?#].*", "");
        extension = extension.substring(extension.lastIndexOf("."));
        StringBuilder fileURI = new StringBuilder(offer_web_url.replaceFirst(".*/([^/?]+).*",
                "$1"));
        String fileName = fileURI.toString();
        fileName = fileName.replaceAll(" ", "%20");
        // Same folder and name the download task writes to, so file.exists() in the click handlers
        // tells whether a saved copy is present.
        final File file = new File(getDataFolder(getContext()), fileName);

        final ImageView thumbView = viewholder.offer_image;
        if (extension.equalsIgnoreCase(".pdf")) {
            viewholder.web.setVisibility(View.VISIBLE);
            viewholder.offer_image.setVisibility(View.INVISIBLE);
            viewholder.full.setVisibility(View.VISIBLE);

            // The embedded viewer page needs JavaScript to render the document.
            viewholder.web.getSettings().setJavaScriptEnabled(true);
            viewholder.web.getSettings().setDisplayZoomControls(false);
            viewholder.web.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            // PDFs are rendered through the Google Docs viewer
            viewholder.web.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(offer_web_url));
            try {
                // File.length() returns 0 for a missing file, so no exception arises here when
                // nothing has been downloaded yet.
                int length = (int) file.length();
                double fileSize = length / 1024.0;
                // Divides by 1024 twice, so a 2097152-byte file prints as 2.0.
                fileSize = fileSize / 1024;
                System.out.println("File Path : " + file.getPath() + ", File size : " + fileSize + " KB");
                System.out.println("File Path : " + file.getPath() + ", Original size : 1 KB");
            } catch (Exception e) {
                System.out.println("File not found : " + e.getMessage() + e);
            }


        } else {
            viewholder.web.setVisibility(View.INVISIBLE);
            viewholder.full.setVisibility(View.INVISIBLE);
            viewholder.offer_image.setVisibility(View.VISIBLE);

            // The placeholder shows while loading and on failure; onError then makes one more load
            // attempt into the same view, without a placeholder.
            Picasso.with(mContext).load(offer_web_url)
                    .placeholder(R.drawable.placeholder_offer)
                    .error(R.drawable.placeholder_offer)
                    .into(viewholder.offer_image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // Any exception from the retry is swallowed so a failed image never
                            // breaks row binding.
                            try {
                                Picasso.with(mContext).load(offer_web_url)
                                        .error(R.drawable.placeholder_offer)
                                        .into(thumbView);

                            } catch (Exception e) {

                            }

                        }
                    });

        }

        viewholder.offer_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String offer_web_url = report.webPath;
                // Here the extension is taken from the whole path with the query string included,
                // so "a.pdf?v=2" yields ".pdf?v=2" and goes to the image branch.
                extension = offer_web_url.substring(offer_web_url.lastIndexOf("."));

                StringBuilder fileURI = new StringBuilder(offer_web_url.replaceFirst(".*/([^/?]+).*",
                        "$1"));
                String fileName = fileURI.toString();
                fileName = fileName.replaceAll(" ", "%20");

                File file = new File(getDataFolder(getContext()), fileName);

                if (extension.equalsIgnoreCase(".pdf")) {
                    // A saved copy is opened directly; otherwise the file is downloaded and
                    // DownloadFileTask opens it when done.
                    if (file.exists()) {
                        Uri photoURI ;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(getContext(),
                                    "com.wizh.wilber.provider",
                                    file);
                        } else {
                            photoURI = Uri.fromFile(file);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setDataAndType(photoURI, "application/pdf");
                        // setFlags replaces all earlier flags, so it must come before the addFlags
                        // calls.
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Shown when no installed app can handle the PDF intent.
                            Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Spaces are encoded before the URL is built, which also makes the task's
                        // derived file name match the %20 form that getView and this handler
                        // check.
                        offer_web_url = offer_web_url.replaceAll(" ", "%20");
                        Log.e(offer_web_url, "onClick: " + offer_web_url);
                        // The values "1" and "5" become sno and size and are forwarded unchanged
                        // to SendDownloadAck.
                        new DownloadFileTask(offer_web_url, "1", "5").execute();
                    }
                } else {
                    try {
                        // OfferFullActivity gets the URL through this static field, so it must be
                        // set before the activity starts.
                        Props.OfferimgUrl = offer_web_url;
                        Intent i = new Intent(mContext, OfferFullActivity.class);
                        mContext.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The button is only visible on PDF rows, so this handler skips the extension test and
        // goes straight to open-or-download.
        viewholder.full.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String offer_web_url = report.webPath;
                extension = offer_web_url.substring(offer_web_url.lastIndexOf("."));

                StringBuilder fileURI = new StringBuilder(offer_web_url.replaceFirst(".*/([^/?]+).*",
                        "$1"));
                String fileName = fileURI.toString();
                fileName = fileName.replaceAll(" ", "%20");

                File file = new File(getDataFolder(getContext()), fileName);

                if (file.exists()) {
                    Uri photoURI ;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(getContext(),
                                "com.wizh.wilber.provider",
                                file);
                    } else {
                        photoURI = Uri.fromFile(file);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(photoURI, "application/pdf");
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    offer_web_url = offer_web_url.replaceAll(" ", "%20");
                    Log.e(offer_web_url, "onClick: " + offer_web_url);
                    new DownloadFileTask(offer_web_url, "1", "5").execute();
                }
            }
        });
        return row;

    }

    /**
     * Set as the row's tag, but getView builds a new one for each call rather than reading it
     * back.
     */
    private static class ViewHolder {
        TextView description;
        ImageView offer_image;
        WebView web;
        Button full;
    }

    public List<OfferElement> getMessageList() {
        return messages;
    }

    /**
     * Prefers a named folder under the external storage root, creating it when storage is mounted.
     * If that path is not a directory, it falls back to the app's external pictures folder. When
     * storage is not mounted, dataDir is still null at the isDirectory check, the resulting
     * NullPointerException is caught, and the catch block builds the named folder inside the app's
     * pictures folder.
     */
    public File getDataFolder(Context context) {
        File dataDir = null;

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                dataDir = new File(Environment.getExternalStorageDirectory(),
                        Props.IMAGE_DIRECTORY_NAME);

                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }

            if (!dataDir.isDirectory()) {
                dataDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            }
        } catch (Exception e) {
            if (dataDir == null) {
                dataDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Props.IMAGE_DIRECTORY_NAME);

                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
        }
        return dataDir;
    }

    /**
     * Returns true as soon as any reported network is CONNECTED, and false when the service or the
     * list is missing.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Streams webpath into the data folder on a worker thread and reports progress into the shared
     * dialog. The result is "true" once bytes have been written, otherwise a status or error
     * message that onPostExecute turns into a failure toast.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {

        private String webpath;
        private String sno;
        String filepath;
        private String size;
        Random random;
        String filename;
        /**
         * Becomes "true" only after at least one chunk is written, so an empty body leaves "false"
         * and counts as a failure.
         */
        String response = "false";
        private int progress = 0;

        private Handler progressBarHandler;

        public DownloadFileTask(String webpath, String sno, String size) {
            this.sno = sno;
            this.webpath = webpath;
            this.size = size;
            random = new Random();
            progressBarHandler = new Handler();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in a static field so onProgressUpdate and onPostExecute reach the same dialog;
            // it cannot be cancelled and runs from 0 to 100.
            Props.progressBar = new ProgressDialog(getContext());        // Progress Dialog
            Props.progressBar.setCancelable(false);
            Props.progressBar.setMessage("Downloading..");
            Props.progressBar.setIndeterminate(false);
            Props.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Props.progressBar.setMax(100);
            Props.progressBar.show();           //show Progress dialog
        }


        @Override
        protected String doInBackground(String... file_url) {
            int count;

            // Same last-segment rule as getView, applied to the already %20-encoded path so the
            // saved name matches the one the click handlers look for.
            filename = new StringBuilder(webpath.replaceFirst(".*/([^/?]+).*",
                    "$1")).toString();
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(webpath);

                byte data[] = new byte[1024];

                long total = 0;

                urlConnection = (HttpURLConnection) url.openConnection();

                int response0 = urlConnection.getResponseCode();
                // Only 200 and 202 lead to a download; any other code puts the server's response
                // message in the result.
                if (response0 == 202 || response0 == 200) {
                    // getContentLength gives -1 when the length is unknown, which passes the
                    // free-space check below.
                    long totalSize = urlConnection.getContentLength();
                    System.out.println(" File size : " + totalSize + " KB");

                    File file1 = getDataFolder(getContext());
                    long free = file1.getFreeSpace();
                    // Amount still missing, for example a 5 MB body with 2 MB free gives (5242880
                    // − 2097152) / 1048576 = 3.00, reported as "Free 3.00 MB space."
                    double remaining = (totalSize - free) / 1048576D;
                    if (totalSize > free) {
                        response = "Insufficient Storage.Free " + String.format("%.2f", remaining) + " MB space.";
                    } else {
                        // The body is read from the same connection that supplied the status and
                        // length.
                        input = new BufferedInputStream(urlConnection.getInputStream(), 10 * 1024);
                        File file = new File(file1, filename);
                        file.createNewFile();
                        filepath = file.getAbsolutePath();
                        output = new FileOutputStream(file);

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Uses long arithmetic for the percentage, for example 512000 of
                            // 1024000 bytes gives 51200000 / 1024000 = 50.
                            publishProgress((int) ((total * 100) / totalSize));

                            output.write(data, 0, count);

                            System.out.print("inside");
                            response = "true";

                        }
                        output.close();
                    }
                } else {
                    response = urlConnection.getResponseMessage();
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into "null", so the result is never null; a
                // partly written file is deleted once its path is known.
                response = String.valueOf(e.getMessage());
                if (filepath != null) {
                    new File(filepath).delete();
                }
                e.printStackTrace();
            } finally {
                // Cleanup runs on every path; errors while closing are ignored.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {

                }
            }
            return response;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Props.progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The file is opened only when its name still exists in the folder that getDataFolder
            // returns at this point.
            if (s.equals("true")) {
                try {
                    File file = new File(getDataFolder(getContext()), filename);

                    if (file.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // No MIME type is set, so the chooser is resolved from the URI alone.
                        intent.setData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(getContext(), "com.wizh.wilber.provider", file)
                                : Uri.fromFile(file));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(intent);
                    }

                } catch (Exception e) {

                }
                // From API 11 the thread pool lets the acknowledgement run in parallel instead of
                // waiting in the serial AsyncTask queue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new SendDownloadAck(sno, size, webpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new SendDownloadAck(sno, size, webpath).execute();
            } else {
                Toast.makeText(getContext(), "Download Failed.", Toast.LENGTH_SHORT).show();
            }

            // The dialog is dismissed after both success and failure.
            if (Props.progressBar != null && Props.progressBar.isShowing()) {
                Props.progressBar.dismiss();
            }
        }

    }


    /**
     * Reports a finished download to the server through UserFunctions.ackDownload with the
     * identifiers gathered on the UI thread.
     */
    private class SendDownloadAck extends AsyncTask<String, String, String> {
        private String sno, size, link, userId, deviceId;

        public SendDownloadAck(String sno, String size, String link) {
            this.sno = sno;
            this.size = size;
            this.link = link;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no stored user id, the device id comes from DeviceID; otherwise the device id
            // stored in preferences is used.
            userId = userPrefer.getString(Props.MOBILENO, "");
            if (userId.equals("")) {
                deviceId = DeviceID.getID(getContext());
            } else {
                deviceId = userPrefer.getString(Props.DEVICEID, "");
            }
        }

        @Override
        protected String doInBackground(String... f_url) {

            publishProgress("Please Wait...");
            // The returned reply is passed to onPostExecute, which does nothing with it.
            return UserFunctions.ackDownload(sno, size, link, userId, deviceId);

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String _ans) {

        }
    }


}
