/*
 * Shows the details of one quality-control report fetched by the report id passed in the intent.
 * onCreate binds views, sets listeners, attaches adapters to two lists it owns, and then requests
 * the report. The response fills a color swatch, the report name, L/a/b readouts, a grid of result
 * names and a list of batches. It also adds one chart per graph entry to a container. Batch rows
 * open QcParamDetailActivity for that batch.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.munk.app.R;
import com.oblerel.app.adapter.QcDetailsBatchAdapter;
import com.oblerel.app.adapter.QcLightNameAdapter;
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

public class QcRecordDetailsActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_deviceed_name;
    private View v_drawable;
    private TextView tv_pip_name;
    private TextView tv_l;
    private TextView tv_a;
    private TextView tv_b;
    private GridView gv;
    private NoScrollListView nlv;
    /**
     * Backs the grid adapter and holds the result entries of the first batch only; initData clears
     * and refills this same list rather than replacing it, so the adapter keeps seeing it.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mNameDatas = new ArrayList<>();
    /**
     * Backs the batch list adapter and the item-click lookup; like mNameDatas it is refilled in
     * place on each successful load.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean> datas = new ArrayList<>();
    private QcLightNameAdapter qcLightNameAdapter;
    private QcDetailsBatchAdapter qcDetailsBatchAdapter;
    /**
     * Read from the "reportId" intent extra in initView and sent as the only request parameter; it
     * is null if the extra is absent.
     */
    private String reportId;


    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners and adapters use them, and the
        // adapters must exist before initData's callback calls notifyDataSetChanged on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_record_details);
        initView();
        initEvent();
        initAdapter();
        initData();
    }

    private void initAdapter() {
        qcDetailsBatchAdapter = new QcDetailsBatchAdapter(this, datas);
        nlv.setAdapter(qcDetailsBatchAdapter);
        qcLightNameAdapter = new QcLightNameAdapter(this, mNameDatas);
        gv.setAdapter(qcLightNameAdapter);
    }

    private void initEvent() {
        iv_back.setOnClickListener(v -> finish());
        // The click position is used directly as an index into datas, the list the batch adapter
        // was built on.
        nlv.setOnItemClickListener((parent, view, position, id) -> {
            //进入单次检测结果
            QcResultBean.DataBean.DtoQcReportBatchListsBean dataBean = datas.get(position);
            Intent intent = new Intent(QcRecordDetailsActivity.this, QcParamDetailActivity.class);
            // The batch bean travels as the "item" extra, so it must be Serializable or Parcelable
            // for putExtra to accept it.
            intent.putExtra("item",dataBean);
            startActivity(intent);
        });
    }

    private void initView() {
        reportId = getIntent().getStringExtra("reportId");
        iv_back = findViewById(R.id.iv_back);
        tv_deviceed_name = findViewById(R.id.tv_deviceed_name);
        v_drawable = findViewById(R.id.v_drawable);
        tv_pip_name = findViewById(R.id.tv_pip_name);
        tv_l = findViewById(R.id.tv_l);
        tv_a = findViewById(R.id.tv_a);
        tv_b = findViewById(R.id.tv_b);
        gv = findViewById(R.id.gv);
        nlv = findViewById(R.id.nlv);
        // labList is the container that updateLabLchData appends inflated chart views to.
        labList = findViewById(R.id.labList);
    }

    /**
     * Posts the report id to "qc/getQCReportDetail" behind a wait dialog; both callbacks switch to
     * the UI thread before touching views or adapter data.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("reportId",reportId);
        showWaitDialog();
        HttpClientUtil.getJSONFromURLMsg("qc/getQCReportDetail", map, new JsonResponse() {
            @Override
            public void success(String json) {
                // The view updates and the dialog dismissal below run on the UI thread because the
                // HTTP callback is not assumed to be on it.
                runOnUiThread(()->{
                    QcResultBean qcResultBean = QcResultBean.parse(json);
                    // If parsing yields null or the data is null, nothing is updated, but the wait
                    // dialog is still hidden below.
                    if(qcResultBean != null){
                        if(qcResultBean.getData() != null){
                            // The swatch color is built from the report's stored RGB components,
                            // not derived from the Lab values shown beside it.
                            v_drawable.setBackground(ColorForRgbUtils.getRgbDrawable(qcResultBean.getData().getRgbRVal(),
                                    qcResultBean.getData().getRgbGVal(), qcResultBean.getData().getRgbBVal()));
                            tv_pip_name.setText(qcResultBean.getData().getReportName());
                            tv_l.setText("L:"+ DecimalFormatUtils.changeTwo(qcResultBean.getData().getLabLVal()));
                            tv_a.setText("a:"+DecimalFormatUtils.changeTwo(qcResultBean.getData().getLabAVal()));
                            tv_b.setText("b:"+DecimalFormatUtils.changeTwo(qcResultBean.getData().getLabBVal()));
                            // The charts are built before the lists, so a failure in the list
                            // block cannot stop them, and updateLabLchData swallows its own
                            // exceptions.
                            updateLabLchData(qcResultBean);
                            try {
                                mNameDatas.clear();
                                // Takes the result entries of the first batch as the grid's
                                // contents; if the batch list is empty, get(0) throws, and the
                                // catch skips both the grid and the batch list updates.
                                mNameDatas.addAll(qcResultBean.getData().getDtoQcReportBatchLists().get(0).getDtoQcReportResultLists());
                                // One column per result entry lays the names out in a single row,
                                // for example three entries give three columns.
                                gv.setNumColumns(mNameDatas.size());
                                qcLightNameAdapter.notifyDataSetChanged();

                                datas.clear();
                                datas.addAll(qcResultBean.getData().getDtoQcReportBatchLists());
                                qcDetailsBatchAdapter.notifyDataSetChanged();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs whether or not the parse succeeded, so the dialog never stays up after
                    // a response.
                    hideWaitDialog();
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
        // Runs right after the request is sent and does not wait for the response; the name comes
        // from the static DeviceActivity.deviceName.
        tv_deviceed_name.setText(DeviceActivity.deviceName);
    }

    private LinearLayout labList;

    /**
     * Inflates one chart per graph entry. Entries with graph type "2" become LCh charts using the
     * DC/DH/Dl limits, and all others become Lab charts using the Da/Db/Dl limits. A limit that is
     * empty, null or the literal text "null" falls back to -1 or 1. Any exception, such as a
     * non-numeric limit or value, ends the loop; charts already added stay in labList.
     */
    private void updateLabLchData(QcResultBean info) {
        try {
            String maxRange = "1";
            String minRange = "-1";
            List<QcResultBean.DataBean.DtoQcReportLabchGraphListsBean> list = info.getData().getDtoQcReportLabchGraphLists();
            for (int i = 0; i < list.size(); i++) {
                if ("2".equals(list.get(i).getGraphType())) {
                    //添加lch视图
                    View view = LayoutInflater.from(this).
                            inflate(R.layout.layout_lab, labList, false);

                    LabView lab = view.findViewById(R.id.lab);
                    TextView tvLab = view.findViewById(R.id.tvLab);

                    List<LabLchBean> m = new ArrayList<>();
                    List<LabLchBean> mRef = new ArrayList<>();
                    QcResultBean.DataBean.DtoQcReportLabchGraphListsBean labModel = list.get(i);
                    tvLab.setText(labModel.getLightsrcName());
                    // min1/max1 bound the horizontal axis, min2/max2 the vertical axis and
                    // min3/max3 the separate L scale; the C and H names are reused for these axes
                    // in both branches.
                    String min1 = !StringUtils.isEmpty(labModel.getDCMin())
                            && !"null".equals(labModel.getDCMin()) ? labModel.getDCMin() : minRange;
                    String max1 = !StringUtils.isEmpty(labModel.getDCMax())
                            && !"null".equals(labModel.getDCMax()) ? labModel.getDCMax() : maxRange;
                    String min2 = !StringUtils.isEmpty(labModel.getDHMin())
                            && !"null".equals(labModel.getDHMin()) ? labModel.getDHMin() : minRange;
                    String max2 = !StringUtils.isEmpty(labModel.getDHMax())
                            && !"null".equals(labModel.getDHMax()) ? labModel.getDHMax() : maxRange;

                    String min3 = !StringUtils.isEmpty(labModel.getDlMin())
                            && !"null".equals(labModel.getDlMin()) ? labModel.getDlMin() : minRange;
                    String max3 = !StringUtils.isEmpty(labModel.getDlMax())
                            && !"null".equals(labModel.getDlMax()) ? labModel.getDlMax() : maxRange;

                    float maxC = Float.valueOf(max1);
                    float minC = Float.valueOf(min1);
                    float maxH = Float.valueOf(max2);
                    float minH = Float.valueOf(min2);

                    float maxL = Float.valueOf(max3);
                    float minL = Float.valueOf(min3);

                    List<QcResultBean.DataBean.DtoQcReportLabchGraphListsBean.DtoQcReportLightsrcListListBean> listref = list.get(i).getDtoQcReportLightsrcListList();

                    // Only reference entries whose light source name equals the graph's own name
                    // are plotted, so a graph with no match gets an empty chart.
                    for (int j = 0; j < listref.size(); j++) {
                        if (list.get(i).getLightsrcName().equals(listref.get(j).getLightsrcName())) {


                            // The LCh branch still plots the da and db values as x and y and tests
                            // them against the DC and DH limits.
                            float x = Float.valueOf(listref.get(j).getDa());
                            float y = Float.valueOf(listref.get(j).getDb());
                            float l = Float.valueOf(listref.get(j).getDl());
                            float rawX = x;
                            float rawY = y;
                            float rawL = l;

                            //超出2.0和-2.0 特殊处理
                            if (x > 2) {
                                x = 1.8f;
                            }
                            if (x < -2) {
                                x = -1.8f;
                            }

                            if (y > 2) {
                                y = 1.8f;
                            }
                            if (y < -2) {
                                y = -1.8f;
                            }

                            if (l > 2) {
                                l = 1.8f;
                            }
                            if (l < -2) {
                                l = -1.8f;
                            }
                            //判断是否超出范围
                            boolean isNo = true;
                            // The range test uses the unclamped values, so a point drawn at 1.8
                            // still counts as out of range when its real value was 3.5.
                            if (rawX >= minC && rawX <= maxC && rawY >= minH && rawY <= maxH) {
                                isNo = false;
                            }

                            // The second LabLchBean argument is true when the point is out of
                            // range.
                            m.add(new LabLchBean(new float[]{x, y}, isNo));
                            // When any limit's truncated magnitude exceeds 2, the chart uses a
                            // fixed ±1 box, so L is judged against ±1 using the clamped value;
                            // otherwise the raw L is tested against the configured L limits.
                            if (getMax(maxC, minC, maxH, minH, maxL, minL) > 2) {
                                if (l >= -1 && l <= 1) {
                                    mRef.add(new LabLchBean(new float[]{0, l}, false));
                                } else {
                                    mRef.add(new LabLchBean(new float[]{0, l}, true));
                                }
                            } else {
                                if (rawL >= minL && rawL <= maxL) {
                                    mRef.add(new LabLchBean(new float[]{0, l}, false));
                                } else {
                                    mRef.add(new LabLchBean(new float[]{0, l}, true));
                                }
                            }



                        }
                    }

                    // For example, limits up to 2.9 truncate to 2 and keep the configured bounds,
                    // while a limit of 3 switches the chart to the fixed -1..1 box.
                    if (getMax(maxC, minC, maxH, minH, maxL, minL) > 2) {
                        lab.setRect(-1, 1, -1, 1, -1, 1);
                    } else {
                        lab.setRect(minC, maxC, minH, maxH, minL, maxL);
                    }

                    // false selects LCh mode on the shared LabView layout; the Lab branch below
                    // passes true.
                    lab.setIsLab(false);
                    lab.updateUIData(m, mRef);
                    labList.addView(view);
                } else {
                    //添加lab视图
                    View view = LayoutInflater.from(this).
                            inflate(R.layout.layout_lab, labList, false);

                    LabView lab = view.findViewById(R.id.lab);
                    TextView tvLab = view.findViewById(R.id.tvLab);

                    List<LabLchBean> m = new ArrayList<>();
                    List<LabLchBean> mRef = new ArrayList<>();
                    QcResultBean.DataBean.DtoQcReportLabchGraphListsBean labModel = list.get(i);
                    // The branch below repeats the point, clamp and range logic above, but reads
                    // its horizontal and vertical limits from the Da and Db fields.
                    tvLab.setText(labModel.getLightsrcName());
                    String min1 = !StringUtils.isEmpty(labModel.getDaMin())
                            && !"null".equals(labModel.getDaMin()) ? labModel.getDaMin() : minRange;
                    String max1 = !StringUtils.isEmpty(labModel.getDaMax())
                            && !"null".equals(labModel.getDaMax()) ? labModel.getDaMax() : maxRange;
                    String min2 = !StringUtils.isEmpty(labModel.getDbMin())
                            && !"null".equals(labModel.getDbMin()) ? labModel.getDbMin() : minRange;
                    String max2 = !StringUtils.isEmpty(labModel.getDbMax())
                            && !"null".equals(labModel.getDbMax()) ? labModel.getDbMax() : maxRange;

                    String min3 = !StringUtils.isEmpty(labModel.getDlMin())
                            && !"null".equals(labModel.getDlMin()) ? labModel.getDlMin() : minRange;
                    String max3 = !StringUtils.isEmpty(labModel.getDlMax())
                            && !"null".equals(labModel.getDlMax()) ? labModel.getDlMax() : maxRange;

                    float maxC = Float.valueOf(max1);
                    float minC = Float.valueOf(min1);
                    float maxH = Float.valueOf(max2);
                    float minH = Float.valueOf(min2);
                    float maxL = Float.valueOf(max3);
                    float minL = Float.valueOf(min3);

                    List<QcResultBean.DataBean.DtoQcReportLabchGraphListsBean.DtoQcReportLightsrcListListBean> listref = list.get(i).getDtoQcReportLightsrcListList();


                    for (int j = 0; j < listref.size(); j++) {
                        if (list.get(i).getLightsrcName().equals(listref.get(j).getLightsrcName())) {

                            float x = Float.valueOf(listref.get(j).getDa());
                            float y = Float.valueOf(listref.get(j).getDb());
                            float l = Float.valueOf(listref.get(j).getDl());
                            float rawX = x;
                            float rawY = y;
                            float rawL = l;

                            //超出2.0和-2.0 特殊处理
                            if (x > 2) {
                                x = 1.8f;
                            }
                            if (x < -2) {
                                x = -1.8f;
                            }

                            if (y > 2) {
                                y = 1.8f;
                            }
                            if (y < -2) {
                                y = -1.8f;
                            }

                            if (l > 2) {
                                l = 1.8f;
                            }
                            if (l < -2) {
                                l = -1.8f;
                            }
                            //判断是否超出范围
                            boolean isNo = true;
                            if (rawX >= minC && rawX <= maxC && rawY >= minH && rawY <= maxH) {
                                isNo = false;
                            }

                            m.add(new LabLchBean(new float[]{x, y}, isNo));

                            if (getMax(maxC, minC, maxH, minH, maxL, minL) > 2) {
                                if (l >= -1 && l <= 1) {
                                    mRef.add(new LabLchBean(new float[]{0, l}, false));
                                } else {
                                    mRef.add(new LabLchBean(new float[]{0, l}, true));
                                }
                            } else {
                                if (rawL >= minL && rawL <= maxL) {
                                    mRef.add(new LabLchBean(new float[]{0, l}, false));
                                } else {
                                    mRef.add(new LabLchBean(new float[]{0, l}, true));
                                }
                            }
                        }
                    }
                    //动态图形大小
                    if (getMin(maxC, minC, maxH, minH, maxL, minL) < 1) {
                        // getMin truncates, so any limit with magnitude below 1 (say 0.8) gives 0
                        // and forces the fixed box. With all limits at ±1.5, getMin and getMax
                        // both return 1 and the configured limits are used.
                        lab.setRect(-1, 1, -1, 1, -1, 1);
                    } else if (getMax(maxC, minC, maxH, minH, maxL, minL) > 2) {
                        lab.setRect(-1, 1, -1, 1, -1, 1);
                    } else {
                        lab.setRect(minC, maxC, minH, maxH, minL, maxL);
                    }

                    lab.setIsLab(true);
                    lab.updateUIData(m, mRef);
                    labList.addView(view);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the largest absolute value among the six limits, truncated toward zero to an int.
     * For example, limits of -2.5 and 1 give 2. With all six at zero it returns 0, since max
     * starts at 0.
     */
    public int getMax(float maxC, float minC, float maxH, float minH, float maxL, float minL) {
        float max = 0;
        List<Float> a = new ArrayList<>();
        a.add(maxC);
        a.add(minC);
        a.add(maxH);
        a.add(minH);
        a.add(maxL);
        a.add(minL);

        for (int i = 0; i < a.size(); i++) {
            if (Math.abs(a.get(i)) > max) {
                max = Math.abs(a.get(i));
            }
        }
        return (int) max;
    }


    /**
     * Returns the smallest absolute value among the six limits, truncated toward zero to an int.
     * For example, limits of 1.9 and -1.2 give 1, and any limit between -1 and 1 exclusive gives
     * 0.
     */
    public int getMin(float maxC, float minC, float maxH, float minH, float maxL, float minL) {
        float min = Float.MAX_VALUE;
        List<Float> a = new ArrayList<>();
        a.add(maxC);
        a.add(minC);
        a.add(maxH);
        a.add(minH);
        a.add(maxL);
        a.add(minL);

        for (int i = 0; i < a.size(); i++) {
            if (Math.abs(a.get(i)) < min) {
                min = Math.abs(a.get(i));
            }
        }
        return (int) min;
    }


}
