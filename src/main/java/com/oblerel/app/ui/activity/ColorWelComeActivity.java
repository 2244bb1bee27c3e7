/*
 * Marks the colour-picker intro as seen in MMKV, and closes when the start button is pressed.
 */
package com.oblerel.app.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import com.munk.app.R;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.base.BaseActivity;

/**
 * First-time intro of the colour picker: shown once, it records MMKV "Color_First" so
 * SelectColorActivity does not open it again.
 */
public class ColorWelComeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_welcome);
        // Written as soon as the page opens, so leaving with Back still counts as seen.
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        Button btn = findViewById(R.id.btn_start);
        btn.setOnClickListener(v -> finish());
    }
}
