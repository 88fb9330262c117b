/*
 * Screen where a user types a suggestion and sends it, with the stored user id and mobile number,
 * as JSON through UserFunctions.sendfeed after a connectivity check. When the screen is created it
 * also runs logindetails to fetch the profile and keep its UID. Camera results come back through
 * onActivityResult: a file path goes to ProcessImageSave, which copies it into a file named by
 * getOutputMediaFileUri; a thumbnail goes to ProcessImageCompress, which downscales the newest
 * MediaStore image with compressImage. The tasks share userPrefer, date1 and imageBytes with the
 * activity. Subclasses change only the menu screen, the recent list screen and the user id pref
 * key.
 */
package com.quasavo.parryreward;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quasavo.parryreward.io.github.memfis19.annca.Annca;
import com.quasavo.parryreward.io.github.memfis19.annca.internal.configuration.AnncaConfiguration;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three protected hooks below are the only points a subclass overrides; every path that needs
 * the menu, the list or the user id key goes through them.
 */
public class Suggestions_Jeyam extends AppCompatActivity {

    TextView left;
    EditText remarks;
    Button send;

    /**
     * Set only by logindetails.onPostExecute when the profile response has a UID key; otherwise it
     * stays null.
     */
    String uid;

    Button recent;


    private SharedPreferences userPrefer;

    /**
     * Result code checked for a camera thumbnail returned in the "data" extra.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to the camera configuration builder in captureImage, so that camera's result returns
     * to onActivityResult under this code.
     */
    private static final int CAPTURE_MEDIA = 368;
    /**
     * Formatted once in onCreate, so every output file written during one visit to this screen
     * gets the same name.
     */
    String date1;
    /**
     * JPEG bytes at quality 100, written either by compressImage on a worker thread or by the
     * thumbnail fallback in ProcessImageCompress.onPostExecute.
     */
    private byte[] imageBytes;

    // What Suggestions and Suggestions_Jp change: the menu, the recent list and the user id pref.
    protected Class<?> homeScreen() { return MenuItemJeyam.class; }
    protected Class<?> recentScreen() { return RecentFeedbackJeyam.class; }
    protected String uidKey() { return Props.PFUID; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions_jeyam);

        left = (TextView) findViewById(R.id.left);
        send = (Button) findViewById(R.id.send);
        remarks = (EditText) findViewById(R.id.remarks);

        // Must be set before getlogin() and before any click, because the tasks read it in their
        // onPreExecute.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);

        ImageView no = (ImageView) findViewById(R.id.noti);

        recent = (Button) findViewById(R.id.recent);

        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recentScreen() lets each subclass open its own list of past suggestions.
                Intent intent = new Intent(getApplicationContext(), recentScreen());
                startActivity(intent);
            }
        });


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), homeScreen());
                // CLEAR_TOP with SINGLE_TOP returns to an existing menu instance,
                // dropping the screens above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

            }
        });

        // The two patterns are joined with no separator, so the day-month-year part runs straight
        // into hours:minutes:seconds, and the text contains colons that end up in file names.
        date1 = new SimpleDateFormat("dd-MM-yyyy" + "HH:mm:ss").format(Calendar.getInstance().getTime());

        // Runs after userPrefer is assigned, because logindetails reads the user id from it before
        // it starts.
        getlogin();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects empty text and the literal word null in any letter case; text made only
                // of spaces still passes and is sent.
                if (remarks.getText().toString().equalsIgnoreCase("") || remarks.getText().toString().equalsIgnoreCase("null")) {
                    Toast.makeText(Suggestions_Jeyam.this, "Enter Your Suggestions !!", Toast.LENGTH_SHORT).show();
                } else {
                    support();
                }
            }
        });

    }

    /**
     * Fetches the profile for the stored user id with the "S" flag. The wait dialog is created
     * through publishProgress and dismissed in onPostExecute, both on the main thread.
     */
    private class logindetails extends AsyncTask<String, String, String> {


        SharedPreferences.Editor pref_editor;
        private String sapcode, appVersion, name1;
        private ProgressDialog vDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // Read on the main thread before the background step runs; it is an empty string when
            // the pref was never saved.
            sapcode = userPrefer.getString(uidKey(), "");
        }

        protected String doInBackground(String... arg0) {
            // Routes to onProgressUpdate on the main thread, which is where vDialog is created;
            // this is the only publish, so one dialog is shown.
            this.publishProgress("Please Wait...");

            UserFunctions userFunction = new UserFunctions();
            String loginResponse = UserFunctions.Editprofileget(sapcode, "S");
            return loginResponse;
        }

        @Override
        protected void onPostExecute(String login_response) {

            // A reply that is "null", empty, or contains "Try again " with its trailing space is
            // treated as no profile and leaves uid untouched.
            if (!login_response.equalsIgnoreCase("null") && !login_response.equalsIgnoreCase("") &&
                    !(login_response.contains("Try again "))) {
                try {

                    JSONObject jsonObject1 = new JSONObject(login_response);

                    JSONObject jsonObject = new JSONObject(login_response);
                    // Only the UID key is read; a reply without it leaves uid as it was.
                    if (jsonObject.has("UID")) {
                        uid = jsonObject.getString("UID");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Dismissed on both branches, including when JSON parsing failed.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Suggestions_Jeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }
    }




    /**
     * Starts logindetails only when some network is connected; on HONEYCOMB and later it uses the
     * thread pool executor so it runs alongside other tasks instead of waiting in the serial
     * queue.
     */
    private void getlogin() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new logindetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new logindetails().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Opens the camera only when the suggestion field is non-empty; unlike the send button, the
     * word null passes this check.
     */
    private void captureImage() {
        if (remarks.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill the suggestions.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            AnncaConfiguration.Builder builder = new AnncaConfiguration.Builder(this, CAPTURE_MEDIA);
            // without camera permission nothing is launched
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Returns without asking for the permission, so nothing happens until camera
                // permission is granted elsewhere.
                return;
            }
            new Annca(builder.build()).launchCamera();

        }

    }



    /**
     * Returns the DATA path of the last row of the external images query; no sort order is passed,
     * so "last" follows the provider's default row order.
     */
    public String getOriginalImagePath(){
        String[] imageProjection = {MediaStore.Images.ImageColumns.DATA};
        Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection, null, null, null);
        int index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        imageCursor.moveToLast();

        return imageCursor.getString(index);
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Any exception here, for example from a missing extras bundle, is swallowed
                    // and no task is started.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    setImageCompressAsync(bitmap);

                } catch (Exception e) {

                }

            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == CAPTURE_MEDIA) {
            if (resultCode == RESULT_OK) {
                // The camera returns the captured file's path under this extra key; the path may
                // be null, which ProcessImageSave turns into a false result.
                String filePath = data.getStringExtra("io.memfis19.annca.camera_video_file_path");
                setImageSaveAsync(filePath);

            }

        }

    }



    /**
     * Decodes the file in two passes, bounds first and then subsampled pixels, draws it scaled
     * onto a bitmap of the target size, rotates it by its EXIF orientation, then stores the JPEG
     * both in imageBytes and in the file from getOutputMediaFileUri, which it returns.
     */
    public File compressImage(String filePath){
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        /*by setting this field as true, the actual bitmap pixels are not loaded in the memory.
         * Just the bounds are loaded. If
         * you try the use the bitmap here, you will get null.
         */
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        // Only the bounds were read, so these are the full-size pixel dimensions.
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;

        // Images within 612x816 keep their size. Otherwise the tall branch fits the height to 816
        // and the wide branch fits the width to 612. Example: 600x1632 gives ratio about 0.37, so width =
        // 816/1632*600 = 300 and height = 816. Example: 4000x3000 gives ratio about 1.33, so height =
        // 612/4000*3000 = 459 and width = 612.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // An image whose ratio is exactly 0.75 and that is too large falls to the last branch
            // and becomes exactly 612x816.
            if (imgRatio < 0.75) {
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 0.75) {
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        //setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        //inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        //this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        // This decode overwrites options.outWidth and outHeight with the dimensions of the
        // subsampled bitmap, which the ratios below depend on.
        try {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // ratioX and ratioY map the subsampled bitmap onto the target, for example 612 divided by
        // the decoded width, so the drawn image fills the target exactly.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        // Scaling is centred on the target's midpoint and the bitmap is drawn centred on that same
        // point, so the scaled image lands over the whole target bitmap.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientation values 6, 3 and 8 map to 90, 180 and 270 degrees; any other value,
            // including the default 0, leaves the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // Applying the matrix builds a new bitmap; for 90 or 270 degrees its width and height
            // swap, e.g. 612x459 becomes 459x612.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // These bytes are kept in memory for the screen, separate from the copy written to
            // disk below.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            imageBytes = stream.toByteArray();
        } catch (Exception e) {

        }

        // The same path is used by ProcessImageSave, so a later save in this visit replaces the
        // file written here.
        File out = getOutputMediaFileUri();
        try {
            FileOutputStream fos = new FileOutputStream(out);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;

    }

    /**
     * Picks the decode sample size from the rounded size ratios, taking the smaller of the two,
     * then raises it until the decoded pixel count is at most twice the target area. Example:
     * 4000x3000 toward 612x459 gives round(6.54)=7 for both, and 12,000,000/49 is about 244,898,
     * under the cap of 561,816, so the result is 7.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int originHeight = options.outHeight;
        final int originWidth = options.outWidth;
        int inSampleSize = 1;

        if (originHeight > reqHeight || originWidth > reqWidth) {
            final int halfHeight = Math.round((float) originHeight / (float) reqHeight);
            final int halfWidth = Math.round((float) originWidth / (float) reqWidth);

            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;

        }

        // For an image already within the target, the sample size stays 1, because its pixel count
        // never exceeds twice itself.
        float totalPixels = originWidth * originHeight;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Returns a File, not a Uri. It reads Props.UID, a different key from uidKey(), twice, so a
     * stored id "u7" gives the name u7_u7___ followed by date1 and .jpg.
     */
    public File getOutputMediaFileUri() {
        String UID = userPrefer.getString(Props.UID, "");
        String UID1 = userPrefer.getString(Props.UID, "");
        return getOutputMediaFile(getApplicationContext(), UID, UID1, "_", date1);
    }

    /**
     * An existing folder under external storage is used as is; if that folder is missing and
     * cannot be created, the app-specific pictures folder is used, and if that is null, internal
     * app storage.
     */
    private static File getOutputMediaFile(Context context, String idmsg, String uid, String status, String date) {
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                Props.IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                mediaStorageDir = context
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (mediaStorageDir == null) {
                    mediaStorageDir = context.getFilesDir();
                }
            }
        }


        // The "_" status is joined between two more underscores, which produces the triple
        // underscore before the date.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + idmsg + "_" + uid + "_" + status + "_" + date + ".jpg");
        return mediaFile;
    }

    /**
     * Same executor choice as getlogin, so compression does not queue behind other tasks.
     */
    private void setImageCompressAsync(Bitmap thumbnail) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProcessImageCompress(thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProcessImageCompress(thumbnail).execute();
        }
    }

    private void setImageSaveAsync(String imgBitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProcessImageSave(imgBitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProcessImageSave(imgBitmap).execute();
        }
    }

    /**
     * Tries to compress the newest MediaStore image into the output file. If that gives no file,
     * onPostExecute falls back to encoding the camera thumbnail into imageBytes.
     */
    private class ProcessImageCompress extends AsyncTask<String, String, Boolean>{

        private Bitmap thumbnail;
        private String imageOriginalPath;
        File compressedImage;

        public ProcessImageCompress(Bitmap thumbnail){
            this.thumbnail = thumbnail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The MediaStore query runs here on the main thread, before doInBackground starts.
            imageOriginalPath = getOriginalImagePath();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // A null path, a missing output file or any exception all return false, and each
                // of these cases leads to the thumbnail fallback.
                if (imageOriginalPath != null){
                    compressedImage = compressImage(imageOriginalPath);
                    if (compressedImage.exists()){
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                if (aBoolean){
                    BitmapFactory.Options options = new BitmapFactory.Options();Bitmap bmp = BitmapFactory.decodeFile(compressedImage.getAbsolutePath(), options);
                    Bitmap bmpResize = Bitmap.createScaledBitmap(bmp, 816, 612, true);

                } else {
                    // On the success branch imageBytes was already filled by compressImage; this
                    // branch fills it only from the thumbnail.
                    if (thumbnail != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        imageBytes = stream.toByteArray();
                        System.out.print("error: " + imageBytes);
                    }
                }
            } catch (Exception e){

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
        }
    }

    /**
     * Moves the camera's file into the output file named by getOutputMediaFileUri by copying it in
     * 1 KB blocks and then deleting the source.
     */
    private class ProcessImageSave extends AsyncTask<String, String, Boolean>{

        private String imageOriginalPath;
        private File outfile;

        public ProcessImageSave(String imageOriPath){
            this.imageOriginalPath = imageOriPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (imageOriginalPath != null){
                    try {
                        File infile = new File(imageOriginalPath);
                        outfile = getOutputMediaFileUri();
                        FileInputStream inputStream = new FileInputStream(infile);
                        FileOutputStream outputStream = new FileOutputStream(outfile);
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at end of file, which ends the loop; a 0-byte read would
                        // also end it.
                        while ((len = inputStream.read(buf)) > 0){
                            outputStream.write(buf, 0, len);
                        }
                        inputStream.close();
                        outputStream.close();
                        // The source is deleted only after both streams closed without error; any
                        // exception before this returns false and leaves the source in place.
                        if (infile.exists()){
                            infile.delete();
                        }
                        return true;
                    } catch (FileNotFoundException e) {
                        return false;
                    } catch (IOException io){
                        return false;
                    } catch (Exception ex){
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                if (aBoolean){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // outfile is set only when doInBackground got far enough to call
                    // getOutputMediaFileUri, and this branch runs only on a true result, when that
                    // has happened.
                    Bitmap bmp = BitmapFactory.decodeFile(outfile.getAbsolutePath(), options);
                    Bitmap bmpResize = Bitmap.createScaledBitmap(bmp, 812, 600, true);
                    ExifInterface exif;
                    try {
                        // The copy keeps the source bytes, so the EXIF orientation tag of the
                        // original photo is read from the new file.
                        exif = new ExifInterface(outfile.getAbsolutePath());

                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                        Matrix matrix = new Matrix();
                        if (orientation == 6) {
                            matrix.postRotate(90);
                        } else if (orientation == 3) {
                            matrix.postRotate(180);
                        } else if (orientation == 8) {
                            matrix.postRotate(270);
                        }
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bmpResize, 0, 0, bmpResize.getWidth(), bmpResize.getHeight(), matrix, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception  ex){

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
        }
    }


    /**
     * Same connectivity check and executor choice as getlogin, applied to the send task.
     */
    private void support() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new helpsupport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new helpsupport().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the suggestion text as JSON with the keys uid, Mobileno and feedback. uid here is read
     * from the uidKey() pref, not from the uid field filled by logindetails.
     */
    private class helpsupport extends AsyncTask<String, String, String> {

        SharedPreferences.Editor pref_editor;
        private String sapcode, userId;
        private ProgressDialog vDialog;
        private  String remark;

        JSONObject data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            data = new JSONObject();
            pref_editor = userPrefer.edit();
            sapcode = userPrefer.getString(uidKey(), "");
            // The text and prefs are read here on the main thread, so doInBackground only needs
            // the prepared JSON string.
            remark = remarks.getText().toString();
            userId= userPrefer.getString(uidKey(), "");
            try {
                data.put("uid",userId);
                // An empty string is sent when no mobile number was saved.
                data.put("Mobileno",userPrefer.getString(Props.MOBILENO, ""));
                data.put("feedback",remark);

            } catch (JSONException e) {
                // If a put fails, data still holds the keys added before it and is sent anyway.
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            this.publishProgress("Please Wait...");

            UserFunctions userFunction = new UserFunctions();
            String loginResponse = UserFunctions.sendfeed(data.toString());
            return loginResponse;
        }

        @Override
        protected void onPostExecute(final String login_response) {
            if (!login_response.equalsIgnoreCase("null") && !login_response.equalsIgnoreCase("") &&
                    !(login_response.contains("Try again "))) {

                // Only a trimmed body of "true", in any letter case, counts as success; clearing
                // the field makes the send check reject a second tap until new text is typed.
                if (login_response.trim().equalsIgnoreCase("true")) {

                    vDialog.dismiss();
                    Toast.makeText(Suggestions_Jeyam.this, "Your Suggestions has been sumbitted !!", Toast.LENGTH_SHORT).show();
                    remarks.setText("");

                } else {
                    Toast.makeText(Suggestions_Jeyam.this, "Failed to sumbit your suggestions! Try again later!", Toast.LENGTH_SHORT).show();
                    vDialog.dismiss();
                }

            } else {
                // Covers the "null", empty and "Try again " replies, which all show the same
                // failure message as a non-true reply.
                Toast.makeText(Suggestions_Jeyam.this, "Failed to sumbit your suggestions! Try again later!", Toast.LENGTH_SHORT).show();
                vDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(Suggestions_Jeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }

    }

    /**
     * Returns true as soon as any listed network reports CONNECTED; a null manager or a null list
     * gives false.
     */
    private boolean isOnline(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfoArr[] = connectivityManager.getAllNetworkInfo();
            if (netInfoArr != null)
                for (int i = 0; i < netInfoArr.length; i++) {
                    if (netInfoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Back only pops this screen; unlike the notification icon, it does not clear back to the
     * menu.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();

    }

}
