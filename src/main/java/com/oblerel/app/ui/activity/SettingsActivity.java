package com.oblerel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.ui.AccountSecurityActivity;
import com.oblerel.app.ui.CurrentVersionActivity;

public class SettingsActivity extends BaseActivity  {

    private ImageView imgBack;
    private LinearLayout llVersion;
    private LinearLayout llAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        initEvents();
    }

    private void initEvents() {
        imgBack.setOnClickListener((v)-> finish());
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this,CurrentVersionActivity.class);
                startActivity(intent);
            }
        });
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(SettingsActivity.this,AccountSecurityActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        imgBack = findViewById(R.id.select_color_back_imgview);
        llAccount = findViewById(R.id.ll_account);
        llVersion = findViewById(R.id.ll_version);
    }

}
