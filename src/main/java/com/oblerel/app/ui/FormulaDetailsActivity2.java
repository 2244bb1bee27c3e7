/*
 * Shows the details of a formula record passed in the launching Intent as a
 * RecoderDetailBean.DataBean. The details are a colour swatch, L/a/b values, colour differences,
 * product and fastness lists, and a horizontal list of formula data rows. onCreate binds the
 * views, wires the clicks and builds the adapters, then initData fills every view straight from
 * the Intent with no network request. Da/Db and DC/DH are shown at once in separate views, the mi
 * value is fixed at "0.00", and the favourite button is hidden in initView. back finishes without
 * returning a result.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.adapter.FastnessFontAdapter;
import com.oblerel.app.adapter.FormulaParamRecordAdapter2;
import com.oblerel.app.adapter.ProductsAdapter2;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.RecoderDetailBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配方详情
 */

public class FormulaDetailsActivity2 extends BaseActivity {

    private ImageView iv_back;

    private LinearLayout ll_collection;
    private ImageView iv_collection;

    private View formula_block_color_view;
    private TextView tv_l ;
    private TextView tv_a ;
    private TextView tv_b ;
    private TextView tv_title ;
    private NoScrollListView nlv_n ;
    private NoScrollListView nlv_h ;
    private TextView tv_zw_value ;
    private TextView tv_hb_value ;
    private TextView tv_decmc ;
    private TextView tv_mi ;
    private TextView tv_dl ;
    private TextView tv_da ;
    private TextView tv_db ;
    private TextView tv_dc ;
    private TextView tv_dh ;
    private TextView tv_light_name ;

    private TextView tv_change_ac ,tv_change_bh ;

    private RecyclerView mRecyclerView;
    private FormulaParamRecordAdapter2 mAdapter;
    /**
     * Formula data rows copied from the bean in initData and then copied into mAdapter.
     */
    private List<RecoderDetailBean.DataBean.DtoFormulaDataListBean> mValueList = new ArrayList<>();
    /**
     * Backing list handed to productsAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same list object.
     */
    private List<RecoderDetailBean.DataBean.ProductsBean> productsBeanList = new ArrayList<>();
    private ProductsAdapter2 productsAdapter;

    /**
     * Backing list for fastnessFontAdapter, refilled in place like productsBeanList.
     */
    private List<String> fastness = new ArrayList<>();
    private FastnessFontAdapter fastnessFontAdapter;
    /**
     * Read from the "selectType" extra in initAdapter with a default of 1. Here it only configures
     * mAdapter and does not change which labels initData writes.
     */
    private int selectType = 1;
    private boolean isCollection = false;

    /**
     * Bean from the "formulaListBean" extra; collectionStatus writes the favourite flag into it.
     */
    private RecoderDetailBean.DataBean mFormulaListBean ;
    private TextView tv_change_c,tv_change_h;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_details2);
        // Order matters: initEvent and initAdapter use views found by initView, and initData fills
        // adapters created by initAdapter.
        initView();
        initEvent();
        initAdapter();
        initData();
    }

    private void initData() {
        String formulaName = getIntent().getStringExtra("title");
        mFormulaListBean = (RecoderDetailBean.DataBean) getIntent().getSerializableExtra("formulaListBean");
        try {
            // All the work below sits in one try block. A null extra or a value Float.parseFloat
            // cannot read throws, the stack trace is printed, and the views not yet reached keep
            // their layout defaults.
            isCollection = mFormulaListBean.isCollection();
            collectionStatus();
            formula_block_color_view.setBackground(ColorForRgbUtils.getRgbDrawable(mFormulaListBean.getRgbR(), mFormulaListBean.getRgbG(), mFormulaListBean.getRgbB()));
            tv_a.setText("a:" + DecimalFormatUtils.changeTwo(mFormulaListBean.getAValue()));
            tv_b.setText("b:" + DecimalFormatUtils.changeTwo(mFormulaListBean.getBvalue()));
            tv_l.setText("L:" + DecimalFormatUtils.changeTwo(mFormulaListBean.getLValue()));
            tv_title.setText(formulaName);
            tv_zw_value.setText(mFormulaListBean.getFtName());
            tv_hb_value.setText(mFormulaListBean.getEpLevel());

            productsBeanList.clear();
            if (mFormulaListBean.getProducts() != null && mFormulaListBean.getProducts().size() > 0) {
                productsBeanList.addAll(mFormulaListBean.getProducts());
                productsAdapter.notifyDataSetChanged();
            }

            fastness.clear();
            if (mFormulaListBean.getFastness() != null && mFormulaListBean.getFastness().size() > 0) {
                fastness.addAll(mFormulaListBean.getFastness());
                fastnessFontAdapter.notifyDataSetChanged();
            }

            tv_light_name.setText(mFormulaListBean.getProductGroupname());
            // The sign picks the label. For example, "0.53" gets " 偏亮", while "0" or "-0.4" gets "
            // 偏暗"; Da and Db follow the same rule with their own words.
            if (Float.parseFloat(mFormulaListBean.getDlValue()) > 0) {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDlValue(), " 偏亮"));
            } else {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDlValue(), " 偏暗"));
            }
            // The Da/Db labels are always set here, and DC and DH go to their own views below, so
            // both pairs are visible together.
            tv_change_ac.setText("Da");
            tv_change_bh.setText("Db");
            if (Float.parseFloat(mFormulaListBean.getDa()) > 0) {
                tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDa(), " 偏红"));
            } else {
                tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDa(), " 偏绿"));
            }
            if (Float.parseFloat(mFormulaListBean.getDb()) > 0) {
                tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDb(), " 偏黄"));
            } else {
                tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDb(), " 偏蓝"));
            }
            tv_change_c.setText("DC");
            tv_change_h.setText("DH");
            tv_dc.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDc()));
            tv_dh.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDh()));
            TextView tv_de = (TextView) findViewById(R.id.tv_de);
            tv_de.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDeValue()));

            tv_decmc.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getCmc21dE()));
            // The mi value is set to "0.00" whatever the bean holds.
            tv_mi.setText("0.00");
            // Both lists are cleared before being refilled, so a repeated call replaces the rows
            // instead of appending.
            mValueList.clear();
            mValueList.addAll(mFormulaListBean.getDtoFormulaDataList());
            mAdapter.clear();
            mAdapter.addAll(mValueList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initAdapter() {
        // Read before mAdapter is built so that setSelectType gets the Intent's value.
        selectType = getIntent().getIntExtra("selectType", 1);
        productsAdapter = new ProductsAdapter2(this, productsBeanList);
        nlv_n.setAdapter(productsAdapter);
        fastnessFontAdapter = new FastnessFontAdapter(this, fastness);
        nlv_h.setAdapter(fastnessFontAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal layout, so the formula data rows scroll sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new FormulaParamRecordAdapter2(this);
        mAdapter.setSelectType(selectType);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        //返回
        iv_back.setOnClickListener(view -> {
            back();
        });
        //收藏
        ll_collection.setOnClickListener(view -> {
            // Passes the bean as it is at tap time; getCollection returns early when it is null.
            getCollection(mFormulaListBean);
        });
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    private void back() {
        // Only finishes; unlike a result-returning screen, the caller gets no bean back.
        finish();
    }

    //收藏
    private void collectionStatus() {
        // Stores the flag in the bean first, so getCollection's next choice of endpoint sees the
        // new state.
        mFormulaListBean.setCollection(isCollection);
        if (isCollection) {
            iv_collection.setImageResource(R.mipmap.icon_collection_yes);
        } else {
            iv_collection.setImageResource(R.mipmap.icon_collection_no);
        }
    }

    private void getCollection(RecoderDetailBean.DataBean mo) {
        if (mo == null) {
            return;
        }
        // The wait dialog shown here is hidden in both callbacks.
        showWaitDialog();
        Map map = new HashMap();
        map.put("formulaWayId", mo.getFormulaWayId());
        String url = "formula/setFormulaState";
        // The endpoint follows the bean's current flag. For example, a bean with isCollection true
        // posts to formula/concelFormulaState, and one with false posts to
        // formula/setFormulaState.
        if (mo.isCollection()) {
            url = "formula/concelFormulaState";
        }

        HttpClientUtil.postParamMsg(url, map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    // The flag is flipped only after the request succeeds, so on failure the icon
                    // and the bean stay as they were.
                    isCollection = !isCollection;
                    collectionStatus();
                    ToastUtil.show(isCollection ? "收藏成功" : "取消收藏成功");
                    hideWaitDialog();
                });
            }

            @Override
            public void fail(String content) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(content);
                });
            }
        });

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        // The favourite button is hidden as soon as it is found, so the listener set in initEvent
        // cannot be reached by tapping it.
        ll_collection.setVisibility(View.GONE);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        formula_block_color_view = findViewById(R.id.formula_block_color_view);
        tv_l = (TextView) findViewById(R.id.tv_l);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);
        tv_title = (TextView) findViewById(R.id.tv_title);
        nlv_n = (NoScrollListView) findViewById(R.id.nlv_n);
        nlv_h = (NoScrollListView) findViewById(R.id.nlv_h);
        tv_zw_value = (TextView) findViewById(R.id.tv_zw_value);
        tv_hb_value = (TextView) findViewById(R.id.tv_hb_value);
        tv_decmc = (TextView) findViewById(R.id.tv_decmc);
        tv_mi = (TextView) findViewById(R.id.tv_mi);
        tv_dl = (TextView) findViewById(R.id.tv_dl);
        tv_da = (TextView) findViewById(R.id.tv_da);
        tv_db = (TextView) findViewById(R.id.tv_db);
        // DC and DH have their own views in this layout, separate from tv_da and tv_db.
        tv_dc = (TextView) findViewById(R.id.tv_dc);
        tv_dh = (TextView) findViewById(R.id.tv_dh);
        tv_light_name = (TextView) findViewById(R.id.tv_light_name);

        mRecyclerView = findViewById(R.id.erv);

        tv_change_ac = (TextView) findViewById(R.id.tv_change_ac);
        tv_change_bh = (TextView) findViewById(R.id.tv_change_bh);
        // Label views for the DC and DH pair, filled in initData.
        tv_change_c = (TextView)findViewById(R.id.tv_change_c);
        tv_change_h = (TextView)findViewById(R.id.tv_change_h);
        mi_value = (LinearLayout) findViewById(R.id.mi_value);
    }
    private LinearLayout mi_value;
}
