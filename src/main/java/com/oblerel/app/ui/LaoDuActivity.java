/*
 * Lets the user pick a fabric, tick which fastness items apply to it, and save those picks for the
 * current user. Loading runs as a chain: getZhiWu fetches the fabrics and selects the first one,
 * and getData fetches that fabric's fastness items. getLaoDu then fetches the user's saved items
 * and ticks the matching rows before giving the list to the adapter. solidityIdList is the shared
 * set of ticked IDs: getLaoDu, the adapter's binding and row taps all keep it current, and
 * save_laodu posts it with fabricsId and the user's ID. Picking another fabric in the dialog
 * empties that set and restarts the chain from getData.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.FabricsBean;
import com.oblerel.app.bean.model.LaoDuBean;
import com.oblerel.app.bean.model.LaoDuInZhiWuBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ToastUtil;
import com.youth.banner.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaoDuActivity extends BaseActivity {
    WeakHandler mHandler;

    private RecyclerView recyclerView;
    LaoDuListAdapter mAdapter;

    ImageView imgBack;
    TextView tv_title, blend_color_select_zw_tv, no_message;

    /**
     * Current fabric ID, set from the first fabric in getZhiWu or from the dialog pick. getData,
     * getLaoDu and save_laodu all send it, and it stays null if no fabrics arrive.
     */
    String fabricsId;

    /**
     * Each getData reply replaces this list rather than clearing it. getLaoDu receives it as a
     * parameter, and the adapter is given the same list.
     */
    private List<LaoDuBean.DataBean> arrayList = new ArrayList<>();
    /**
     * IDs of ticked fastness items, each held at most once because every add is guarded by
     * indexOf; this is the list save_laodu sends.
     */
    private List<String> solidityIdList = new ArrayList<>();


    RefreshLayout refreshLayout;

    boolean isEnguaer = false;

    User user;

    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new WeakHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laodu_acrtivity);
        initView();
        // initView creates the adapter before initEvent wires the refresh layout, and initdata
        // starts the network chain last.
        initEvent();
        initdata();

    }

    private void initdata() {
        arrayList.clear();
        // user must be set here before the chain reaches getLaoDu, which reads user.getId();
        // save_laodu reads it too.
        user = OblerelApplication.getInstance().getUser_2();
        getZhiWu();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.back_imgview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        no_message = (TextView) findViewById(R.id.no_message);
        blend_color_select_zw_tv = (TextView) findViewById(R.id.blend_color_select_zw_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(LaoDuActivity.this));
        mAdapter = new LaoDuListAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only pull-to-refresh is active. Load-more is turned off, and its listener just ends with
        // no more data.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getData returns before its reply arrives. The size check and the finish calls
                // below therefore run straight away and see the list from the previous load, and
                // the reloaded rows appear when the reply is handled.
                getData();
                if (arrayList.size() == 0) {
                    ToastUtil.show("暂无数据");
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    //选择织物:弹出列表
    private AlertDialog alertFabricsDialog;
    private List<FabricsBean.DataBean.FabricsListBean> mFabricsList = new ArrayList<>();

    private void showFabricsDialog() {
        final List<String> list = new ArrayList<>();
        // Names are added in mFabricsList order, so the index which in the click handler points at
        // the matching fabric.
        for (FabricsBean.DataBean.FabricsListBean listBean : mFabricsList) {
            list.add(listBean.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择织物");
        // -1 leaves no item checked when the dialog opens.
        builder.setSingleChoiceItems(list.toArray(new String[]{}), -1, (dialog, which) -> {
            blend_color_select_zw_tv.setText(mFabricsList.get(which).getName());
            fabricsId = mFabricsList.get(which).getHttpFabricId();
            alertFabricsDialog.dismiss();
            // The old fabric's ticked IDs are dropped before the new fabric loads, so they are not
            // saved against it; getLaoDu then refills the list from the new fabric's saved picks.
            solidityIdList.clear();
            getData();
        });
        builder.setPositiveButton("关闭", (dialog, which) -> {
            alertFabricsDialog.dismiss();
        });
        alertFabricsDialog = builder.create();
        alertFabricsDialog.show();
    }

    public void getZhiWu() {
        HttpClientUtil.getJSONFromURLWithString("presetColor/getFabricsList", new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    FabricsBean bean = FabricsBean.parse(json);
                    // The fabric list is cleared before the check. An empty reply therefore leaves
                    // it empty, no fastness items are requested, and fabricsId keeps its previous
                    // value.
                    mFabricsList.clear();
                    if (bean.getData() != null && bean.getData().getFabricsList() != null && bean.getData().getFabricsList().size() > 0) {
                        mFabricsList.addAll(bean.getData().getFabricsList());
                        // The first fabric is chosen automatically, which starts getData and then
                        // getLaoDu.
                        blend_color_select_zw_tv.setText(mFabricsList.get(0).getName());
                        fabricsId = mFabricsList.get(0).getHttpFabricId();
                        getData();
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

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("fabricsId", fabricsId);

        HttpClientUtil.postParamMsg("formula/findSolidityListByFabricsId", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    try {
                        LaoDuBean laoDuBean = LaoDuBean.parse(json);
                        // A null data field is treated as an empty list.
                        arrayList = laoDuBean.getData() != null ? laoDuBean.getData() : new ArrayList<>();
                        if (arrayList.size() > 0) {
                            no_message.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The adapter only gets the rows after getLaoDu has marked the saved
                            // picks. When the list is empty, the recycler is hidden but keeps its
                            // earlier rows.
                            getLaoDu(arrayList);
                        } else {
                            no_message.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Parsing or view errors are printed, and the screen is left as it was.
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

    /**
     * The parameter shadows the field of the same name; both point to the list getData just
     * stored.
     */
    public void getLaoDu(List<LaoDuBean.DataBean> arrayList) {
        Map<String, String> map = new HashMap<>();
        map.put("fabricsId", fabricsId);
        // The fabric and the user together decide which saved entries come back.
        map.put("userId", user.getId());


        HttpClientUtil.postParamMsg("formula/findSolidityList", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    try {

                        LaoDuInZhiWuBean laoDuInZhiWuBean = LaoDuInZhiWuBean.parse(json);
                        // Every row is compared with every saved entry by ID. For rows A, B and C
                        // and saved entries A and C, rows A and C are ticked and their IDs are
                        // added once each. Row B keeps the select value it was parsed with.
                        for (int k = 0; k < arrayList.size(); k++) {
                            for (int key = 0; key < laoDuInZhiWuBean.getData().size(); key++) {

                                if (laoDuInZhiWuBean.getData().get(key).getId().equals(arrayList.get(k).getHttpFastnessId())) {
                                    arrayList.get(k).setSelect(true);
                                    if (solidityIdList.indexOf(arrayList.get(k).getHttpFastnessId()) == -1) {
                                        solidityIdList.add(arrayList.get(k).getHttpFastnessId());
                                    }
                                }
                            }
                        }
                        // setNewData gives the marked list to the adapter, which then shows the
                        // ticked rows.
                        mAdapter.setNewData(arrayList);
                        mAdapter.notifyDataSetChanged();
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

    public class LaoDuListAdapter extends BaseQuickAdapter<LaoDuBean.DataBean, BaseViewHolder> {

        public LaoDuListAdapter() {
            super(R.layout.item_laodu_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, LaoDuBean.DataBean listBean) {
            // A missing or empty name shows the placeholder 未命名牢度.
            helper.setText(R.id.laoduText, TextUtils.isEmpty(listBean.getFastnessName()) ? "未命名牢度" : listBean.getFastnessName());
            ImageView duihao = helper.getView(R.id.duihao);
            ImageView duihao_null = helper.getView(R.id.duihao_null);
            LinearLayout rl_item = helper.getView(R.id.rl_item);
            // Binding also keeps solidityIdList in step: on-screen rows that are ticked add their
            // ID once, unticked ones remove it. Saved picks are also added by getLaoDu.
            if (listBean.isSelect()) {
                duihao.setVisibility(View.VISIBLE);
                duihao_null.setVisibility(View.GONE);
                if (solidityIdList.indexOf(listBean.getHttpFastnessId()) == -1) {
                    solidityIdList.add(listBean.getHttpFastnessId());
                }
            } else {
                duihao.setVisibility(View.GONE);
                duihao_null.setVisibility(View.VISIBLE);
                if (solidityIdList.size() > 0) {
                    if (solidityIdList.indexOf(listBean.getHttpFastnessId()) != -1) {
                        // indexOf returns an int, so this calls List.remove(int) and removes by
                        // position, not by value.
                        solidityIdList.remove(solidityIdList.indexOf(listBean.getHttpFastnessId()));
                    }
                }

            }
            // A tap flips the row in place by swapping the two icons instead of rebinding. The
            // bean's flag and solidityIdList change together, so a later bind shows the same
            // state.
            rl_item.setOnClickListener(v -> {
                if (listBean.isSelect()) {
                    duihao.setVisibility(View.GONE);
                    duihao_null.setVisibility(View.VISIBLE);
                    listBean.setSelect(false);
                    if (solidityIdList.size() > 0) {
                        if (solidityIdList.indexOf(listBean.getHttpFastnessId()) != -1) {
                            solidityIdList.remove(solidityIdList.indexOf(listBean.getHttpFastnessId()));
                        }
                    }

                } else {
                    duihao.setVisibility(View.VISIBLE);
                    duihao_null.setVisibility(View.GONE);
                    listBean.setSelect(true);
                    if (solidityIdList.indexOf(listBean.getHttpFastnessId()) == -1) {
                        solidityIdList.add(listBean.getHttpFastnessId());
                    }
                }
            });
        }
    }


    public void selectzhiwu(View view) {
        showFabricsDialog();
    }

    public void save_laodu(View view) {
        // The map holds Object values so it can carry the list. Gson turns it into one JSON object
        // with solidityId as an array, such as "solidityId":["A","C"], next to fabricsId and
        // userId.
        Map<String, Object> map = new HashMap<>();
        map.put("fabricsId", fabricsId);
        // The list is sent as it stands at the moment of the tap, including ticks made since the
        // last load.
        map.put("solidityId", solidityIdList);
        map.put("userId", user.getId());
        HttpClientUtil.postJsonMsg("formula/saveFabricsSolidityUser", new Gson().toJson(map), new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    try {
                        ToastUtil.show("保存成功");
                        // Visible rows are rebound after the save, and their ticks stay as they
                        // were; nothing is reloaded from the server.
                        mAdapter.notifyDataSetChanged();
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
}
