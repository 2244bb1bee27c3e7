/*
 * Lists the signed-in user's equipment and shows which device is connected. onCreate reads the
 * connection state once from DeviceActivity.isConnected and AppConstants, then loads the list
 * through loadData. Pull-to-refresh calls loadData again, and load-more ends at once because the
 * whole list arrives in one response. The clear-data row asks for confirmation and posts a
 * DeleteDataEvent of type 0; mineDataEvent turns result types 1 to 4 into toasts. The connection
 * subscription made in onCreate is released in onDestroy.
 */
package com.oblerel.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landatro.android.util.TextViewUtil;
import com.munk.app.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.CommonDialog;
import com.oblerel.app.bean.CtrlMyEquipmentItem;
import com.oblerel.app.bean.EquipmentListModel;
import com.oblerel.app.event.DeleteDataEvent;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.BusUtil;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.RxNBus;
import com.oblerel.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Shows the current connection state and the user's equipment list. Connection updates arrive on
 * RxNBus code IRxBusCode.CONNECT_STATUS, and clear-data results arrive on the otto bus.
 */
public class MineEquipmentActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Shows the equipment list; each successful loadData replaces its data.
     */
    DeviceAdapter mAdapter;

    CtrlMyEquipmentItem curCheckedItem;
    RefreshLayout refreshLayout;
    /**
     * Kept in step with the adapter's data: it is cleared and refilled on every successful load.
     */
    List<EquipmentListModel.EquipmentModel> arrayList = new ArrayList<>();

    LinearLayout llClearDeviceData;
    /**
     * Set in onCreate before the first loadData, which sends it as "userId".
     */
    String userID = "";
    private CommonDialog mDialog;
    private LinearLayout using;
    private TextView noMessage, tvSBName, tvSBXinghao;
    private Subscription connectionSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_equipment);
        // The views must be bound before the adapter is set and before the connection state is
        // written into them.
        initComponents();
        initRecycleView();
        userID = OblerelApplication.getInstance().getUser_2().getId();
        mDialog = new CommonDialog(this);
        // Writes the state as it stands now; the subscription set up below handles later changes.
        if (DeviceActivity.isConnected) {
            tvSBName.setText(AppConstants.deviceName);
            tvSBXinghao.setText("型号 " + AppConstants.instrumentMode);
            using.setVisibility(View.VISIBLE);

        } else {
            tvSBName.setText("未连接设备");
            tvSBXinghao.setText("");
            using.setVisibility(View.GONE);
        }
        loadData();

        connectionSubscription = RxNBus.getInstance().toObservable(IRxBusCode.CONNECT_STATUS).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The bus payload is cast to int: 2 shows the device name and model, 0 shows the
                // not-connected text, and other values leave the views unchanged.
                int flag = (int) o;
                if (flag == 2) {
                    tvSBName.setText(AppConstants.deviceName);
                    tvSBXinghao.setText("型号 " + AppConstants.instrumentMode);
                    using.setVisibility(View.VISIBLE);
                } else if (flag == 0) {
                    tvSBName.setText("未连接设备");
                    tvSBXinghao.setText("");
                    using.setVisibility(View.GONE);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDeviceConner();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops connection updates from touching this activity's views after it is
        // destroyed.
        if (connectionSubscription != null && !connectionSubscription.isUnsubscribed()) {
            connectionSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initComponents() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        llClearDeviceData = findViewById(R.id.llClearDeviceData);
        using = findViewById(R.id.using);
        noMessage = findViewById(R.id.noMessage);
        tvSBName = findViewById(R.id.tvSBName);
        tvSBXinghao = findViewById(R.id.tvSBXinghao);
        ImageView mImg_back = findViewById(R.id.device_read_back_imgview);
        mImg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack(v);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {

                // The server returns every item at once, so load-more stops immediately with no
                // more data.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        llClearDeviceData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing needs a connected device; otherwise only a toast is shown.
                if (DeviceActivity.isConnected) {
                    // mDialog is reused, so every click resets its texts and replaces the button
                    // listener.
                    mDialog.setMessage("");
                    mDialog.setSingle(false);
                    mDialog.setTitle("确认清除数据?");
                    mDialog.setNegtive("取消");
                    mDialog.setPositive("确定");
                    mDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {

                        @Override
                        public void onPositiveClick() {
                            mDialog.dismiss();
                            // Type 0 is the clear request; the outcome comes back as types 1 to 4
                            // and is handled in mineDataEvent.
                            BusUtil.getInstance().post(new DeleteDataEvent(0));
                        }

                        @Override
                        public void onNegtiveClick() {
                            mDialog.dismiss();

                        }
                    });
                    mDialog.show();
                } else {
                    ToastUtil.show("设备未连接！");

                }

            }
        });

    }

    @Subscribe
    public void mineDataEvent(DeleteDataEvent event) {
        if (event.getType() == 1) {
            ToastUtil.show("清空数据成功！");
        } else if (event.getType() == 2) {
            ToastUtil.show("清空数据失败！");
        } else if (event.getType() == 3) {
            ToastUtil.show("没有要清空的数据！");
        } else if (event.getType() == 4) {
            ToastUtil.show("清空数据超时！");
        }
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    private void toBack(View v) {
        finish();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userID);
        // Fetches the whole list in one request; both callbacks end the refresh and load-more
        // states on the UI thread.
        HttpClientUtil.getDataParam("user/getMyEquipmentList", params, new JsonResponse() {
            @Override
            public void fail(String msg) {
                Log.e("TAG", "fail: " + msg.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the empty-state text replaces the list.
                        noMessage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();//加载全部数据
                    }
                });
            }

            @Override
            public void success(String jsonString) {
                String ob = "";
                try {
                    // Reads the nested path data.equipmentList as a JSON string. Any JSON error
                    // leaves ob empty, so Gson yields null and the empty-list fallback below
                    // applies.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    ob = jsonObject.getString("data");
                    JSONObject dataJson = new JSONObject(ob);
                    ob = dataJson.getString("equipmentList");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ob = "";
                }
                Gson gson = new Gson();
                List<EquipmentListModel.EquipmentModel> parsedList = gson.fromJson(ob, new TypeToken<List<EquipmentListModel.EquipmentModel>>() {
                }.getType());
                // an empty or missing list parses to null
                final List<EquipmentListModel.EquipmentModel> equipmentModelList =
                        parsedList != null ? parsedList : new ArrayList<>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before it is refilled, so a refresh replaces the old
                        // entries rather than appending duplicates.
                        if (arrayList.size() > 0) {
                            arrayList.clear();
                        }
                        arrayList.addAll(equipmentModelList);
                        mAdapter.replaceData(equipmentModelList);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();//加载全部数据
                        // The list is shown even when it is empty; noMessage appears only on a
                        // failed request.
                        noMessage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    private void initDeviceConner() {
    }

    /**
     * Binds each equipment model to ctrl_my_equipment_item; it takes no data in the constructor,
     * and loadData fills it through replaceData.
     */
    public class DeviceAdapter extends BaseQuickAdapter<EquipmentListModel.EquipmentModel, BaseViewHolder> {

        public DeviceAdapter() {
            super(R.layout.ctrl_my_equipment_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final EquipmentListModel.EquipmentModel item) {
            // Registers ll_content for the item-child click listener set in initRecycleView.
            helper.addOnClickListener(R.id.ll_content);
            TextViewUtil.setText(helper.itemView, R.id.equipment_name, item.equipmentName);
            // The model line shows item.id after the "型号" label.
            TextViewUtil.setText(helper.itemView, R.id.equipment_type, "型号" + item.id);
        }
    }


}
