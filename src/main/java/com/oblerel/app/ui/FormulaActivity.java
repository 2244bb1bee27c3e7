/*
 * Lets the user fix a standard colour, a fabric, one to five light sources and optional fastness
 * levels, then posts them to formula/calculateFormula and shows each returned plan as a
 * CtrlFormulaView row. Starting state comes from the "btf" intent extra. A saved colour can be
 * picked in SelectColorActivity, or a new one measured with the connected device. Measuring runs
 * as a chain: measureColor sends a command, measureResult takes each reading, getNetColor averages
 * all readings, getDe compares the latest with the first, and getLabToRgb recolours the swatch.
 * Ending the session saves the colour, which gives firstModel the id that submitting needs.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.oblerel.app.dialog.BackgroundDarkPopupWindow;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.event.MeasureColorEvent;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.NumberChangeToChinese;
import com.oblerel.app.utils.RxNBus;
import com.oblerel.app.utils.TimeUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.CtrlFormulaView;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Subscription;

/**
 * Implements both AddLightAdapter listener interfaces, so taps on a light row's select or delete
 * control come back here as onSelect and onDelete.
 */
public class FormulaActivity extends BaseActivity implements AddLightAdapter.OnSelectListener, AddLightAdapter.OnDeleteListener {

    /**
     * Holds one CtrlFormulaView per returned plan. Its child count is what the clear button uses
     * to choose between emptying the list and closing the screen.
     */
    private LinearLayout linearLayout;//方案列表
    /**
     * This empty panel and linearLayout_have below are switched together by loadData, changeData
     * and the clear button, so only one of them is visible at a time.
     */
    private LinearLayout linearLayout_null;
    private LinearLayout linearLayout_have;
    private Button btnGet, btn_clear;
    private ImageView imgSelColor, imgTestColor;
    private TextView tv_deviceed_name, tv_way_count;
    private TextView tvLab_a, tvLab_b, tvLab_l;
    private View colorBlock;
    private EditText etTitle;
    private TextView textView_sel_zw;
    private NoScrollListView nlv;
    private Button btnAddLight;
    private AlertDialog alertFabricsDialog, alertLightDialog;

    private TextView tv_fastness_high;//高
    private TextView tv_fastness_medium;//中
    private TextView tv_fastness_all;//低
    private ImageView iv_person_need;
    private TextView formula_tip_tv;
    /**
     * Fabric choices copied from the intent. The fabric dialog lists them in this order, so the
     * index of a tapped item maps straight back into this list.
     */
    private List<FabricsBean.DataBean.FabricsListBean> mFabricsList = new ArrayList<>();
    /**
     * Pool of light sources not yet given to any row. showLightDialog removes a light once a row
     * takes it, so two rows cannot pick the same entry from the pool.
     */
    private List<LightListBean.DataBean.LightsrcListBean> mLightList = new ArrayList<>();
    /**
     * One entry per light row, shared by reference with addLightAdapter. The add button and
     * onDelete keep its size between one and five.
     */
    private List<AddLightVO> addLightVOList = new ArrayList<>();
    private AddLightAdapter addLightAdapter;

    /**
     * Latest formula result, either from the intent or from a calculateFormula reply. loadData
     * renders it; callTel and the details screen read it.
     */
    private FormulaBean mFormulaBean;
    /**
     * Must be set before submitting. Picking a fabric in the dialog also fetches that fabric's
     * fastness items through getLaoDu.
     */
    private String fabricsId;//布料
    /**
     * Rebuilt on every submit from the rows' lightId values in row order. This same list object is
     * placed into the request bean.
     */
    private List<String> lightsrcList = new ArrayList<>();//光源
    /**
     * Holds exactly firstModel whenever a measured colour is saved, because the save endpoint
     * takes a list of colours.
     */
    private List<SaveUserColorBean> saveOneColor = new ArrayList<>();
    /**
     * Plan row whose details screen was opened last. onActivityResult refreshes it with the plan
     * that screen sends back. changeData uses a local variable of the same name, which is not this
     * field.
     */
    private CtrlFormulaView cView;
    /**
     * RGB strings of the current standard. They come from the intent, from a picked colour or from
     * the Lab-to-RGB reply, and are passed on to the engineer screen.
     */
    private String colorR, colorG, colorB;
    /**
     * Standard sample that gets submitted. Submitting refuses while it is null or while its colour
     * id is empty. A freshly measured sample only gets an id once saveColor succeeds.
     */
    private SaveUserColorBean firstModel;//保存标准样的bean
    /**
     * aveA, aveB and aveL hold either the averaged Lab of the current measuring session or the Lab
     * of a picked colour. They are shown on the main screen when a session ends.
     */
    private String aveA;
    private String aveB;
    private String aveL;
    /**
     * Swatch for the current averaged colour, rebuilt by getLabToRgb and by a colour pick. It is
     * only applied to colorBlock when a measuring session ends or a colour is picked.
     */
    private GradientDrawable drawable;
    /**
     * color31 value of the newest reading. It is written into firstModel when the measured colour
     * is saved.
     */
    private String color31;
    private CommonDialog mDialog;

    private List<FormulaBean.DataBean.FormulaListBean> mFormulaList = new ArrayList<>();//方案列表数据


    private View formula_tip_view;
    private TextView tv_call;
    private MeasureColorDialog measureColorDialog;
    GexingListAdapter mAdapter;
    /**
     * Fastness items, filled either by the sticky bus event or by the getLaoDu reply. The popup
     * adapter edits each item's selectNum in place, and submitting turns the items into
     * fastnessMap.
     */
    private List<FabricsLaoDuBean.DataBean> data = new ArrayList<>();
    RecyclerView recyclerView;
    private int fastnessType = 0;
    private int acidType = 0;
    private int alkaliType = 0;
    /**
     * Only 0 or 1 here, toggled by the tv_one and tv_other buttons in the popup, and sent as
     * scSoPro.
     */
    private int epType = 0;//eco生态纺织品
    private TextView tv_one, tv_other;
    /**
     * Raw readings of the current measuring session. The whole list is posted each time, so the
     * server replies with one entry per reading, in the same order.
     */
    private List<String> measureList = new ArrayList<>();
    /**
     * Index of the reading being handled within the server reply. It is reset to 0 whenever the
     * measuring dialog opens and steps back when a row is deleted.
     */
    private int whatNum = 0;
    /**
     * Values of the newest reading after DecimalFormatUtils.changeTwo; they become the next row in
     * the measuring dialog.
     */
    private String curL, curA, curB;//当前颜色的lab
    /**
     * Held only while the plan-view choice dialog is open. Every close path sets it back to null,
     * so the next opening builds a new dialog with the new plan's listeners.
     */
    private AlertDialog selectWayDialog = null;
    /**
     * 1 when the tv_lab option is chosen and 2 for tv_lch. It is passed to FormulaDetailsActivity
     * as "selectType".
     */
    private int selectType = 1;//默认选择L*a*b
    /**
     * Kept so that onDestroy can end the sticky bus subscription.
     */
    private Subscription fastnessSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initView creates measureColorDialog and finds the views that
        // initEvents attaches listeners to. initAdapter needs nlv. initData fills the shared lists
        // and calls notifyDataSetChanged, so the adapter must already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula);
        initView();
        initAdapter();
        initEvents();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the sticky GEXING_DATA subscriber from replacing data after the
        // activity is destroyed.
        if (fastnessSubscription != null && !fastnessSubscription.isUnsubscribed()) {
            fastnessSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initView() {
        // Created first because initEvents and initData both use this dialog.
        measureColorDialog = new MeasureColorDialog(this);
        linearLayout = (LinearLayout) findViewById(R.id.formula_data_content_linear);
        linearLayout_null = (LinearLayout) findViewById(R.id.formula_null_data_linear);
        linearLayout_have = (LinearLayout) findViewById(R.id.formula_have_data_linear);
        btnGet = (Button) findViewById(R.id.formula_get_button);
        btn_clear = (Button) findViewById(R.id.formula_clear_button);
        imgTestColor = (ImageView) findViewById(R.id.formula_select0_img);
        imgSelColor = (ImageView) findViewById(R.id.formula_select1_img);
        tv_deviceed_name = (TextView) findViewById(R.id.formula_device_name_tv);
        tvLab_a = (TextView) findViewById(R.id.formula_lab_a_tv);
        tvLab_b = (TextView) findViewById(R.id.formula_lab_b_tv);
        tvLab_l = (TextView) findViewById(R.id.formula_lab_l_tv);
        colorBlock = findViewById(R.id.formula_block_color_view);
        etTitle = (EditText) findViewById(R.id.formula_title_et);
        textView_sel_zw = (TextView) findViewById(R.id.formula_select_zw_tv);
        btnAddLight = (Button) findViewById(R.id.formula_add_light_btn);
        formula_tip_view = findViewById(R.id.formula_tip_view);
        formula_tip_tv = (TextView) findViewById(R.id.formula_tip_tv);
        nlv = (NoScrollListView) findViewById(R.id.nlv);
        iv_person_need = (ImageView) findViewById(R.id.iv_person_need);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_way_count = (TextView) findViewById(R.id.tv_way_count);
        // The tip stays hidden at start. onActivityResult sets it to GONE once a saved colour is
        // picked.
        formula_tip_view.setVisibility(View.INVISIBLE);
        formula_tip_tv.setVisibility(View.INVISIBLE);
        mDialog = new CommonDialog(this);
    }


    private void initAdapter() {
        // The adapter gets the same list object, so editing addLightVOList and then calling
        // notifyDataSetChanged is enough to redraw the rows.
        addLightAdapter = new AddLightAdapter(this, addLightVOList);
        // The activity is passed twice, once as the select listener and once as the delete
        // listener.
        addLightAdapter.setOnSelectListener(this, this);
        nlv.setAdapter(addLightAdapter);
    }

    private void initEvents() {
        // Request code 2022 is matched in onActivityResult together with result code 2021, which
        // carries the picked colour.
        imgSelColor.setOnClickListener(view -> {
            Intent intent = new Intent(FormulaActivity.this, SelectColorActivity.class);
            startActivityForResult(intent, 2022);
        });
        // Opening the measuring dialog starts a new session: the index goes back to 0, earlier
        // readings are dropped and the measure callback is attached again.
        imgTestColor.setOnClickListener(view -> {
            whatNum = 0;
            measureList.clear();
            measureColorDialog.setOnMeasureClickListener(this::measureColor);
            measureColorDialog.show();
        });
        // Deleting a row drops the reading at that position and moves the index back one. The list
        // and the index then still match the order of the server's reply.
        measureColorDialog.setOnDeleteClickListener(position -> {
            whatNum--;
            measureList.remove(position);
        });
        textView_sel_zw.setOnClickListener(view -> showFabricsDialog());
        btnAddLight.setOnClickListener(view -> {
            // A size above four means five rows already exist, so five is the limit.
            if (addLightVOList.size() > 4) {
                ToastUtil.show("最多选择5个光源");
                return;
            }
            addLight();
        });
        // The checks run in order: a standard exists, it has a saved colour id, a fabric is
        // chosen, at least one row exists, and every row has a light. The first failure shows a
        // toast and stops the submit.
        btnGet.setOnClickListener(view -> {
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
            //判空
            lightsrcList.clear();
            // The list was cleared just before this loop, so ids left over from an attempt that
            // stopped part-way cannot reach the request.
            for (AddLightVO addLightVO : addLightVOList) {
                if (TextUtils.isEmpty(addLightVO.lightId)) {
                    ToastUtil.show("请选择光源");
                    return;
                }
                lightsrcList.add(addLightVO.lightId);
            }
            CommitRecipeBean bean = new CommitRecipeBean();
            bean.appUserId = OblerelApplication.getInstance().getUserId_2();
            bean.color31 = firstModel.getColor31();
            bean.colorName = firstModel.getColorName();
            bean.fabricsId = fabricsId;
            bean.lightsrcList = lightsrcList;
            bean.scSoLight = fastnessType;
            bean.scSoWater = acidType;
            bean.scSoSweat = alkaliType;
            bean.scSoPro = epType;
            // A LinkedHashMap keeps the fastness items in list order. If two items share a name,
            // the later value replaces the earlier one but the key stays in its first position.
            LinkedHashMap<String, Integer> fastnessMap = new LinkedHashMap<>();
            for (int i = 0; i < data.size(); i++) {
                fastnessMap.put(data.get(i).getSolidityName(), data.get(i).getSelectNum());
            }
            bean.fastnessMap = fastnessMap;

            // The bean is serialized with Gson and posted. On success the reply replaces
            // mFormulaBean and the plan list is rebuilt.
            commitData(new Gson().toJson(bean));
        });

        // With no plan rows the button closes the screen. Otherwise it only removes the rows and
        // shows the empty panel; mFormulaBean and mFormulaList are left as they are.
        btn_clear.setOnClickListener(view -> {
            if (linearLayout.getChildCount() == 0) {
                finish();
                return;
            }
            linearLayout.removeAllViews();
            linearLayout_null.setVisibility(View.VISIBLE);
            linearLayout_have.setVisibility(View.GONE);
        });
        tv_call.setOnClickListener(view -> callTel());
        iv_person_need.setOnClickListener(v -> popView(v));
    }

    /**
     * Does the same as tapping tv_call. It takes a View so it fits the signature of a view click
     * handler.
     */
    public void call(View view) {
        callTel();
    }

    /**
     * Joins the three Lab labels with four spaces each, for example "L:50.1    a:3.4    b:-2.0".
     * The formula id is added only when a result with data exists.
     */
    private void callTel() {
        String LAB = "", title = "";
        LAB += tvLab_l.getText().toString() + "    " + tvLab_a.getText().toString() + "    " + tvLab_b.getText().toString();
        title = etTitle.getText().toString();
        Intent intent = new Intent(FormulaActivity.this, SelectEngineerActivity.class);
        intent.putExtra("CHAT_CSM_TITLE", title);
        intent.putExtra("CHAT_CSM_LAB", LAB);
        if (mFormulaBean != null && mFormulaBean.getData() != null) {
            intent.putExtra("CHAT_CSM_ID", mFormulaBean.getData().getFormulaId());
        }
        intent.putExtra("CHAT_CSM_ColorR", colorR);
        intent.putExtra("CHAT_CSM_ColorG", colorG);
        intent.putExtra("CHAT_CSM_ColorB", colorB);
        startActivity(intent);
    }

    /**
     * Inflates a new popup on every call and binds a new adapter to the current data. When there
     * are no fastness items, the "no_laodu" view is shown instead of the list.
     */
    private void popView(View view) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_person_need_layout, null);
        final BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // These fields and recyclerView point at the newest popup's views, replaced each time the
        // popup opens.
        tv_fastness_high = (TextView) contentView.findViewById(R.id.tv_fastness_high);
        tv_fastness_medium = (TextView) contentView.findViewById(R.id.tv_fastness_medium);
        tv_fastness_all = (TextView) contentView.findViewById(R.id.tv_fastness_all);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.gexing_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ImageView close = (ImageView) contentView.findViewById(R.id.iv_cancel);
        TextView tvOk = (TextView) contentView.findViewById(R.id.tv_confirm);
        // mAdapter is replaced each time the popup opens, and getLaoDu pushes newly fetched items
        // into this adapter.
        mAdapter = new GexingListAdapter();
        recyclerView.setAdapter(mAdapter);
        if (data == null || data.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            contentView.findViewById(R.id.no_laodu).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.no_laodu).setVisibility(View.GONE);
            mAdapter.setNewData(data);
        }


        tv_one = (TextView) contentView.findViewById(R.id.tv_one);
        // Tapping the option that is already selected does nothing. Otherwise epType changes and
        // both buttons are restyled.
        tv_one.setOnClickListener(view1 -> {
            if (epType == 0) {
                return;
            }
            epType = 0;
            changeDrawable();
        });
        tv_other = (TextView) contentView.findViewById(R.id.tv_other);
        tv_other.setOnClickListener(view2 -> {
            if (epType == 1) {
                return;
            }
            epType = 1;
            changeDrawable();
        });


        // Draws tv_one as selected by default; the changeDrawable call below then restyles both
        // buttons to match the current epType.
        tv_one.setBackgroundResource(R.drawable.shape_frame_blue1);
        tv_one.setTextColor(getResources().getColor(R.color.blue1));
        tv_other.setBackgroundResource(R.drawable.shape_frame_gray1);
        tv_other.setTextColor(getResources().getColor(R.color.text_main));

        close.setOnClickListener(view12 -> {
            popupWindow.dismiss();
        });
        // This button sends the same request as btnGet and then closes the popup. It does not
        // repeat btnGet's checks on the saved colour id, fabric and light count.
        tvOk.setOnClickListener(view12 -> {
            if (firstModel == null) {
                ToastUtil.show("请选择已有标准样或进行测色");
                return;
            }
            //判空
            lightsrcList.clear();
            for (AddLightVO addLightVO : addLightVOList) {
                if (TextUtils.isEmpty(addLightVO.lightId)) {
                    ToastUtil.show("请选择光源");
                    return;
                }
                lightsrcList.add(addLightVO.lightId);
            }
            CommitRecipeBean bean = new CommitRecipeBean();
            bean.appUserId = OblerelApplication.getInstance().getUserId_2();
            bean.color31 = firstModel.getColor31();
            bean.colorName = firstModel.getColorName();
            bean.fabricsId = fabricsId;
            bean.lightsrcList = lightsrcList;
            bean.scSoLight = fastnessType;
            bean.scSoWater = acidType;
            bean.scSoSweat = alkaliType;
            bean.scSoPro = epType;
            LinkedHashMap<String, Integer> fastnessMap = new LinkedHashMap<>();
            for (int i = 0; i < data.size(); i++) {
                fastnessMap.put(data.get(i).getSolidityName(), data.get(i).getSelectNum());
            }
            bean.fastnessMap = fastnessMap;

            commitData(new Gson().toJson(bean));
            popupWindow.dismiss();
        });

        changeDrawable();

        // A semi-transparent black background covers the screen behind the content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Focusable so the popup gets touches and key events; touches outside do not dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        // Slides the content up from one parent height below its place to its final position,
        // speeding up over 200 ms.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setDuration(200);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom centre of the window that holds the tapped view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contentView.startAnimation(ta);
    }

    /**
     * epType 0 draws tv_one blue and tv_other grey; any other value swaps the two. tv_one and
     * tv_other are only set inside popView, so this method is only called from there.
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
     * Shows the wait dialog before posting. Both callbacks go through runOnUiThread before
     * touching views. On success, a reply that parses to null falls into loadData's empty-panel
     * branch.
     */
    private void commitData(String json) {
        showWaitDialog();
        HttpClientUtil.postJsonMsg("formula/calculateFormula", json, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    mFormulaBean = FormulaBean.parse(response);
                    loadData();
                });
            }

            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }

    private void initData() {
        // The device name is only filled in when a device is already connected.
        if (DeviceActivity.isConnected) {
            tv_deviceed_name.setText(DeviceActivity.deviceName);
        }
        // Sticky subscription, so the last posted GEXING_DATA value is delivered even if it was
        // posted before this screen existed. The value is cast to the fastness item list, and
        // errors are ignored.
        fastnessSubscription = RxNBus.getInstance().toObservableStick(IRxBusCode.GEXING_DATA).subscribe(o -> {
            data = (List<FabricsLaoDuBean.DataBean>) o;
        }, throwable -> {

        });

        // The "btf" extra carries all starting state: the standard, its colour and Lab, the title,
        // the fabric and light choices, the light rows and the earlier formula result.
        BlendToFormulaVO serializableExtra = (BlendToFormulaVO) getIntent()
                .getSerializableExtra("btf");//接收传过来的数据

        // The reading count per session goes into both AppConstants and the measuring dialog, so
        // measureColor and the dialog use the same limit.
        AppConstants.count = serializableExtra.count;
        measureColorDialog.setRowMaxCount(AppConstants.count);

        // The standard comes from the intent, so a plan can be recalculated without measuring
        // again.
        firstModel = serializableExtra.saveUserColorBean;
        colorR = serializableExtra.rgbR;
        colorG = serializableExtra.rgbG;
        colorB = serializableExtra.rgbB;
        colorBlock.setBackground(ColorForRgbUtils.getRgbDrawable(serializableExtra.rgbR, serializableExtra.rgbG, serializableExtra.rgbB));

        tvLab_a.setText("a:" + serializableExtra.aveA);
        tvLab_b.setText("b:" + serializableExtra.aveB);
        tvLab_l.setText("L:" + serializableExtra.aveL);

        etTitle.setText(serializableExtra.labName);
        mFabricsList.clear();
        mFabricsList.addAll(serializableExtra.mFabricsList);
        textView_sel_zw.setText(serializableExtra.name);
        fabricsId = serializableExtra.fabricsId;
        mLightList.clear();
        mLightList.addAll(serializableExtra.mLightList);

        addLightVOList.clear();
        addLightVOList.addAll(serializableExtra.addLightVOList);
        addLightAdapter.notifyDataSetChanged();

        // Plans passed from the previous screen are drawn right away.
        mFormulaBean = serializableExtra.formulaBean;
        loadData();
    }


    /**
     * Each new row is named by its 1-based position; with two rows present, the new one is
     * labelled "光源_03". Its lightId stays empty until a light is picked.
     */
    private void addLight() {
        AddLightVO vo = new AddLightVO();
        vo.lightName = "光源_0" + (addLightVOList.size() + 1);
        addLightVOList.add(vo);
        addLightAdapter.notifyDataSetChanged();
    }

    /**
     * A row tap opens the light picker for that row's own entry.
     */
    @Override
    public void onSelect(AddLightVO addLightVO) {
        showLightDialog(addLightVO);
    }

    /**
     * Builds the names in mFabricsList order with nothing preselected (-1). Choosing one stores
     * its name and id, fetches its fastness items and closes the dialog. alertFabricsDialog is
     * assigned before show, so it is set before any tap can arrive.
     */
    private void showFabricsDialog() {
        List<String> items = new ArrayList<>();
        for (FabricsBean.DataBean.FabricsListBean fabricsListBean : mFabricsList) {
            items.add(fabricsListBean.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择织物");
        builder.setSingleChoiceItems(items.toArray(new String[0]), -1, (dialogInterface, i) -> {
            textView_sel_zw.setText(mFabricsList.get(i).getName());
            fabricsId = mFabricsList.get(i).getHttpFabricId();
            getLaoDu();
            alertFabricsDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialogInterface, i) -> {
            alertFabricsDialog.dismiss();
        });
        alertFabricsDialog = builder.create();
        alertFabricsDialog.show();
    }

    /**
     * If the row already has a light, that light is added to the end of the pool for the dialog so
     * it can be picked again. Example: pool [P, Q] and row on R gives [P, Q, R]. Picking P leaves
     * the row on P and the pool as [Q, R]. Close removes the temporary R again.
     */
    private void showLightDialog(AddLightVO addLightVO) {
        if (!TextUtils.isEmpty(addLightVO.name)) {
            LightListBean.DataBean.LightsrcListBean lightsrcListBean = new LightListBean.DataBean.LightsrcListBean();
            lightsrcListBean.setHttpLightId(addLightVO.lightId);
            lightsrcListBean.setName(addLightVO.name);
            mLightList.add(lightsrcListBean);
        }
        List<String> items = new ArrayList<>();
        for (LightListBean.DataBean.LightsrcListBean lightsrcListBean : mLightList) {
            items.add(lightsrcListBean.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择光源");
        builder.setSingleChoiceItems(items.toArray(new String[0]), -1, (dialogInterface, i) -> {
            addLightVO.lightId = mLightList.get(i).getHttpLightId();
            addLightVO.name = mLightList.get(i).getName();
            mLightList.remove(i);
            addLightAdapter.notifyDataSetChanged();
            alertLightDialog.dismiss();
        });
        builder.setPositiveButton("关闭", (dialogInterface, i) -> {
            if (!TextUtils.isEmpty(addLightVO.name)) {
                mLightList.remove(mLightList.size() - 1);
            }
            alertLightDialog.dismiss();
        });
        alertLightDialog = builder.create();
        alertLightDialog.show();
    }

    /**
     * Values below AppConstants.count send one measure command over the BLE service or the other
     * device task, chosen by is5BulethDevice; the reading comes back through measureResult. Any
     * higher value ends the session: it shows the averaged swatch and Lab, names the sample by
     * time and saves it. With count 3, values 0 to 2 measure and 3 finishes.
     */
    private void measureColor(int type) {
        if (measureColorDialog == null) {
            return;
        }
        if (!DeviceActivity.isConnected) {
            ToastUtil.show("设备未连接");
            return;
        }
        if (type < AppConstants.count) {
            showWaitDialog();
            if (DeviceActivity.is5BulethDevice) {
                DeviceActivity.mBleService.sendData(new CommandPacket(Command.CommandCode.Measure.getCode()).toPacketBytes());
            } else {
                DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
            }
        } else {
            AppConstants.measureCount++;
            colorBlock.setBackground(drawable);
            tvLab_a.setText("a:" + aveA);
            tvLab_b.setText("b:" + aveB);
            tvLab_l.setText("L:" + aveL);
            etTitle.setText("标准样" + TimeUtils.getCurTime(AppConstants.measureCount));

            if (firstModel == null) {
                firstModel = new SaveUserColorBean();
            }
            // Clearing the id marks the new sample as unsaved, so submitting is refused until
            // saveColor stores the server's id.
            firstModel.setColorId("");
            firstModel.setColorName("");
            firstModel.setUserId(OblerelApplication.getInstance().getUserId_2());
            firstModel.setSampleType("0");
            firstModel.setColor31(color31);
            firstModel.setEquipmentName(AppConstants.deviceName);
            // Temperature and humidity are read from MMKV's default store under "temp" and "hum".
            firstModel.setTemperature(MMKV.defaultMMKV().decodeString("temp"));
            firstModel.setHumidity(MMKV.defaultMMKV().decodeString("hum"));
            saveOneColor.clear();
            saveOneColor.add(firstModel);

            SaveUserColors saveUserColors = new SaveUserColors();
            saveUserColors.setColors(saveOneColor);
            saveColor(new Gson().toJson(saveUserColors));
            measureColorDialog.dismiss();
        }

    }

    /**
     * On success the id of the first returned entry becomes firstModel's colour id. An empty or
     * unparsable reply leaves the id empty, so submitting keeps showing the not-saved message.
     */
    private void saveColor(String json) {
        showWaitDialog();
        HttpClientUtil.postJsonMsg("color/saveUserColors", json, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    SaveColorListBean bean = SaveColorListBean.parse(response);
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        ToastUtil.show("保存颜色成功");
                        firstModel.setColorId(bean.getData().get(0).getColoeId());
                    } else {
                        ToastUtil.show("保存颜色失败");
                    }
                });
            }

            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }


    /**
     * 测色接口
     *
     * @param measureColorEvent
     */
    @Subscribe
    public void measureResult(MeasureColorEvent measureColorEvent) {
        // Otto subscriber for device readings. A good reading is appended and the whole session
        // list is posted. A failed one only hides the wait dialog that measureColor opened.
        if (measureColorEvent.isSuccess()) {
            measureList.add(measureColorEvent.getEventInfo());
            getNetColor(new Gson().toJson(measureList));
        } else {
            hideWaitDialog();
            ToastUtil.show("测色失败，请重新测色");
        }
    }


    /**
     * The reply lists one colour per posted reading. The newest entry fills curL, curA and curB.
     * Every entry is added into the averages; for example L values 50, 52 and 54 sum to 156, and
     * 156/3 = 52 is passed through changeTwo.
     */
    private void getNetColor(String json) {
        HttpClientUtil.postJsonMsg("color/getColorBy31", json, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    ColorBean colorBean = ColorBean.parse(response);
                    // whatNum is the index of the reading just taken in the server's reply; it
                    // moves forward once the row has been added, and a reading whose earlier
                    // request fails is dropped.
                    color31 = colorBean.getData().get(whatNum).getColor31();
                    curL = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getLValue());
                    curA = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getAValue());
                    curB = DecimalFormatUtils.changeTwo(colorBean.getData().get(whatNum).getBValue());

                    float sumL = 0;
                    float sumA = 0;
                    float sumB = 0;
                    for (ColorBean.DataBean dataBean : colorBean.getData()) {
                        sumL += Float.parseFloat(dataBean.getLValue());
                        sumA += Float.parseFloat(dataBean.getAValue());
                        sumB += Float.parseFloat(dataBean.getBValue());
                    }
                    aveL = DecimalFormatUtils.changeTwo(String.valueOf(sumL / colorBean.getData().size()));
                    aveA = DecimalFormatUtils.changeTwo(String.valueOf(sumA / colorBean.getData().size()));
                    aveB = DecimalFormatUtils.changeTwo(String.valueOf(sumB / colorBean.getData().size()));
                    // With more than one reading, the newest is compared with the first through
                    // getDe before its row is added. The first reading is added directly,
                    // unflagged, and goes straight to the RGB conversion.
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
            public void fail(final String message) {
                runOnUiThread(() -> {
                    // Removing the failed reading means the next request does not include it.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }

    /**
     * Converts the averaged Lab, not the newest reading, into RGB. The reply updates colorR,
     * colorG and colorB and the swatch, and the dialog redraws its average line with them.
     */
    private void getLabToRgb(String json) {
        HttpClientUtil.postJsonMsg("qc/getRgbbylab", json, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    LabToRgbBean labToRgbBean = LabToRgbBean.parse(response);
                    String rValue = labToRgbBean.getData().getRValue();
                    String gValue = labToRgbBean.getData().getGValue();
                    String bValue = labToRgbBean.getData().getBValue();
                    colorR = rValue;
                    colorG = gValue;
                    colorB = bValue;
                    drawable = ColorForRgbUtils.getRgbDrawable(rValue, gValue, bValue);
                    measureColorDialog.reDrawValue(drawable, aveL, aveA, aveB);
                    // The index is advanced here, and on a failure once the row is added, so the
                    // next event's reply is read at the next position.
                    whatNum++;
                });
            }

            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    whatNum++;
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }


    /**
     * Sends the two color31 values as GET parameters. The parsed difference decides the flag: a
     * reply of "0.8" is above 0.5 and flags the new row, while "0.3" does not.
     */
    private void getDe(String color1, String color2) {
        Map<String, String> map = new HashMap<>();
        map.put("colorFirst", color1);
        map.put("colorSecond", color2);
        HttpClientUtil.getJSONFromURLMsg("color/getColoesDe", map, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    DeBean deBean = DeBean.parse(response);
                    if (Float.parseFloat(deBean.getData()) > 0.5) {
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
            public void fail(final String message) {
                runOnUiThread(() -> {
                    // A failure here drops the newest reading just as a failed getNetColor does,
                    // so the next request leaves it out.
                    measureList.remove(measureList.size() - 1);
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked saved colour replaces the swatch, the Lab labels, the title and firstModel. It
        // already has a server id, so it can be submitted at once without saving.
        if (requestCode == 2022 && resultCode == 2021) {
            ColorListBean.DataBean serializableExtra = (ColorListBean.DataBean) data.getSerializableExtra("model");
            colorR = serializableExtra.getColorInfo().getRgbR();
            colorG = serializableExtra.getColorInfo().getRgbG();
            colorB = serializableExtra.getColorInfo().getRgbB();
            formula_tip_view.setVisibility(View.GONE);
            formula_tip_tv.setVisibility(View.GONE);

            drawable = ColorForRgbUtils.getRgbDrawable(serializableExtra.getColorInfo().getRgbR(), serializableExtra.getColorInfo().getRgbG(), serializableExtra.getColorInfo().getRgbB());
            colorBlock.setBackground(drawable);
            aveA = serializableExtra.getColorInfo().getAValue();
            aveB = serializableExtra.getColorInfo().getBValue();
            aveL = serializableExtra.getColorInfo().getLValue();
            tvLab_a.setText("a:" + aveA);
            tvLab_b.setText("b:" + aveB);
            tvLab_l.setText("L:" + aveL);
            etTitle.setText(serializableExtra.getColorName());
            if (firstModel == null) {
                firstModel = new SaveUserColorBean();
            }
            firstModel.setColorName(serializableExtra.getColorName());
            firstModel.setColorId(serializableExtra.getId());
            firstModel.setUserId(OblerelApplication.getInstance().getUserId_2());
            firstModel.setSampleType("0");
            firstModel.setColor31(serializableExtra.getColorInfo().getColor31());
        } else if (requestCode == 2023 && resultCode == 2023) {
            FormulaBean.DataBean.FormulaListBean mo = (FormulaBean.DataBean.FormulaListBean) data.getSerializableExtra("mo");
            cView.setmFormulaListBean(mo);
            cView.updateView();
        }
    }

    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }

    public void toBack(View view) {
        finish();
    }


    /**
     * A null result shows the empty panel with no message. A result with no plans adds a toast.
     * Otherwise old rows are removed before the new plans are copied in and drawn.
     */
    private void loadData() {
        if (mFormulaBean == null) {
            linearLayout_null.setVisibility(View.VISIBLE);
            linearLayout_have.setVisibility(View.GONE);
            return;
        }
        if (mFormulaBean.getData() == null || mFormulaBean.getData().getFormulaList() == null || mFormulaBean.getData().getFormulaList().size() < 1) {
            ToastUtil.show("没有产品方案");
            linearLayout_null.setVisibility(View.VISIBLE);
            linearLayout_have.setVisibility(View.GONE);
            return;
        }
        linearLayout.removeAllViews();
        mFormulaList.clear();
        mFormulaList.addAll(mFormulaBean.getData().getFormulaList());
        changeData();
    }

    /**
     * Each plan gets its own CtrlFormulaView. Its listener captures that view, so favourite and
     * detail actions act on the tapped row. Titles use a Chinese numeral of the 1-based index plus
     * the result's ftName; index 0 gives "方案一(...)". Only the first row is opened.
     */
    private void changeData() {
        tv_way_count.setText(String.valueOf(mFormulaList.size()));
        for (int i = 0; i < mFormulaList.size(); i++) {
            final FormulaBean.DataBean.FormulaListBean mo = mFormulaList.get(i);
            final CtrlFormulaView cView = new CtrlFormulaView(FormulaActivity.this);
            cView.setOnFavClickListener(new CtrlFormulaView.OnFavClickListener() {
                @Override
                public void OnFavClick(FormulaBean.DataBean.FormulaListBean mFormulaListBean) {
                    getCollection(mFormulaListBean, cView);
                }

                @Override
                public void OnDetailClick(FormulaBean.DataBean.FormulaListBean mFormulaListBean) {
                    showSelectDialog(mFormulaListBean, cView);
                }
            });
            cView.setTitle("方案" + NumberChangeToChinese.numberToChinese(i + 1) + "(" + mFormulaBean.getData().getFtName() + ")");
            cView.setmFormulaListBean(mo);
            cView.updateView();
            if (i == 0) {
                cView.openFirst();
            }
            linearLayout.addView(cView);

        }
        linearLayout_null.setVisibility(View.GONE);
        linearLayout_have.setVisibility(View.VISIBLE);
    }

    /**
     * The endpoint depends on the current flag: a collected plan calls the cancel endpoint, any
     * other calls the set endpoint. The flag is flipped, and the row redrawn, only after the
     * server reports success.
     */
    private void getCollection(FormulaBean.DataBean.FormulaListBean mo, CtrlFormulaView cView) {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("formulaWayId", mo.getFormulaWayId());
        HttpClientUtil.postParamMsg(mo.isCollection() ? "formula/concelFormulaState" : "formula/setFormulaState", map, new JsonResponse() {
            @Override
            public void success(String response) {
                runOnUiThread(() -> {
                    mo.setCollection(!mo.isCollection());
                    ToastUtil.show(mo.isCollection() ? "收藏成功" : "取消收藏成功");
                    cView.updateView();
                    hideWaitDialog();
                });
            }

            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }

    /**
     * selectType goes back to 1 each time and the layout is inflated again, so each opening starts
     * on the tv_lab option.
     */
    public void showSelectDialog(final FormulaBean.DataBean.FormulaListBean mo, CtrlFormulaView cView) {
        selectType = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dView = View.inflate(this, R.layout.dialog_select_way, null);
        TextView tv_lab = dView.findViewById(R.id.tv_lab);
        TextView tv_lch = dView.findViewById(R.id.tv_lch);
        ImageView iv_cancel = dView.findViewById(R.id.iv_cancel);
        TextView tv_ok = dView.findViewById(R.id.tv_ok);

        tv_lab.setOnClickListener(view -> {
            if (selectType == 1) {
                return;
            }
            selectType = 1;
            tv_lab.setBackgroundResource(R.drawable.shape_frame_blue1);
            tv_lab.setTextColor(getResources().getColor(R.color.blue1));
            tv_lch.setBackgroundResource(R.drawable.shape_frame_gray1);
            tv_lch.setTextColor(getResources().getColor(R.color.text_font));
        });

        tv_lch.setOnClickListener(view -> {
            if (selectType == 2) {
                return;
            }
            selectType = 2;
            tv_lch.setBackgroundResource(R.drawable.shape_frame_blue1);
            tv_lch.setTextColor(getResources().getColor(R.color.blue1));
            tv_lab.setBackgroundResource(R.drawable.shape_frame_gray1);
            tv_lab.setTextColor(getResources().getColor(R.color.text_font));
        });

        // The tapped row is stored in the field before the details screen starts, so
        // onActivityResult with code 2023 redraws that row.
        tv_ok.setOnClickListener(view -> {
            selectWayDialog.dismiss();
            selectWayDialog = null;
            FormulaActivity.this.cView = cView;
            startActivityForResult(new Intent(FormulaActivity.this, FormulaDetailsActivity.class)
                    .putExtra("formulaBean", mFormulaBean)
                    .putExtra("formulaListBean", mo)
                    .putExtra("selectType", selectType)
                    .putExtra("title", cView.getTitle()), 2023);
        });
        iv_cancel.setOnClickListener(view -> {
            selectWayDialog.dismiss();
            selectWayDialog = null;
        });
        // A new dialog is built only when none is held. Every close path clears the field, so in
        // practice each opening builds a new one with this call's views.
        if (selectWayDialog == null) {
            selectWayDialog = builder.create();
            selectWayDialog.setCanceledOnTouchOutside(true);
            // a dialog closed by an outside touch must not be reused with another plan's listeners
            selectWayDialog.setOnDismissListener(dialog -> {
                if (selectWayDialog == dialog) {
                    selectWayDialog = null;
                }
            });
            // A plain ColorDrawable replaces the window background so only the inflated layout's
            // own shapes show.
            Objects.requireNonNull(selectWayDialog.getWindow()).setBackgroundDrawable(new ColorDrawable());
            selectWayDialog.setView(dView, 0, 0, 0, 0);
        }

        selectWayDialog.show();
    }


    /**
     * Non-static inner class so it can call the activity's getResources. Each row has three
     * segments. selectNum 1 highlights only the first, 2 highlights the first two, and 0 or any
     * other value highlights all three.
     */
    public class GexingListAdapter extends BaseQuickAdapter<FabricsLaoDuBean.DataBean, BaseViewHolder> {

        public GexingListAdapter() {
            super(R.layout.gexing_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final FabricsLaoDuBean.DataBean item) {
            helper.setText(R.id.name, "" + item.getSolidityName());
            final TextView tv_fastness_high = helper.getView(R.id.tv_fastness_high);
            final TextView tv_fastness_medium = helper.getView(R.id.tv_fastness_medium);
            final TextView tv_fastness_all = helper.getView(R.id.tv_fastness_all);
            if (item.getSelectNum() == 0) {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_blue);
            } else if (item.getSelectNum() == 1) {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_gray);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_gray);
            } else if (item.getSelectNum() == 2) {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_gray);
            } else {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_blue);
            }


            item.setSelectNum(item.getSelectNum());

            // Listeners are attached again on every bind, so recycled views always write to the
            // item they currently show. Taps write 1, 2 or 0 into the shared item, and that value
            // ends up in fastnessMap.
            tv_fastness_high.setOnClickListener(view -> {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_gray);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_gray);
                item.setSelectNum(1);
            });

            tv_fastness_medium.setOnClickListener(view -> {
                tv_fastness_high.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_high.setBackgroundResource(R.drawable.shape_left_blue);
                tv_fastness_medium.setTextColor(getResources().getColor(R.color.colorWhile));
                tv_fastness_medium.setBackgroundResource(R.drawable.shape_middle_blue);
                tv_fastness_all.setTextColor(getResources().getColor(R.color.text_main));
                tv_fastness_all.setBackgroundResource(R.drawable.shape_right_gray);
                item.setSelectNum(2);
            });

            tv_fastness_all.setOnClickListener(view -> {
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

    /**
     * Asks for confirmation first. A row is only removed while more than one exists, so at least
     * one light row always remains. The entry is located with indexOf.
     */
    @Override
    public void onDelete(final AddLightVO addLightVO) {
        //删除对话框
        mDialog.setMessage("");
        mDialog.setSingle(false);
        mDialog.setTitle("确认删除光源?");
        mDialog.setNegtive("取消");
        mDialog.setPositive("确定");
        mDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mDialog.dismiss();
                if (addLightVOList.size() > 1) {
                    addLightVOList.remove(addLightVOList.indexOf(addLightVO));
                    addLightAdapter.notifyDataSetChanged();
                    Toast.makeText(FormulaActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FormulaActivity.this, "最少选择一个光源", Toast.LENGTH_SHORT).show();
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
     * Posts the chosen fabric id and the current user's id. The reply is parsed inside try/catch.
     * A null parse leaves data unchanged, a missing list becomes an empty one, and the adapter is
     * only refreshed when there are items.
     */
    public void getLaoDu() {
        User user = OblerelApplication.getInstance().getUser_2();
        Map<String, String> map = new HashMap<>();
        map.put("fabricsId", fabricsId);
        map.put("userId", user.getId());
        HttpClientUtil.postParamMsg("formula/findByFabricsUserId", map, new JsonResponse() {
            @Override
            public void success(String response) {
                Log.e("TAG", response.toString());
                runOnUiThread(() -> {

                    try {
                        FabricsLaoDuBean fabricsBean = FabricsLaoDuBean.parse(response);
                        if (fabricsBean == null) {
                            return;
                        }
                        data = fabricsBean.getData() != null ? fabricsBean.getData() : new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            mAdapter.setNewData(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
            }

            @Override
            public void fail(final String message) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(message);
                });
            }
        });
    }
}
