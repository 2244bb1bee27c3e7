/*
 * Resets a password through a phone verification code. Tapping tv_get_code requests a type 4 code
 * from user/getVerifyCode. On success the code the server returns is kept in verifyCode, the
 * button is disabled, and mHandler runs a 60-second countdown on it. btn_ok checks its inputs,
 * compares the typed code with verifyCode locally, then sends mobile, new password and code to
 * login/getUserPwd and closes on success. onDestroy clears pending handler messages so the
 * countdown stops with the screen.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.GetCodeBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.CustomFullScreenAgreementPopup;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    TextView tv_get_code;
    String verifyCode;
    /**
     * Seconds left in the countdown; set back to 60 when it ends, so the next request starts a
     * full count.
     */
    private int time = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initEvent();
    }

    private void initEvent() {
        tv_get_code.setOnClickListener(v -> {
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号");
                return;
            }
            showWaitDialog();
            Map<String, String> map = new HashMap<>();
            map.put("codeFlg", String.valueOf(4));//验证码类型
            map.put("mobile", phone);
            HttpClientUtil.getDataParam("user/getVerifyCode", map, new JsonResponse() {

                @Override
                public void success(String json) {
                    runOnUiThread(() -> {
                        try {
                            GetCodeBean getCodeBean = GetCodeBean.parse(json);
                            // If parsing fails verifyCode keeps its previous value (null at
                            // first), yet the countdown below still starts.
                            verifyCode = getCodeBean.data.verifyCode;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_get_code.setEnabled(false);
                        tv_get_code.setTextColor(getResources().getColor(R.color.text_main_et));
                        // Message 0 runs the first tick immediately; later ticks schedule
                        // themselves.
                        mHandler.sendEmptyMessage(0);
                        hideWaitDialog();
                    });
                }

                @Override
                public void fail(String json) {
                    runOnUiThread(() -> {
                        // Leaving the button enabled lets the user request again at once.
                        tv_get_code.setEnabled(true);
                        hideWaitDialog();
                        ToastUtil.show(json);
                    });
                }
            });
        });
    }

    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_pwd = findViewById(R.id.et_pwd);
        tv_get_code = findViewById(R.id.tv_get_code);

    }

    /**
     * Created while the activity is built, so it runs its messages on the main thread's looper and
     * may touch tv_get_code. Each tick shows the count, then either resets or decrements and posts
     * the next tick one second later.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                tv_get_code.setText(time + "(s)");
                // Checked after the text is set, so when time reaches 0 the "0(s)" label is
                // replaced in the same tick; a count from 60 takes 61 ticks, about 60 seconds.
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
     * Both popups show a bundled asset HTML page full screen with the given title.
     */
    public void open_service(View view) {
        new XPopup.Builder(this).asCustom(new CustomFullScreenAgreementPopup(this, "file:///android_asset/colorlinkService.html",
                "服务声明")).show();
    }

    public void open_agreement(View view) {
        new XPopup.Builder(this).asCustom(new CustomFullScreenAgreementPopup(this, "file:///android_asset/colorlinkPrivacy.html",
                "隐私协议")).show();
    }

    //点击登录
    public void once_login(View view) {
        // Only closes this screen, returning to whatever started it.
        finish();
    }

    public void Click_Back(View view) {
        finish();
    }

    //点击进行修改
    public void btn_ok(View view) {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        // Stops a reset before any code was received, which would otherwise fail the equals call
        // on null.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show("没有获取到验证码");
            return;
        }
        if (!verifyCode.equals(code)) {
            ToastUtil.show("输入验证码错误");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请输入密码");
            return;
        }

        showWaitDialog();

        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("newPwd", pwd);
        // Sends the stored server code; the check above guarantees it matches what was typed.
        map.put("verifyCode", verifyCode);

        HttpClientUtil.getJSONFromURLWithString("login/getUserPwd", map, new JsonResponse() {

            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    ToastUtil.show("修改成功");
                    hideWaitDialog();
                    finish();

                });
            }

            @Override
            public void fail(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(json);
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending tick, so no delayed message reaches tv_get_code after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);

    }
}
