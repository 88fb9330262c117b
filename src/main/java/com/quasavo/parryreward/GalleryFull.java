/*
 * Shows one image full screen: onCreate inflates the layout and has Picasso load the image at the
 * shared Props.reportPath into the ImageView.
 */
package com.quasavo.parryreward;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.squareup.picasso.Picasso;

public class GalleryFull extends AppCompatActivity {
  ImageView full;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery_full);
      full=(ImageView)findViewById(R.id.full);
      // The path comes from static shared state read at creation, so it must be set before this
      // activity starts.
      Picasso.with(GalleryFull.this).load(Props.reportPath).into(full);
  }
}
