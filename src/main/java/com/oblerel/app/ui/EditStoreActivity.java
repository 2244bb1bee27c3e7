/*
 * Lets the user rename, re-describe or delete one colour store handed over by the list screen.
 * onCreate binds the views, wires the back and delete icons, then fills the fields from the
 * "dataBean" extra and keeps its store id in userStoreId. Both the update request (btn_ok) and the
 * delete request send that id with the current user id. On success they close the screen, and on
 * failure they show the server's message and stay open.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.StoreColorBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class EditStoreActivity extends BaseActivity {

    private ImageView iv_back;
    private EditText et_name;
    private EditText et_remark;
    private ImageView iv_delete;
    /**
     * Set only in initData; it stays null when the extra is missing, and btn_ok rejects that
     * before sending anything.
     */
    private String userStoreId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_store);
        initView();
        initEvent();
        // Must come after initView, because it writes into et_name and et_remark.
        initData();
    }

    private void initData() {

        StoreColorBean.DataBean dataBean = (StoreColorBean.DataBean) getIntent().getSerializableExtra("dataBean");
        // A missing extra gives a null dataBean, so the exception is printed and the fields stay
        // empty.
        try {
            userStoreId = dataBean.getStoreId();
            et_name.setText(dataBean.getStoreName());
            et_remark.setText(dataBean.getComment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_delete = findViewById(R.id.iv_delete);

        et_name = findViewById(R.id.et_name);
        et_remark = findViewById(R.id.et_remark);

    }

    private void initEvent() {
        iv_back.setOnClickListener(v -> {
            finish();
        });

        iv_delete.setOnClickListener(v -> {
            deleteStore();
        });
    }

    /**
     * Posts userId and userStoreId to color/deleteColorStore; both callbacks go through
     * runOnUiThread so toast, dialog and finish run on the main thread whatever thread calls back.
     */
    private void deleteStore() {
        showWaitDialog();
        Map<String,String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("userStoreId",userStoreId);
        HttpClientUtil.postParamMsg("color/deleteColorStore", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    ToastUtil.show("删除颜色库成功");
                    hideWaitDialog();
                    // Closing returns to the list screen, whose onResume reloads the stores.
                    finish();
                });
            }

            @Override
            public void fail(String json) {
                runOnUiThread(() -> {
                    ToastUtil.show(json);
                    hideWaitDialog();
                });
            }
        });
    }


    /**
     * Checks the store id, then the trimmed name, then the trimmed description, stopping at the
     * first empty one; a name of "  " trims to "" and is rejected with a toast.
     */
    public void btn_ok(View view) {
        String name = et_name.getText().toString().trim();
        String comment = et_remark.getText().toString().trim();
        if(TextUtils.isEmpty(userStoreId)){
            ToastUtil.show("没有找到颜色库");
            return;
        }
        if(TextUtils.isEmpty(name)){
            ToastUtil.show("请输入颜色库名称");
            return;
        }
        if(TextUtils.isEmpty(comment)){
            ToastUtil.show("请输入描述");
            return;
        }
        showWaitDialog();
        Map<String,String> map = new HashMap<>();
        map.put("comment",comment);
        map.put("storeName",name);
        map.put("userId",OblerelApplication.getInstance().getUserId_2());
        map.put("userStoreId",userStoreId);
        // Sends comment, storeName, userId and userStoreId to color/updateColorStore, so both text
        // fields are saved together.
        HttpClientUtil.postParamMsg("color/updateColorStore", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    ToastUtil.show("更新颜色库成功");
                    hideWaitDialog();
                    finish();
                });
            }

            @Override
            public void fail(String json) {
                runOnUiThread(() -> {
                    ToastUtil.show(json);
                    hideWaitDialog();
                });
            }
        });
    }
}
