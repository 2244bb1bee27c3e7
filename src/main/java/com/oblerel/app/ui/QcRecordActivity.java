/*
 * Lists the user's QC reports ten per page, with a text search, a date-range spinner, pull to
 * refresh and load more, and opens a report's details when its row is tapped. Each trigger first
 * sets pageIndex and the filter fields and then calls loadData, which builds the request from
 * those fields. A reply for page 1 replaces the adapter's data, and later pages are appended.
 * After each successful reply, the empty view follows the adapter's total item count.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.CtrlSearchInput;
import com.oblerel.app.bean.model.QcRecordListBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.TimeUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    private ImageView imgBack;
    private MaterialSpinner spinner;
    private PullListView plv;
    private CtrlSearchInput csi_search;
    private ViewGroup llNoData;
    private QcRecordAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Spinner labels. In the selection handler, positions 1, 2 and 3 map to day offsets -3, -7 and
     * -30, and position 0 clears the date filter.
     */
    private String[] spinneritems = {"全部", "近三天", "近一周", "近一月"};
    /**
     * 1-based page number sent with each request. Load more raises it, and search, spinner change
     * and refresh reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * startDate starts null, and endDate is set once in initEvent from TimeUtils.getCurYmd. So the
     * first request carries no date range.
     */
    private String searchTxt = "", endDate, startDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_record);
        // initAdapter must run before initEvent because initEvent ends with loadData, whose reply
        // handler writes to mAdapter.
        initView();
        initAdapter();
        initEvent();
    }

    private void initEvent() {
        endDate = TimeUtils.getCurYmd();
        imgBack.setOnClickListener(v -> finish());
        // A new search restarts at page 1 and keeps the current date range.
        csi_search.setOnSearchListener(searchKey -> {
            pageIndex = 1;
            searchTxt = searchKey;
            showWaitDialog();
            loadData();
        });
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // For example, choosing position 2 sets startDate from TimeUtils.getYmd(-7), and
                // endDate stays the value set when the screen opened.
                if (position == 1) {
                    startDate = TimeUtils.getYmd(-3);
                } else if (position == 2) {
                    startDate = TimeUtils.getYmd(-7);
                } else if (position == 3) {
                    startDate = TimeUtils.getYmd(-30);
                } else
                    startDate = "";
                Log.i("zze", "startDate==>" + startDate);
                pageIndex = 1;
                showWaitDialog();
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears the search box and the search text but keeps the date range.
                csi_search.reset();
                searchTxt = "";
                pageIndex = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request so that loadData asks for the next page.
                pageIndex += 1;
                loadData();
            }
        });
        // The first load runs without a wait dialog and with no search text or date range.
        loadData();
    }

    private List<QcRecordListBean.DataBean> datas = new ArrayList<>();

    private void initAdapter() {
        mAdapter = new QcRecordAdapter();
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinneritems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.device_read_back_imgview);
        spinner = (MaterialSpinner) findViewById(R.id.spinner);
        plv = (PullListView) findViewById(R.id.plv);
        csi_search = (CtrlSearchInput) findViewById(R.id.csi_search);
        llNoData = (ViewGroup) findViewById(R.id.ll_noData);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * pageSize 10 must match the size check in the success handler. The two date parameters are
     * sent only as a pair, and only when startDate is non-empty.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(10));
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("search", searchTxt);
        if (!TextUtils.isEmpty(startDate)) {
            map.put("endDate", endDate);
            map.put("startDate", startDate);
        }
        HttpClientUtil.getJSONFromURLMsg("qc/getQCReportList", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    // Both finish calls run on every reply because the same handler serves refresh
                    // and load more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    QcRecordListBean qcRecordListBean = QcRecordListBean.parse(json);
                    if (qcRecordListBean != null && qcRecordListBean.getData() != null && qcRecordListBean.getData().size() > 0) {
                        // A short page is taken as the last one. For example, 7 items on page 3
                        // disables load more, while a full page of 10 leaves it enabled.
                        if (qcRecordListBean.getData().size() < 10)
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        if (pageIndex == 1) {
                            mAdapter.replaceData(qcRecordListBean.getData());
                        } else
                            mAdapter.addData(qcRecordListBean.getData());
                    } else {
                        // An empty or unparseable reply also ends load more. On page 1 it clears
                        // the list, and on later pages the items already shown stay.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        if (pageIndex == 1)
                            mAdapter.replaceData(new ArrayList<>());
                    }
                    // The empty view is based on the adapter's total, so an empty later page still
                    // leaves the earlier items visible.
                    llNoData.setVisibility(mAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                });
            }

            @Override
            public void fail(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    refreshLayout.finishRefresh();
                    // Both finish calls run on failure so neither spinner stays stuck; pageIndex
                    // was already advanced by load more and is rolled back so the page is retried.
                    refreshLayout.finishLoadMore();
                    if (pageIndex > 1)
                        pageIndex -= 1;
                    ToastUtil.show(json);
                });
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data. The item's qcId is passed to
        // QcRecordDetailsActivity as the "reportId" extra.
        QcRecordListBean.DataBean obj = (QcRecordListBean.DataBean) adapter.getData().get(position);
        String reportId = obj.getQcId();
        startActivity(new Intent(this, QcRecordDetailsActivity.class)
                .putExtra("reportId", reportId));
    }

    /**
     * Binds one report row per item and routes taps on the row container to the activity.
     */
    public class QcRecordAdapter extends BaseQuickAdapter<QcRecordListBean.DataBean, BaseViewHolder> {

        public QcRecordAdapter() {
            super(R.layout.item_qc_record);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, QcRecordListBean.DataBean item) {
            // Registering ll_item is what makes onItemChildClick fire when a row is tapped.
            viewHolder.addOnClickListener(R.id.ll_item);
            TextView tv_report_name = (TextView) viewHolder.getView(R.id.tv_report_name);
            TextView tv_report_date = (TextView) viewHolder.getView(R.id.tv_report_date);
            TextView tv_batch_num = (TextView) viewHolder.getView(R.id.tv_batch_num);
            TextView tv_pass_num = (TextView) viewHolder.getView(R.id.tv_pass_num);
            View view_color = viewHolder.getView(R.id.view_color);
            tv_report_name.setText(item.getReportName());
            tv_report_date.setText(item.getMeasureDate());
            tv_batch_num.setText(item.getReportNum());
            tv_pass_num.setText(item.getIsPassNum());
            // The colour swatch is built from the item's three RGB components.
            view_color.setBackground(ColorForRgbUtils.getRgbDrawable(item.getRgbR(), item.getRgbG(), item.getRgbB()));

        }
    }
}
