// Stand-in for the Annca camera library's Annca (the copy the app names under
// com.quasavo.parryreward.io.github.memfis19.annca): starts AnncaCameraActivity for the caller's
// result; the photo's path comes back in the result extra "io.memfis19.annca.camera_video_file_path".
package com.quasavo.parryreward.io.github.memfis19.annca;

import android.content.Intent;

import com.quasavo.parryreward.io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

public class Annca {

    private final AnncaConfiguration configuration;

    public Annca(AnncaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void launchCamera() {
        configuration.activity.startActivityForResult(
                new Intent(configuration.activity, AnncaCameraActivity.class), configuration.requestCode);
    }
}
