// Part of the stand-in for the Annca camera library: a transparent activity that asks the device
// camera (MediaStore.ACTION_IMAGE_CAPTURE) to write a new file under the app's external Pictures
// folder, shared through the app's FileProvider, and on success returns that file's path under
// the extra "io.memfis19.annca.camera_video_file_path".
package com.quasavo.parryreward.io.github.memfis19.annca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class AnncaCameraActivity extends Activity {

    private static final String FILE_PATH = "io.memfis19.annca.camera_video_file_path";
    private static final int REQUEST_CAPTURE = 1;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(FILE_PATH);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.quasavo.parryreward.provider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FILE_PATH, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            setResult(RESULT_OK, new Intent().putExtra(FILE_PATH, path));
        else
            setResult(resultCode);
        finish();
    }
}
