package com.quasavo.parryreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Home grid for the Parryware scheme. It is MyIndexFit (version check, version label, permission
 * requests, sync account) with the nine cells of ImageAdapter.
 */
public class MyIndex extends MyIndexFit {

    /**
     * Set in onStart and cleared in onDestroy, so instance() returns null until the first start and
     * after that screen is destroyed, and otherwise the most recently started screen.
     */
    private static MyIndex inst;

    public static MyIndex instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent newItem = null;
                // One screen per cell, in ImageAdapter's order.
                if (position == 0){
                    newItem = new Intent(getApplicationContext(), InvEntryActivity.class);
                }
                if (position == 1){
                    newItem = new Intent(getApplicationContext(), MrpActivity.class);
                }
                if (position == 2){
                    newItem = new Intent(getApplicationContext(), CatalogueActivity.class);
                }
                if (position == 3){
                    newItem = new Intent(getApplicationContext(), Activity_Videos.class);
                }
                if (position == 4){
                    newItem = new Intent(getApplicationContext(), NotificationActivity.class);
                }
                if (position == 5){
                    newItem = new Intent(getApplicationContext(), Token.class);
                }
                if (position == 6){
                    newItem = new Intent(getApplicationContext(), ContactActivity.class);
                }
                if (position == 7){
                    newItem = new Intent(getApplicationContext(), Activity_tc.class);
                }
                if (position == 8){
                    newItem = new Intent(getApplicationContext(), Redeem.class);
                }
                if(newItem != null){
                    newItem.putExtra("id", position);
                    newItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newItem);
                }
            }
        });
    }
}
