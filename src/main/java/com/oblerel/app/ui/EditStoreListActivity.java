/*
 * Lists the current user's colour stores in a ListView and handles the adapter's edit and delete
 * callbacks. mStoreList is the one list shared with EditStoreAdapter, so it is filled in place and
 * the adapter notified. onResume fetches it again from color/getColorStoreName each time the
 * screen shows, so changes made in EditStoreActivity or AddStoreActivity appear after returning. A
 * delete removes the row locally only after the server confirms it.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.munk.app.R;
import com.oblerel.app.adapter.EditStoreAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.StoreColorBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditStoreListActivity extends BaseActivity implements EditStoreAdapter.OnSelectListener {
    private ImageView iv_back;
    private ListView lv;
    private EditStoreAdapter mAdapter;
    /**
     * Handed to the adapter in initAdapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<StoreColorBean.DataBean> mStoreList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_store_list);
        initView();
        // Needs lv from initView; registering the listener is what routes onEdit and onDelete to
        // this activity.
        initAdapter();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after every return from the edit or add screens, so the list is
        // reloaded each time.
        getStoreList();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        lv = findViewById(R.id.lv);
    }

    private void initAdapter() {
        mAdapter = new EditStoreAdapter(this, mStoreList);
        mAdapter.setOnSelectListener(this);
        lv.setAdapter(mAdapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(v -> {
            finish();
        });
    }

    //点击创建色库按钮
    public void add_store(View view) {
        startActivity(new Intent(this, AddStoreActivity.class));
    }


    private void getStoreList() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());

        HttpClientUtil.postParamMsg("color/getColorStoreName", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    // If parsing fails or the data is null the list keeps its old rows, and the
                    // dialog is still hidden below.
                    try {
                        StoreColorBean bean = StoreColorBean.parse(json);
                        // Clearing first keeps repeated reloads from doubling the rows.
                        mStoreList.clear();
                        mStoreList.addAll(bean.getData());
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideWaitDialog();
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
    public void onEdit(StoreColorBean.DataBean dataBean) {
        Intent intent = new Intent(this, EditStoreActivity.class);
        // Passed as Serializable under "dataBean", the same key EditStoreActivity reads.
        intent.putExtra("dataBean",dataBean);
        startActivity(intent);
    }

    @Override
    public void onDelete(StoreColorBean.DataBean dataBean) {
        //删除
        deleteStore(dataBean);
    }

    /**
     * Same request as the edit screen's delete, but it keeps the list screen open and updates it
     * in place.
     */
    private void deleteStore(StoreColorBean.DataBean dataBean) {
        showWaitDialog();
        Map<String,String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("userStoreId",dataBean.getStoreId());
        HttpClientUtil.postParamMsg("color/deleteColorStore", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    //删除自己
                    mStoreList.remove(dataBean);
                    mAdapter.notifyDataSetChanged();

                    ToastUtil.show("删除颜色库成功");
                    hideWaitDialog();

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
