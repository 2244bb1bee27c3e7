/*
 * Screen for adding one color entry to a user's color library. On create it chains three loads
 * (fabric types, then the user's color libraries, then shared QC parameters) under one wait
 * dialog. The user picks a library and a fabric, attaches photos, and fills in name, number, page,
 * row and column. The color comes either from a picked existing color or from device measurements
 * averaged through a chain of server calls (per-reading values, color difference against the first
 * reading, Lab to RGB). btn_ok validates and fills a CommitChangeColorVO; commitData then uploads
 * the photos and posts the entry. The measuring steps share whatNum, measureList, the cur* and
 * ave* fields and color31; mColor31 holds the value that is actually submitted.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.munk.app.R;
import com.rajesh.zlbum.ui.AlbumActivity;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.ColorBean;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.bean.model.CommitChangeColorVO;
import com.oblerel.app.bean.model.DeBean;
import com.oblerel.app.bean.model.FabricsBean;
import com.oblerel.app.bean.model.LabToRgbBean;
import com.oblerel.app.bean.model.RgbBean;
import com.oblerel.app.bean.model.StoreColorBean;
import com.oblerel.app.bluetooth.Command;
import com.oblerel.app.bluetooth.CommandPacket;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.event.MeasureColorEvent;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.photo.PhotoEditAdapter;
import com.oblerel.app.photo.PhotoInfo;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.uploadphoto.UploadPhotoHelper;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;

/**
 * Receives photo-picker results through onResult, and TakePhoto permission checks through invoke.
 */
public class AddColorActivity extends BaseActivity implements OnResultCallbackListener<LocalMedia>, InvokeListener {

    private ImageView iv_back;
    private TextView tv_select_store;
    private NoScrollGridView ngv;
    private EditText et_name, et_color_num;
    private TextView tv_select_zw;
    private TextView tv_l, tv_a, tv_b, tv_c, tv_h;
    private EditText et_remark;
    private EditText et_page;
    private EditText et_column;
    private EditText et_row;
    private LinearLayout ll_measure;
    private LinearLayout ll_select;

    /**
     * Kept in fields so each dialog's item and button lambdas can dismiss the dialog they belong
     * to.
     */
    private AlertDialog alertStoreDialog, alertFabricsDialog;
    /**
     * Built once in initMeasure; its click, delete and row callbacks drive the measuring flow.
     */
    private MeasureColorDialog measureColorDialog;
    private PhotoEditAdapter mAdapter;
    /**
     * Filled by btn_ok and read later inside commitData's upload callback, which also adds the
     * photo URLs to it.
     */
    private CommitChangeColorVO commitChangeColorVO;
    /**
     * Saved only when invoke returns WAIT, so onRequestPermissionsResult can hand it back to
     * PermissionManager.
     */
    private InvokeParam mInvokeParam;

    //颜色库列表
    private List<StoreColorBean.DataBean> mStoreList = new ArrayList<>();
    /**
     * Always ends with one placeholder whose add flag is true. Real photos are inserted before it,
     * so its size is the photo count plus one.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    private List<FabricsBean.DataBean.FabricsListBean> mFabricsList = new ArrayList<>();

    /**
     * Raw readings from the device, in measuring order. The whole list is sent on every
     * getNetColor call.
     */
    private List<String> measureList = new ArrayList<>();

    /**
     * Index of the newest reading in measureList and in the server's reply. It is reset to 0 when
     * the measure dialog opens, decreased on row delete and increased by getLabToRgb.
     */
    private int whatNum = 0;

    //当前选择的织物与颜色库
    private String fabricName, fabricTypeId, userStoreId;

    /**
     * RGB components of the current color, as strings. They are set either by a picked color or by
     * the Lab to RGB call.
     */
    private String rgbR, rgbG, rgbB;
    /**
     * Server value for the newest reading. It is copied to mColor31 only when measuring finishes
     * or a color is picked; btn_ok refuses to submit while mColor31 is empty.
     */
    private String color31;
    private String mColor31;
    /**
     * Averages over all readings returned by getColorBy31, or values copied from a picked color.
     */
    private String aveA, aveB, aveL, aveC, aveH;

    /**
     * Values of the newest reading alone, shown as that reading's row in the measure dialog.
     */
    private String curL, curA, curB;

    private GradientDrawable drawable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before the adapter and listeners that use them; getFabricsList starts
        // the chained loading, which ends in loadParam.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_color);
        initView();
        initAdapter();
        initEvent();
        initMeasure();
        getFabricsList();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_select_store = findViewById(R.id.tv_select_store);
        ngv = findViewById(R.id.ngv);
        et_name = findViewById(R.id.et_name);
        et_color_num = findViewById(R.id.et_color_num);
        tv_select_zw = findViewById(R.id.tv_select_zw);
        tv_l = findViewById(R.id.tv_l);
        tv_a = findViewById(R.id.tv_a);
        tv_b = findViewById(R.id.tv_b);
        tv_c = findViewById(R.id.tv_c);
        tv_h = findViewById(R.id.tv_h);
        et_remark = findViewById(R.id.et_remark);
        et_page = findViewById(R.id.et_page);
        et_row = findViewById(R.id.et_row);
        et_column = findViewById(R.id.et_column);
        ll_measure = findViewById(R.id.ll_measure);
        ll_select = findViewById(R.id.ll_select);
    }

    private void initAdapter() {
        // The adapter holds mPhotoList itself, so each change to the list needs
        // notifyDataSetChanged to show.
        mAdapter = new PhotoEditAdapter(this, mPhotoList);
        mAdapter.setTakePhoto(this);
        mAdapter.setActivity(this);
        // Deleting a photo removes that exact PhotoInfo from the shared list.
        mAdapter.setOnPhotoDeleteListener(info -> {
            mPhotoList.remove(info);
            mAdapter.notifyDataSetChanged();
        });
        mAdapter.setOnAddPhotoListener(() -> mAdapter.selectDialog());
        ngv.setAdapter(mAdapter);
        // Seeds the list with the placeholder item, which stays last from then on.
        mPhotoList.clear();
        PhotoInfo info = new PhotoInfo();
        info.add = true;
        mPhotoList.add(info);
        mAdapter.notifyDataSetChanged();
        // Tapping a photo opens the full-screen preview at the tapped position.
        mAdapter.setOnClickPhotoListener(position -> {
            lookImage(position, mPhotoList);
        });
    }

    /**
     * Collects paths of real photos only, preferring the uploaded url over the local path. Since
     * the placeholder is always last, adapter positions line up with indices in paths: for [p0,
     * p1, add], tapping p1 passes index 1 and paths [p0, p1].
     */
    private void lookImage(int index, List<PhotoInfo> photoList) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            if (!photoList.get(i).add) {
                if (TextUtils.isEmpty(photoList.get(i).url)) {
                    paths.add(photoList.get(i).localPath);
                } else {
                    paths.add(photoList.get(i).url);
                }
            }
        }
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("extra_image", paths);
        intent.putExtra("extra_index", index);
        startActivity(intent);
    }

    /**
     * The library and fabric choosers rebuild their dialogs from the current lists on every tap.
     */
    private void initEvent() {
        iv_back.setOnClickListener(view -> finish());
        tv_select_store.setOnClickListener(view -> {
            showStoreDialog();
        });
        tv_select_zw.setOnClickListener(view -> {
            showFabricsDialog();
        });
    }

    /**
     * 获取织物类别
     */
    private void getFabricsList() {
        // The wait dialog shown here stays up through getStoreList and is hidden at the end of
        // loadParam, or by whichever request fails first.
        showWaitDialog();
        String url = "presetColor/getFabricsList";
        HttpClientUtil.getJSONFromURLWithString(url, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    // A parse error leaves the previous fabric list in place, but loading still
                    // goes on to getStoreList.
                    try {
                        FabricsBean bean = FabricsBean.parse(result);
                        mFabricsList.clear();
                        mFabricsList.addAll(bean.getData().getFabricsList());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getStoreList();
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
     * 获取颜色库列表
     */
    private void getStoreList() {
        Map<String, String> maps = new HashMap<>();
        // Libraries are requested for the logged-in user's id.
        maps.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.postParamMsg("color/getColorStoreName", maps, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    try {
                        StoreColorBean bean = StoreColorBean.parse(result);
                        mStoreList.clear();
                        mStoreList.addAll(bean.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The next and last step of the loading chain.
                    loadParam();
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
     * 显示织物类别的弹框
     */
    private void showFabricsDialog() {
        // Names are added in list order, so the chosen index can be used directly on mFabricsList.
        // An empty list shows a dialog with no items.
        List<String> item = new ArrayList<>();
        for (FabricsBean.DataBean.FabricsListBean bean : mFabricsList) {
            item.add(bean.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择织物");
        // An index of -1 preselects nothing. Choosing an item stores both the display name and the
        // id sent on submit, then closes the dialog.
        builder.setSingleChoiceItems(item.toArray(new String[0]), -1, (dialog, which) -> {
            fabricName = mFabricsList.get(which).getName();
            fabricTypeId = mFabricsList.get(which).getHttpFabricId();
            tv_select_zw.setText(fabricName);
            alertFabricsDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialog, which) -> {
            alertFabricsDialog.dismiss();
        });
        alertFabricsDialog = builder.create();
        alertFabricsDialog.show();
    }

    /**
     * 显示颜色库列表的弹框
     */
    private void showStoreDialog() {
        // Same pattern as the fabric chooser: the chosen index maps directly into mStoreList.
        List<String> item = new ArrayList<>();
        for (StoreColorBean.DataBean bean : mStoreList) {
            item.add(bean.getStoreName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择颜色库");
        builder.setSingleChoiceItems(item.toArray(new String[0]), -1, (dialog, which) -> {
            tv_select_store.setText(mStoreList.get(which).getStoreName());
            // This id is what btn_ok checks first.
            userStoreId = mStoreList.get(which).getStoreId();
            alertStoreDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialog, which) -> {
            alertStoreDialog.dismiss();
        });
        alertStoreDialog = builder.create();
        alertStoreDialog.show();
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Any result other than WAIT is returned without storing anything, so mInvokeParam keeps
        // the last waiting request.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.mInvokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the saved request back so it can go on once permission is answered. The result
        // listener given here does nothing.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, mInvokeParam, new TakePhoto.TakeResultListener() {
            @Override
            public void takeSuccess(TResult result) {

            }

            @Override
            public void takeFail(TResult result, String msg) {

            }

            @Override
            public void takeCancel() {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of SelectColorActivity, started with request code 2022 from
        // ll_select; only result code 2021 is accepted.
        if (requestCode == 2022 && resultCode == 2021) {
            Serializable serializableExtra = data.getSerializableExtra("model");
            ColorListBean.DataBean dataBean = (ColorListBean.DataBean) serializableExtra;
            rgbR = dataBean.getColorInfo().getRgbR();
            rgbG = dataBean.getColorInfo().getRgbG();
            rgbB = dataBean.getColorInfo().getRgbB();
            aveA = dataBean.getColorInfo().getAValue();
            aveB = dataBean.getColorInfo().getBValue();
            aveL = dataBean.getColorInfo().getLValue();
            aveC = dataBean.getColorInfo().getCValue();
            aveH = dataBean.getColorInfo().getHValue();
            color31 = dataBean.getColorInfo().getColor31();

            // A picked color sets mColor31 directly, so it counts as measured for btn_ok without
            // using the device.
            mColor31 = color31;

            tv_a.setText("a:" + aveA);
            tv_b.setText("b:" + aveB);
            tv_l.setText("L:" + aveL);
            // c and h go through DecimalFormatUtils.changeTwo; L, a and b are shown as received.
            tv_c.setText("c: " + DecimalFormatUtils.changeTwo(aveC));
            tv_h.setText("h: " + DecimalFormatUtils.changeTwo(aveH));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: library, name,
     * number, fabric, color, at least one photo, then page, row and column.
     */
    public void btn_ok(View view) {
        String trim = et_name.getText().toString().trim();
        String trim1 = et_color_num.getText().toString().trim();
        String trim2 = et_remark.getText().toString().trim();
        if (TextUtils.isEmpty(userStoreId)) {
            ToastUtil.show("请选择颜色库");
            return;
        }
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.show("请输入颜色名称");
            return;
        }
        if (TextUtils.isEmpty(trim1)) {
            ToastUtil.show("请输入颜色号");
            return;
        }
        if (TextUtils.isEmpty(fabricTypeId)) {
            ToastUtil.show("请选择织物");
            return;
        }
        if (TextUtils.isEmpty(mColor31)) {
            ToastUtil.show("请先测色");
            return;
        }
        // 列表末尾始终是“添加”占位项
        if (mPhotoList.size() < 2) {
            ToastUtil.show("请先选择图片");
            return;
        }

        if (TextUtils.isEmpty(et_page.getText().toString())) {
            ToastUtil.show("请输入页数");
            return;
        }
        // Pages above 66 are rejected, and rows or columns above 10.
        if (Integer.parseInt(et_page.getText().toString()) > 66) {
            ToastUtil.show("页数1-66范围之间");
            return;
        }

        if (TextUtils.isEmpty(et_row.getText().toString())) {
            ToastUtil.show("请输入行数");
            return;
        }
        if (Integer.parseInt(et_row.getText().toString()) > 10) {
            ToastUtil.show("行数1-10范围之间");
            return;
        }

        if (TextUtils.isEmpty(et_column.getText().toString())) {
            ToastUtil.show("请输入列数");
            return;
        }
        if (Integer.parseInt(et_column.getText().toString()) > 10) {
            ToastUtil.show("列数1-10范围之间");
            return;
        }

        //向网络提交信息
        commitChangeColorVO = new CommitChangeColorVO();

        // Values are copied from the fields as they stand at this moment: averages and RGB from
        // measuring or a picked color, ids from the choosers.
        commitChangeColorVO.userStoreId = userStoreId;
        commitChangeColorVO.fabricTypeId = fabricTypeId;
        commitChangeColorVO.aVal = aveA;
        commitChangeColorVO.bVal = aveB;
        commitChangeColorVO.cVal = aveC;
        commitChangeColorVO.hVal = aveH;

        commitChangeColorVO.lVal = aveL;
        commitChangeColorVO.colorName = trim;
        commitChangeColorVO.colorNo = trim1;
        commitChangeColorVO.comment = trim2;

        commitChangeColorVO.fabricName = fabricName;
        commitChangeColorVO.pageNum = Integer.parseInt(et_page.getText().toString());  //页数
        commitChangeColorVO.r31Val = mColor31;
        commitChangeColorVO.rgbRval = rgbR;
        commitChangeColorVO.rgbGval = rgbG;
        commitChangeColorVO.rgbBval = rgbB;
        // Device name comes from AppConstants; temperature and humidity are read from the default
        // MMKV store under the keys "temp" and "hum".
        commitChangeColorVO.equipmentName = AppConstants.deviceName;
        commitChangeColorVO.temperature = MMKV.defaultMMKV().decodeString("temp");
        commitChangeColorVO.humidity = MMKV.defaultMMKV().decodeString("hum");

        commitChangeColorVO.columnNum = Integer.parseInt(et_column.getText().toString());
        commitChangeColorVO.rowNum = Integer.parseInt(et_row.getText().toString());


        // The photo URLs are not set yet; commitData adds them after uploading.
        commitData();
    }

    private void commitData() {
        // Copies the list and drops the last item, the placeholder, so only real photos get
        // uploaded.
        List<PhotoInfo> beans = new ArrayList<>(mPhotoList);
        if (beans.size() > 0) {
            beans.remove(beans.size() - 1);
        }
        // The request is sent only once the callback's position reaches the last photo index.
        // Before that the URLs are joined with commas, none after the last: uploads u1 and u2 add
        // "u1,u2".
        UploadPhotoHelper.getInstance().shot("颜色块", AddColorActivity.this, beans, position -> {
            if (position >= beans.size() - 1) {
                for (PhotoInfo bean : beans) {
                    commitChangeColorVO.colorUrl = commitChangeColorVO.colorUrl + bean.url;
                    if (beans.indexOf(bean) < beans.size() - 1) {
                        commitChangeColorVO.colorUrl = commitChangeColorVO.colorUrl + ",";
                    }
                }
                HttpClientUtil.postJsonMsg("color/addUserColorStore", new Gson().toJson(commitChangeColorVO), new JsonResponse() {
                    @Override
                    public void success(String result) {
                        // On success the upload helper is released and the screen closes.
                        runOnUiThread(() -> {
                            ToastUtil.show("新增颜色成功");
                            UploadPhotoHelper.getInstance().forceDone();
                            finish();
                        });
                    }

                    @Override
                    public void fail(String msg) {
                        // On failure the helper is also released, but the screen stays open so the
                        // user can submit again.
                        runOnUiThread(() -> {
                            ToastUtil.show(msg);
                            UploadPhotoHelper.getInstance().forceDone();
                        });
                    }
                });
            }
        });

    }

    /**
     * 初始化测色操作
     */
    private void initMeasure() {

        // Starts with the current global row limit; loadParam may raise or lower it later.
        measureColorDialog = new MeasureColorDialog(this);
        measureColorDialog.setRowMaxCount(AppConstants.count);

        // Each opening of the dialog starts a new session: readings are cleared and the index goes
        // back to 0.
        ll_measure.setOnClickListener(view -> {
            whatNum = 0;
            measureList.clear();
            measureColorDialog.setOnMeasureClickListener(this::measureColor);
            measureColorDialog.show();
        });
        ll_select.setOnClickListener(view -> {
            // The picked color comes back in onActivityResult.
            startActivityForResult(new Intent(AddColorActivity.this, SelectColorActivity.class), 2022);
        });
        // Keeps whatNum in step with the size of measureList when a reading row is removed.
        measureColorDialog.setOnDeleteClickListener(index -> {
            whatNum--;
            measureList.remove(index);
        });
    }

    /**
     * 测色操作
     */
    private void measureColor(int index) {
        // Any index below AppConstants.count starts a device measurement. An index at or above it
        // finishes the session. With count 3, index 2 measures and index 3 finishes.
        if (measureColorDialog == null) {
            return;
        }
        if (!DeviceActivity.isConnected) {
            ToastUtil.show("设备未连接");
            return;
        }
        if (index < AppConstants.count) {
            // The wait dialog stays up until the reply chain hides it. The reading itself comes
            // back as a MeasureColorEvent in measureResult.
            showWaitDialog();
            // The same measure command goes out through the BLE service or through the other
            // device task, depending on DeviceActivity's flag.
            if (DeviceActivity.is5BulethDevice) {
                DeviceActivity.mBleService.sendData(new CommandPacket(Command.CommandCode.Measure.getCode()).toPacketBytes());
            } else {
                DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
            }
        } else {
            // Only here does a measured color become the value submitted; the averages from the
            // latest replies are shown.
            mColor31 = color31;
            tv_l.setText("L: " + aveL);
            tv_a.setText("a: " + aveA);
            tv_b.setText("b: " + aveB);
            tv_c.setText("c: " + aveC);
            tv_h.setText("h: " + aveH);
            measureColorDialog.dismiss();
        }
    }

    /**
     * 监听测色结果
     */
    @Subscribe
    public void measureResult(MeasureColorEvent event) {
        // A good reading is added first, and the whole list is sent again, so the server returns
        // values for every reading so far.
        if (event.isSuccess()) {
            measureList.add(event.getEventInfo());
            getNetColor(new Gson().toJson(measureList));
        } else {
            // A failed reading is not added, so measureList and whatNum stay unchanged.
            hideWaitDialog();
            ToastUtil.show("测色失败，请重新测色");
        }
    }


    /**
     * 获取色号
     */
    private void getNetColor(String json) {
        // The reply holds one entry per reading, in measureList order. Entry whatNum is the
        // reading that just arrived.
        HttpClientUtil.postJsonMsg("color/getColorBy31", json, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    try {
                        ColorBean color = ColorBean.parse(result);
                        color31 = color.getData().get(whatNum).getColor31();
                        curL = DecimalFormatUtils.changeTwo(color.getData().get(whatNum).getLValue());
                        curA = DecimalFormatUtils.changeTwo(color.getData().get(whatNum).getAValue());
                        curB = DecimalFormatUtils.changeTwo(color.getData().get(whatNum).getBValue());

                        // Sums each component over all entries, then divides by the entry count. L
                        // values 50 and 52 give 102 / 2 = 51 before formatting.
                        float tempL = 0;
                        float tempA = 0;
                        float tempB = 0;
                        float tempC = 0;
                        float tempH = 0;
                        for (ColorBean.DataBean bean : color.getData()) {
                            tempL += Float.parseFloat(bean.getLValue());
                            tempA += Float.parseFloat(bean.getAValue());
                            tempB += Float.parseFloat(bean.getBValue());
                            tempC += Float.parseFloat(bean.getCValue());
                            tempH += Float.parseFloat(bean.getHValue());
                        }
                        aveL = DecimalFormatUtils.changeTwo(String.valueOf((tempL / color.getData().size())));
                        aveA = DecimalFormatUtils.changeTwo(String.valueOf((tempA / color.getData().size())));
                        aveB = DecimalFormatUtils.changeTwo(String.valueOf((tempB / color.getData().size())));
                        aveC = DecimalFormatUtils.changeTwo(String.valueOf((tempC / color.getData().size())));
                        aveH = DecimalFormatUtils.changeTwo(String.valueOf((tempH / color.getData().size())));

                        // With more than one reading, the newest is compared with the first before
                        // its row is added. The first reading is added right away and never
                        // flagged.
                        if (color.getData().size() > 1) {
                            getDe(color.getData().get(0).getColor31(), color.getData().get(whatNum).getColor31());
                        } else {
                            hideWaitDialog();
                            measureColorDialog.addRow(curL, curA, curB, false);
                            RgbBean rgbBean = new RgbBean();
                            rgbBean.l = aveL;
                            rgbBean.a = aveA;
                            rgbBean.b = aveB;
                            getLabToRgb(new Gson().toJson(rgbBean));
                        }
                    } catch (Exception e) {
                        // On a parse error the new reading stays in measureList, but no row is
                        // added and whatNum does not move.
                        hideWaitDialog();
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // Drops the reading that was just added, so the next reading takes its place
                    // in the list.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    /**
     * 根据lab值 计算 rgb
     */
    private void getLabToRgb(String lab) {
        // Sends the averaged Lab values, so the swatch shows the average color rather than the
        // newest reading.
        HttpClientUtil.postJsonMsg("qc/getRgbbylab", lab, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    LabToRgbBean bean = LabToRgbBean.parse(result);
                    rgbR = bean.getData().getRValue();
                    rgbG = bean.getData().getGValue();
                    rgbB = bean.getData().getBValue();
                    // Builds the swatch from the returned RGB strings, then redraws the dialog's
                    // summary with the averages.
                    GradientDrawable drawable = ColorForRgbUtils.getRgbDrawable(rgbR, rgbG, rgbB);
                    measureColorDialog.reDrawValue(drawable, aveL, aveA, aveB);
                    // whatNum advances once the row has been added. If an earlier request fails,
                    // the reading is dropped and the next reading reuses the index.
                    whatNum++;
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // The row was already added before this call, so the index moves on even
                    // without an RGB reply.
                    whatNum++;
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    /**
     * 获取色差
     */
    private void getDe(String colorFirst, String colorSecond) {
        // Both values are color31 strings: the first reading's and the newest reading's.
        Map<String, String> maps = new HashMap<>();
        maps.put("colorFirst", colorFirst);
        maps.put("colorSecond", colorSecond);
        HttpClientUtil.getJSONFromURLMsg("color/getColoesDe", maps, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    // A difference above 0.5 adds the row flagged true: 0.8 is flagged, 0.3 is
                    // not.
                    Float de = Float.parseFloat(DeBean.parse(result).getData());
                    if (de > 0.5) {
                        measureColorDialog.addRow(curL, curA, curB, true);
                    } else {
                        measureColorDialog.addRow(curL, curA, curB, false);
                    }
                    RgbBean rgbBean = new RgbBean();
                    rgbBean.l = aveL;
                    rgbBean.a = aveA;
                    rgbBean.b = aveB;
                    getLabToRgb(new Gson().toJson(rgbBean));
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // No row was added for this reading, so it is removed and whatNum stays the
                    // same.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    /**
     * 获取共用参数
     */
    private void loadParam() {
        Map<String, String> map = new HashMap<>();
        // Shared QC parameters are requested for the same user id as the library list.
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/getQcParamsInfo", map, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    AllParamBean allParamBean = AllParamBean.parse(result);
                    try {
                        // Writes the global measurement count used by measureColor and shown as
                        // the dialog's row limit. A missing field leaves the earlier count in
                        // place.
                        AppConstants.count = allParamBean.getData().getQcParamsInfo().getSelectTimes();
                        measureColorDialog.setRowMaxCount(AppConstants.count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // End of the loading chain that getFabricsList started.
                    hideWaitDialog();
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

    @Override
    public void onResult(List<LocalMedia> result) {
        // Each picked file is inserted just before the placeholder, keeping the placeholder last.
        // Its local real path is stored, and url is left for the upload step.
        for (LocalMedia media : result) {
            PhotoInfo info = new PhotoInfo();
            info.add = false;
            info.localPath = media.getRealPath();
            mPhotoList.add(mPhotoList.size() - 1, info);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {

    }

}
