/*
 * Shows the installed app version name and a back button. Tapping the check-update row always
 * shows the same fixed toast and makes no network request.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;

public class CurrentVersionActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvVersion;
    private RelativeLayout check_update;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_version);
        initView();
        initEvents();
    }

    private void initEvents() {
        imgBack.setOnClickListener(v-> finish());
        check_update.setOnClickListener(v-> Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show());
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.select_color_back_imgview);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        check_update = (RelativeLayout) findViewById(R.id.check_update);
        // The text is set once during initView from AppUtils.getAppVersionName, the running
        // package's version name, so nothing needs to refresh it later.
        tvVersion.setText("ColorLink+ Version " + AppUtils.getAppVersionName());
    }
}
