/*
 * Shows the contractor menu: the layout gives a profile button and a grid filled by ImageAdapterC,
 * and a tap on a grid cell opens the screen matching its position. Each screen is started plainly,
 * with no extras or flags.
 */
package com.quasavo.parryreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Menu for the contractor (MainFlag C): the cells of ImageAdapterC in a grid, and a profile
 * button. The contractor screens come back here with CLEAR_TOP and SINGLE_TOP.
 */
public class MenuItemContractor extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_contractor);

        Button profile = (Button) findViewById(R.id.profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), EditProfileC.class);
                startActivity(i);
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapterC(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Stays null for a position past 6, so a tap there starts nothing.
                Intent newItem = null;
                // One screen per cell, in ImageAdapterC's order.
                if (position == 0){
                    // Cell 0 opens the contractor bill upload, whose home() leads back to this
                    // menu.
                    newItem = new Intent(getApplicationContext(), InvEntryActivityC.class);
                }
                if (position == 1){
                    newItem = new Intent(getApplicationContext(), MrpActivityC.class);
                }
                if (position == 2){
                    newItem = new Intent(getApplicationContext(), NotificationActivity_C.class);
                }
                if (position == 3){
                    newItem = new Intent(getApplicationContext(), CatalogueActivity.class);
                }
                if (position == 4){
                    newItem = new Intent(getApplicationContext(), ContactActivity.class);
                }
                if (position == 5){
                    newItem = new Intent(getApplicationContext(), Activity_tc.class);
                }
                if (position == 6){
                    // Adding a cell to ImageAdapterC needs a matching branch here, or its taps do
                    // nothing.
                    newItem = new Intent(getApplicationContext(), Redeem.class);
                }
                // Unlike MyIndex, no id extra or CLEAR_TOP flag is added before starting.
                if(newItem != null){
                    startActivity(newItem);
                }
            }
        });
    }
}
