/*
 * Shows one formula's details and lets the user toggle whether it is a favourite. The details are
 * a colour swatch, L/a/b values, colour differences, product and fastness lists, and a horizontal
 * list of formula data rows. onCreate binds the views, wires the clicks and builds the adapters,
 * then requests the user's QC parameters. Only when that request succeeds does initOther fill the
 * screen from the FormulaBean and FormulaListBean in the launching Intent. The list bean is shared
 * state: collectionStatus writes the favourite flag into it, and back returns it to the caller as
 * the activity result, so the caller sees any change made here.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.adapter.FastnessFontAdapter;
import com.oblerel.app.adapter.FormulaParamRecordAdapter;
import com.oblerel.app.adapter.ProductsAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.FormulaBean;
import com.oblerel.app.bean.model.RecoderDetailBean.DataBean.ProductsBean;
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

public class FormulaDetailsActivity extends BaseActivity {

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
    private TextView mi_name ;
    private View mi_line1,mi_line2;
    private TextView tv_dl ;
    private TextView tv_da ;
    private TextView tv_db ;
    private TextView tv_light_name ;

    private TextView tv_change_ac ,tv_change_bh ;

    private RecyclerView mRecyclerView;
    private FormulaParamRecordAdapter mAdapter;
    /**
     * Formula data rows copied from mFormulaListBean. The list is refilled on each initOther call
     * and then copied into mAdapter.
     */
    private List<FormulaBean.DataBean.FormulaListBean.DtoFormulaDataListBean> mValueList = new ArrayList<>();
    /**
     * Backing list handed to productsAdapter in initAdapter. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps working on the same list object.
     */
    private List<ProductsBean> productsBeanList = new ArrayList<>();
    private ProductsAdapter productsAdapter;

    /**
     * Backing list for fastnessFontAdapter, kept as the same object and refilled in place like
     * productsBeanList.
     */
    private List<String> fastness = new ArrayList<>();
    private FastnessFontAdapter fastnessFontAdapter;
    /**
     * A value of 1 shows Da/Db with direction words, and any other value shows DC/DH. It is read
     * from the "selectType" extra in initAdapter, defaults to 1, and is also passed to mAdapter.
     */
    private int selectType = 1;
    /**
     * Local copy of the favourite flag, kept in step with mFormulaListBean through
     * collectionStatus.
     */
    private boolean isCollection = false;

    /**
     * Bean from the "formulaListBean" extra. It stays null until initOther runs, so a favourite
     * tap before the parameter request succeeds reaches getCollection with null and returns early.
     */
    private FormulaBean.DataBean.FormulaListBean mFormulaListBean ;
    private LinearLayout mi_value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_details);
        // Order matters: initEvent and initAdapter use views found by initView, and initData's
        // callback fills adapters created by initAdapter.
        initView();
        initEvent();
        initAdapter();
        initData();
    }
    /**
     * Parsed QC parameter response, assigned on the UI thread when initData's request succeeds.
     */
    AllParamBean allParamBean;
    private void initData() {
        Map map = new HashMap();
        // The request carries only the current user's id, taken from the application object.
        map.put("userId",OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/getQcParamsInfo", map, new JsonResponse() {
            @Override
            public void success(String json) {
                // Parsing and view updates are posted with runOnUiThread so that views are only
                // touched on the UI thread.
                runOnUiThread(() -> {
                    allParamBean =   AllParamBean.parse(json);
                    hideWaitDialog();
                    // The screen is populated only on success; on failure the views keep their
                    // layout defaults and only a toast with the failure text appears.
                    initOther();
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

    private void initOther() {
        String formulaName = getIntent().getStringExtra("title");
        FormulaBean mo = (FormulaBean) getIntent().getSerializableExtra("formulaBean");
        mFormulaListBean = (FormulaBean.DataBean.FormulaListBean) getIntent().getSerializableExtra("formulaListBean");
        try {
            // All the work below sits in one try block. A null extra, a null data object or a
            // value Float.parseFloat cannot read throws, the stack trace is printed, and the views
            // not yet reached keep what they showed before.
            isCollection = mFormulaListBean.isCollection();
            // Syncs the favourite icon with the bean's flag before the rest of the views are
            // filled.
            collectionStatus();
            formula_block_color_view.setBackground(ColorForRgbUtils.getRgbDrawable(mo.getData().getRgbR(), mo.getData().getRgbG(), mo.getData().getRgbB()));
            tv_a.setText("a:" + DecimalFormatUtils.changeTwo(mo.getData().getAValue()));
            tv_b.setText("b:" + DecimalFormatUtils.changeTwo(mo.getData().getBvalue()));
            tv_l.setText("L:" + DecimalFormatUtils.changeTwo(mo.getData().getLValue()));
            tv_title.setText(formulaName);
            tv_zw_value.setText(mo.getData().getFtName());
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
            // The sign picks the label. For example, a DL of "0.53" is positive and gets " 偏亮",
            // while "0" or "-1.2" falls to the else branch and gets " 偏暗", so zero counts as the
            // second case.
            if (Float.parseFloat(mFormulaListBean.getDlValue()) > 0) {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDlValue(), " 偏亮"));
            } else {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mFormulaListBean.getDlValue(), " 偏暗"));
            }
            // With selectType 1, tv_da and tv_db carry Da and Db with direction words. Any other
            // value relabels the same two views DC and DH and shows those values without words.
            if (selectType == 1) {
                tv_change_ac.setText("Da");
                tv_change_bh.setText("Db");
                // As with DL, a positive value takes the first word and zero or a negative value
                // takes the second; the same rule applies to Db below.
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
            } else {
                tv_change_ac.setText("DC");
                tv_change_bh.setText("DH");
                tv_da.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDc()));
                tv_db.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDh()));
            }

            ((TextView) findViewById(R.id.tv_de)).setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDeValue()));
            tv_decmc.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getCmc21dE()));
            //配方数据为空时，米亚不显示
            tv_mi.setText(TextUtils.isEmpty(mFormulaListBean.getMi()) ? "0.00" : mFormulaListBean.getMi());
            // The mi row and its two divider lines are hidden only when the formula data list is
            // empty. A null list makes size() throw into the catch block, leaving these views as
            // they were.
            if (mFormulaListBean.getDtoFormulaDataList().size() == 0){
                tv_mi.setVisibility(View.GONE);
                mi_name.setVisibility(View.GONE);
                mi_line1.setVisibility(View.GONE);
                mi_line2.setVisibility(View.GONE);
            }else {
                tv_mi.setVisibility(View.VISIBLE);
                mi_name.setVisibility(View.VISIBLE);
                mi_line1.setVisibility(View.VISIBLE);
                mi_line2.setVisibility(View.VISIBLE);
            }

            // Both lists are cleared before being refilled, so a repeated call replaces the rows
            // instead of appending duplicates.
            mValueList.clear();
            mValueList.addAll(mFormulaListBean.getDtoFormulaDataList());
            mAdapter.clear();
            mAdapter.addAll(mValueList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initAdapter() {
        // Read before mAdapter is built, so setSelectType below and the branch in initOther use
        // the same value.
        selectType = getIntent().getIntExtra("selectType", 1);
        productsAdapter = new ProductsAdapter(this, productsBeanList);
        nlv_n.setAdapter(productsAdapter);
        fastnessFontAdapter = new FastnessFontAdapter(this, fastness);
        nlv_h.setAdapter(fastnessFontAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal layout, so the formula data rows scroll sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new FormulaParamRecordAdapter(this);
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
            // Passes the field's value at tap time, so a tap before initOther has run hits the
            // null guard in getCollection.
            getCollection(mFormulaListBean);
        });
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * Returns mFormulaListBean, including any favourite change made here, under the "mo" extra
     * with result code 2023, then finishes.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("mo", mFormulaListBean);
        setResult(2023, intent);
        finish();
    }

    //收藏
    private void collectionStatus() {
        // Writes the flag into the shared bean first, so the returned result and getCollection's
        // next choice of endpoint both see the new state.
        mFormulaListBean.setCollection(isCollection);
        if (isCollection) {
            iv_collection.setImageResource(R.mipmap.icon_collection_yes);
        } else {
            iv_collection.setImageResource(R.mipmap.icon_collection_no);
        }
    }

    private void getCollection(FormulaBean.DataBean.FormulaListBean mo) {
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
                    // and the bean keep their old state.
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

    /**
     * Looks up every view field; it must run before initEvent and initAdapter, which use these
     * fields.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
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
        tv_mi = (TextView) findViewById(R.id.tv_mi);//米亚
        mi_name = (TextView) findViewById(R.id.mi_name);//米亚名字
        mi_line1 = findViewById(R.id.mi_line1);
        mi_line2 = findViewById(R.id.mi_line2) ;
        tv_dl = (TextView) findViewById(R.id.tv_dl);
        tv_da = (TextView) findViewById(R.id.tv_da);
        tv_db = (TextView) findViewById(R.id.tv_db);
        tv_light_name = (TextView) findViewById(R.id.tv_light_name);

        mRecyclerView = findViewById(R.id.erv);

        tv_change_ac = (TextView) findViewById(R.id.tv_change_ac);
        tv_change_bh = (TextView) findViewById(R.id.tv_change_bh);
        mi_value = (LinearLayout) findViewById(R.id.mi_value);

    }
}
