/*
 * Shows the current user's formula colour-matching records as a paged list, ten per page, fetched
 * from formula/getFormulaCataLog. A search, a time-range pick or a pull-to-refresh each put paging
 * back to page 1 and reload, while load-more moves pageIndex forward. Every one of these paths
 * goes through loadData, which reads the shared fields searchTxt, startDate, endDate and
 * pageIndex. A page 1 reply replaces the adapter's rows and later pages are appended. Tapping a
 * record fetches its detail and opens FormulaDetailsActivity2 with it.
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.adapter.ProductsAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.CtrlSearchInput;
import com.oblerel.app.bean.model.FormulaRecordListBean;
import com.oblerel.app.bean.model.RecoderDetailBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.TimeUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配方配色记录页面
 */
public class FormulaRecordActivity extends BaseActivity {
    private ImageView imgBack;
    private MaterialSpinner spinner;
    private CtrlSearchInput csi_search;
    private ViewGroup llNoData;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Sent as the search parameter on every request; the search box sets it and pull-to-refresh
     * clears it.
     */
    private String searchTxt = "";//查询条件
    private List<FormulaRecordListBean.DataBean> datas = new ArrayList<>();
    private FormulaRecordAdapter mAdapter;
    private String[] spinneritems = new String[]{"全部", "近三天", "近一周", "近一月"};//时间范围的选择
    /**
     * Stays null until the spinner picks a range; loadData sends the two dates only when this is
     * non-empty, so null and the 全部 option both mean no date filter.
     */
    private String startDate;
    /**
     * Set once in initEvent from TimeUtils.getCurYmd and never updated afterwards.
     */
    private String endDate;
    /**
     * Page number starting at 1. A search, a spinner pick or a refresh puts it back to 1, and
     * load-more raises it. loadData compares it with 1 to choose between replacing and appending
     * rows.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initAdapter and initEvent use the views it looks up, and
        // the first loadData at the end of initEvent needs mAdapter from initAdapter.
        setContentView(R.layout.activity_formula_record);
        initView();
        initAdapter();
        initEvent();
    }

    private void initEvent() {
        // endDate is filled before the first loadData call at the end of this method.
        endDate = TimeUtils.getCurYmd();
        imgBack.setOnClickListener(view -> {
            finish();
        });
        csi_search.setOnSearchListener(search -> {
            // A new search starts again from the first page, so its results replace the old list
            // instead of being appended.
            pageIndex = 1;
            searchTxt = search;
            showWaitDialog();
            loadData();
        });
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Positions 1 to 3 pass -3, -7 and -30 to TimeUtils.getYmd, and any other position
                // clears startDate so loadData leaves out both dates. For example, picking 近一周
                // (position 2) sends startDate from getYmd(-7) together with the stored endDate.
                if (position == 1) {
                    startDate = TimeUtils.getYmd(-3);
                } else if (position == 2) {
                    startDate = TimeUtils.getYmd(-7);
                } else if (position == 3) {
                    startDate = TimeUtils.getYmd(-30);
                }else {
                    startDate="";
                }
                Log.i("zze","startDate==>"+startDate);
                pageIndex = 1;
                showWaitDialog();
                loadData();
            }
        });


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh clears the search text in both the input and searchTxt, so it
                // reloads the unfiltered first page; the chosen time range is kept.
                csi_search.reset();
                searchTxt ="";
                pageIndex = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; loadData steps it back if the request
                // fails, so the same page is asked for again next time.
                pageIndex++;
                loadData();
            }
        });
        // First load: page 1 and an empty search. startDate is still null here, so no date range
        // is sent.
        loadData();


    }

    private void initAdapter() {
        mAdapter = new FormulaRecordAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's current data, which is whatever loadData last
                // set or appended.
                List<FormulaRecordListBean.DataBean> data = adapter.getData();

                Map<String, String> map = new HashMap<>();
                map.put("formulaWayId", data.get(position).getFormulaWayId());
                // Only formulaWayId is sent; the detail reply, not the list row, supplies what the
                // next screen shows.
                HttpClientUtil.postParamMsg("/formula/getFormulaResultDetail", map, new JsonResponse() {
                    @Override
                    public void success(String json) {
                        // Parsing and the Intent run on the UI thread. The title comes from the
                        // detail's ftName, and selectType is passed as 1.
                        runOnUiThread(() -> {
                            RecoderDetailBean recoderDetailBean = new Gson().fromJson(json, RecoderDetailBean.class);
                            RecoderDetailBean.DataBean formulaListBean = recoderDetailBean.getData();
                            String ftName = recoderDetailBean.getData().getFtName();

                            Intent intent = new Intent(FormulaRecordActivity.this, FormulaDetailsActivity2.class);
                            intent.putExtra("title", ftName);
                            intent.putExtra("selectType", 1);
                            intent.putExtra("formulaListBean", formulaListBean);
                            startActivity(intent);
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
        });

        recyclerView.setAdapter(mAdapter);

        // The spinner labels come from spinneritems, so positions 0 to 3 in onItemSelected follow
        // that array's order.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinneritems);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(stringArrayAdapter);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.device_read_back_imgview);
        spinner = (MaterialSpinner) findViewById(R.id.spinner);
        csi_search = (CtrlSearchInput) findViewById(R.id.csi_search);
        llNoData = (ViewGroup) findViewById(R.id.ll_noData);
        // Hidden at start; loadData shows it whenever the adapter ends up with no rows.
        llNoData.setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Context.getDrawable(int) needs API level 21 or higher.
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.devider_5dp_de));
        recyclerView.addItemDecoration(dividerItemDecoration);

    }


    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // Every parameter is a string: pageIndex and the fixed page size 10 are turned into text,
        // and search is sent even when it is empty.
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", 10 + "");
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("search", searchTxt);
        // The two dates are only sent together, and only when a range is chosen; with startDate
        // empty neither key is added.
        if (!TextUtils.isEmpty(startDate)) {
            map.put("endDate", endDate);
            map.put("startDate", startDate);
        }

        HttpClientUtil.postParamMsg("formula/getFormulaCataLog", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    // Both finish calls run whichever gesture started the request, so the header
                    // or footer stops spinning on every success.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    FormulaRecordListBean bean = FormulaRecordListBean.parse(json);
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        // A page shorter than 10 is taken as the last one. With 23 records, pages
                        // 1 and 2 bring 10 each and page 3 brings 3, which ends load-more.
                        if (bean.getData().size() < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if (pageIndex == 1) {
                            mAdapter.setNewData(bean.getData());
                        } else {
                            mAdapter.addData(bean.getData());
                        }
                    } else {
                        // An empty or unparsable reply also ends load-more. With exactly 20
                        // records, page 3 comes back empty and lands here. On page 1 this clears
                        // the list so results of an earlier search or range don't stay; on later
                        // pages the shown rows are kept.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        if (pageIndex == 1) {
                            mAdapter.replaceData(new ArrayList<>());
                        }
                    }
                    // The empty view follows the adapter's data, not this reply, so an empty later
                    // page keeps it hidden.
                    llNoData.setVisibility(mAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                });

            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Only pages above 1 are stepped back, so a failed first load or refresh
                    // leaves pageIndex at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtil.show(msg);
                });

            }
        });

    }


    /**
     * Binds one record row: name, creation date, L/a/b values, light source, fabrics text, a
     * colour swatch and a nested product list.
     */
    public class FormulaRecordAdapter extends BaseQuickAdapter<FormulaRecordListBean.DataBean, BaseViewHolder> {

        public FormulaRecordAdapter() {
            super(R.layout.item_formula_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, FormulaRecordListBean.DataBean item) {
            NoScrollListView nlv = helper.getView(R.id.nlv);
            TextView tv_report_name = helper.getView(R.id.tv_report_name);
            TextView tv_report_date = helper.getView(R.id.tv_report_date);
            TextView tv_lab = helper.getView(R.id.tv_lab);
            TextView tv_light_name = helper.getView(R.id.tv_light_name);
            TextView tv_zw_value = helper.getView(R.id.tv_zw_value);
            View view_color = helper.getView(R.id.view_color);
            tv_report_name.setText(item.getFormulaName());
            tv_report_date.setText(item.getCreateDate());
            // Each of L, a and b goes through DecimalFormatUtils.changeTwo and is joined with
            // three spaces between the parts.
            tv_lab.setText("L:" + DecimalFormatUtils.changeTwo(item.getLValue()) + "   a:" + DecimalFormatUtils.changeTwo(item.getAValue()) + "   b:" + DecimalFormatUtils.changeTwo(item.getBvalue()));
            // Only the first light source is shown; an empty lights list shows no light name.
            tv_light_name.setText(item.getLights().isEmpty() ? "" : item.getLights().get(0));//默认取第一个标准光源
            tv_zw_value.setText(item.getFabrics());
            // The swatch is built from the record's separate R, G and B values.
            view_color.setBackground(ColorForRgbUtils.getRgbDrawable(item.getRRgb(), item.getGRgb(), item.getBRgb()));
            // A new ProductsAdapter is made on every bind, so a recycled row view always shows
            // this record's products.
            nlv.setAdapter(new ProductsAdapter(mContext, item.getProducts()));

        }
    }


}
