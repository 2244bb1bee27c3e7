/*
 * Shows the details of one QC report batch that arrives in the launching Intent: its pass or fail
 * status, its result rows, and colour-difference values for each measured light source. onCreate
 * binds the views, wires the back button, creates both adapters, then requests the user's QC
 * parameter settings. Only when that request succeeds and parses does initData fill the screen.
 * The parameters decide which value rows are visible and give min/max ranges that turn
 * out-of-range values red, matched to the batch's first light source by name. That first source
 * fills the header rows, and each later source goes to the horizontal list.
 */
package com.oblerel.app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.adapter.QcLightParamAdapter;
import com.oblerel.app.adapter.QcParamRecordAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcParamDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_name, tv_pass, tv_decmc, tv_dl, tv_da, tv_db, tv_dc, tv_dh, tv_de, tv_wg, tv_mi, tv_light_name;
    private NoScrollListView nlv;
    private LinearLayout ll_dl, ll_da, ll_db, ll_dm, ll_dc, ll_dh, ll_de, ll_wg, mi_ll;
    private NestedScrollView nsv;
    private QcParamRecordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Result rows of the batch, shared by reference with qcLightParamAdapter. initData refills
     * this same list and then notifies the adapter rather than building a new list.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mList = new ArrayList<>();
    /**
     * Batch read from the "item" Intent extra in initView and not changed after that. When it is
     * null, initData skips everything and every view keeps its layout default.
     */
    private QcResultBean.DataBean.DtoQcReportBatchListsBean mBean;
    /**
     * Light-source measurements of the batch. initData fills it, reads entry 0 for the header,
     * then removes that entry, so afterwards it holds only the sources handed to mAdapter.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean> mValueList = new ArrayList<>();
    private QcLightParamAdapter qcLightParamAdapter;
    /**
     * Parsed reply of the parameter request, null until loadParam succeeds. initData walks its
     * whole light-source list for the range checks.
     */
    AllParamBean allParamBean;
    /**
     * Used only for row visibility and for mAdapter. The range checks find their own entry by
     * name.
     */
    private AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean lightsrcParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_param_details);
        // initView must run first because each later step uses the views and mBean it fills.
        // initAdapter must come before loadParam because the reply handler calls into both
        // adapters.
        initView();
        initEvent();
        initAdapter();
        loadParam();
    }

    /**
     * Sends the current user's id to qc/getQcParamsInfo while a wait dialog is shown. Both reply
     * handlers switch to the UI thread because they touch views.
     */
    private void loadParam() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/getQcParamsInfo", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    try {
                        allParamBean = AllParamBean.parse(json);
                        // Row visibility always follows the first configured light source,
                        // whatever light source the batch measured. An empty list throws here, the
                        // user is shown an error and initData never runs, so the screen keeps only
                        // its layout defaults.
                        lightsrcParam = allParamBean.getData().getQcParamsInfo().getUserQcParamsLightsrcList().get(0);
                        // mAdapter receives the parameters before initData adds any rows to it.
                        mAdapter.setMo(lightsrcParam, allParamBean);
                        initData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("参数加载失败");
                    }
                    // Placed after the try/catch so the dialog closes whether parsing succeeded or
                    // failed.
                    hideWaitDialog();
                });
            }

            @Override
            public void fail(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    // On failure the reply text itself is shown as the toast, and nothing else on
                    // screen changes.
                    ToastUtil.show(json);
                });
            }
        });
    }

    /**
     * Fills the screen from mBean and the loaded parameters. It is reached only from the parameter
     * success path, so allParamBean and lightsrcParam are already set. Any exception in the try
     * block, such as a string Float.parseFloat rejects or an empty light-source list, is printed
     * and stops the work at that point, leaving the remaining views as they were.
     */
    private void initData() {
        if (mBean != null) {
            tv_name.setText(mBean.getReportBatchName());
            // Only the exact string "1" counts as passed. Any other value shows the red fail
            // state.
            if (mBean.getIsPass().equals("1")) {
                Drawable drawable = getResources().getDrawable(R.drawable.shape_cic_green);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set here to its minimum size. Without this the icon would have empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_pass.setCompoundDrawables(drawable, null, null, null);
                tv_pass.setText("合格");
                tv_pass.setTextColor(getResources().getColor(R.color.p_green));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.shape_cic_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_pass.setCompoundDrawables(drawable, null, null, null);
                tv_pass.setText("不合格");
                tv_pass.setTextColor(getResources().getColor(R.color.p_red));
            }
            try {
                // Clearing and refilling keeps the list object that qcLightParamAdapter already
                // holds.
                mList.clear();
                mList.addAll(mBean.getDtoQcReportResultLists());
                qcLightParamAdapter.notifyDataSetChanged();
                mValueList.clear();
                mValueList.addAll(mBean.getDtoQcReportLightsrcLists());
                // The first light source is shown in the header, the rest go to the horizontal list
                QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean bean = mValueList.get(0);
                tv_light_name.setText(bean.getLightsrcName());
                // Each row is shown only when its flag equals exactly 1. Any other value hides it.
                ll_dl.setVisibility(lightsrcParam.getDlVisibled() == 1 ? View.VISIBLE : View.GONE);
                ll_da.setVisibility(lightsrcParam.getDaVisibled() == 1 ? View.VISIBLE : View.GONE);
                ll_db.setVisibility(lightsrcParam.getDbVisibled() == 1 ? View.VISIBLE : View.GONE);
                ll_dm.setVisibility(lightsrcParam.getDecmc21Visibled() == 1 ? View.VISIBLE : View.GONE);
                ll_dc.setVisibility(lightsrcParam.getDcVisibled() == 1 ? View.VISIBLE : View.GONE);
                ll_dh.setVisibility(lightsrcParam.getDhVisibled() == 1 ? View.VISIBLE : View.GONE);
                ll_de.setVisibility(lightsrcParam.getDeVisibled() == 1 ? View.VISIBLE : View.GONE);
                ll_wg.setVisibility(lightsrcParam.getWgtVisibled() == 1 ? View.VISIBLE : View.GONE);
                // This row depends on how many light sources were measured, not on a parameter
                // flag. It is shown only when there is more than one.
                mi_ll.setVisibility(mValueList.size() > 1 ? View.VISIBLE : View.GONE);
                // The sign picks the suffix. A value above zero gets the first label, and zero or
                // below gets the second. For example, dl "0.42" takes the first branch, while "0"
                // and "-0.3" take the else branch. da and db follow the same rule.
                if (Float.parseFloat(bean.getDl()) > 0) {
                    tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(bean.getDl(), " 偏亮"));
                } else {
                    tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(bean.getDl(), " 偏暗"));
                }
                if (Float.parseFloat(bean.getDa()) > 0) {
                    tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(bean.getDa(), " 偏红"));
                } else {
                    tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(bean.getDa(), " 偏绿"));
                }
                if (Float.parseFloat(bean.getDb()) > 0) {
                    tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(bean.getDb(), " 偏黄"));
                } else {
                    tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(bean.getDb(), " 偏蓝"));
                }
                // The remaining values are shown as formatted numbers with no direction label.
                tv_dc.setText(DecimalFormatUtils.changeTwo(bean.getDc()));
                tv_dh.setText(DecimalFormatUtils.changeTwo(bean.getDh()));
                tv_de.setText(DecimalFormatUtils.changeTwo(bean.getDe()));
                tv_wg.setText(DecimalFormatUtils.changeTwo(bean.getWgt()));
                tv_decmc.setText(DecimalFormatUtils.changeTwo(bean.getDecmc21()));
                // tv_mi is written only when mi is non-empty. Otherwise it keeps its layout text.
                if (!TextUtils.isEmpty(bean.getMi()))
                    tv_mi.setText(DecimalFormatUtils.changeTwo(bean.getMi()));

                // Each configured light source whose name equals the header source's name has its
                // ranges applied. A value outside [min, max] turns its text red, and a value equal
                // to a bound counts as in range. For example, daMin -1 and daMax 1 turn da 1.2 red
                // but leave da 1 unchanged.
                for (int i = 0; i < allParamBean.getData().getQcParamsInfo().getUserQcParamsLightsrcList().size(); i++) {
                    AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean l = allParamBean.getData().getQcParamsInfo().getUserQcParamsLightsrcList().get(i);
                    if (l.getLightsrcName().equals(bean.getLightsrcName())) {
                        // A parameter whose max string is empty is skipped, so that value keeps
                        // its colour.
                        if (!TextUtils.isEmpty(l.getDaMax())) {
                            float mMax = Float.parseFloat(l.getDaMax());
                            float mMin = Float.parseFloat(l.getDaMin());
                            if (Float.parseFloat(bean.getDa()) < mMin || Float.parseFloat(bean.getDa()) > mMax) {
                                // Colours are only ever set to red here and never set back. A
                                // value that passes therefore keeps its layout colour.
                                tv_da.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getDbMax())) {
                            float mMax = Float.parseFloat(l.getDbMax());
                            float mMin = Float.parseFloat(l.getDbMin());
                            if (Float.parseFloat(bean.getDb()) < mMin || Float.parseFloat(bean.getDb()) > mMax) {
                                tv_db.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getDlMax())) {
                            float mMax = Float.parseFloat(l.getDlMax());
                            float mMin = Float.parseFloat(l.getDlMin());
                            if (Float.parseFloat(bean.getDl()) < mMin || Float.parseFloat(bean.getDl()) > mMax) {
                                tv_dl.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getDcMax())) {
                            float mMax = Float.parseFloat(l.getDcMax());
                            float mMin = Float.parseFloat(l.getDcMin());
                            if (Float.parseFloat(bean.getDc()) < mMin || Float.parseFloat(bean.getDc()) > mMax) {
                                tv_dc.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getDhMax())) {
                            float mMax = Float.parseFloat(l.getDhMax());
                            float mMin = Float.parseFloat(l.getDhMin());
                            if (Float.parseFloat(bean.getDh()) < mMin || Float.parseFloat(bean.getDh()) > mMax) {
                                tv_dh.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getDeMax())) {
                            float mMax = Float.parseFloat(l.getDeMax());
                            float mMin = Float.parseFloat(l.getDeMin());
                            if (Float.parseFloat(bean.getDe()) < mMin || Float.parseFloat(bean.getDe()) > mMax) {
                                tv_de.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getMiMax())) {
                            float mMax = Float.parseFloat(l.getMiMax());
                            float mMin = Float.parseFloat(l.getMiMin());
                            if (Float.parseFloat(bean.getMi()) < mMin || Float.parseFloat(bean.getMi()) > mMax) {
                                tv_mi.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getDecmc21Max())) {
                            float mMax = Float.parseFloat(l.getDecmc21Max());
                            float mMin = Float.parseFloat(l.getDecmc21Min());
                            if (Float.parseFloat(bean.getDecmc21()) < mMin || Float.parseFloat(bean.getDecmc21()) > mMax) {
                                tv_decmc.setTextColor(Color.RED);
                            }
                        }
                        if (!TextUtils.isEmpty(l.getWgtMax())) {
                            float mMax = Float.parseFloat(l.getWgtMax());
                            float mMin = Float.parseFloat(l.getWgtMin());
                            if (Float.parseFloat(bean.getWgt()) < mMin || Float.parseFloat(bean.getWgt()) > mMax) {
                                tv_wg.setTextColor(Color.RED);
                            }
                        }
                    }
                }
                // The removal comes after the header fields and range checks have read entry 0.
                // The remaining sources then replace whatever mAdapter held before.
                mValueList.remove(0);
                mAdapter.clear();
                mAdapter.addAll(mValueList);
                // Returns the scroll view to the top after the list contents have changed the
                // content height.
                nsv.scrollTo(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initAdapter() {
        // qcLightParamAdapter lists the batch's result rows in the NoScrollListView. mAdapter
        // shows the additional light sources in a RecyclerView laid out horizontally.
        qcLightParamAdapter = new QcLightParamAdapter(this, mList);
        nlv.setAdapter(qcLightParamAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new QcParamRecordAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(v -> finish());
    }

    private void initView() {
        // The result is null when the extra is missing, and initData checks for that.
        mBean = (QcResultBean.DataBean.DtoQcReportBatchListsBean) getIntent().getSerializableExtra("item");
        iv_back = findViewById(R.id.iv_back);
        tv_name = findViewById(R.id.tv_name);
        tv_pass = findViewById(R.id.tv_pass);
        nlv = findViewById(R.id.nlv);
        mRecyclerView = findViewById(R.id.erv);
        tv_decmc = findViewById(R.id.tv_decmc);
        tv_dl = findViewById(R.id.tv_dl);
        tv_da = findViewById(R.id.tv_da);
        tv_db = findViewById(R.id.tv_db);
        tv_dc = findViewById(R.id.tv_dc);
        tv_dh = findViewById(R.id.tv_dh);
        tv_de = findViewById(R.id.tv_de);
        tv_wg = findViewById(R.id.tv_wg);
        tv_mi = findViewById(R.id.tv_mi);
        tv_light_name = findViewById(R.id.tv_light_name);
        ll_dl = findViewById(R.id.ll_dl);
        ll_da = findViewById(R.id.ll_da);
        ll_db = findViewById(R.id.ll_db);
        ll_dm = findViewById(R.id.ll_dm);
        ll_dc = findViewById(R.id.ll_dc);
        ll_dh = findViewById(R.id.ll_dh);
        ll_de = findViewById(R.id.ll_de);
        ll_wg = findViewById(R.id.ll_wg);
        mi_ll = findViewById(R.id.mi_ll);
        nsv = findViewById(R.id.nsv);
    }
}
