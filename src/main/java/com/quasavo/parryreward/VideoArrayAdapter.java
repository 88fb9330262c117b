/*
 * Backs the video list with ResourceElement rows, using its own messages list for getCount and
 * getItem. getView inflates videoelement rows through a ViewHolder and shows each description.
 * Both the play icon and the full button store the row's space-encoded web URL in the static
 * Props.videourl and open VideoSample, which reads it. A download task saves a URL into
 * getDataFolder and opens it with ACTION_VIEW. After a successful save it sends SendDownloadAck.
 * Static helpers grab a video frame and look up a MIME type.
 */
package com.quasavo.parryreward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideoArrayAdapter extends ArrayAdapter<ResourceElement> {

    Bitmap bitmap;
    /**
     * The source of truth for getCount and getItem. addAll and clear change only this list and do
     * not notify, so callers must call notifyDataSetChanged afterwards.
     */
    private List<ResourceElement> messages = new ArrayList();
    Uri uri = null,uri1 = null;
    LayoutInflater inflater;

    private SharedPreferences userPrefer;

    public VideoArrayAdapter(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.inflater = (LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userPrefer = paramContext.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
    }

    public void add(ResourceElement paramObject) {
        this.messages.add(paramObject);
        // The base-class add keeps ArrayAdapter's own storage in step and notifies observers,
        // because notifyOnChange defaults to true.
        super.add(paramObject);
    }
    public void addAll(List<ResourceElement> list) {
        messages.addAll(list);
    }
    public void clear() {
        this.messages.clear();
    }

    public void remove(ResourceElement paramObject) {
        this.messages.remove(paramObject);
        super.remove(paramObject);
    }

    public int getCount() {
        return this.messages.size();
    }

    /**
     * A position outside messages throws IndexOutOfBoundsException.
     */
    public ResourceElement getItem(int paramInt) {
        return this.messages.get(paramInt);
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewHolder localViewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.videoelement, paramViewGroup, false);
            localViewHolder = new ViewHolder();
            localViewHolder.sno = (TextView) paramView.findViewById(R.id.sno);
            localViewHolder.p = (ImageView) paramView.findViewById(R.id.p);
            localViewHolder.playy = (ImageView) paramView.findViewById(R.id.playy);
            localViewHolder.full = (Button) paramView.findViewById(R.id.full);

            localViewHolder.Bar = (ProgressBar) paramView.findViewById(R.id.progrss);
            localViewHolder.description = (TextView) paramView.findViewById(R.id.description);
            localViewHolder.vv = (ImageView) paramView.findViewById(R.id.video);
            localViewHolder.mediacontroller = new MediaController(getContext());
            localViewHolder.mediacontroller.setAnchorView(localViewHolder.vv);

            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
        }
        ResourceElement item = getItem(paramInt);
        // The local file name comes from the item's toString, with spaces turned into %20 before
        // the regex below.
        String encodedPath = item.toString();
        localViewHolder.description.setText(item.description);

        String url = item.webPath;

        encodedPath = encodedPath.replaceAll(" ", "%20");
        Log.e("path: ",encodedPath);

        String sno = item.sno;
        String size = item.size;


        String fname = encodedPath.replaceFirst(".*/([^/?]+).*", "$1");
        File localFile = new File(getDataFolder(getContext()), fname);
        double mb = 0;
        try {

            // The long length is cast to int, then divided twice by 1024 to get megabytes:
            // 5,242,880 bytes gives 5.0. A missing file has length 0.
            mb = (int) localFile.length() / 1024.0 / 1024.0;
            System.out.println("File Path : " + localFile.getPath() + ", File size : " + mb + " KB");

            System.out.println("File Path : " + localFile.getPath() + ", Original size : " + size + " KB");


        } catch (Exception e) {
            System.out.println("File not found : " + e.getMessage() + e);
        }

        // The shared uri field is overwritten on every bind.
        uri= Uri.parse(encodedPath);

        // Each bind captures this row's URL and replaces the listeners, so a recycled row opens
        // its current item, not an earlier one.
        final String finalAbc = item.webPath.replaceAll(" ", "%20");
        localViewHolder.full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static handoff read by VideoSample.onCreate, so it must be set before
                // startActivity.
                Props.videourl=finalAbc;
                Intent i = new Intent(getContext(), VideoSample.class);

                getContext().startActivity(i);
            }
        });

        final String finalAbc2 = item.webPath.replaceAll(" ", "%20");
        localViewHolder.playy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Props.videourl=finalAbc2;
                Intent i = new Intent(getContext(), VideoSample.class);

                getContext().startActivity(i);


            }
        });

        return paramView;
    }

    /**
     * On API 14+, setDataSource takes an empty header map, which allows network URLs. It grabs the
     * frame closest to 1 microsecond and may return null. Any failure is rethrown as a Throwable
     * with the cause's message, and the retriever is released on every path.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);

        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    private static class ViewHolder {
        private ProgressBar Bar;
        Button view_pdf,full;
        ImageView vv,p,playy;
        TextView sno,description;
        MediaController mediacontroller;

    }

    /**
     * MimeTypeMap reads the extension from the URL; an unknown or missing extension gives null.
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
     * sno, size and webpath pass through unchanged to SendDownloadAck once the file is saved.
     * response starts as "false" and becomes "true" only after data is written.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {
        private int progress = 0;
        private Handler progressBarHandler;
        private String sno, size;
        String filepath;
        String webpath;
        String filename;
        String response = "false";
        Random random;

        public DownloadFileTask(String finalAbc, String finalSno, String finalSize) {
            sno = finalSno;
            webpath = finalAbc;
            size = finalSize;
            random = new Random();

            progressBarHandler = new Handler();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the static Props.progressBar so VideoActivityJp.onDestroy can dismiss it.
            Props.progressBar = new ProgressDialog(getContext());
            Props.progressBar.setCancelable(false);
            Props.progressBar.setMessage("Downloading..");

            Props.progressBar.setIndeterminate(false);
            Props.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Progress is reported as a percentage, so the maximum is 100.
            Props.progressBar.setMax(100);
            Props.progressBar.show();

        }

        @Override
        protected String doInBackground(String... msg) {
            FileOutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;

            try {
                // Uses the same regex as getView, so both name the same local file.
                filename = webpath.replaceFirst(".*/([^/?]+).*", "$1");
                URL url = null;
                filename = new StringBuilder(filename).toString();
                url = new URL(webpath);


                connection = (HttpURLConnection) url.openConnection();

                // getResponseCode sends the request; only 200 and 202 go on to download.
                int responseCode = connection.getResponseCode();

                // always check HTTP response code first
                if (responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_OK) {
                    // might be -1: server did not report the length
                    long x = connection.getContentLength();
                    System.out.println(" File size : " + x + " KB");

                    final File dataFolder = getDataFolder(getContext());

                    // Free bytes are compared with the content length. For example, 31,457,280
                    // needed against 10,485,760 free gives (20,971,520/1024)/1024, reported as
                    // "20.00" MB. An unknown length of -1 never trips this.
                    long c=dataFolder.getFreeSpace();

                    if(x>c){
                        double z=((x-c)/1024.0)/1024.0;
                        return (response="Insufficient Storage.Free "+ String.format("%.2f", z)+ " MB space.");
                    }

                    // input stream to read file - with 10k buffer
                    input = new BufferedInputStream(connection.getInputStream(), 10240);

                    // to download file
                    File f1 = new File(dataFolder, filename);
                    // Returns false if the file already exists; the FileOutputStream then
                    // truncates it.
                    f1.createNewFile();
                    filepath = f1.getAbsolutePath();


                    output = new FileOutputStream(f1);

                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    // Percent is 100*total/x in long arithmetic: 524,288 of 1,048,576 bytes gives
                    // 50. Progress is skipped when the length is unknown.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // update progress bar
                        if (x > 0)
                            publishProgress((int) (100 * total / x));
                        output.write(data, 0, count);
                        System.out.print("inside");
                        // An empty body never sets this, so the result stays "false" and
                        // onPostExecute reports failure.
                        response = "true";
                    }

                    output.close();
                } else {
                    // The server's reason phrase never equals "true", so it counts as failure.
                    response = connection.getResponseMessage();
                }

            } catch (Exception e) {
                // The message may be null; any value other than "true" is treated as failure.
                response = e.getMessage();
                e.printStackTrace();
            } finally {

                // Runs on every path, including the early insufficient-storage return, so streams
                // and the connection are closed.
                try {
                    if (output != null)
                        output.close();

                    if (input != null)
                        input.close();
                } catch (Exception e) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return response;


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Props.progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if ("true".equals(result)) {

                try {
                    final File dataFolder = getDataFolder(getContext());

                    File f1 = new File(dataFolder, filename);

                    if (f1.exists()) {

                        Intent i = new Intent();
                        i.setAction(android.content.Intent.ACTION_VIEW);
                        // No MIME type is set. Errors starting the viewer are shown, and the
                        // acknowledgement is still sent.
                        i.setData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(getContext(), "com.quasavo.parryreward.provider", f1)
                                : Uri.fromFile(f1));
                        // On API 24+ the FileProvider authority must match the provider declared
                        // for the app. The grant lets the viewer read the content URI.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(i);
                    }
                } catch (Exception e) {
                    // Covers ActivityNotFoundException when no viewer exists, and errors from
                    // FileProvider.
                    Toast.makeText(getContext(), "No Application available to view this file", Toast.LENGTH_SHORT).show();
                }
                // The acknowledgement is sent after every successful save, whether or not a viewer
                // opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new SendDownloadAck(sno,size,webpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new SendDownloadAck(sno,size,webpath).execute();
                }
            } else {
                Toast.makeText(getContext(), "Download Failed.", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on both success and failure.
            if (Props.progressBar != null && Props.progressBar.isShowing()) {
                Props.progressBar.dismiss();
            }
        }

    }

    /**
     * Sends a download acknowledgement through UserFunctions.ackDownload; the result is ignored.
     */
    private class SendDownloadAck extends AsyncTask<String, String, String> {

        private String userId, deviceId,sno,size,link;

        public SendDownloadAck(String finalSno, String finalSize, String webpath) {
            this.sno=finalSno;
            this.size=finalSize;
            this.link=webpath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no stored mobile number, the device ID from DeviceID is used. Otherwise the
            // stored DEVICEID preference is used. Both are read on the UI thread before the
            // background call.
            userId = userPrefer.getString(Props.MOBILENO, "");
            if (userId.equals("")) {
                deviceId = DeviceID.getID(getContext());
            } else
                deviceId = userPrefer.getString(Props.DEVICEID, "");
        }

        @Override
        protected String doInBackground(String... msg) {
            publishProgress("Please Wait...");
            return UserFunctions.ackDownload(sno,size,link,userId,deviceId);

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
     * When external storage is mounted, the shared Props.IMAGE_DIRECTORY_NAME folder is created if
     * needed. If it is still not a directory, the app-specific Pictures folder is used. When
     * storage is not mounted, dataDir is null and isDirectory throws. The catch then falls back to
     * an IMAGE_DIRECTORY_NAME folder inside the app-specific Pictures folder.
     */
    public File getDataFolder(Context context) {
        File dataDir = null;
        try {
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                dataDir = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        Props.IMAGE_DIRECTORY_NAME);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
            if (!dataDir.isDirectory()) {
                dataDir = context
                        .getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            }
        } catch (Exception et) {
            if (dataDir == null) {
                dataDir = new File(
                        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        Props.IMAGE_DIRECTORY_NAME);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
            }
        }
        return dataDir;
    }

    /**
     * Returns the live list, so caller changes affect getCount and getItem directly.
     */
    public List<ResourceElement> getMessageList() {
        return this.messages;
    }
    /**
     * True as soon as any network reports CONNECTED; false without a ConnectivityManager or
     * network info.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
}
