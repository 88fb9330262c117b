/*
 * Backs a list of offers, each a description and a web path, and builds one row per offer. PDF
 * paths are previewed in a WebView and get a full-view button, while other paths are loaded as
 * images with Picasso. Tapping a PDF opens a copy already saved in the data folder with an
 * external viewer, or starts DownloadFileTask, which saves the file there, opens it and then sends
 * SendDownloadAck. Tapping an image stores its URL in Props.OfferimgUrl and starts
 * OfferFullActivity, which reads that shared field. Row count and items come from the messages
 * list rather than the superclass's own storage.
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

public class OfferArrayAdapterJeyam extends ArrayAdapter<OfferElement> {


    /**
     * Source for getCount and getItem. add and remove also update the superclass store, but addAll
     * and clear only touch this list.
     */
    private List<OfferElement> messages = new ArrayList<OfferElement>();
    private Context mContext;
    /**
     * Private preferences that SendDownloadAck reads for the stored mobile number and device id.
     */
    private SharedPreferences userPrefer;
    /**
     * Shared by every row and click handler. Each getView call and each click overwrites it with
     * the extension of the path it is handling, so it holds only the most recent one.
     */
    String extension;
    Uri uri = null;

    /**
     * Layout resource id that is inflated for every row.
     */
    int inflater;
    LayoutInflater row_inflater;

    /**
     * Looks up the inflater and the preferences once, so getView and SendDownloadAck can reuse
     * them.
     */
    public OfferArrayAdapterJeyam(Context context, int resource) {
        super(context, resource);
        inflater = resource;
        mContext = context;
        row_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userPrefer = mContext.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void add(OfferElement object) {
        messages.add(object);
        super.add(object);
    }

    /**
     * Appends to messages without calling the superclass, so no change notification is raised
     * here.
     */
    public void addAll(List<OfferElement> newOfferList) {
        messages.addAll(newOfferList);
    }

    @Override
    public void clear() {
        // Empties messages without calling the superclass, so getCount drops to zero but no change
        // notification is raised here.
        messages.clear();
    }

    @Override
    public void remove(OfferElement object) {
        messages.remove(object);
        super.remove(object);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public OfferElement getItem(int index) {
        return this.messages.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the ViewHolder
        // stored as the tag is never reused.
        View row = row_inflater.inflate(inflater, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.description = row.findViewById(R.id.description);
        viewHolder.offer_image = row.findViewById(R.id.offer_image);
        viewHolder.full = (Button) row.findViewById(R.id.full);
        viewHolder.web = row.findViewById(R.id.web);
        row.setTag(viewHolder);

        final OfferElement gettersetter = getItem(position);

        viewHolder.description.setText(gettersetter.description);

        final String description = gettersetter.description;
        final String offer_url = gettersetter.webPath;

        //set the image format, without any query string, so "a.pdf?v=2" gives ".pdf"
        extension = offer_url.replaceFirst("[?#].*", "");
        extension = extension.substring(extension.lastIndexOf("."));
        //set the file name
        String fileName = (new StringBuilder(offer_url.replaceFirst(".*/([^/?]+).*", "$1"))).toString().replaceAll(" ", "%20");
        // Used here only for the size log below. The click handlers rebuild the same path
        // themselves.
        File file = new File(getDataFolder(getContext()), fileName);


        final ImageView offerImage = viewHolder.offer_image;

        if (extension.equalsIgnoreCase(".pdf")){
            viewHolder.web.setVisibility(View.VISIBLE);
            viewHolder.offer_image.setVisibility(View.INVISIBLE);
            viewHolder.full.setVisibility(View.VISIBLE);
            viewHolder.web.getSettings().setJavaScriptEnabled(true);
            viewHolder.web.getSettings().setDisplayZoomControls(false);
            viewHolder.web.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

                // The PDF is not rendered on the device. The row's WebView loads an embedded
                // online document viewer with the raw offer URL appended as its url parameter, and
                // JavaScript is enabled above for that page.
                viewHolder.web.loadUrl("http://docs.google.com/gview?embedded=true&url="+offer_url);

            try {
                // Diagnostic logging only, since nothing below reads these values. File.length()
                // gives 0 for a file that has not been downloaded yet.
                long filetotalsize = (int) file.length();
                double size2 = filetotalsize /1024.0  ;
                double size3 = size2 /1024.0   ;
                System.out.println("File Path : " + file.getPath() + ", File size : " + size3 + " KB");
                System.out.println("File Path : " + file.getPath() + ", Original size : " + "1 KB");
            } catch (Exception e) {
                System.out.println("File not found : " + e.getMessage() + e);
            }

        }else{
            viewHolder.web.setVisibility(View.INVISIBLE);
            viewHolder.full.setVisibility(View.INVISIBLE);
            viewHolder.offer_image.setVisibility(View.VISIBLE);
            // Non-PDF paths are treated as images, and the placeholder drawable shows both while
            // loading and on failure.
            Picasso.with(mContext).load(offer_url)
                    .placeholder(R.drawable.placeholder_offer) // Place holder image from drawable folder
                    .error(R.drawable.placeholder_offer) // Error image if picasso unable to load from url
                    .into(viewHolder.offer_image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() { }
                        @Override
                        public void onError() {
                            try {
                                Picasso.with(mContext).load(offer_url)
                                        .error(R.drawable.placeholder_offer)// retry without the placeholder
                                        .into(offerImage);
                            } catch (Exception ev) {
                            }
                        }
                    });
        }


        // Taps branch on the extension again. A PDF opens the saved copy or downloads it, and
        // anything else opens OfferFullActivity.
        viewHolder.offer_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String offer_url = gettersetter.webPath;

                //set the image format
                extension = offer_url.substring(offer_url.lastIndexOf("."));
                 //set the file name
                String fileName = (new StringBuilder(offer_url.replaceFirst(".*/([^/?]+).*", "$1"))).toString().replaceAll(" ", "%20");
                       // Uses the same name derivation as getView, so this points at the file that
                       // DownloadFileTask writes for this URL.
                       File f = new File(getDataFolder(getContext()), fileName );


                if (extension.equalsIgnoreCase(".pdf")){
                    if (f.exists()) {
                        Uri path;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            path = FileProvider.getUriForFile(getContext(), "com.wizh.wilber.provider", f);
                        } else {
                            path = Uri.fromFile(f);
                        }

                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setDataAndType(path,
                                "application/pdf");

                        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Lets the external viewer read the content URI.
                        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Keeps the viewer off the back stack once the user leaves it.
                        objIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            getContext().startActivity(objIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                            // Spaces are encoded so the URL is valid and the saved name matches
                            // fileName above. The values "1" and "5" are passed through as sno and
                            // size, which end up in the download acknowledgement.
                            String file_url = offer_url.replaceAll(" ","%20");
                            Log.e(file_url, "onClick: " + file_url );
                            new DownloadFileTask(file_url, "1", "5").execute();
                    }
                }
                    else
                {
                    try {
                        // OfferFullActivity reads the URL from this static field rather than from
                        // an Intent extra, so the field has to be set before the activity is
                        // started.
                        Props.OfferimgUrl = offer_url;
                        Intent intent = new Intent(mContext,OfferFullActivity.class);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
        // Never checks the extension and always treats the file as a PDF. getView makes this
        // button visible only for rows whose extension is .pdf.
        viewHolder.full.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String offer_url = gettersetter.webPath;

                //set the image format
                extension = offer_url.substring(offer_url.lastIndexOf("."));
                //set the file name
                String fileName = (new StringBuilder(offer_url.replaceFirst(".*/([^/?]+).*", "$1"))).toString().replaceAll(" ", "%20");
                File f = new File(getDataFolder(getContext()), fileName );

                    if (f.exists()) {
                        Uri path;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            path = FileProvider.getUriForFile(getContext(), "com.wizh.wilber.provider", f);
                        } else {
                            path = Uri.fromFile(f);
                        }

                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setDataAndType(path,
                                "application/pdf");

                        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        objIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            getContext().startActivity(objIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                            String file_url = offer_url.replaceAll(" ","%20");
                            Log.e(file_url, "onClick: " + file_url );
                            new DownloadFileTask(file_url, "1", "5").execute();
                    }

            }
        });
        return row;
    }

    /**
     * Maps the extension in the URL to a MIME type through the platform MimeTypeMap. The result is
     * null when the extension is missing or unknown.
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
     * Holds one row's views. It is set as the row tag, but getView rebuilds it on every call.
     */
    private static class ViewHolder {
        public TextView description;
        public ImageView offer_image;
        public Button full;
        public WebView web;
    }

    public List<OfferElement> getMessageList()
    {
        return messages;
    }

    /**
     * Prefers a folder named Props.IMAGE_DIRECTORY_NAME on shared external storage and creates it
     * when missing. If that is not a directory, it falls back to the app's external Pictures
     * folder.
     */
    public File getDataFolder(Context context) {
        File dataDir = null;

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dataDir = new File(Environment.getExternalStorageDirectory(), Props.IMAGE_DIRECTORY_NAME);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
            if (!dataDir.isDirectory()) {
                dataDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
        } catch (Exception e) {
            // When storage is not mounted, dataDir is still null at the isDirectory check above,
            // so control lands here. This branch then creates the named subfolder inside the app's
            // Pictures folder.
            if (dataDir == null) {
                dataDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        Props.IMAGE_DIRECTORY_NAME);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
        }
        return dataDir;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. Returns
     * false when the service or the array is missing, or when no network is connected.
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
     * Reports a finished download through UserFunctions.ackDownload, using the serial number, size
     * and link it was built with. onPostExecute ignores the returned result.
     */
    private class SendDownloadAck extends AsyncTask<String, String, String> {
        private String userId;
        private String deviceId;
        private String sno;
        private String size;
        private String link;


        public SendDownloadAck (String sno,String size,String link) {
            this.sno = sno;
            this.size = size;
            this.link = link;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.userId = userPrefer.getString(Props.MOBILENO, "");
            // When no mobile number is stored, the device id is computed by DeviceID. Otherwise it
            // is read from the DEVICEID preference.
            this.deviceId = (this.userId.equals("")) ? DeviceID.getID(mContext) : userPrefer.getString(Props.DEVICEID, "");
        }

        @Override
        protected String doInBackground(String... args) {
            publishProgress(new String[]{"Please Wait..."});
            return UserFunctions.ackDownload(this.sno,this.size,this.link,this.userId,this.deviceId);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }



    /**
     * Downloads webpath into the data folder under its last path segment while a horizontal
     * progress dialog shows the percentage done. The result is "true" on success, or else an error
     * message. Only "true" makes onPostExecute open the file and send the acknowledgement.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {

        /**
         * Stays "false" unless at least one chunk is written, so an empty body counts as a failed
         * download.
         */
        String response = "false";
        String filepath;
        private String sno;
        private String webpath;
        private String size;
        Random random;
        private Handler progressBarHandler;
        private int progress = 0;
        String filename;

        DownloadFileTask(String webpath, String sno, String size) {
            this.sno = sno;
            this.webpath = webpath;
            this.size = size;
            this.random = new Random();
            this.progressBarHandler = new Handler();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a static field so that onProgressUpdate and onPostExecute can reach it. It
            // is not cancelable, so it stays up until onPostExecute dismisses it.
            Props.progressBar = new ProgressDialog(getContext());
            Props.progressBar.setCancelable(false);
            Props.progressBar.setMessage("Downloading..");
            Props.progressBar.setIndeterminate(false);
            Props.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Props.progressBar.setMax(100);
            Props.progressBar.show();
        }

        @Override
        protected String doInBackground(String...params) {
            // No space encoding is done here because the caller already replaced the spaces. That
            // keeps this name equal to the fileName built in getView.
            filename = (new StringBuilder(this.webpath.replaceFirst(".*/([^/?]+).*", "$1"))).toString();

            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.webpath);
                byte[] buf = new byte[1024];
                long total = 0;
                connection = (HttpURLConnection) url.openConnection();
                int resCode = connection.getResponseCode();

                // Both 200 and 202 count as success. Any other code makes the server's response
                // message the result.
                if (resCode == 202 || resCode == 200) {
                    // Content length in bytes, or -1 when the server sends none.
                    long fileLength = connection.getContentLength();
                    System.out.println("" + " File size : " + fileLength + " KB");


                    File folder = getDataFolder(getContext());

                    long freeSpace = folder.getFreeSpace();
                    if ((fileLength) > (freeSpace)) {
                        // Reports the shortfall in megabytes. For example, a 30 MB file with 10 MB
                        // free gives "Insufficient Storage.Free 20.00 MB space."
                        response = "Insufficient Storage.Free " + String.format("%.2f", (fileLength - freeSpace) / (1024.0 * 1024.0)) + " MB space.";
                    } else {
                        // The body is read from the same connection that gave the status code
                        // and the length.
                        input = new BufferedInputStream(connection.getInputStream(), 10240);
                        File media = new File(folder, filename);
                        // createNewFile does nothing when the file already exists. Opening the
                        // FileOutputStream truncates it, so an older copy is overwritten.
                        media.createNewFile();
                        // Recorded before any bytes are written, so the catch block can delete a
                        // partial file.
                        filepath = media.getAbsolutePath();

                        output = new FileOutputStream(media);

                        while (true) {
                            int count = input.read(buf);
                            if (count == -1) {
                                break;
                            }
                            total = total + (long) count;
                            // Percent is the bytes read so far times 100, divided by the content
                            // length. For example, 524288 of 2097152 bytes gives 25.
                            publishProgress((int) (total * 100 / fileLength));
                            output.write(buf, 0, count);
                            System.out.print("inside");
                            response = "true";
                        }
                        output.close();
                    }
                }
                else{
                    response = connection.getResponseMessage();
                }
            } catch (Exception e) {
                // On any exception the exception message becomes the result, and a partly written
                // file is deleted.
                response = e.getMessage();
                e.printStackTrace();
                if (filepath != null) {
                    new File(filepath).delete();
                }
            } finally {
                // Streams and the connection are released on every path. Errors raised while
                // closing them are ignored.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                }
            }
            return response;
        }
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Props.progressBar.setProgress(progress[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("true".equals(result)) {

                try {
                    // The file is rebuilt from filename. No MIME type is set on the Intent, so the
                    // receiving app is resolved from the URI alone, and any failure to open it is
                    // swallowed.
                    File f = new File(getDataFolder(getContext()), filename);
                    if (f.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri path;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            path = FileProvider.getUriForFile(getContext(), "com.wizh.wilber.provider", f);
                        } else {
                            path = Uri.fromFile(f);
                        }
                        intent.setData(path);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(intent);

                    }
                } catch (Exception e) {
                }
                // From HONEYCOMB on, the acknowledgement runs on the thread pool rather than the
                // default serial executor. It is sent even if opening the file failed above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new SendDownloadAck(this.sno,this.size,this.webpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[0]);
                } else {
                    new SendDownloadAck(this.sno,this.size,this.webpath).execute(new String[0]);
                }
            } else {
                Toast.makeText(getContext(), "Download Failed.", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed after both success and failure.
            if (Props.progressBar != null && Props.progressBar.isShowing()) {
                Props.progressBar.dismiss();
            }
        }
    }

}
