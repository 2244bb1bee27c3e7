/*
 * Shows a single-choice list fetched from the user/getCustomerList endpoint and opens a one-to-one
 * ChatActivity with the chosen bean's mobile as the chat id. onCreate builds the views and
 * listeners, then starts the first load. Every load, whether from creation or pull-to-refresh,
 * replaces both arrayList and the adapter data on the UI thread and clears the selection.
 * Selection lives in each bean's select flag, which the adapter reads when binding rows, and
 * SelectEng acts on selectBean.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.EngineerBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.chat.ChatActivity;
import com.oblerel.app.utils.ToastUtil;
import com.youth.banner.WeakHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCustomerActivity extends BaseActivity {
    ImageView imgBack;//返回
    RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    EngineerAdapter mAdapter;
    /**
     * The one chosen bean; null until a row is tapped and reset to null on every reload, which
     * SelectEng checks before starting a chat.
     */
    EngineerBean selectBean;
    WeakHandler mHandler;

    /**
     * Mirrors the adapter's data in the same order, because the click handler indexes it with the
     * adapter position.
     */
    private List<EngineerBean> arrayList=new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
        mHandler=new WeakHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        imgBack=findViewById(R.id.back_imgview);
        recyclerView =  findViewById(R.id.recycler_view);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new EngineerAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void initEvent(){
        imgBack.setOnClickListener(v -> finish());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // The whole list arrives in one response, so a load-more gesture is closed at once with
        // the no-more-data footer.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                SelectCustomerActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag before setting one keeps at most one row marked, and
                // notifyDataSetChanged rebinds all rows so the previous check mark is redrawn as
                // unselected.
                for (EngineerBean mBean : arrayList) {
                    mBean.setSelect(false);
                }
                selectBean = arrayList.get(position);
                selectBean.setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        // The request has no parameters, and the callbacks touch views only inside runOnUiThread.
        HttpClientUtil.getJSONFromURLWithString("user/getCustomerList", null, new JsonResponse() {
            @Override
            public void fail(String result) {
                System.out.println("data:"+result);
                ToastUtil.show(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both finish calls run on failure as well as on success, so the refresh
                        // spinner never stays open.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
            }

            @Override
            public void success(String result) {
                String STR_RESULDATA="";
                try
                {
                    // The expected shape is an object whose data field holds an object with an
                    // engineerList array. A missing key or a non-object value throws
                    // JSONException, which leaves an empty string.
                    JSONObject jsonObject = new JSONObject(result);
                    STR_RESULDATA = jsonObject.getString("data");
                    STR_RESULDATA = new JSONObject(STR_RESULDATA).getString("engineerList");
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                    STR_RESULDATA = "";
                }
                // Gson yields null for empty input, so after a parse failure an empty list is used
                // instead.
                List<EngineerBean>parsed=  new Gson().fromJson(STR_RESULDATA, new TypeToken<List<EngineerBean>>() {
                }.getType());
                final List<EngineerBean> beans = parsed != null ? parsed : new ArrayList<>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayList.size()>0){
                            arrayList.clear();
                        }
                        // Gson builds new bean objects, so selectBean would otherwise still point
                        // at a bean from the previous list.
                        selectBean=null;
                        // arrayList and the adapter hold the same bean objects, so select flags
                        // set through arrayList are what convert sees on the next rebind.
                        arrayList.addAll(beans);
                        mAdapter.replaceData(beans);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
            }
        });
    }

    /**
     * The public method taking a View has the signature an XML onClick handler needs. It stops
     * with a toast until a row is picked, then passes the selected bean's mobile as the userId
     * extra.
     */
    public void SelectEng(View v){
        if (selectBean==null){
            ToastUtil.show("请选择一个客服");
            return;
        }
        Intent intent = new Intent(SelectCustomerActivity.this, ChatActivity.class);
        intent.putExtra("userId", selectBean.getMobile());
        startActivity(intent);

    }

    /**
     * Binds each bean to an item_select_engineer row, showing its nickname and a selected or
     * unselected icon.
     */
    public class EngineerAdapter extends BaseQuickAdapter<EngineerBean, BaseViewHolder> {
        public EngineerAdapter() {
            super(R.layout.item_select_engineer);
        }

        @Override
        protected void convert(BaseViewHolder helper, EngineerBean item) {
            // Registers rl_item as a child-click target so that taps on it reach the
            // OnItemChildClickListener set in initEvent.
            helper.addOnClickListener(R.id.rl_item);
            // The icon is set on every bind in both branches, so a recycled row cannot keep the
            // previous row's icon.
            if (item.isSelect()){
                helper.setImageResource(R.id.iv_select,R.drawable.iv_select_yes);
            }else {
                helper.setImageResource(R.id.iv_select,R.drawable.iv_select_no);
            }
            helper.setText(R.id.tv_name,item.getNickName());

        }
    }
}
