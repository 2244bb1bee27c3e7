/*
 * Shows account security details by reading the current user from the application singleton and
 * displaying the bound mobile, plus a row that opens ModifyPwdActivity and a back button. initView
 * must run before initEvents and before the mobile text is set, since both use the looked-up
 * views.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.User;

public class AccountSecurityActivity extends BaseActivity {

    private ImageView imgBack;
    private LinearLayout llVersion;
    private LinearLayout llAccount;
    private TextView tvMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        initView();
        initEvents();

        // The user is used without a null check, so getUser_2 must already return a User when this
        // screen opens.
        User user       = OblerelApplication.getInstance()
                                               .getUser_2();
        // A null or empty mobile shows a fixed placeholder text instead of a blank field.
        tvMobile.setText(TextUtils.isEmpty(user.getMobile()) ? "未绑定" : user.getMobile());
    }

    private void initEvents() {
        imgBack.setOnClickListener(v-> finish());
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row leads to the password change screen.
                startActivity(new Intent(AccountSecurityActivity.this, ModifyPwdActivity.class));
            }
        });
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //账号项点击无操作
            }
        });
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.select_color_back_imgview);
        llAccount = (LinearLayout) findViewById(R.id.ll_account);
        llVersion = (LinearLayout) findViewById(R.id.ll_version);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
    }
}
