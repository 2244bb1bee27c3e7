/*
 * Shows one quality-control report received through the intent extra "qc_model" and lets the user
 * save it. The screen shows the current device name, a colour swatch, the report name and its L, a
 * and b values. It also shows a grid of light-source results from the first batch, a list of all
 * batches, and one LabView chart per graph entry added to labList. onCreate must run initView,
 * then initEvent, then initAdapter, then initData, because initData refreshes adapters that only
 * exist after initAdapter. Tapping a batch opens QcParamDetailActivity with that batch. The OK
 * button posts the report id and user id to "qc/saveQcReportInfo" and closes the screen only on
 * success.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.munk.app.R;
import com.oblerel.app.adapter.QcDetailsBatchAdapter;
import com.oblerel.app.adapter.QcLightNameAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;
import com.oblerel.app.view.lab.LabLchBean;
import com.oblerel.app.view.lab.LabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcDetailsActivity extends BaseActivity {
    private GridView gv;
    private NoScrollListView nlv;
    private TextView tv_l;
    private TextView tv_a;
    private Button btn_cancel;
    private Button btn_ok;
    private TextView tv_deviceed_name;
    private View v_drawable;
    private TextView tv_pip_name;
    private TextView tv_b;
    /**
     * Backing list handed to qcLightNameAdapter; initData refills this same instance in place, so
     * the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mNameDatas = new ArrayList<>();
    /**
     * Backing list for the batch ListView; its index matches the click position used in initEvent,
     * so it must stay in the same order as the adapter's rows.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean> datas = new ArrayList<>();
    private QcDetailsBatchAdapter qcDetailsBatchAdapter;
    private QcLightNameAdapter qcLightNameAdapter;
    /**
     * Read from the intent in initView; initData and commitData both read its data without
     * reloading it.
     */
    private QcResultBean mQcResultBean;
    private ImageView iv_back;

    /**
     * Container that receives the inflated chart layouts, one per graph entry, in list order.
     */
    LinearLayout labList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_details);
        // initView binds the views that initEvent and initAdapter use, so it must come first.
        initView();
        initEvent();
        initAdapter();
        // Runs last because it fills the lists the adapters were built on and calls
        // notifyDataSetChanged on those adapters.
        initData();
    }

    private void initAdapter() {
        // Both adapters get the same list instances kept as fields, so a later clear/addAll plus a
        // notify refreshes the views without creating new adapters.
        qcDetailsBatchAdapter = new QcDetailsBatchAdapter(this, datas);
        nlv.setAdapter(qcDetailsBatchAdapter);
        qcLightNameAdapter = new QcLightNameAdapter(this, mNameDatas);
        gv.setAdapter(qcLightNameAdapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(v -> finish());
        nlv.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes datas directly, relying on nlv's adapter being built on that
            // same list.
            QcResultBean.DataBean.DtoQcReportBatchListsBean dtoQcReportBatchListsBean = datas.get(position);
            Intent intent = new Intent(QcDetailsActivity.this, QcParamDetailActivity.class);
            // The whole batch bean is passed under "item" for the detail screen to read.
            intent.putExtra("item", dtoQcReportBatchListsBean);
            startActivity(intent);
        });
        btn_cancel.setOnClickListener(v -> finish());
        btn_ok.setOnClickListener(v -> commitData());
    }

    private void commitData() {
        // Without data there is no report id to send, so this returns before the wait dialog is
        // shown or a request is made.
        if (mQcResultBean.getData() == null) {
            return;
        }
        // The dialog is hidden in both callbacks, so every path after this point clears it.
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("qcReportId", mQcResultBean.getData().getReportId());
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/saveQcReportInfo", map, new JsonResponse() {
            @Override
            public void success(String responseStr) {
                // UI work is posted with runOnUiThread because the toast, the dialog and finish
                // all touch views.
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show("保存成功");
                    // The screen closes only after a successful save; on failure it stays open
                    // with the error shown, so the user can press OK again.
                    finish();
                });
            }

            @Override
            public void fail(String errorStr) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(errorStr);
                });
            }
        });
    }

    private void initView() {
        // getSerializableExtra returns null when the extra is absent; the cast then yields null.
        mQcResultBean = (QcResultBean) getIntent().getSerializableExtra("qc_model");

        iv_back = findViewById(R.id.iv_back);
        tv_deviceed_name = findViewById(R.id.tv_deviceed_name);
        v_drawable = findViewById(R.id.v_drawable);
        tv_pip_name = findViewById(R.id.tv_pip_name);
        tv_l = findViewById(R.id.tv_l);
        tv_a = findViewById(R.id.tv_a);
        tv_b = findViewById(R.id.tv_b);
        gv = findViewById(R.id.gv);
        nlv = findViewById(R.id.nlv);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);

        labList = findViewById(R.id.labList);
    }

    private void initData() {
        // DeviceActivity.deviceName is a static field, read as it stands when this screen opens.
        tv_deviceed_name.setText(DeviceActivity.deviceName);

        if (mQcResultBean.getData() != null) {
            // The swatch is built from the report's three RGB values.
            v_drawable.setBackground(ColorForRgbUtils.getRgbDrawable(mQcResultBean.getData().getRgbRVal(), mQcResultBean.getData().getRgbGVal(), mQcResultBean.getData().getRgbBVal()));
            tv_pip_name.setText(mQcResultBean.getData().getReportName());
            // Each value is formatted by DecimalFormatUtils.changeTwo and prefixed with its axis
            // letter.
            tv_l.setText("L:" + DecimalFormatUtils.changeTwo(mQcResultBean.getData().getLabLVal()));
            tv_a.setText("a:" + DecimalFormatUtils.changeTwo(mQcResultBean.getData().getLabAVal()));
            tv_b.setText("b:" + DecimalFormatUtils.changeTwo(mQcResultBean.getData().getLabBVal()));
            // get(0) throws if the batch list is null or empty. The catch then leaves mNameDatas
            // cleared, and datas is left unfilled, since the throw comes before it is refilled.
            try {
                mNameDatas.clear();
                mNameDatas.addAll(mQcResultBean.getData().getDtoQcReportBatchLists().get(0).getDtoQcReportResultLists());
                // One column per result puts all light-source names in a single row; for example,
                // three results give three columns.
                gv.setNumColumns(mNameDatas.size());
                qcLightNameAdapter.notifyDataSetChanged();
                datas.clear();
                datas.addAll(mQcResultBean.getData().getDtoQcReportBatchLists());
                qcDetailsBatchAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This block sits outside the null check above, so a missing data object throws here and
        // the empty catch skips all charts. A parse failure part-way stops the remaining charts,
        // but those already added stay.
        try {
            List<QcResultBean.DataBean.DtoQcReportLabchGraphListsBean> lists = mQcResultBean.getData().getDtoQcReportLabchGraphLists();
            for (int i = 0; i < lists.size(); i++) {
                // Graph type "2" takes its first two axis bounds from the DC/DH fields and calls
                // setIsLab(false). Every other type uses the Da/Db fields and leaves the view's
                // mode unset.
                if ("2".equals(lists.get(i).getGraphType())) {
                    View ll = LayoutInflater.from(this).inflate(R.layout.layout_lab, labList, false);
                    LabView labView1 = ll.findViewById(R.id.lab);
                    TextView tvLab = ll.findViewById(R.id.tvLab);

                    List<LabLchBean> lab1PointList = new ArrayList<>();
                    List<LabLchBean> lab2PointList = new ArrayList<>();

                    QcResultBean.DataBean.DtoQcReportLabchGraphListsBean labChartBean = lists.get(i);
                    tvLab.setText(labChartBean.getLightsrcName());

                    // Each bound falls back to -1 or 1 when its field is empty or holds the
                    // literal text "null".
                    String minA = "-1";
                    if (!StringUtils.isEmpty(labChartBean.getDCMin()) && !"null".equals(labChartBean.getDCMin())) {
                        minA = labChartBean.getDCMin();
                    }
                    String maxA = "1";
                    if (!StringUtils.isEmpty(labChartBean.getDCMax()) && !"null".equals(labChartBean.getDCMax())) {
                        maxA = labChartBean.getDCMax();
                    }
                    String minB = "-1";
                    if (!StringUtils.isEmpty(labChartBean.getDHMin()) && !"null".equals(labChartBean.getDHMin())) {
                        minB = labChartBean.getDHMin();
                    }
                    String maxB = "1";
                    if (!StringUtils.isEmpty(labChartBean.getDHMax()) && !"null".equals(labChartBean.getDHMax())) {
                        maxB = labChartBean.getDHMax();
                    }
                    String minL = "-1";
                    if (!StringUtils.isEmpty(labChartBean.getDlMin()) && !"null".equals(labChartBean.getDlMin())) {
                        minL = labChartBean.getDlMin();
                    }
                    String maxL = "1";
                    if (!StringUtils.isEmpty(labChartBean.getDlMax()) && !"null".equals(labChartBean.getDlMax())) {
                        maxL = labChartBean.getDlMax();
                    }
                    // Float.valueOf throws NumberFormatException on non-numeric text; the outer
                    // catch then aborts this and all later charts.
                    float f1 = Float.valueOf(minA);
                    float f2 = Float.valueOf(maxA);
                    float f3 = Float.valueOf(minB);
                    float f4 = Float.valueOf(maxB);
                    float f5 = Float.valueOf(minL);
                    float f6 = Float.valueOf(maxL);

                    List<QcResultBean.DataBean.DtoQcReportLabchGraphListsBean.DtoQcReportLightsrcListListBean> list = lists.get(i).getDtoQcReportLightsrcListList();
                    for (int j = 0; j < list.size(); j++) {
                        boolean suc1 = false;
                        boolean suc2 = false;
                        // Each point's three deltas are parsed the same way, so a bad or null
                        // value also ends charting through the outer catch.
                        float sourceA = Float.valueOf(list.get(j).getDa());
                        float sourceB = Float.valueOf(list.get(j).getDb());
                        float sourceL = Float.valueOf(list.get(j).getDl());

                        // The copies a, b and l are the values drawn and may be clamped; sourceA,
                        // sourceB and sourceL stay unclamped for the tolerance checks.
                        float a = sourceA;
                        float b = sourceB;
                        float l = sourceL;
                        // keep points beyond +-2 inside the chart
                        if (a > 2) {
                            // Only values strictly beyond ±2 move, to ±1.8: 3.5 is drawn at 1.8
                            // and -2.7 at -1.8, while exactly 2 is drawn as 2.
                            a = 1.8f;
                        }
                        if (a < -2) {
                            a = -1.8f;
                        }

                        if (b > 2) {
                            b = 1.8f;
                        }
                        if (b < -2) {
                            b = -1.8f;
                        }

                        if (l > 2) {
                            l = 1.8f;
                        }
                        if (l < -2) {
                            l = -1.8f;
                        }
                        // The tolerance test uses the unclamped value, so with maxA 4 a point at
                        // 3.5 counts as in range even though it is drawn at 1.8.
                        if ((sourceA >= f1) && (sourceA <= f2)) {
                            suc1 = true;
                        }
                        if ((sourceB >= f3) && (sourceB <= f4)) {
                            suc2 = true;
                        }
                        // the flag marks a point outside the tolerance range
                        lab1PointList.add(new LabLchBean(new float[]{a, b}, !(suc1 && suc2)));
                        // When any bound has magnitude of at least 3 (getMax truncates, so 2.9
                        // counts as 2), the chart uses a fixed ±1 box. The L flag then tests the
                        // clamped l against ±1 instead of f5 and f6; with bounds of ±3, l = 0.5 is
                        // in range and l = 1.5 is flagged.
                        if (getMax(f1, f2, f3, f4, f5, f6) > 2) {
                            if ((l >= -1) && (l <= 1)) {
                                // L points use x = 0, so every L value sits on one vertical line.
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, false));
                            } else {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, true));
                            }
                        } else {
                            // With small bounds, L uses the unclamped value against its own min
                            // and max, the same way a and b do.
                            if ((sourceL >= f5) && (sourceL <= f6)) {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, false));
                            } else {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, true));
                            }
                        }
                    }

                    // The same getMax test as in the point loop picks the drawing box, so the
                    // flags and the box follow one rule.
                    if (getMax(f1, f2, f3, f4, f5, f6) > 2) {
                        labView1.setRect(-1, 1, -1, 1, -1, 1);
                    } else {
                        labView1.setRect(f1, f2, f3, f4, f5, f6);
                    }
                    labView1.setIsLab(false);
                    // Both point lists go to the view at once, after every point of this graph
                    // entry has been built.
                    labView1.updateUIData(lab1PointList, lab2PointList);
                    // Charts are appended in graph-list order, and each has its own inflated
                    // layout.
                    labList.addView(ll);
                } else {
                    // This branch repeats the type "2" logic, except that it takes the a and b
                    // bounds from the Da/Db fields and never calls setIsLab.
                    View ll = LayoutInflater.from(this).inflate(R.layout.layout_lab, labList, false);
                    LabView labView1 = ll.findViewById(R.id.lab);
                    TextView tvLab = ll.findViewById(R.id.tvLab);

                    List<LabLchBean> lab1PointList = new ArrayList<>();
                    List<LabLchBean> lab2PointList = new ArrayList<>();

                    QcResultBean.DataBean.DtoQcReportLabchGraphListsBean labChartBean = lists.get(i);
                    tvLab.setText(labChartBean.getLightsrcName());

                    String minA = "-1";
                    // Same fallback rule as above: an empty or "null" bound keeps the default of
                    // -1 or 1.
                    if (!StringUtils.isEmpty(labChartBean.getDaMin()) && !"null".equals(labChartBean.getDaMin())) {
                        minA = labChartBean.getDaMin();
                    }
                    String maxA = "1";
                    if (!StringUtils.isEmpty(labChartBean.getDaMax()) && !"null".equals(labChartBean.getDaMax())) {
                        maxA = labChartBean.getDaMax();
                    }
                    String minB = "-1";
                    if (!StringUtils.isEmpty(labChartBean.getDbMin()) && !"null".equals(labChartBean.getDbMin())) {
                        minB = labChartBean.getDbMin();
                    }
                    String maxB = "1";
                    if (!StringUtils.isEmpty(labChartBean.getDbMax()) && !"null".equals(labChartBean.getDbMax())) {
                        maxB = labChartBean.getDbMax();
                    }
                    String minL = "-1";
                    if (!StringUtils.isEmpty(labChartBean.getDlMin()) && !"null".equals(labChartBean.getDlMin())) {
                        minL = labChartBean.getDlMin();
                    }
                    String maxL = "1";
                    if (!StringUtils.isEmpty(labChartBean.getDlMax()) && !"null".equals(labChartBean.getDlMax())) {
                        maxL = labChartBean.getDlMax();
                    }
                    float f1 = Float.valueOf(minA);
                    float f2 = Float.valueOf(maxA);
                    float f3 = Float.valueOf(minB);
                    float f4 = Float.valueOf(maxB);
                    float f5 = Float.valueOf(minL);
                    float f6 = Float.valueOf(maxL);

                    List<QcResultBean.DataBean.DtoQcReportLabchGraphListsBean.DtoQcReportLightsrcListListBean> list = lists.get(i).getDtoQcReportLightsrcListList();
                    for (int j = 0; j < list.size(); j++) {
                        boolean suc1 = false;
                        boolean suc2 = false;
                        float sourceA = Float.valueOf(list.get(j).getDa());
                        float sourceB = Float.valueOf(list.get(j).getDb());
                        float sourceL = Float.valueOf(list.get(j).getDl());

                        float a = sourceA;
                        float b = sourceB;
                        float l = sourceL;
                        // keep points beyond +-2 inside the chart
                        if (a > 2) {
                            // Same clamping as the type "2" branch: only values beyond ±2 are
                            // drawn at ±1.8.
                            a = 1.8f;
                        }
                        if (a < -2) {
                            a = -1.8f;
                        }

                        if (b > 2) {
                            b = 1.8f;
                        }
                        if (b < -2) {
                            b = -1.8f;
                        }

                        if (l > 2) {
                            l = 1.8f;
                        }
                        if (l < -2) {
                            l = -1.8f;
                        }
                        // As above, in-range checks use the unclamped values, so clamping changes
                        // only where a point is drawn.
                        if ((sourceA >= f1) && (sourceA <= f2)) {
                            suc1 = true;
                        }
                        if ((sourceB >= f3) && (sourceB <= f4)) {
                            suc2 = true;
                        }
                        // the flag marks a point outside the tolerance range
                        lab1PointList.add(new LabLchBean(new float[]{a, b}, !(suc1 && suc2)));
                        // Same large-bounds rule for L: with any bound magnitude of at least 3,
                        // the clamped l is tested against ±1.
                        if (getMax(f1, f2, f3, f4, f5, f6) > 2) {
                            if ((l >= -1) && (l <= 1)) {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, false));
                            } else {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, true));
                            }
                        } else {
                            if ((sourceL >= f5) && (sourceL <= f6)) {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, false));
                            } else {
                                lab2PointList.add(new LabLchBean(new float[]{0, l}, true));
                            }
                        }
                    }

                    // Same choice of drawing box as the type "2" branch.
                    if (getMax(f1, f2, f3, f4, f5, f6) > 2) {
                        labView1.setRect(-1, 1, -1, 1, -1, 1);
                    } else {
                        labView1.setRect(f1, f2, f3, f4, f5, f6);
                    }
                    // No setIsLab call here, so this chart keeps LabView's default mode.
                    labView1.updateUIData(lab1PointList, lab2PointList);
                    labList.addView(ll);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the largest absolute value among the six bounds, truncated to int; the starting max
     * of 0 means all-zero bounds give 0. For example, (-1, 1, -2.5, 2.5, -1, 1) gives 2.5, then 2,
     * which does not trigger the "> 2" fallback.
     */
    public int getMax(float a, float b, float c, float d, float e, float f) {
        List<Float> list = new ArrayList<>();
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
        list.add(e);
        list.add(f);
        float max = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i)) > max) {
                max = Math.abs(list.get(i));
            }
        }
        // The int cast truncates toward zero, so only bounds with magnitude 3 or more make
        // callers' "> 2" checks true.
        return (int) max;
    }


    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }
}
