/*
 * Full-screen offer image screen that inflates offer_fullview_jeyam. Like OfferFullActivity, it
 * takes its URL from the static Props.OfferimgUrl, so whatever launches it has to set that field
 * first. A spinner is shown while Picasso loads the image.
 */
package com.quasavo.parryreward;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quasavo.parryreward.util.Props;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class OfferFullActivityJeyam extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView image;
    private ProgressBar progress;
    String desc = "";
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_fullview_jeyam);

        image = (ImageView) findViewById(R.id.offer_image);
        progress = findViewById(R.id.progressBar1);
        progress.setVisibility(View.VISIBLE);
        // Both callbacks only hide the spinner. On error, with no error drawable given, the
        // ImageView is left without an image.
        Picasso.with(getApplicationContext())
                .load(Props.OfferimgUrl)
                .into(image,new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }
                    @Override
                    public void onError() {

                        progress.setVisibility(View.GONE);
                    }
                });
    }
}
