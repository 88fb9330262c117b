/*
 * Plays the URL left in the static Props.videourl by the adapter's click handlers, using a
 * full-screen video view that starts on its own.
 */
package com.quasavo.parryreward;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import com.quasavo.parryreward.util.Props;

public class VideoSample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sample);
        FullscreenVideoView fullscreenVideoView = findViewById(R.id.video_view);
        // Reads whatever value is current at creation, so callers must set Props.videourl before
        // starting this activity.
        fullscreenVideoView.videoUrl(Props.videourl).enableAutoStart();
    }

}
