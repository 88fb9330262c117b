/*
 * Shows the contact screen and fills its address view from a string resource, turning that
 * string's HTML markup into styled text.
 */
package com.quasavo.parryreward;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ContactActivity extends AppCompatActivity {
	private TextView address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		address = (TextView) findViewById(R.id.address);

		String text = getResources().getString(R.string.address);
		// fromHtml turns the markup in the resource into styled text, so tags in the string are
		// not shown literally.
		address.setText(Html.fromHtml(text));
	}


}
