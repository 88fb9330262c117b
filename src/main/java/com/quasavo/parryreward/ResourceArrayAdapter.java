/*
 * Lists resource documents or videos and opens the tapped one. getView binds each row and gives
 * the button and the row one shared click handler; for documents the handler derives a file name
 * from the link, opens a stored copy at once, or starts DownloadFileTask, whose success opens the
 * file and then starts SendDownloadAck. The download dialog lives in the shared Props.progressBar,
 * created in onPreExecute and dismissed in onPostExecute.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ResourceListFragment. When Props.PLAY is "true" (the TVC list) a row plays its link in
 * VideoSample; otherwise it opens the document, downloading it first when it is not stored yet,
 * and reports the download with ackDownload.
 */
public class ResourceArrayAdapter extends ArrayAdapter<ResourceElement> {
    /**
     * Own copy of the rows; add() writes to both this list and the parent's, and getCount and
     * getItem read only this one.
     */
    private List<ResourceElement> messages = new ArrayList();
    private SharedPreferences userPrefer;
    private LayoutInflater inflater;

    /**
     * The prefs are kept for SendDownloadAck, which reads the stored mobile number and device id.
     */
    public ResourceArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userPrefer = context.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
    }

    public void add(ResourceElement object) {
        messages.add(object);
        super.add(object);
    }

    public int getCount() {
        return messages.size();
    }

    public ResourceElement getItem(int index) {
        return messages.get(index);
    }

    private static class ViewHolder {
        TextView description;
        Button full;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated only when there is no recycled one; a recycled row brings its
        // ViewHolder in its tag, so the view lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resourceelement, parent, false);
            holder = new ViewHolder();
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.full = (Button) convertView.findViewById(R.id.full);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ResourceElement element = getItem(position);
        holder.description.setText(element.description);
        // The label follows Props.PLAY at bind time, while the click reads it again when tapped.
        holder.full.setText(Props.PLAY.equals("true") ? "Play" : "View");
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are escaped so the link can be opened as a URL; the stored file name
                // keeps the %20.
                String link = element.webPath.replaceAll(" ", "%20");
                if (Props.PLAY.equals("true")) {
                    Props.videourl = link;
                    getContext().startActivity(new Intent(getContext(), VideoSample.class));
                    return;
                }
                File file = new File(getDataFolder(), link.replaceFirst(".*/([^/?]+).*", "$1"));
                // A stored non-empty copy is opened without downloading again; an empty file
                // counts as missing.
                if (file.exists() && file.length() > 0) {
                    openFile(file);
                } else {
                    // The task gets the row's sno and size only to pass on to the acknowledgement.
                    new DownloadFileTask(link, element.sno, element.size, file)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
        holder.full.setOnClickListener(open);
        convertView.setOnClickListener(open);
        return convertView;
    }

    private File getDataFolder() {
        // Files live in the app's external Pictures folder under Props.IMAGE_DIRECTORY_NAME, made
        // on first use.
        File dataDir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), Props.IMAGE_DIRECTORY_NAME);
        if (!dataDir.isDirectory()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * Hands the file to a viewer through the app's FileProvider.
     */
    private void openFile(File file) {
        Uri uri = FileProvider.getUriForFile(getContext(), "com.quasavo.parryreward.provider", file);
        // The MIME type comes from the lower-cased extension, so a.PDF maps like a.pdf; an unknown
        // or missing extension falls back to application/pdf.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "application/pdf");
        // The viewer app needs this grant to read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No Application available to view this file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the link to file with a progress dialog, then opens it and sends the acknowledgement.
     * The result is "true" on success, otherwise a message.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {
        private String webpath, sno, size;
        private File file;

        public DownloadFileTask(String webpath, String sno, String size, File file) {
            this.webpath = webpath;
            this.sno = sno;
            this.size = size;
            this.file = file;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Props.progressBar = new ProgressDialog(getContext());
            Props.progressBar.setCancelable(false);
            Props.progressBar.setMessage("Downloading..");
            Props.progressBar.setIndeterminate(false);
            Props.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Props.progressBar.setMax(100);
            Props.progressBar.show();
        }

        protected String doInBackground(String... params) {
            // Stays "false" until the first chunk is written, so an empty body counts as a
            // failure.
            String response = "false";
            InputStream input = null;
            FileOutputStream output = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(webpath).openConnection();
                // Any non-200 status returns the server's message before a file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return connection.getResponseMessage();
                }
                long length = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(file);
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    if (length > 0) {
                        // Percent of the declared length: 1024 of 2048 bytes gives 50; an unknown
                        // length (-1) skips progress and leaves the bar at 0.
                        publishProgress((int) (total * 100 / length));
                    }
                    response = "true";
                }
            } catch (Exception e) {
                // An exception's message becomes the result, which is not "true" and so fails.
                response = e.getMessage();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                }
            }
            // A failed or empty download leaves no file, so the next tap tries again.
            if (!"true".equals(response)) {
                file.delete();
            }
            return response;
        }

        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the values from publishProgress.
            Props.progressBar.setProgress(values[0]);
        }

        protected void onPostExecute(String result) {
            // The null and showing check keeps dismiss from running on a dialog that is absent or
            // already closed.
            if (Props.progressBar != null && Props.progressBar.isShowing()) {
                Props.progressBar.dismiss();
            }
            if ("true".equals(result)) {
                // The file is opened before the acknowledgement is started; the two do not wait on
                // each other.
                openFile(file);
                new SendDownloadAck(sno, size, webpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(getContext(), "Download Failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports a finished download to the server. The reply is ignored.
     */
    private class SendDownloadAck extends AsyncTask<String, String, String> {
        private String sno, size, link, userId, deviceId;

        public SendDownloadAck(String sno, String size, String link) {
            this.sno = sno;
            this.size = size;
            this.link = link;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The mobile number is the user id; with none stored, the device id comes from
            // DeviceID instead of the pref.
            userId = userPrefer.getString(Props.MOBILENO, "");
            if (userId.equals("")) {
                deviceId = DeviceID.getID(getContext());
            } else {
                deviceId = userPrefer.getString(Props.DEVICEID, "");
            }
        }

        protected String doInBackground(String... params) {
            return UserFunctions.ackDownload(sno, size, link, userId, deviceId);
        }
    }
}
