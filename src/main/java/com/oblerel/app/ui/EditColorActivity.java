/*
 * Shows one stored colour and lets the user delete it. onCreate first fills the name, the Lab line
 * and the colour block from the "dataBean" extra, so the page is not blank while loading.
 * getColorInfo then asks the server by the extra's id, and show replaces every field with the
 * reply. deleteColor sends the same id together with the user's id and closes the page on success.
 * Both requests answer off the main thread, so each callback goes back through runOnUiThread
 * before it touches views or the wait dialog.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.CommitChangeColorVO;
import com.oblerel.app.bean.model.StoreColorListBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.ImageUtil;
import com.oblerel.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One colour of a store (extra "dataBean", a StoreColorListBean.DataBean): its stored values and
 * photos from color/getColorInfoById; it can be deleted from its store.
 */
public class EditColorActivity extends BaseActivity {

    /**
     * Reply of color/getColorInfoById: the colour with the fields it was added with.
     */
    private static class ColorInfoReply {
        /**
         * Gson fills this from the reply's "data" member and leaves it null when the reply has
         * none.
         */
        CommitChangeColorVO data;
    }

    private View v_block;
    private TextView tv_name, tv_color_num, tv_fabric, tv_lab, tv_lch, tv_place, tv_remark;
    private LinearLayout ll_photos;
    /**
     * The record id from the extra; both the lookup and the delete request send it as "id".
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_color);
        v_block = findViewById(R.id.v_block);
        tv_name = findViewById(R.id.tv_name);
        tv_color_num = findViewById(R.id.tv_color_num);
        tv_fabric = findViewById(R.id.tv_fabric);
        tv_lab = findViewById(R.id.tv_lab);
        tv_lch = findViewById(R.id.tv_lch);
        tv_place = findViewById(R.id.tv_place);
        tv_remark = findViewById(R.id.tv_remark);
        ll_photos = findViewById(R.id.ll_photos);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_delete).setOnClickListener(v -> deleteColor());

        StoreColorListBean.DataBean dataBean = (StoreColorListBean.DataBean) getIntent().getSerializableExtra("dataBean");
        // Both the bean and its colour info are read below, so if either is missing the page ends
        // before any request is made.
        if (dataBean == null || dataBean.getColorInfo() == null) {
            ToastUtil.show("没有找到颜色");
            finish();
            return;
        }
        id = dataBean.getId();
        tv_name.setText(dataBean.getColorName());
        tv_lab.setText("L: " + dataBean.getColorInfo().getLValue() + "   a: " + dataBean.getColorInfo().getAValue()
                + "   b: " + dataBean.getColorInfo().getBValue());
        v_block.setBackground(ColorForRgbUtils.getRgbDrawable(dataBean.getColorInfo().getRgbR(),
                dataBean.getColorInfo().getRgbG(), dataBean.getColorInfo().getRgbB()));
        getColorInfo();
    }

    private void getColorInfo() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        HttpClientUtil.getJSONFromURLMsg("color/getColorInfoById", map, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    try {
                        // Parsing and filling run inside one try block, so a malformed reply or a
                        // null data member is only printed, and the page keeps what onCreate
                        // showed.
                        show(new Gson().fromJson(result, ColorInfoReply.class).data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    private void show(CommitChangeColorVO vo) {
        tv_name.setText(vo.colorName);
        tv_color_num.setText(vo.colorNo);
        tv_fabric.setText(vo.fabricName);
        tv_lab.setText("L: " + vo.lVal + "   a: " + vo.aVal + "   b: " + vo.bVal);
        tv_lch.setText("c: " + vo.cVal + "   h: " + vo.hVal);
        // The place reads as page / row / column, for example "3 / 2 / 5".
        tv_place.setText(vo.pageNum + " / " + vo.rowNum + " / " + vo.columnNum);
        tv_remark.setText(vo.comment);
        v_block.setBackground(ColorForRgbUtils.getRgbDrawable(vo.rgbRval, vo.rgbGval, vo.rgbBval));
        // Cleared first so that a second call does not add the photos again.
        ll_photos.removeAllViews();
        if (!TextUtils.isEmpty(vo.colorUrl)) {
            // 64 dp in pixels: at density 3.0 each photo is 192 px square, with a 24 px right gap
            // from size / 8.
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            // colorUrl holds one or more URLs joined by commas, and each one gets its own
            // thumbnail.
            for (String url : vo.colorUrl.split(",")) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 8;
                ll_photos.addView(iv, lp);
                ImageUtil.loadNotPlace(this, iv, url);
            }
        }
    }

    private void deleteColor() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        // The delete request names both the user and the colour record.
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("id", id);
        HttpClientUtil.postParamMsg("color/deleteUserColorStore", map, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    ToastUtil.show("删除颜色成功");
                    hideWaitDialog();
                    // The page closes only on success; on failure it stays open so the user can
                    // try again.
                    finish();
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    ToastUtil.show(msg);
                    hideWaitDialog();
                });
            }
        });
    }
}
