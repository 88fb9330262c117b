/*
 * Activity that reads the "message" extra from its launching Intent, logs it at info level, and
 * finishes at once without showing anything. The layout it creates is never set as the content
 * view.
 */
package com.zalvaria.wnotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalvaria.wnotify.log.LogConfig;

import org.apache.log4j.Logger;

public class NotificationView extends Activity{
	private static final Logger log = LogConfig.getLogger(NotificationView.class);
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 LinearLayout initialLayout = new LinearLayout(this);
		 initialLayout.setLayoutParams(new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.MATCH_PARENT,
					        LinearLayout.LayoutParams.MATCH_PARENT));
	        
		 Intent it = getIntent();
		 String msg = it.getStringExtra("message");
		 // A missing extra gives null, which string concatenation logs as "null".
		 log.info("Incoming msg..."+msg);
		 
		 
		 finish();
	 }
}
