/*
 * Shows a static about screen whose only behavior is a back image that closes the activity; the
 * view is looked up before its listener is attached.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    private ImageView imgBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initEvents();
    }

    private void initEvents() {
        // Finishing pops this screen and returns to the activity below it on the back stack.
        imgBack.setOnClickListener(v-> finish());
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.select_color_back_imgview);
    }
}
