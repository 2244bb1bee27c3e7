/*
 * Logs a user in with a phone number and an SMS code. Tapping the get-code label checks the number
 * and asks the server to send a login code. Once the server answers, the label is disabled and
 * mHandler starts a one-second countdown that re-enables it after 60 seconds. Click_Login checks
 * the number and the code and sends both to the server. On success it caches the returned user
 * info, logs in to chat when credentials are present and opens DeviceActivity, and onDestroy drops
 * any pending countdown message.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.LoginVO;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Log in with a mobile number and an SMS code (LoginActivity opens it): the code comes from
 * user/getVerifyCode, the server checks it in login/loginByVerifyCode, and the user is then cached
 * and logged in to chat as LoginActivity does.
 */
public class VerCodeLoginActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_code;
    TextView tv_get_code;
    /**
     * Seconds left in the countdown; it is reset to 60 when the countdown runs out, so the next
     * code request starts fresh.
     */
    private int time = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_code_login);
        initView();
        initEvent();
    }

    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
    }

    private void initEvent() {
        tv_get_code.setOnClickListener(v -> {
            String phone = et_phone.getText().toString().trim();
            // The number is checked on the client first, so an empty or malformed entry causes no
            // request and no wait dialog.
            if (!checkPhone(phone)) {
                return;
            }
            showWaitDialog();
            Map<String, String> map = new HashMap<>();
            map.put("codeFlg", String.valueOf(1));//验证码类型: 登录
            map.put("mobile", phone);
            HttpClientUtil.getDataParam("user/getVerifyCode", map, new JsonResponse() {
                @Override
                public void success(String json) {
                    runOnUiThread(() -> {
                        // The label is disabled only after the server confirms, and the first
                        // message starts the countdown at once.
                        tv_get_code.setEnabled(false);
                        tv_get_code.setTextColor(getResources().getColor(R.color.text_main_et));
                        mHandler.sendEmptyMessage(0);
                        hideWaitDialog();
                    });
                }

                @Override
                public void fail(String json) {
                    runOnUiThread(() -> {
                        // Re-enabled so the user can ask again after an error.
                        tv_get_code.setEnabled(true);
                        hideWaitDialog();
                        ToastUtil.show(json);
                    });
                }
            });
        });
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return false;
        }
        // Only 11-digit numbers that start with one of the listed prefixes pass; anything else
        // shows a format error.
        if (!RegexUtils.isMatch("^((13[0-9])|(14[5,6,7])|(15[0-3,5-9])|(16[0-9])|(17[0,1,3,5,6-8])|(18[0-9])|(19[0-9])|(147))\\d{8}$", phone)) {
            ToastUtil.show("手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Each message with what 0 first shows the current value. The handler then either decrements
     * it and reposts itself one second later, or, once time is below 1, restores the label text,
     * its colour and its click. Trace: 60 shows at once, 59 a second later, and so on. On the tick
     * that reaches 0, "0(s)" is overwritten in the same call.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_get_code.setText(time + "(s)");
                if (time < 1) {
                    time = 60;
                    tv_get_code.setText("获取验证码");
                    tv_get_code.setTextColor(getResources().getColor(R.color.blue3));
                    tv_get_code.setEnabled(true);
                } else {
                    time--;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Has the signature an android:onClick attribute needs; nothing in this class attaches it as a
     * listener.
     */
    public void Click_Login(View view) {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        showWaitDialog();
        Map<String, String> p = new HashMap<>();
        p.put("mobile", phone);
        p.put("verifyCode", code);
        HttpClientUtil.getJSONFromURLWithString("login/loginByVerifyCode", p, new JsonResponse() {
            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }

            @Override
            public void success(final String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    LoginVO vo = LoginVO.parse(result);
                    // If the reply has no user info, nothing is cached and there is no chat login,
                    // but the page still moves on to DeviceActivity below.
                    if (vo.getData() != null && vo.getData().getUserInfo() != null) {
                        CacheUtils.getInstance().put("user_info", vo.getData().getUserInfo());
                        // Chat login runs when either the username or the password is non-empty.
                        if (!StringUtils.isEmpty(vo.getData().getUserInfo().getHxUsername()) || !StringUtils.isEmpty(vo.getData().getUserInfo().getHxPassword())) {
                            LoginActivity.IMLogin(vo.getData().getUserInfo().getHxUsername(), vo.getData().getUserInfo().getHxPassword());
                        }
                    }
                    startActivity(new Intent(VerCodeLoginActivity.this, DeviceActivity.class));
                    finish();
                });
            }
        });
    }

    //密码登录: LoginActivity closed itself when it opened this screen
    public void Click_PwdLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void Click_Back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued tick so the handler stops reposting once the page is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
