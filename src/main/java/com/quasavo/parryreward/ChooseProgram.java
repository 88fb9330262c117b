/*
 * Shows the program-choice layout and adds no behaviour or input handling of its own.
 */
package com.quasavo.parryreward;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ChooseProgram extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_program);
    }
}
