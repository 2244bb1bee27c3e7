/*
 * Lets the user create a color store. On open it fetches the user's existing store names into a
 * list, and btn_ok checks a name and description before posting them to the server. Both requests
 * show a wait dialog and do their view work inside runOnUiThread in each callback. The adapter is
 * given mStoreList itself, so a refresh changes that list in place and then notifies.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.munk.app.R;
import com.oblerel.app.adapter.AddStoreAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.StoreColorBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStoreActivity extends BaseActivity {

    private ImageView iv_back;
    private NoScrollListView nlv;
    /**
     * Handed to addStoreAdapter, which is refreshed by clearing and refilling this list and then
     * calling notifyDataSetChanged.
     */
    private List<StoreColorBean.DataBean> mStoreList = new ArrayList<>();
    private AddStoreAdapter addStoreAdapter;

    private EditText et_name;
    private EditText et_remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        initView();
        // initAdapter must follow initView because it sets the adapter on nlv. It must come before
        // getStoreList so the response has an adapter to notify.
        initAdapter();
        initEvent();
        getStoreList();
    }

    private void initView(){
        iv_back= (ImageView) findViewById(R.id.iv_back);
        nlv= (NoScrollListView) findViewById(R.id.nlv);
        et_name= (EditText) findViewById(R.id.et_name);
        et_remark= (EditText) findViewById(R.id.et_remark);
    }

    private void initAdapter(){
        addStoreAdapter=new AddStoreAdapter(this,mStoreList);
        nlv.setAdapter(addStoreAdapter);
    }

    private void initEvent(){
        iv_back.setOnClickListener(v -> finish());
    }

    private void getStoreList() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        // Stores are requested per user, keyed by the id from the application singleton.
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.postParamMsg("color/getColorStoreName", map, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    try {
                        StoreColorBean   result = StoreColorBean.parse(response);
                        List<StoreColorBean.DataBean> dataBeans = result.getData();
                        // Parsing happens before the clear, so if parse throws the old rows stay
                        // on screen and the catch only logs.
                        mStoreList.clear();
                        mStoreList.addAll(dataBeans);
                        addStoreAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // This sits outside the try, so the dialog is dismissed even when the response
                    // cannot be parsed.
                    hideWaitDialog();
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
     * Checks the name first, then the description, and stops at the first empty one with a toast.
     * Both are trimmed, so input made only of spaces counts as empty.
     */
    public void btn_ok(View view) {
        String name = et_name.getText().toString().trim();
        String remark = et_remark.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtil.show("请输入颜色库名称");
            return;
        }
        if (TextUtils.isEmpty(remark)){
            ToastUtil.show("请输入描述");
            return;
        }
        showWaitDialog();
        Map<String, String> map=new HashMap<>();
        map.put("comment",remark);
        map.put("storeName",name);
        map.put("userId",OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.postParamMsg("color/setColorStore", map, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(()->{
                    ToastUtil.show("新增颜色库成功");
                    hideWaitDialog();
                    // Only success closes the screen; on failure the typed values stay so the user
                    // can retry.
                    finish();
                });
            }

            @Override
            public void fail(String errorMeg) {
                runOnUiThread(()->{
                    ToastUtil.show(errorMeg);
                    hideWaitDialog();
                });
            }
        });
    }
}
