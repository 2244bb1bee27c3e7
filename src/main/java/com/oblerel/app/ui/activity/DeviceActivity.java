package com.oblerel.app.ui.activity;

import android.os.Bundle;

import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;

/**
 * The main page (Device tab), where login and the guide lead.
 */
public class DeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
    }
}
