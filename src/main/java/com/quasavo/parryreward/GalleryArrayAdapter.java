/*
 * Binds ResourceElement rows for the gallery list. Each row shows its description and loads the
 * image at its web path with Picasso; its full button leaves that path in Props.reportPath and
 * opens GalleryFull. Rows are counted and read from the private messages list, so add and remove
 * keep it in step with the base ArrayAdapter. DownloadFileTask saves a URL into the getDataFolder
 * folder while driving the static Props.progressBar, then opens the file and runs SendDownloadAck
 * to report the download.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;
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

public class GalleryArrayAdapter extends ArrayAdapter<ResourceElement> {
    /**
     * getCount and getItem read only this list; the base ArrayAdapter's own list changes only
     * through add and remove.
     */
    private List<ResourceElement> messages = new ArrayList();
    private SharedPreferences userPrefer;
    Uri uri = null;

    public GalleryArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        // Kept in the inflater field declared below and used by getView to build new rows.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // SendDownloadAck reads the mobile number and device ID from these preferences.
        userPrefer = context.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
    }

    public void add(ResourceElement object) {
        messages.add(object);
        super.add(object);
    }

    public void addAll(List<ResourceElement> object) {
        // Only messages grows here, so getCount rises while the base list is not touched.
        messages.addAll(object);
    }

    public void clear() {

        // Empties messages only, so getCount drops to zero while the base list keeps its items.
        messages.clear();
    }

    public void remove(ResourceElement object) {

        messages.remove(object);
        super.remove(object);
    }

    public int getCount() {
        // For example, after three add calls and one remove this returns 2.
        return this.messages.size();
    }

    public ResourceElement getItem(int index) {
        return this.messages.get(index);
    }

    LayoutInflater inflater;

    /**
     * Caches a row's child views, stored as the row's tag, so a recycled convertView skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView sno;
        ImageView thumbnail;
        Button full, view_pdf;
        ProgressBar Bar;
        TextView description;
        ImageView videoView;
        MediaController mediacontroller;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.galleryelement, parent, false);
            holder = new ViewHolder();
            holder.sno = (TextView) convertView.findViewById(R.id.sno);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.p);
            holder.full = (Button) convertView
                    .findViewById(R.id.full);
            holder.Bar = (ProgressBar) convertView
                    .findViewById(R.id.progrss);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.videoView = (ImageView) convertView.findViewById(R.id.video);
            // Created once per inflated row and anchored to the row's image view; recycled rows
            // keep theirs.
            holder.mediacontroller = new MediaController(getContext());
            holder.mediacontroller.setAnchorView(holder.videoView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResourceElement message = getItem(position);
        holder.description.setText(message.description);
        // Encodes spaces so the string works as a URL, for example "a b.jpg" becomes "a%20b.jpg";
        // the same string is used for Picasso and for the full-screen path.
        final String reportPath = message.webPath.replaceAll(" ", "%20");
        Log.e("path: ", reportPath);
        final String sno = message.sno;
        final String size = message.size;
        File file;
        // Keeps the last path segment up to any '?': ".../photos/pic 1.jpg?w=2" gives
        // "pic%201.jpg". A path with no slash does not match, and the whole string is kept.
        String filenameWithExtension = new StringBuilder(reportPath.replaceFirst(".*/([^/?]+).*", "$1")).toString();
        // This file is only used for the size log lines below; nothing is read from it.
        file = new File(getDataFolder(getContext()), filenameWithExtension);
        try {
            // Bytes to megabytes: 2097152 bytes gives 2.0.
            double sizeInMb = ((int) file.length() / 1024.0) / 1024.0;
            System.out.println("File Path : " + file.getPath() + ", File size : " + sizeInMb + " KB");
            System.out.println("File Path : " + file.getPath() + ", Original size : " + size + " KB");
        } catch (Exception e) {
            System.out.println("File not found : " + e.getMessage() + e);
        }
        // Loads asynchronously into the row's image view; a recycled row gets a new request for
        // its new path.
        Picasso.with(getContext()).load(reportPath).into(holder.videoView);
        holder.full.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The intent carries no extras; the path is left in this static field.
                Props.reportPath = reportPath;
                Intent intent = new Intent(getContext(), GalleryFull.class);
                getContext().startActivity(intent);
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Maps the URL's extension to a MIME type, and returns null when the map knows no type for it.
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
     * Returns the live list, so changes made through it alter getCount and getItem directly.
     */
    public List<ResourceElement> getMessageList() {
        return this.messages;
    }


    /**
     * Reports a finished download (sno, size, link plus the user's identity) through
     * UserFunctions.ackDownload; the reply is ignored.
     */
    private class SendDownloadAck extends AsyncTask<String, String, String> {
        private String sno, size, link;
        private String userId, deviceId;

        public SendDownloadAck(String sno, String size, String link) {
            this.sno = sno;
            this.size = size;
            this.link = link;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            userId = userPrefer.getString(Props.MOBILENO, "");
            // With no stored mobile number, a fresh device ID is used; otherwise the device ID
            // saved in preferences is sent.
            if (userId.equals("")) {
                deviceId = DeviceID.getID(getContext());
            } else {
                deviceId = userPrefer.getString(Props.DEVICEID, "");
            }
        }

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            return UserFunctions.ackDownload(sno, size, link, userId, deviceId);
        }

        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Picks a save folder in this order: a named folder on external storage if it is mounted,
     * otherwise the app's external pictures folder.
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
            // When storage is not mounted, dataDir is still null here and this check throws, so
            // the catch below builds the folder.
            if (!dataDir.isDirectory()) {
                dataDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }

        } catch (Exception ex) {
            // Runs only when no folder was chosen before the exception; the result is the named
            // subfolder inside the app's external pictures folder.
            if (dataDir == null) {
                dataDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Props.IMAGE_DIRECTORY_NAME);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
        }
        return dataDir;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }
        }
        return false;
    }


    /**
     * Downloads one URL into the data folder and reports "true" on success, or an error text, to
     * onPostExecute.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {
        private int progress = 0;
        String response = "false";
        private String sno, webpath, size;
        Random random;
        private Handler progressBarHandler;
        String filename, filepath;

        public DownloadFileTask(String webpath, String sno, String size) {
            this.sno = sno;
            this.webpath = webpath;
            this.size = size;
            random = new Random();
            progressBarHandler = new Handler();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in a static field so the gallery activities' onDestroy can dismiss it.
            Props.progressBar = new ProgressDialog(getContext());
            Props.progressBar.setCancelable(false);
            Props.progressBar.setMessage("Downloading..");
            Props.progressBar.setIndeterminate(false);
            Props.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Props.progressBar.setMax(100);
            Props.progressBar.show();
        }

        protected String doInBackground(String... params) {
            FileOutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;
            try {

                // Uses the same regex as getView, so the saved file has the name getView looks up.
                filename = new StringBuilder(webpath.replaceFirst(".*/([^/?]+).*", "$1")).toString();
                long total = 0;
                URL url = new URL(webpath);
                byte data[] = new byte[1024];
                connection = (HttpURLConnection) url.openConnection();
                final int responseCode = connection.getResponseCode();
                // Only 200 and 202 proceed; any other code returns the server's response message,
                // which is not "true".
                if (responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_OK) {
                    // This is -1 when the server gives no length; the space check then passes and
                    // no progress is published.
                    int lenghtOfFile = connection.getContentLength();
                    System.out.println(" File size : " + lenghtOfFile + " KB");
                    File dataFolder = getDataFolder(getContext());
                    long totalSpace = dataFolder.getFreeSpace();

                    if (lenghtOfFile > totalSpace) {
                        // For example, 10485760 bytes needed with 5242880 free reports "Free 5.00
                        // MB space."
                        response = "Insufficient Storage." + "Free " + String.format("%.2f", ((lenghtOfFile - totalSpace) / 1048576.0)) + " MB space.";
                        return response;
                    }
                    // The body is read from the same connection.
                    input = new BufferedInputStream(connection.getInputStream(), 10 * 1024);
                    File fileOut = new File(dataFolder, filename);
                    // If the file already exists, the FileOutputStream below truncates and
                    // overwrites it.
                    fileOut.createNewFile();
                    filepath = fileOut.getAbsolutePath();
                    output = new FileOutputStream(fileOut);

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0)
                            publishProgress((int) (total * 100 / lenghtOfFile));
                        output.write(data, 0, count);
                        System.out.print("inside");
                        // Set only after a chunk is written, so an empty body leaves "false" and
                        // ends as a failed download.
                        response = "true";
                    }
                    output.close();
                } else {
                    response = connection.getResponseMessage();
                }

            } catch (Exception e) {
                // The message may be null; either way it is not "true", so onPostExecute shows the
                // failure toast.
                response = e.getMessage();
                e.printStackTrace();
            } finally {
                // Close errors are swallowed, so the returned result reflects only the download
                // itself.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    if (connection != null)
                        connection.disconnect();
                } catch (Exception ex) {
                }
            }
            return response;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the percentage published above, matching the dialog's
            // maximum of 100.
            Props.progressBar.setProgress(values[0]);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only "true" opens the file and sends the acknowledgement. A failure to start the
            // viewer is shown, and the acknowledgement still goes out.
            if ("true".equals(result)) {
                try {
                    // Rebuilt from the filename that doInBackground set, in the same folder it
                    // wrote to.
                    File file = new File(getDataFolder(getContext()), filename);
                    if (file.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(getContext(), "com.quasavo.parryreward.provider", file)
                                : Uri.fromFile(file));
                        // Lets the receiving viewer read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), "No Application available to view this file", Toast.LENGTH_SHORT).show();
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new SendDownloadAck(sno, size, webpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new SendDownloadAck(sno, size, webpath).execute();
                }
            } else {
                Toast.makeText(getContext(), "Download Failed.", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every path, both success and failure.
            if ((Props.progressBar != null) && (Props.progressBar.isShowing())) {
                Props.progressBar.dismiss();
            }
        }


    }
}
