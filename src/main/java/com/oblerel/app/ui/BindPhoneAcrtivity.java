/*
 * Binds a phone number and password to the user id passed in the intent extra BIND_USERID.
 * Requesting a code first checks the number's format, asks the server for a code, keeps the
 * returned code in verifyCode and starts a 60-second countdown driven by mHandler. btn_ok then
 * requires the typed code to equal that stored one before posting the binding. A successful bind
 * caches the returned user info and opens DeviceActivity, and every callback does its view work
 * through runOnUiThread.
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
import com.lxj.xpopup.XPopup;
import com.munk.app.R;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.GetCodeBean;
import com.oblerel.app.bean.model.LoginVO;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.CustomFullScreenAgreementPopup;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneAcrtivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    /**
     * Seconds left on the resend countdown; mHandler decrements it and resets it to 60 when it
     * drops below 1.
     */
    private int time=60;
    private String userID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_acrtivity);
        initView();
        initEvent();
        // getStringExtra returns null when the extra is absent, and the value is sent unchanged in
        // the bind request.
        userID = getIntent().getStringExtra("BIND_USERID");
    }


    TextView tv_get_code;
    /**
     * Holds the code from the last successful request. It stays null until one arrives, and while
     * it is null btn_ok refuses to submit.
     */
    String verifyCode;

    private void initEvent() {
        tv_get_code.setOnClickListener(v -> {
            //获取验证码
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号");
                return;
            }
            // The anchors make the whole string match one of the prefix groups followed by exactly
            // eight digits, which is why the number is trimmed first.
            String rule = "^((13[0-9])|(14[5,6,7])|(15[0-3,5-9])|(16[0-9])|(17[0,1,3,5,6-8])|(18[0-9])|(19[0-9])|(147))\\d{8}$";
            if (!RegexUtils.isMatch(rule, phone)) {
                ToastUtil.show("手机号格式不正确");
                return;
            }
            showWaitDialog();
            Map<String, String> map = new HashMap<>();
            map.put("codeFlg", String.valueOf(5));
            map.put("mobile", phone);
            HttpClientUtil.getDataParam("user/getVerifyCode", map, new JsonResponse() {
                @Override
                public void success(String response) {
                    runOnUiThread(() -> {
                        try {
                            GetCodeBean codeBean = GetCodeBean.parse(response);
                            // If parsing throws, verifyCode keeps its previous value, yet the
                            // button is still disabled and the countdown still starts below.
                            verifyCode = codeBean.data.verifyCode;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_get_code.setEnabled(false);
                        tv_get_code.setTextColor(getResources().getColor(R.color.text_main_et));
                        // Message 0 starts the countdown: the first tick shows 60(s) and schedules
                        // the next tick one second later.
                        mHandler.sendEmptyMessage(0);
                        hideWaitDialog();
                    });
                }

                @Override
                public void fail(String errorMeg) {
                    runOnUiThread(() -> {
                        // The button is not disabled before the request, so after a failure it
                        // stays usable for a retry.
                        tv_get_code.setEnabled(true);
                        hideWaitDialog();
                        ToastUtil.show(errorMeg);
                    });
                }
            });
        });
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
    }

    public void once_login(View view) {
        finish();
    }

    public void Click_Back(View view) {
        finish();
    }

    public void open_agreement(View view) {
        new XPopup.Builder(this).asCustom(new CustomFullScreenAgreementPopup(this, "file:///android_asset/colorlinkPrivacy.html",
                "隐私协议")).show();
    }

    public void open_service(View view) {
        new XPopup.Builder(this).asCustom(new CustomFullScreenAgreementPopup(this, "file:///android_asset/colorlinkService.html",
                "服务声明")).show();
    }

    public void btn_ok(View view) {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Checks run in a fixed order: phone, typed code, whether a code was received, whether
        // they match, then password. The first failure shows a toast and returns.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)){
            ToastUtil.show("没有获取到验证码");
            return;
        }
        // The match is exact after trimming, so a typed "1234 " becomes "1234" and equals a stored
        // "1234".
        if (!verifyCode.equals(code)){
            ToastUtil.show("输入验证码错误");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请输入密码");
            return;
        }
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userid", userID);
        map.put("mobile", phone);
        map.put("password", pwd);
        map.put("verifyCode", verifyCode);
        // The stored code is sent rather than the typed one; the check above has made them equal.
        HttpClientUtil.getJSONFromURLWithString("login/bindingPhone", map, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    LoginVO result=LoginVO.parse(response);
                    // User info is cached under user_info only when both data and userInfo are
                    // non-null. Navigation below happens on any success either way.
                    if(result.getData() != null) {
                        if(result.getData().getUserInfo() != null) {
                            CacheUtils.getInstance().put("user_info", result.getData().getUserInfo());
                        }
                    }
                    Intent intent = new Intent(BindPhoneAcrtivity.this, DeviceActivity.class);
                    startActivity(intent);
                    finish();
                    hideWaitDialog();
                    finish();
                });
            }

            @Override
            public void fail(String errorMeg) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(errorMeg);
                });
            }
        });

    }

    /**
     * Each tick with what 0 shows the current count. It then either decrements and posts the next
     * tick after 1000 ms, or, once time is below 1, resets to 60 and restores the button. Starting
     * from 60, the text shows 60(s) down to 1(s). On the tick where time is 0, 0(s) is replaced at
     * once by the original label, so the button is re-enabled after about 60 seconds.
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
                    mHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so no delayed message touches the views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
