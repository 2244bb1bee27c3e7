/*
 * Runs the quality-check screen. The user sets one standard sample and one or more batch samples,
 * either by measuring with a connected colour device or by picking saved colours, and then submits
 * them for comparison. Each measurement row in the dialog sends a device command. Each reading
 * arrives as a MeasureColorEvent, is appended to measureList, and the whole list is posted to the
 * server, which returns per-reading Lab values; from these the code computes averages and an
 * averaged 31-value string. Shared fields such as type, whatNum, item, the ave and cur values,
 * color31 and drawable are written by these chained callbacks and read once the dialog asks for a
 * row at or past the row limit, which saves the result as the standard or as the batch row held in
 * item. look_result checks the inputs, saves the batch colours, and only after that save succeeds
 * posts the QC request and opens the details screen.
 */
package com.oblerel.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.munk.app.R;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.SaveUserColors;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.ColorBean;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.bean.model.DeBean;
import com.oblerel.app.bean.model.LabToRgbBean;
import com.oblerel.app.bean.model.NetAllParamBean;
import com.oblerel.app.bean.model.QcCommitResultBean;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.bean.model.RgbBean;
import com.oblerel.app.bean.model.SaveColorListBean;
import com.oblerel.app.bean.model.SaveUserColorBean;
import com.oblerel.app.bluetooth.Command;
import com.oblerel.app.bluetooth.CommandPacket;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.event.ConnectStatusEvent;
import com.oblerel.app.event.MeasureColorEvent;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.QcDetailsActivity;
import com.oblerel.app.ui.SelectColorActivity;
import com.oblerel.app.ui.SetParamActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.TimeUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.CtrlQCView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 质检
 */
public class QcActivity extends BaseActivity {

    /**
     * initView must run first because initConnect and initEvent dereference the views and the
     * dialog it creates. loadParam runs last because its callback calls measureColorDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc);

        initView();
        initConnect();
        initEvent();
        loadParam();
    }

    /**
     * 获取质检参数
     */
    private void loadParam() {
        // The wait dialog is hidden in both the success and the fail callback, so it never stays
        // up after this request returns.
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/getQcParamsInfo", params, new JsonResponse() {
            @Override
            public void success(String result) {
                // Both callbacks post their work to the UI thread with runOnUiThread before
                // touching the dialog or showing toasts.
                runOnUiThread(() -> {
                    AllParamBean paramBean = AllParamBean.parse(result);
                    // selectTimes becomes the shared AppConstants.count, which caps how many
                    // measurement rows the dialog takes. If any step of the nested lookup throws,
                    // the stack trace is printed and the previous count stays in effect.
                    try {
                        AppConstants.count = paramBean.getData().getQcParamsInfo().getSelectTimes();
                        measureColorDialog.setRowMaxCount(AppConstants.count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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


    /**
     * 初始化连接
     */
    private void initConnect() {
        // Connection state comes from static fields on DeviceActivity rather than from this
        // screen, so the header shows whatever device that screen last connected.
        if (DeviceActivity.isConnected) {
            tv_deviceed_name.setText(DeviceActivity.deviceName);
            ll_connected_img.setVisibility(View.VISIBLE);
            ll_unconnect_img.setVisibility(View.GONE);
            isConnectedStatus.setVisibility(View.VISIBLE);
        } else {
            ll_unconnect_img.setVisibility(View.VISIBLE);
            ll_connected_img.setVisibility(View.GONE);
            isConnectedStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 监听连接状态变化
     *
     * @param event
     */
    @Subscribe
    public void updateConnectStatus(ConnectStatusEvent event) {
        // An Otto subscriber that ignores the event's contents and re-reads DeviceActivity's
        // static state through initConnect.
        initConnect();
    }

    /**
     * 容器
     */
    private LinearLayout data_content;
    /**
     * 连接图片容器
     */
    private LinearLayout ll_connected_img;

    /**
     * 未连接图片容器
     */
    private LinearLayout ll_unconnect_img;
    /**
     * 已连接提示
     */
    private TextView isConnectedStatus;
    /**
     * 已有标准样钮
     */
    private ImageView imgSelColor;
    /**
     * 测色钮
     */
    private ImageView imgTestColor;
    /**
     * 测色对话框
     */
    private MeasureColorDialog measureColorDialog;
    /**
     * 标准样对应的view视图
     */
    private View colorBlock;
    /**
     * 标准样名称
     */
    private EditText etTitle;
    /**
     * 参数设置钮
     */
    private ImageView imgSetParam;
    /**
     * Lab值
     */
    private TextView tvLab_l, tvLab_a, tvLab_b;
    /**
     * L值、A值、B值
     */
    private String aveL, aveA, aveB, curL, curA, curB;
    /**
     * rgb转换而来的颜色
     */
    private GradientDrawable drawable;
    /**
     * 标准样
     */
    private SaveUserColorBean firstModel;
    /**
     * 设备名称
     */
    private TextView tv_deviceed_name;
    /**
     * add的某个item
     */
    private CtrlQCView item;
    /**
     * 提示
     */
    private LinearLayout ll_tip;

    /**
     * 初始化view
     */
    private void initView() {
        tv_deviceed_name = findViewById(R.id.tv_deviceed_name);
        ll_unconnect_img = findViewById(R.id.ll_unconnect_img);
        ll_connected_img = findViewById(R.id.ll_connected_img);
        isConnectedStatus = findViewById(R.id.isConnectedStatus);
        data_content = findViewById(R.id.qc_data_content_linear);
        imgSelColor = findViewById(R.id.qc_select1_img);
        imgTestColor = findViewById(R.id.qc_select0_img);
        // The dialog gets the current AppConstants.count here, and loadParam or a return from the
        // parameter screen may replace it later.
        measureColorDialog = new MeasureColorDialog(this);
        measureColorDialog.setRowMaxCount(AppConstants.count);
        colorBlock = findViewById(R.id.qc_block_color_view);
        etTitle = findViewById(R.id.qc_title_et);
        tvLab_a = findViewById(R.id.qc_lab_a_tv);
        tvLab_b = findViewById(R.id.qc_lab_b_tv);
        tvLab_l = findViewById(R.id.qc_lab_l_tv);
        imgSetParam = findViewById(R.id.qc_set_param);
        ll_tip = findViewById(R.id.ll_tip);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        // Request code 2022 is handled in onActivityResult as a picked standard, but only when the
        // result code is 2021.
        imgSelColor.setOnClickListener(v -> {
            //已有标准样
            Intent intent = new Intent(QcActivity.this, SelectColorActivity.class);
            startActivityForResult(intent, 2022);
        });
        imgTestColor.setOnClickListener(v -> {
            //测试标准样
            type = 1;
            whatNum = 0;
            measureList.clear();
            // The same dialog serves standard and batch measurements, so its measure listener is
            // set again each time it is opened.
            measureColorDialog.setOnMeasureClickListener(row -> measureColor(row));
            measureColorDialog.show();
        });
        // Removing reading row and decrementing whatNum keep the list index in step with the
        // remaining rows. For example, with readings in rows 0, 1 and 2 (whatNum 3), deleting row
        // 1 leaves two readings and whatNum 2, so the next reading is stored at index 2 and the
        // next posted list leaves out the deleted one.
        measureColorDialog.setOnDeleteClickListener(row -> {
            //通过点击的位置,找到被删除的数据
            whatNum--;
            measureList.remove(row);
        });
        imgSetParam.setOnClickListener(v -> {
            // Request code 2020 is handled in onActivityResult, which updates the measurement
            // count when the result code is also 2020.
            startActivityForResult(new Intent(QcActivity.this, SetParamActivity.class), 2020);
        });
    }

    /**
     * 增加方法
     *
     * @param view
     */
    public void add_batch(View view) {
        // A batch measurement or pick writes into `item`: the row whose button was tapped.
        item = new CtrlQCView(QcActivity.this);
        // Each tap adds a new batch row to the visible container and to listView, and makes it the
        // current item.
        data_content.addView(item);
        listView.add(item);
        // A row's callbacks first make that row the current item, so a later measurement or pick
        // from the selection screen fills the row whose button was pressed and not simply the last
        // one added.
        item.setOnItemClickListener(new CtrlQCView.OnItemClickListener() {
            @Override
            public void OnOpenTestColorDialog(CtrlQCView qcView) {
                item = qcView;
                // type 2 routes the finished series to the batch branch of measureColor.
                type = 2;
                whatNum = 0;
                measureList.clear();
                measureColorDialog.setOnMeasureClickListener(row -> measureColor(row));
                measureColorDialog.show();
            }

            @Override
            public void OnOpenSelectColorDialog(CtrlQCView qcView) {
                item = qcView;
                Intent intent = new Intent(QcActivity.this, SelectColorActivity.class);
                // Request code 2021 is handled in onActivityResult as a picked batch colour for
                // item.
                startActivityForResult(intent, 2021);
            }

            @Override
            public void OnDel(CtrlQCView qcView) {
                // Only the container loses the row, and look_result walks the container's
                // children, so a removed row is not submitted.
                data_content.removeView(qcView);
            }
        });
    }

    /**
     * Each row created by add_batch is appended here.
     */
    List<CtrlQCView> listView = new ArrayList<>();
    //测色类型：1为标准样，2为批次样
    private int type;

    /**
     * 测色逻辑
     *
     * @param row
     */
    private void measureColor(int row) {
        // row is the dialog row being requested. Each call either triggers one device reading or,
        // once the rows are used up, commits the averaged result.
        if (measureColorDialog == null) {
            return;
        }
        if (!DeviceActivity.isConnected) {
            ToastUtil.show("设备未连接");
            return;
        }
        // Rows below AppConstants.count start a reading. With a count of 3, rows 0, 1 and 2 each
        // measure, and a request for row 3 takes the else branch and saves.
        if (row < AppConstants.count) {
            showWaitDialog();
            // There are two transports: the BLE service is sent the raw packet bytes, while the
            // other path hands the CommandPacket to the task. The wait dialog shown above is
            // hidden later by the result chain in measureResult, getNetColor, getDe or
            // getLabToRgb.
            if (DeviceActivity.is5BulethDevice) {
                DeviceActivity.mBleService.sendData(new CommandPacket(Command.CommandCode.Measure.getCode()).toPacketBytes());
            } else {
                DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
            }
        } else {
            // The standard branch shows the averages and the drawable left by the last getLabToRgb
            // success, so it relies on at least one reading having completed that chain.
            if (type == 1) {
                //标准样
                AppConstants.measureCount++;
                ll_tip.setVisibility(View.INVISIBLE);
                colorBlock.setBackground(drawable);
                tvLab_a.setText("a:" + aveA);
                tvLab_b.setText("b:" + aveB);
                tvLab_l.setText("L:" + aveL);
                if (firstModel == null) {
                    firstModel = new SaveUserColorBean();
                }
                // The colour id is cleared so an id left from an earlier pick is not carried over,
                // and saveColor writes the new id from the server response.
                firstModel.setColorId("");
                // The default name is used only when the title field is empty. A name the user
                // typed is kept and set on firstModel before saving.
                if (TextUtils.isEmpty(etTitle.getText().toString())) {
                    //为空
                    etTitle.setText("标准样" + TimeUtils.getCurTime(AppConstants.measureCount));
                }
                firstModel.setColorName(etTitle.getText().toString());
                firstModel.setUserId(OblerelApplication.getInstance().getUserId_2());
                // Sample type "0" marks a standard and "1" marks a batch, here and in look_result.
                firstModel.setSampleType("0");
                firstModel.setColor31(color31);
                firstModel.setEquipmentName(AppConstants.deviceName);
                firstModel.setTemperature(MMKV.defaultMMKV().decodeString("temp"));
                firstModel.setHumidity(MMKV.defaultMMKV().decodeString("hum"));
                // saveOneColor is reused as a one-element list for each single save, so it is
                // cleared before the new bean is added.
                saveOneColor.clear();
                saveOneColor.add(firstModel);
                SaveUserColors userColors = new SaveUserColors();
                userColors.setColors(saveOneColor);
                String userColorJson = new Gson().toJson(userColors);
                //保存颜色到标准样
                saveColor(userColorJson);
                // A new standard clears all batch rows from the container, so look_result only
                // submits rows added after it.
                data_content.removeAllViews();
            } else {
                //批次样
                AppConstants.measureCount++;
                // The batch branch writes into item, the row set by add_batch or by that row's
                // measure callback.
                if (TextUtils.isEmpty(item.getTitle())) {
                    //为空
                    item.setTitle("批次样" + TimeUtils.getCurTime(AppConstants.measureCount));
                }
                // Because the id is cleared just before, the bean built below is saved with an
                // empty id, and saveColor later copies the returned id into item.
                item.setColorId("");
                item.setL(aveL);
                item.setA(aveA);
                item.setB(aveB);
                item.setDrawable(drawable);
                item.setColor31(color31);
                item.toDraw();
                //再保存批次样
                SaveUserColorBean saveUserColorBean = new SaveUserColorBean();
                saveUserColorBean.setColorId(item.getColorId());
                saveUserColorBean.setColor31(item.getColor31());
                saveUserColorBean.setColorName(item.getTitle());
                saveUserColorBean.setSampleType("1");
                saveUserColorBean.setUserId(OblerelApplication.getInstance().getUserId_2());
                saveOneColor.clear();
                saveOneColor.add(saveUserColorBean);
                SaveUserColors userColors = new SaveUserColors();
                userColors.setColors(saveOneColor);
                String userColorJson = new Gson().toJson(userColors);
                saveColor(userColorJson);
            }
            // The dialog is closed after either branch has started its save.
            measureColorDialog.dismiss();
        }
    }

    /**
     * 31点数据集合
     */
    private List<String> measureList = new ArrayList<>();
    private String color31;
    /**
     * 当前测色行号
     */
    private int whatNum = 0;

    /**
     * 测色结果
     *
     * @param event
     */
    @Subscribe
    public void measureResult(MeasureColorEvent event) {
        // On success the full list of readings, not just the newest one, is posted, so the server
        // returns one Lab entry per reading and the averages cover the whole series. On failure
        // the list is left unchanged.
        if (event.isSuccess()) {
            measureList.add(event.getEventInfo());
            getNetColor(new Gson().toJson(measureList));
        } else {
            hideWaitDialog();
            ToastUtil.show("测色失败，请重新测色");
        }
    }

    /**
     * 根据31点值获取Lab值并计算平均值
     *
     * @param body
     */
    private void getNetColor(String body) {
        HttpClientUtil.postJsonMsg("color/getColorBy31", body, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    ColorBean colorBean = ColorBean.parse(result);
                    // whatNum counts the readings already turned into rows, so entry whatNum is
                    // the newest reading. It supplies the cur values shown in the new row.
                    curL = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getLValue());
                    curA = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getAValue());
                    curB = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getBValue());
                    float totalL = 0f;
                    float totalA = 0f;
                    float totalB = 0f;
                    for (ColorBean.DataBean dataBean : colorBean.getData()) {
                        totalL = totalL + Float.parseFloat(dataBean.getLValue());
                        totalA = totalA + Float.parseFloat(dataBean.getAValue());
                        totalB = totalB + Float.parseFloat(dataBean.getBValue());
                    }
                    // Each average is the sum divided by the number of returned entries. For
                    // example, L values of 50 and 52 give totalL 102 and an average of 51, which
                    // is then formatted by changeTwo.
                    aveL = DecimalFormatUtils.changeTwo(String.valueOf(totalL / colorBean.getData().size()));
                    aveA = DecimalFormatUtils.changeTwo(String.valueOf(totalA / colorBean.getData().size()));
                    aveB = DecimalFormatUtils.changeTwo(String.valueOf(totalB / colorBean.getData().size()));
                    //计算31点值，并且拼接31点字符串
                    //拿到那一行的31点值，拆分，然后累加
                    float[] floats = new float[31];
                    for (int i = 0; i < colorBean.getData().size(); i++) {
                        String[] split = colorBean.getData().get(i).getColor31().split(",");
                        for (int j = 0; j < split.length; j++) {
                            float add = floats[j];
                            float sigle = Float.parseFloat(split[j]);
                            floats[j] = add + sigle;
                        }
                    }
                    //算完之后，组合
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < floats.length; i++) {
                        floats[i] = floats[i] / colorBean.getData().size();
                        builder.append("" + floats[i]);
                        if (i < floats.length - 1) {
                            builder.append(",");
                        }
                    }
                    //最终的点值
                    color31 = builder.toString();
                    Log.e("TAG", "success: 最终的31点值" + color31);
                    // With two or more readings, the first reading is compared with the newest
                    // through getDe before the row is added. A single reading has nothing to
                    // compare with, so it gets an unflagged row and goes straight to the RGB
                    // conversion.
                    if (colorBean.getData().size() > 1) {
                        //先计算差值，再根据差值添加行
                        getDe(colorBean.getData().get(0).getColor31(), colorBean.getData().get(whatNum).getColor31());
                    } else {
                        hideWaitDialog();
                        measureColorDialog.addRow(curL, curA, curB, false);
                        //转成字符串
                        RgbBean rgbBean = new RgbBean();
                        rgbBean.l = aveL;
                        rgbBean.a = aveA;
                        rgbBean.b = aveB;
                        String rgbJson = new Gson().toJson(rgbBean);
                        getLabToRgb(rgbJson);
                    }
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // On failure the newest reading is removed, so measureList again matches the
                    // rows shown and whatNum stays the same.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    /**
     * Lab根据平均值转rgb
     *
     * @param body
     */
    private void getLabToRgb(String body) {
        // Converts the averaged Lab values to RGB. The resulting drawable feeds the dialog's
        // summary and later the saved sample's swatch.
        HttpClientUtil.postJsonMsg("qc/getRgbbylab", body, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    LabToRgbBean labToRgbBean = LabToRgbBean.parse(result);
                    String rValue = labToRgbBean.getData().getRValue();
                    String gValue = labToRgbBean.getData().getGValue();
                    String bValue = labToRgbBean.getData().getBValue();
                    drawable = ColorForRgbUtils.getRgbDrawable(rValue, gValue, bValue);
                    measureColorDialog.reDrawValue(drawable, aveL, aveA, aveB);
                    // The row index moves forward once the row has been added. If an earlier
                    // request fails, the reading is dropped and the next reading reuses the index.
                    whatNum = whatNum + 1;
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // whatNum moves forward even when the conversion fails, because the row for
                    // this reading has already been added.
                    whatNum = whatNum + 1;
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    /**
     * 根据先后两次的点值，计算差值
     *
     * @param colorFirst  第一个点值
     * @param colorSecond 第二个点值
     */
    private void getDe(String colorFirst, String colorSecond) {
        Map<String, String> params = new HashMap<>();
        params.put("colorFirst", colorFirst);
        params.put("colorSecond", colorSecond);
        // A GET request that carries both 31-value strings and returns one difference value.
        HttpClientUtil.getJSONFromURLMsg("color/getColoesDe", params, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    DeBean deBean = DeBean.parse(result);
                    // A difference above 0.5 adds the row with a true flag. For example, 0.62
                    // gives true, while 0.5 gives false.
                    if (Float.parseFloat(deBean.getData()) > 0.5) {
                        measureColorDialog.addRow(curL, curA, curB, true);
                    } else {
                        measureColorDialog.addRow(curL, curA, curB, false);
                    }
                    //转成字符串
                    RgbBean rgbBean = new RgbBean();
                    rgbBean.l = aveL;
                    rgbBean.a = aveA;
                    rgbBean.b = aveB;
                    String rgbJson = new Gson().toJson(rgbBean);
                    getLabToRgb(rgbJson);
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // On failure no row is added, the newest reading is removed, and whatNum is
                    // unchanged, so the next reading replaces it.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch is chosen by its pair of request code and result code, so a result that does
        // not match either code is ignored.
        if (requestCode == 2020 && resultCode == 2020) {
            NetAllParamBean netAllParamBean = (NetAllParamBean) data.getSerializableExtra("allBean");
            //修改测量次数
            AppConstants.count = Integer.parseInt(netAllParamBean.getSelectTimes());
            measureColorDialog.setRowMaxCount(AppConstants.count);
        } else if (requestCode == 2022 && resultCode == 2021) {
            //已有标准样
            ColorListBean.DataBean colorModel = (ColorListBean.DataBean) data.getSerializableExtra("model");
            // The picked standard is shown using the stored RGB and Lab values rather than a new
            // measurement.
            ll_tip.setVisibility(View.INVISIBLE);
            colorBlock.setBackground(ColorForRgbUtils.getRgbDrawable(colorModel.getColorInfo().getRgbR(), colorModel.getColorInfo().getRgbG(), colorModel.getColorInfo().getRgbB()));
            tvLab_a.setText("a:" + colorModel.getColorInfo().getAValue());
            tvLab_b.setText("b:" + colorModel.getColorInfo().getBValue());
            tvLab_l.setText("L:" + colorModel.getColorInfo().getLValue());
            etTitle.setText(colorModel.getColorName());
            if (firstModel == null) {
                firstModel = new SaveUserColorBean();
            }
            // The name is set only when the standard has none yet, and look_result overwrites it
            // with the title field in any case.
            if (TextUtils.isEmpty(firstModel.getColorName())) {
                //为空
                firstModel.setColorName(colorModel.getColorName());
            }
            // The saved colour's id is kept, so this standard refers to the existing colour rather
            // than a newly saved one.
            firstModel.setColorId(colorModel.getId());
            firstModel.setUserId(OblerelApplication.getInstance().getUserId_2());
            firstModel.setSampleType("0");
            firstModel.setColor31(colorModel.getColorInfo().getColor31());
            // As with a measured standard, choosing a new standard clears the existing batch rows.
            data_content.removeAllViews();
        } else if (requestCode == 2021 && resultCode == 2021) {
            //已有批次样
            ColorListBean.DataBean colorModel = (ColorListBean.DataBean) data.getSerializableExtra("model");
            // A title the user already typed on the row is kept, and the rest of the row is filled
            // from the picked colour and redrawn.
            if (TextUtils.isEmpty(item.getTitle())) {
                item.setTitle(colorModel.getColorName());
            }
            item.setColorId(colorModel.getId());
            item.setL(colorModel.getColorInfo().getLValue());
            item.setA(colorModel.getColorInfo().getAValue());
            item.setB(colorModel.getColorInfo().getBValue());
            item.setDrawable(ColorForRgbUtils.getRgbDrawable(colorModel.getColorInfo().getRgbR(), colorModel.getColorInfo().getRgbG(), colorModel.getColorInfo().getRgbB()));
            item.setColor31(colorModel.getColorInfo().getColor31());
            item.toDraw();
        }
    }


    /**
     * 测色后单独保存的标准样或批次样
     */
    private List<SaveUserColorBean> saveOneColor = new ArrayList<>();

    /**
     * This list is rebuilt on each look_result and holds one bean per batch row, in the
     * container's child order.
     */
    private List<SaveUserColorBean> saveUserColorBeanList = new ArrayList<>();

    /**
     * 查看结果
     *
     * @param view
     */
    public void look_result(View view) {
        // The list is cleared first so that repeated taps, or a submit that stopped partway, do
        // not add duplicate beans.
        saveUserColorBeanList.clear();
        String title = etTitle.getText().toString();
        // Submission needs a title, a standard set by measuring or picking, and at least one batch
        // row. Each failed check shows a toast and stops.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请输入标准样名称");
            return;
        }
        if (firstModel == null) {
            ToastUtil.show("请选择已有标准样或进行测色");
            return;
        } else {
            //赋值名称保存进服务器
            firstModel.setColorName(title);
        }
        if (data_content.getChildCount() < 1) {
            //至少一个
            ToastUtil.show("至少选择一个批次样");
            return;
        } else {
            //一个大于等于1个批次样
            for (int i = 0; i < data_content.getChildCount(); i++) {
                CtrlQCView qcView = (CtrlQCView) data_content.getChildAt(i);
                // A single batch row without 31-point data stops the whole submission, even if
                // rows before it were already turned into beans.
                if (TextUtils.isEmpty(qcView.getColor31())) {
                    //有批次样未取色，提示
                    ToastUtil.show("请选择已有批次样或进行测色");
                    return;
                } else {
                    //赋值名称保存进服务器
                    SaveUserColorBean saveUserColorBean = new SaveUserColorBean();
                    saveUserColorBean.setColorId(qcView.getColorId());
                    saveUserColorBean.setColor31(qcView.getColor31());
                    saveUserColorBean.setColorName(qcView.getTitle());
                    saveUserColorBean.setSampleType("1");
                    saveUserColorBean.setUserId(OblerelApplication.getInstance().getUserId_2());
                    saveUserColorBean.setEquipmentName(AppConstants.deviceName);
                    saveUserColorBean.setTemperature(MMKV.defaultMMKV().decodeString("temp"));
                    saveUserColorBean.setHumidity(MMKV.defaultMMKV().decodeString("hum"));
                    saveUserColorBeanList.add(saveUserColorBean);
                }
            }
            // The request pairs the standard's data with two parallel lists, list1 for 31-point
            // values and list2 for names, whose indexes match the container's row order.
            qcCommitResultBean = new QcCommitResultBean();
            qcCommitResultBean.userId = OblerelApplication.getInstance().getUserId_2();
            qcCommitResultBean.standardUserColor31 = firstModel.getColor31();
            qcCommitResultBean.standardUserColorName31 = firstModel.getColorName();
            List<String> list1 = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            for (SaveUserColorBean saveUserColorBean : saveUserColorBeanList) {
                list1.add(saveUserColorBean.getColor31());
                list2.add(saveUserColorBean.getColorName());
            }
            qcCommitResultBean.batchUserColor31s = list1;
            qcCommitResultBean.batchUserColorName31s = list2;
            SaveUserColors userColors = new SaveUserColors();
            userColors.setColors(saveUserColorBeanList);
            String userColorJson = new Gson().toJson(userColors);
            // Saving the batch colours comes first, and saveColorList calls commitResult only when
            // that save succeeds.
            saveColorList(userColorJson);
        }
    }

    private void commitResult() {
        // The wait dialog shown by saveColorList stays up through this request and is hidden in
        // either callback.
        HttpClientUtil.postJsonMsg("qc/performQC", new Gson().toJson(qcCommitResultBean), new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    QcResultBean qcResultBean = QcResultBean.parse(result);
                    // When the response does not parse, a toast is shown instead of opening the
                    // details screen.
                    if (qcResultBean != null) {
                        Intent intent = new Intent(QcActivity.this, QcDetailsActivity.class);
                        intent.putExtra("qc_model", qcResultBean);
                        startActivity(intent);
                    } else {
                        ToastUtil.show("返回数据有误");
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
     * look_result builds this before saveColorList, and commitResult reads it when the save
     * succeeds.
     */
    private QcCommitResultBean qcCommitResultBean;

    /**
     * 保存批次样，成功后提交质检
     */
    private void saveColorList(String body) {
        showWaitDialog();
        HttpClientUtil.postJsonMsg("color/saveUserColors", body, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    // The QC request is posted only after the batch colours are saved. A failed
                    // save shows a toast and submits nothing.
                    commitResult();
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
     * 保存颜色网络请求
     *
     * @param body
     */
    private void saveColor(String body) {
        showWaitDialog();
        HttpClientUtil.postJsonMsg("color/saveUserColors", body, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    SaveColorListBean saveColorListBean = SaveColorListBean.parse(result);
                    // A save counts as successful only when the response holds at least one entry.
                    // The id of the first entry goes to the standard or to the current batch row,
                    // chosen by type at the moment the response arrives.
                    if (saveColorListBean != null && saveColorListBean.getData() != null && saveColorListBean.getData().size() > 0) {
                        ToastUtil.show("保存颜色成功");
                        if (type == 1) {
                            firstModel.setColorId(saveColorListBean.getData().get(0).getColoeId());
                        } else {
                            item.setColorId(saveColorListBean.getData().get(0).getColoeId());
                        }
                    } else {
                        ToastUtil.show("保存颜色失败");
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
     * 跳转页面设备
     *
     * @param view
     */
    public void toDevice(View view) {
        // Each navigation method starts its target screen and finishes this one, so going back
        // does not return to this QC screen.
        startActivity(new Intent(QcActivity.this, DeviceActivity.class));
        QcActivity.this.finish();
    }

    /**
     * 拼色页面
     *
     * @param view
     */
    public void toBlend(View view) {
        startActivity(new Intent(QcActivity.this, BlendColorActivity.class));
        QcActivity.this.finish();
    }

    /**
     * 查询页面
     *
     * @param view
     */
    public void toFind(View view) {
        startActivity(new Intent(QcActivity.this, FindActivity.class));
        QcActivity.this.finish();
    }

    /**
     * 我的页面
     *
     * @param view
     */
    public void toMine(View view) {
        startActivity(new Intent(QcActivity.this, MineActivity.class));
        QcActivity.this.finish();
    }

    @Override
    public boolean isDefaultStatusBar() {
        // Overrides the BaseActivity hook so that it returns false for this screen.
        return false;
    }
}
