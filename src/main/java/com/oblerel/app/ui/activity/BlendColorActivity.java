/*
 * Drives the screen where a standard color is set up and sent off for a dye formula calculation.
 * The standard comes either from a color picked in SelectColorActivity or from a run of device
 * measurements. In a measurement run, each reading arrives as a MeasureColorEvent and the whole
 * list of readings goes to the server to be converted. The average Lab is then turned into RGB for
 * display, and once the row limit is reached the standard is saved to get a color id. On open,
 * chained requests load the measurement count, then the fabrics (with their fastness rows), then
 * the light sources. Submit checks the inputs, posts a CommitRecipeBean and opens FormulaActivity
 * with the server's formula; the network callbacks share the fields below and switch to the UI
 * thread before touching them.
 */
package com.oblerel.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.munk.app.R;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.adapter.AddLightAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.CommonDialog;
import com.oblerel.app.bean.SaveUserColors;
import com.oblerel.app.bean.model.AddLightVO;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.BlendToFormulaVO;
import com.oblerel.app.bean.model.ColorBean;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.bean.model.CommitRecipeBean;
import com.oblerel.app.bean.model.DeBean;
import com.oblerel.app.bean.model.FabricsBean;
import com.oblerel.app.bean.model.FabricsLaoDuBean;
import com.oblerel.app.bean.model.FormulaBean;
import com.oblerel.app.bean.model.LabToRgbBean;
import com.oblerel.app.bean.model.LightListBean;
import com.oblerel.app.bean.model.RgbBean;
import com.oblerel.app.bean.model.SaveColorListBean;
import com.oblerel.app.bean.model.SaveUserColorBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.bluetooth.Command;
import com.oblerel.app.bluetooth.CommandPacket;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.event.MeasureColorEvent;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.FormulaActivity;
import com.oblerel.app.ui.LaoDuActivity;
import com.oblerel.app.ui.SelectColorActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.RxNBus;
import com.oblerel.app.utils.TimeUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//调配颜色
public class BlendColorActivity extends BaseActivity implements AddLightAdapter.OnSelectListener, AddLightAdapter.OnDeleteListener {
    private TextView tv_deviceed_name, tvLab_a, tvLab_b, tvLab_l, textView_sel_zw, blend_color_tip_tv;
    private EditText etTitle;
    private Button btnGet, btnAddLight;
    private AlertDialog alertDialog, alertFabricsDialog, alertLightDialog;
    private ImageView imgSelColor, imgTestColor,icon_set_blue;
    private GradientDrawable drawable;
    private View colorBlock, blend_color_tip_view;
    private MeasureColorDialog measureColorDialog;
    private AddLightAdapter addLightAdapter;
    /**
     * Averaged Lab of the standard as two-decimal strings. They are set either by getNetColor from
     * all readings of the current run or by onActivityResult from a picked color, then shown in
     * the Lab labels and handed to FormulaActivity.
     */
    private String aveL;
    private String aveA;
    private String aveB;
    /**
     * Lab of the newest single reading only, formatted to two decimals; these fill the row that
     * getDe or getNetColor adds to the measure dialog.
     */
    private String curL;
    private String curA;
    private String curB;
    /**
     * RGB components of the standard's swatch, as strings. They come from the Lab-to-RGB reply or
     * from the picked color and are passed on in BlendToFormulaVO.
     */
    private String rgbR;
    private String rgbG;
    private String rgbB;
    // 面料
    private String fabricsId;
    /**
     * color31 string of the newest converted reading; it is copied into firstModel when a
     * measurement run is closed in measureColor.
     */
    private String color31;
    /**
     * Fabrics from the server, kept in response order so a dialog index maps straight back to an
     * entry.
     */
    private List<FabricsBean.DataBean.FabricsListBean> mFabricsList = new ArrayList<>();
    // 光源
    private List<LightListBean.DataBean.LightsrcListBean> mLightList = new ArrayList<>();
    /**
     * Fastness rows for the selected fabric, replaced wholesale by getLaoDu. On submit, each row's
     * selectNum is read into fastnessMap, and the list is posted on the bus for later screens.
     */
    private List<FabricsLaoDuBean.DataBean> data = new ArrayList<>();
    /**
     * Light slots shown by addLightAdapter; submit needs between one and five of them, each with a
     * chosen lightId.
     */
    private List<AddLightVO> addLightVOList = new ArrayList<>();
    /**
     * Light ids collected from the slots at submit time; it is cleared and refilled on every
     * submit attempt.
     */
    private List<String> lightsrcList = new ArrayList<>();
    /**
     * Stays null until a standard is picked or a measurement run ends. Its colorId is empty after
     * a measurement until saveColor returns an id, and submit refuses to proceed while it is
     * empty.
     */
    private SaveUserColorBean firstModel; // 所存储的数据
    /**
     * Single-entry wrapper list, rebuilt each time a measured standard is saved.
     */
    private List<SaveUserColorBean> saveOneColor = new ArrayList<>();
    /**
     * Raw device readings of the current run. The whole list is sent on every conversion request,
     * so the reply holds one entry per reading.
     */
    private List<String> measureList = new ArrayList<>();
    private int whatNum = 0; // 与标准色做对比，第几个颜色
    private NoScrollListView nlv;
    /**
     * Lists the fastness rows of the selected fabric; it is bound to mAdapter in initGeXing.
     */
    RecyclerView recyclerView;
    GexingListAdapter mAdapter;
    private TextView tv_one, tv_other;
    /**
     * Sent as scSoPro in the recipe request; only the two tab listeners change it.
     */
    private int epType = 0; //0 或 1，对应 tv_one / tv_other 的选择

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_color);
        initView();
        initAdapter();
        initEvents();
        initData();
        initGeXing();
    }

    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }

    /**
     * Builds the fastness list and the two-option tab pair. The starting colors set here match
     * epType 0, so no changeDrawable call is needed at startup.
     */
    private void initGeXing() {
        recyclerView = findViewById(R.id.gexing_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(BlendColorActivity.this));
        mAdapter = new GexingListAdapter();
        recyclerView.setAdapter(mAdapter);
        tv_one = findViewById(R.id.tv_one);
        // A tap on the tab that is already selected returns early, so the state only changes on a
        // real switch.
        tv_one.setOnClickListener(view -> {
            if (epType == 0) return;
            epType = 0;
            changeDrawable();
        });
        tv_other = findViewById(R.id.tv_other);
        tv_other.setOnClickListener(view -> {
            if (epType == 1) return;
            epType = 1;
            changeDrawable();
        });
        tv_one.setBackgroundResource(R.drawable.shape_frame_blue1);
        tv_one.setTextColor(getResources().getColor(R.color.blue1));
        tv_other.setBackgroundResource(R.drawable.shape_frame_gray1);
        tv_other.setTextColor(getResources().getColor(R.color.text_main));
    }

    /**
     * Repaints the two tabs from epType: the selected one gets the blue frame and blue text, the
     * other one gray frame and main text color.
     */
    private void changeDrawable() {
        if (epType == 0) {
            tv_one.setBackgroundResource(R.drawable.shape_frame_blue1);
            tv_one.setTextColor(getResources().getColor(R.color.blue1));
            tv_other.setBackgroundResource(R.drawable.shape_frame_gray1);
            tv_other.setTextColor(getResources().getColor(R.color.text_main));
        } else {
            tv_other.setBackgroundResource(R.drawable.shape_frame_blue1);
            tv_other.setTextColor(getResources().getColor(R.color.blue1));
            tv_one.setBackgroundResource(R.drawable.shape_frame_gray1);
            tv_one.setTextColor(getResources().getColor(R.color.text_main));
        }
    }


    /**
     * The activity itself is both the select and the delete listener, so slot taps end up in
     * onSelect and onDelete.
     */
    private void initAdapter() {
        addLightAdapter = new AddLightAdapter(this, addLightVOList);
        addLightAdapter.setOnSelectListener(this, this);
        nlv.setAdapter(addLightAdapter);
    }

    private void initView() {
        tv_deviceed_name = findViewById(R.id.tv_deviceed_name);

        etTitle = findViewById(R.id.et_title);
        tvLab_a = findViewById(R.id.blend_color_lab_a_tv);
        tvLab_b = findViewById(R.id.blend_color_lab_b_tv);
        tvLab_l = findViewById(R.id.blend_color_lab_l_tv);
        imgSelColor = findViewById(R.id.blend_color_select1_img);
        imgTestColor = findViewById(R.id.blend_color_select0_img);
        colorBlock = findViewById(R.id.blend_color_block_color_view);
        textView_sel_zw = findViewById(R.id.blend_color_select_zw_tv);
        blend_color_tip_view = findViewById(R.id.blend_color_tip_view);
        blend_color_tip_tv = findViewById(R.id.blend_color_tip_tv);
        btnAddLight = findViewById(R.id.blend_color_add_light_btn);
        btnGet = findViewById(R.id.blend_color_get_pf_button);
        nlv = findViewById(R.id.nlv);
        measureColorDialog = new MeasureColorDialog(BlendColorActivity.this);
        mDialog = new CommonDialog(this);
        icon_set_blue = findViewById(R.id.icon_set_blue);
    }

    /**
     * The device name is shown only while DeviceActivity reports a connection. The slot list is
     * cleared before loading, because getLightList may add a preset slot to it.
     */
    private void initData() {
        if (DeviceActivity.isConnected) {
            tv_deviceed_name.setText(DeviceActivity.deviceName);
        }
        addLightVOList.clear();
        loadParam();
    }

    /**
     * The label counts from the current size, so a third slot is labelled with the suffix 03. A
     * new slot has no lightId, so submit rejects it until a light is chosen.
     */
    private void addLight() {
        AddLightVO addLightVO = new AddLightVO();
        addLightVO.lightName = "光源_0" + (addLightVOList.size() + 1);
        addLightVOList.add(addLightVO);
        addLightAdapter.notifyDataSetChanged();
    }

    //加载所有参数以及计量次数
    private void loadParam() {
        // First link of the startup chain: params, then fabrics, then lights. The wait dialog
        // shown here is hidden at the end of getLightList or by any failure along the way.
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/getQcParamsInfo", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    AllParamBean paramBean = AllParamBean.parse(json);
                    try {
                        // selectTimes becomes the number of readings per run and the measure
                        // dialog's row limit. An exception here is only printed, so the chain
                        // still goes on to load fabrics.
                        AppConstants.count = paramBean.getData().getQcParamsInfo().getSelectTimes();
                        measureColorDialog.setRowMaxCount(AppConstants.count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Fabrics load after the params reply, whether or not the count could be read.
                    getFabricsList();
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    /**
     * Refills mFabricsList and preselects the first fabric, which also starts the fastness
     * request. Lights load next on any successful reply, even one with no fabrics.
     */
    private void getFabricsList() {
        HttpClientUtil.getJSONFromURLWithString("presetColor/getFabricsList", new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    FabricsBean fabricsBean = FabricsBean.parse(json);
                    mFabricsList.clear();
                    if (fabricsBean.getData() != null && fabricsBean.getData().getFabricsList() != null && fabricsBean.getData().getFabricsList().size() > 0) {
                        mFabricsList.addAll(fabricsBean.getData().getFabricsList());
                        textView_sel_zw.setText(mFabricsList.get(0).getName());
                        fabricsId = mFabricsList.get(0).getHttpFabricId();
                        getLaoDu();
                    }
                    getLightList();
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    private void getLightList() {
        HttpClientUtil.getJSONFromURLWithString("presetColor/getLightsrcList", new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    LightListBean lightBean = LightListBean.parse(json);
                    mLightList.clear();
                    // Lights are only added when the reply has a non-empty list; otherwise
                    // mLightList stays empty and only the wait dialog is closed.
                    if (lightBean.getData() != null && lightBean.getData().getLightsrcList() != null && lightBean.getData().getLightsrcList().size() > 0) {
                        mLightList.addAll(lightBean.getData().getLightsrcList());

                        // Each light whose id equals the fixed id is moved out of the choosable
                        // pool into a new slot with its name and id already set. Removal goes
                        // through the iterator, because removing from the list directly during the
                        // loop would throw ConcurrentModificationException.
                        Iterator<LightListBean.DataBean.LightsrcListBean> iterator = mLightList.iterator();
                        while (iterator.hasNext()) {
                            LightListBean.DataBean.LightsrcListBean model = iterator.next();
                            if (model.getId().equals("1244829606702592000")) {
                                AddLightVO addLightVO = new AddLightVO();
                                addLightVO.lightName = "光源_0" + (addLightVOList.size() + 1);
                                addLightVO.name = model.getName();
                                addLightVO.lightId = model.getHttpLightId();
                                addLightVOList.add(addLightVO);
                                addLightAdapter.notifyDataSetChanged();
                                iterator.remove();
                            }
                        }
                    }
                    // Closes the wait dialog opened in loadParam, ending the startup chain.
                    hideWaitDialog();
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    /**
     * Wires the screen's buttons and the measure dialog; it must run after initView, since every
     * view used here comes from there.
     */
    private void initEvents() {
        icon_set_blue.setOnClickListener(view -> {
            startActivity(new Intent(this, LaoDuActivity.class));
        });
        imgSelColor.setOnClickListener(view -> {
            // Request code 2022 is matched in onActivityResult together with result code 2021.
            startActivityForResult(new Intent(BlendColorActivity.this, SelectColorActivity.class), 2022);
        });
        imgTestColor.setOnClickListener(view -> {
            // Opening the dialog starts a fresh run: the reading index and the collected readings
            // are reset, and the measure callback is attached before the dialog is shown.
            whatNum = 0;
            measureList.clear();
            measureColorDialog.setOnMeasureClickListener(this::measureColor);
            measureColorDialog.show();
        });
        // Deleting a dialog row removes its reading and steps whatNum back, so whatNum keeps
        // pointing one past the last reading still held.
        measureColorDialog.setOnDeleteClickListener(index -> {
            whatNum--;
            measureList.remove(index);
        });

        textView_sel_zw.setOnClickListener(view -> {
            showFabricsDialog();
        });
        btnAddLight.setOnClickListener(view -> {
            // A size above four means five slots already exist, so five is the cap.
            if (addLightVOList.size() > 4) {
                ToastUtil.show("最多选择5个光源");
            } else {
                addLight();
            }
        });
        // The checks run in a fixed order: title, standard present, standard saved with an id,
        // fabric chosen, at least one slot, then a light chosen in every slot. The first failing
        // check shows its toast and stops.
        btnGet.setOnClickListener(view -> {
            if (etTitle.getText().toString().trim().isEmpty()) {
                ToastUtil.show("请选择色样名称");
                return;
            }
            if (firstModel == null) {
                ToastUtil.show("请选择已有标准样或进行测色");
                return;
            }
            if (TextUtils.isEmpty(firstModel.getColorId())) {
                ToastUtil.show("还没有保存颜色");
                return;
            }
            if (TextUtils.isEmpty(fabricsId)) {
                ToastUtil.show("请选择织物");
                return;
            }
            if (addLightVOList.size() < 1) {
                ToastUtil.show("最少选择一个光源");
                return;
            }
            // Cleared first because a previous attempt that stopped on an empty slot may have left
            // ids in the list.
            lightsrcList.clear();
            for (int i = 0; i < addLightVOList.size(); i++) {
                AddLightVO addLight = addLightVOList.get(i);
                if (TextUtils.isEmpty(addLight.lightId)) {
                    ToastUtil.show("请选择光源");
                    return;
                } else {
                    lightsrcList.add(addLight.lightId);
                }
            }

            CommitRecipeBean cmBeanRecipe = new CommitRecipeBean();
            cmBeanRecipe.appUserId = OblerelApplication.getInstance().getUserId_2();
            cmBeanRecipe.color31 = firstModel.getColor31();
            cmBeanRecipe.colorName = firstModel.getColorName();
            cmBeanRecipe.fabricsId = fabricsId;
            cmBeanRecipe.lightsrcList = lightsrcList;

            // LinkedHashMap keeps the fastness rows in list order. Two rows with the same name
            // collapse into one key holding the later row's value.
            LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
            for (int i = 0; i < data.size(); i++) {
                map.put(data.get(i).getSolidityName(), data.get(i).getSelectNum());
            }
            cmBeanRecipe.scSoPro = epType;
            cmBeanRecipe.fastnessMap = map;
            // The fastness rows are posted as a sticky event under GEXING_DATA before the request,
            // so they are available to later subscribers.
            RxNBus.getInstance().postStick(IRxBusCode.GEXING_DATA, data);
            commitData(new Gson().toJson(cmBeanRecipe));

        });
    }

    //计算配方并跳转配方页面
    private void commitData(String json) {
        // Posts the recipe JSON for calculation. On success it bundles the parsed FormulaBean with
        // the screen's current state (fabrics, lights, slots, standard, averages, RGB and title)
        // into BlendToFormulaVO, passed as the extra named btf. On failure it only hides the wait
        // dialog and shows the error.
        showWaitDialog();
        HttpClientUtil.postJsonMsg("formula/calculateFormula", json, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    FormulaBean fb = FormulaBean.parse(json);
                    BlendToFormulaVO btf = new BlendToFormulaVO();
                    // The measurement count from loadParam goes along with the result.
                    btf.count = AppConstants.count;
                    btf.addLightVOList = addLightVOList;
                    btf.fabricsId = fabricsId;
                    btf.name = textView_sel_zw.getText().toString();
                    btf.mFabricsList = mFabricsList;
                    btf.mLightList = mLightList;
                    btf.saveUserColorBean = firstModel;
                    btf.aveA = aveA;
                    btf.aveB = aveB;
                    btf.aveL = aveL;
                    btf.labName = etTitle.getText().toString();
                    btf.rgbR = rgbR;
                    btf.rgbG = rgbG;
                    btf.rgbB = rgbB;
                    btf.formulaBean = fb;
                    startActivity(new Intent(BlendColorActivity.this, FormulaActivity.class).putExtra("btf", btf));
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    /**
     * 显示织物对话框
     */
    private void showFabricsDialog() {
        // Items are built in mFabricsList order, so which maps straight back to the fabric. The -1
        // argument opens the list with nothing checked.
        List<String> items = new ArrayList<>();
        for (FabricsBean.DataBean.FabricsListBean fl : mFabricsList) {
            items.add(fl.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择织物");
        String[] strings = new String[items.size()];
        items.toArray(strings);
        builder.setSingleChoiceItems(strings, -1, (dialog, which) -> {
            textView_sel_zw.setText(mFabricsList.get(which).getName());
            fabricsId = mFabricsList.get(which).getHttpFabricId();
            // A new fabric triggers a fresh fastness load, which replaces data and resets the
            // rows' choices.
            getLaoDu();
            alertFabricsDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialog, which) -> alertFabricsDialog.dismiss());
        alertFabricsDialog = builder.create();
        alertFabricsDialog.show();
    }

    /**
     * 显示光源对话框
     */
    private void showLightDialog(AddLightVO lightVO) {
        // If the slot already holds a light, that light is appended to the pool for the time the
        // dialog is open, so it can be chosen again.
        if (!TextUtils.isEmpty(lightVO.name)) {
            LightListBean.DataBean.LightsrcListBean lightListBean = new LightListBean.DataBean.LightsrcListBean();
            lightListBean.setHttpLightId(lightVO.lightId);
            lightListBean.setName(lightVO.name);
            mLightList.add(lightListBean);
        }
        List<String> items = new ArrayList<>();
        for (LightListBean.DataBean.LightsrcListBean fl : mLightList) {
            items.add(fl.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择光源");
        String[] strings = new String[items.size()];
        items.toArray(strings);
        // The chosen light is removed from the pool, so no two slots can hold the same pool entry.
        builder.setSingleChoiceItems(strings, -1, (dialog, which) -> {
            lightVO.lightId = mLightList.get(which).getHttpLightId();
            lightVO.name = mLightList.get(which).getName();
            mLightList.remove(which);
            addLightAdapter.notifyDataSetChanged();
            alertLightDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialog, which) -> {
            // Closing without choosing removes the entry appended above, which is still the last
            // element because nothing else was removed.
            if (!TextUtils.isEmpty(lightVO.name)) {
                mLightList.remove(mLightList.size() - 1);
            }
            alertLightDialog.dismiss();
        });
        alertLightDialog = builder.create();
        alertLightDialog.show();
    }

    //执行测色
    private void measureColor(int rowIndex) {
        // Called with the dialog row index. While rowIndex is below AppConstants.count it asks the
        // device to measure, and the reading comes back through measureResult. Once rowIndex
        // reaches the count it closes the run: it shows the averages and swatch, names the
        // standard, fills firstModel and saves it.
        if (measureColorDialog == null) return;
        if (!DeviceActivity.isConnected) {
            ToastUtil.show("设备未连接");
            return;
        }
        if (rowIndex < AppConstants.count) {
            showWaitDialog();
            // Two device transports exist; the Bluetooth service gets the measure command as
            // packet bytes, the task object gets the packet itself.
            if (DeviceActivity.is5BulethDevice) {
                DeviceActivity.mBleService.sendData(new CommandPacket(Command.CommandCode.Measure.getCode()).toPacketBytes());
            } else {
                DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
            }
        } else {
            // The counter goes up before it is used, so each closed run passes a new value to
            // TimeUtils.getCurTime for the standard's name.
            AppConstants.measureCount++;
            colorBlock.setBackground(drawable);
            tvLab_a.setText("a:" + aveA);
            tvLab_b.setText("b:" + aveB);
            tvLab_l.setText("L:" + aveL);
            String str = "标准样" + TimeUtils.getCurTime(AppConstants.measureCount);
            etTitle.setText(str);
            if (firstModel == null) {
                firstModel = new SaveUserColorBean();
            }
            // The colorId is blanked so submit is blocked until saveColor stores the id the server
            // returns.
            firstModel.setColorId("");
            firstModel.setColorName(str);
            firstModel.setUserId(OblerelApplication.getInstance().getUserId_2());
            firstModel.setSampleType("0");
            firstModel.setColor31(color31);
            firstModel.setEquipmentName(AppConstants.deviceName);
            // Temperature and humidity are read from the default MMKV store under the keys temp
            // and hum.
            firstModel.setTemperature(MMKV.defaultMMKV().decodeString("temp"));
            firstModel.setHumidity(MMKV.defaultMMKV().decodeString("hum"));
            saveOneColor.clear();
            saveOneColor.add(firstModel);
            SaveUserColors colors = new SaveUserColors();
            colors.setColors(saveOneColor);
            saveColor(new Gson().toJson(colors));

            measureColorDialog.dismiss();
        }
    }

    //这里测试颜色完成后执行的数据提交
    private void saveColor(String json) {
        // Saves the one-entry color list. On a reply with data, the first entry's id becomes
        // firstModel's colorId, which unlocks submit; a reply without data only shows a failure
        // toast.
        showWaitDialog();
        HttpClientUtil.postJsonMsg("color/saveUserColors", json, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    SaveColorListBean saveColorListBean = SaveColorListBean.parse(json);
                    if (saveColorListBean != null && saveColorListBean.getData() != null && saveColorListBean.getData().size() > 0) {
                        ToastUtil.show("保存颜色成功");
                        firstModel.setColorId(saveColorListBean.getData().get(0).getColoeId());
                    } else {
                        ToastUtil.show("保存颜色失败");
                    }
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    //接收设备的测色结果
    @Subscribe
    public void measureResult(MeasureColorEvent event) {
        // A successful reading is appended and the whole list is sent, so the server reply covers
        // every reading of the run. A failed reading hides the wait dialog and adds nothing.
        if (event.isSuccess()) {
            measureList.add(event.getEventInfo());
            getNetColor(new Gson().toJson(measureList));
        } else {
            hideWaitDialog();
            ToastUtil.show("测色失败，请重新测色");
        }
    }

    //这里是将具体的数据解析传入下一个对话框中
    private void getNetColor(String json) {
        // Converts all readings of the run. The newest reply entry sets color31 and the cur
        // values, and all entries are averaged into the ave values. The newest row is then added
        // either after a colour-difference check (getDe) or directly, and getLabToRgb finally
        // refreshes the swatch.
        HttpClientUtil.postJsonMsg("color/getColorBy31", json, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    ColorBean colorBean = ColorBean.parse(json);

                    // whatNum is the index of the newest reading in the server's reply, so the
                    // reply must come back in the same order as measureList. It advances once the
                    // row has been added; a reading whose earlier request fails is dropped.
                    color31 = colorBean.getData().get(whatNum).getColor31();
                    curL = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getLValue());
                    curA = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getAValue());
                    curB = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getBValue());
                    // Plain arithmetic mean over every reply entry; for example, L values 50.00
                    // and 52.00 give 51.0, formatted by changeTwo.
                    float fAveL = 0;
                    float fAveA = 0;
                    float fAveB = 0;
                    //求平均lab值 均值L, 均值a, 均值b
                    for (ColorBean.DataBean colorBeanData : colorBean.getData()) {
                        fAveL += Float.parseFloat(colorBeanData.getLValue());
                        fAveA += Float.parseFloat(colorBeanData.getAValue());
                        fAveB += Float.parseFloat(colorBeanData.getBValue());
                    }
                    aveL = DecimalFormatUtils.changeTwo(String.valueOf(fAveL / colorBean.getData().size()));
                    aveA = DecimalFormatUtils.changeTwo(String.valueOf(fAveA / colorBean.getData().size()));
                    aveB = DecimalFormatUtils.changeTwo(String.valueOf(fAveB / colorBean.getData().size()));

                    // With two or more readings, the first reading is compared with the newest
                    // one. The very first reading has nothing to compare against, so its row is
                    // added unflagged.
                    if (colorBean.getData().size() > 1) {
                        getDe(colorBean.getData().get(0).getColor31(), colorBean.getData().get(whatNum).getColor31());
                    } else {
                        hideWaitDialog();
                        measureColorDialog.addRow(curL, curA, curB, false);
                        RgbBean rgbBean = new RgbBean();
                        rgbBean.l = aveL;
                        rgbBean.a = aveA;
                        rgbBean.b = aveB;
                        getLabToRgb(new Gson().toJson(rgbBean));
                    }
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    // The reading appended in measureResult is dropped, so the list again matches
                    // the dialog rows.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    private void getLabToRgb(String json) {
        // Converts the averaged Lab to RGB, builds the swatch drawable and redraws the dialog's
        // summary. whatNum advances on success and on failure alike, so the next reading reads the
        // next reply index.
        HttpClientUtil.postJsonMsg("qc/getRgbbylab", json, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    LabToRgbBean labToRgbBean = LabToRgbBean.parse(json);
                    rgbR = labToRgbBean.getData().getRValue();
                    rgbG = labToRgbBean.getData().getGValue();
                    rgbB = labToRgbBean.getData().getBValue();

                    drawable = ColorForRgbUtils.getRgbDrawable(rgbR, rgbG, rgbB);
                    measureColorDialog.reDrawValue(drawable, aveL, aveA, aveB);
                    whatNum++;
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    whatNum++;
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    /**
     * Asks the server for the difference between two color31 strings. The newest row is flagged
     * when the value is above 0.5: 0.8 gives a flagged row, while exactly 0.5 does not. It then
     * continues to getLabToRgb.
     */
    private void getDe(String colorFirst, String colorSecond) {
        Map<String, String> map = new HashMap<>();
        map.put("colorFirst", colorFirst);
        map.put("colorSecond", colorSecond);
        HttpClientUtil.getJSONFromURLMsg("color/getColoesDe", map, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    DeBean deBean = DeBean.parse(json);
                    float f = Float.parseFloat(deBean.getData());
                    if (f > 0.5) {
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
            public void fail(String error) {
                runOnUiThread(() -> {
                    // On failure the newest reading is dropped; no row was added for it and
                    // whatNum is not advanced.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2022 && resultCode == 2021) {
            ColorListBean.DataBean model = (ColorListBean.DataBean) data.getSerializableExtra("model");
            rgbR = model.getColorInfo().getRgbR();
            rgbG = model.getColorInfo().getRgbG();
            rgbB = model.getColorInfo().getRgbB();
            if (blend_color_tip_view != null) {
                blend_color_tip_view.setVisibility(View.GONE);
            }
            if (blend_color_tip_tv != null) {
                blend_color_tip_tv.setVisibility(View.GONE);
            }
            drawable = ColorForRgbUtils.getRgbDrawable(rgbR, rgbG, rgbB);
            colorBlock.setBackground(drawable);
            aveA = model.getColorInfo().getAValue();
            aveB = model.getColorInfo().getBValue();
            aveL = model.getColorInfo().getLValue();
            tvLab_a.setText("a:" + aveA);
            tvLab_b.setText("b:" + aveB);
            tvLab_l.setText("L:" + aveL);
            etTitle.setText(model.getColorName());

            // firstModel is reused if present, so a picked color overwrites the fields set by an
            // earlier measurement.
            if (firstModel == null) {
                firstModel = new SaveUserColorBean();
            }
            firstModel.setColorName(model.getColorName());
            firstModel.setColorId(model.getId());
            firstModel.setUserId(OblerelApplication.getInstance().getUserId_2());
            firstModel.setSampleType("0");
            firstModel.setColor31(model.getColorInfo().getColor31());
        }
    }

    /**
     * Switches the submit button between its active and disabled look, and enables or disables it
     * to match.
     */
    private void updateUI(boolean enable) {
        if (enable) {
            btnGet.setBackgroundResource(R.drawable.button_submit_selector_style);
            btnGet.setEnabled(true);
        } else {
            btnGet.setBackgroundResource(R.drawable.button_bg1);
            btnGet.setEnabled(false);
        }
    }

    /**
     * Generic single-choice picker: the chosen string is written into the given TextView and the
     * dialog closes.
     */
    private void showSingleAlertDialog(TextView v, String title, String[] arr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setSingleChoiceItems(arr, -1, (dialog, which) -> {
            v.setText(arr[which]);
            alertDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialog, which) -> {
            alertDialog.dismiss();
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Each navigation method opens its target screen and finishes this one, so the screen is not
     * left on the back stack.
     */
    public void toDevice(View view) {
        startActivity(new Intent(this, DeviceActivity.class));
        finish();
    }

    public void toQc(View view) {
        startActivity(new Intent(this, QcActivity.class));
        finish();
    }

    public void toFind(View view) {
        startActivity(new Intent(this, FindActivity.class));
        finish();
    }

    public void toMine(View view) {
        startActivity(new Intent(this, MineActivity.class));
        finish();
    }

    //选择光源
    @Override
    public void onSelect(AddLightVO lightVO) {
        // Slot taps from the adapter open the light chooser for that slot.
        showLightDialog(lightVO);
    }

    /**
     * Shared confirmation dialog, created in initView and reconfigured on every delete request.
     */
    private CommonDialog mDialog; //删除确认弹窗
    @Override
    public void onDelete(AddLightVO addLightVO) {
        // The listener is replaced on each call, so the confirm button acts on the slot from the
        // latest request.
        mDialog.setMessage("");
        mDialog.setSingle(false);
        mDialog.setTitle("确认删除光源?");
        mDialog.setNegtive("取消");
        mDialog.setPositive("确定");
        mDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mDialog.dismiss();
                // At least one slot must remain; with a single slot left, confirming only shows a
                // toast.
                if(addLightVOList.size()>1){
                    addLightVOList.remove(addLightVOList.indexOf(addLightVO));//删除当前选中的光源对象
                    addLightAdapter.notifyDataSetChanged();
                    Toast.makeText(BlendColorActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(BlendColorActivity.this,"最少选择一个光源",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNegtiveClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Loads the fastness rows for the current fabric and user. A reply with rows shows the list;
     * an empty or null reply shows the no_laodu placeholder. After a parsed reply, data is never
     * null, since null is replaced by an empty list.
     */
    public void getLaoDu() {
        User user = OblerelApplication.getInstance().getUser_2();
        Map<String, String> map = new HashMap<>();
        map.put("fabricsId", fabricsId);
        map.put("userId", user.getId());
        HttpClientUtil.postParamMsg("formula/findByFabricsUserId", map, new JsonResponse() {
            @Override
            public void success(String json) {
                Log.e("TAG", json.toString());
                runOnUiThread(() -> {
                    try {
                        FabricsLaoDuBean laoDuBean = FabricsLaoDuBean.parse(json);
                        if (laoDuBean != null) {
                            data = laoDuBean.getData() != null ? laoDuBean.getData() : new ArrayList<>();
                            if (data != null && data.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                findViewById(R.id.no_laodu).setVisibility(View.GONE);
                                mAdapter.setNewData(data);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                findViewById(R.id.no_laodu).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A parse or view error falls back to the placeholder, not the list.
                        e.printStackTrace();
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.no_laodu).setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    /**
     * One row per fastness item, with three segments. The chosen segment is stored in the item's
     * selectNum, which submit reads into fastnessMap.
     */
    public class GexingListAdapter extends BaseQuickAdapter<FabricsLaoDuBean.DataBean, BaseViewHolder> {

        public GexingListAdapter() {
            super(R.layout.gexing_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, FabricsLaoDuBean.DataBean item) {
            helper.setText(R.id.name, "" + item.getSolidityName());
            TextView tv_fastness_high = (TextView) helper.getView(R.id.tv_fastness_high);
            TextView tv_fastness_medium = (TextView) helper.getView(R.id.tv_fastness_medium);
            TextView tv_fastness_all = (TextView) helper.getView(R.id.tv_fastness_all);
            tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
            tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
            tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
            tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
            tv_fastness_all.setTextColor(getResources().getColor(R.color.colorWhile));
            tv_fastness_all.setBackgroundResource(R.drawable.shape_right_blue);
            // Every bind resets the item to 0 and draws all three segments blue, so a row that is
            // bound again loses its earlier choice.
            item.setSelectNum(0);
            // The first segment stores 1 and leaves only itself blue.
            tv_fastness_high.setOnClickListener(v -> {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_gray);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_gray);
                item.setSelectNum(1);
            });
            // The middle segment stores 2 and turns the first two segments blue.
            tv_fastness_medium.setOnClickListener(v -> {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_gray);
                item.setSelectNum(2);
            });
            // The last segment stores 0, the same value and look as a freshly bound row.
            tv_fastness_all.setOnClickListener(v -> {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_blue);
                item.setSelectNum(0);
            });
        }
    }

}
