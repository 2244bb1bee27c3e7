/*
 * Lets the signed-in user change their password. onCreate binds the three password fields, then
 * reads the user id from the application's current user into userId. btn_ok checks the input and
 * sends oldPwd, newPwd and userId to user/updateUserPwd. The request callbacks move back to the UI
 * thread to hide the wait dialog and show a toast. On success the screen also closes; on failure
 * it shows the server message.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;
import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdActivity extends BaseActivity {

    /**
     * Old, new and confirm password inputs, bound in initView and read only in btn_ok.
     */
    private EditText etPwd, etPwdConfirm, etOldPwd;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initView();
        initEvent();
    }

    private void initEvent() {
        User user = OblerelApplication.getInstance().getUser_2();
        // TextUtils.isEmpty treats null as empty, so userId ends up as the id or "" and is never
        // null when btn_ok adds it to the request map.
        userId = TextUtils.isEmpty(user.getId())?"":user.getId();
    }

    private void initView() {
        etOldPwd = findViewById(R.id.et_old_pwd);
        etPwd = findViewById(R.id.et_pwd);
        etPwdConfirm = findViewById(R.id.et_pwd_confirm);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns, so only one
     * problem is shown per tap. For example, a new password of "abc" fails the REGEX_PASSWORD
     * check before the confirm field is looked at.
     */
    public void btn_ok(View view) {
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etPwd.getText().toString().trim();
        String newConPwd = etPwdConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show("请输入旧密码");
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show("请输入新密码");
            return;
        }

        if (!RegexUtils.isMatch(Tool.REGEX_PASSWORD, newPwd)) {
            ToastUtil.show("新密码至少8个字符且包含字母和数字");
            return;
        }

        if (TextUtils.isEmpty(newConPwd)) {
            ToastUtil.show("请输入确认密码");
            return;
        }

        if (!RegexUtils.isMatch(Tool.REGEX_PASSWORD, newConPwd)) {
            ToastUtil.show("确认密码至少8个字符且包含字母和数字");
            return;
        }

        // Equality is checked only after both values have passed the format rule, so a mismatch
        // message always refers to two well-formed passwords.
        if (!TextUtils.equals(newPwd, newConPwd)) {
            ToastUtil.show("两次输入的密码不一致，请重新设置密码");
            return;
        }

        // The wait dialog opens before the request, and each callback hides it again.
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("oldPwd", oldPwd);
        map.put("newPwd", newPwd);
        map.put("userId", userId);
        HttpClientUtil.getJSONFromURLWithString("user/updateUserPwd", map, new JsonResponse() {
            @Override
            public void success(String data) {
                // The callback hops to the UI thread before touching the toast, the dialog or
                // finish().
                runOnUiThread(()->{
                    ToastUtil.show("修改成功");
                    hideWaitDialog();
                    finish();
                });

            }

            @Override
            public void fail(String msg) {
                runOnUiThread(()->{
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });


    }

    public void Click_Back(View view) {
        finish();
    }
}
