/*
 * Offers two buttons that each set the shared Props.TokenType and open the matching coupon screen,
 * plus a notification icon that returns to MenuItemUtsav.
 */
package com.quasavo.parryreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;

/**
 * Lets the user choose the coupon type: ScratchDisplay for "D", PhysicalToken for "P". Props.TokenType
 * is set just before that screen starts, and it keeps its value until it is set again.
 */
public class TokenMenu extends AppCompatActivity {
    Button digi,physical;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_menu);
        digi=(Button)findViewById(R.id.digi);
        physical=(Button)findViewById(R.id.physical);
        ImageView notification=(ImageView)findViewById(R.id.noti);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TokenMenu.this.getApplicationContext(),MenuItemUtsav.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MenuItemUtsav already in the task and removes
                // the screens above it. finish() also drops this menu.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

            }
        });
        digi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Props.TokenType = "D";
                Intent intent = new Intent(TokenMenu.this.getApplicationContext(), ScratchDisplay.class);
                // This menu is not finished, so pressing back returns here to pick again.
                TokenMenu.this.startActivity(intent);
            }
        });
        physical.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Props.TokenType = "P";

                Intent intent = new Intent(TokenMenu.this.getApplicationContext(), PhysicalToken.class);

                TokenMenu.this.startActivity(intent);

            }

        });

    }
}
