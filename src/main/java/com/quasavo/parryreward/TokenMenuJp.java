/*
 * Offers a choice between two token kinds, then opens ScratchDisplayJp. Each button writes a
 * one-letter code into the static Props.TokenType before starting that screen, so the next screen
 * can read which kind was picked. The noti image leaves this menu and returns to MenuItemJp.
 */
package com.quasavo.parryreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;

public class TokenMenuJp extends AppCompatActivity {

    Button digi,physical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_menu_jp);

        digi=findViewById(R.id.digi);
        physical=findViewById(R.id.physical);

        ImageView imageView = (ImageView) findViewById(R.id.noti);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJp.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MenuItemJp in the task and removes
                // the activities above it, instead of stacking a new copy; finish() then closes
                // this menu as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

            }
        });
        digi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The digital button stores "D" and the physical button stores "P". Both leave
                // this activity on the back stack, unlike the noti path.
                Props.TokenType="D";
                Intent intent = new Intent(getApplicationContext(), ScratchDisplayJp.class);
                startActivity(intent);

            }
        });
        physical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Props.TokenType="P";
                Intent intent = new Intent(getApplicationContext(), ScratchDisplayJp.class);
                startActivity(intent);

            }
        });
    }
}
