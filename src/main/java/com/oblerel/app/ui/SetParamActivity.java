/*
 * Lets a user edit quality-check settings for up to five light-source rows and save them to a
 * server: an allowed min/max range per measure, a show/hide flag per measure, a selection count
 * and a mode picked in the spinner. Start-up loads in two steps: getLightList fills the pool of
 * light sources, and only when that pool is non-empty does loadParam load the saved settings.
 * loadParam turns those settings into rows and takes their sources out of the pool. Afterwards the
 * adapter calls back into this activity to pick, delete or toggle rows, with mList and mLightList
 * as shared state. The finish button validates every row, builds a NetAllParamBean, posts it
 * through commitData and returns it to the caller.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.munk.app.R;
import com.oblerel.app.adapter.SetParamAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.LightListBean;
import com.oblerel.app.bean.model.NetAllParamBean;
import com.oblerel.app.bean.model.NetParamSetBean;
import com.oblerel.app.bean.model.SetParamVO;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.TextUtil;
import com.oblerel.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the adapter's OnSelectListener, so every row action in the list (pick a
 * light source, delete, show/hide a measure) ends up in the on* methods below.
 */
public class SetParamActivity extends BaseActivity implements SetParamAdapter.OnSelectListener {
    private ListView lv;
    private SetParamAdapter setParamAdapter;
    /**
     * One SetParamVO per row. The same list instance is handed to SetParamAdapter, so any change
     * here only shows after notifyDataSetChanged.
     */
    private List<SetParamVO> mList = new ArrayList<>();
    /**
     * The light sources still free to choose. Sources already set in saved settings or picked for
     * a row are taken out, and deleting a row puts its source back, so each source can be held by
     * at most one row at a time.
     */
    private List<LightListBean.DataBean.LightsrcListBean> mLightList = new ArrayList<>();
    private Spinner spinner;
    /**
     * The spinner position is used directly as the mode value: 0 for the first entry, 1 for the MI
     * entry.
     */
    private String[] spinneritems = {"允差数值", "MI值"};
    private Button btnAddLight, btn_finish;
    private ImageView imgClose, img_add, img_cut;
    private TextView tv_count;
    private AllParamBean allParamBean;
    private AlertDialog lightDialog;
    /**
     * Mirrors the spinner position (0 or 1). It is sent to the server and decides which checks
     * non-main rows get on save.
     */
    private int multiResolution = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_param);
        // The views must be found before iniAdapter attaches adapters to lv and the spinner.
        // initData runs last because its network replies write into the adapter and views set up
        // here.
        initView();
        initKeyBoard();
        iniAdapter();
        initEvents();
        initData();
    }

    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }

    private void initData() {
        // Starts the load chain. getLightList calls loadParam only once the light-source pool has
        // been filled.
        getLightList();
    }

    // 加载所有参数
    private void loadParam() {
        // Fetches the saved settings for the current user. On success it rebuilds mList from
        // scratch, so rows from an earlier load are not kept.
        Map<String, String> params = new HashMap<>();
        params.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.getJSONFromURLWithString("qc/getQcParamsInfo", params, new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    // When parsing gives null, mList stays cleared and nothing else on screen is
                    // updated.
                    allParamBean = AllParamBean.parse(result);
                    mList.clear();
                    if (null != allParamBean) {
                        // The saved selection count goes into the static AppConstants.count, which
                        // the +/- buttons change and the save request reads back.
                        AppConstants.count = allParamBean.getData().getQcParamsInfo().getSelectTimes();
                        tv_count.setText(String.valueOf(AppConstants.count));
                        multiResolution = allParamBean.getData().getQcParamsInfo().getMultiResolution();
                        // Moving the spinner can fire onItemSelected, which sets multiResolution
                        // again and refreshes the list. The setMi call below sets the same mode
                        // directly, so it does not rely on that callback.
                        spinner.setSelection(multiResolution);
                        setParamAdapter.setMi(multiResolution == 1);
                        // 已设置的光源从可选光源列表中移除
                        for (AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean userQcParamsLightsrcListBean : allParamBean.getData().getQcParamsInfo().getUserQcParamsLightsrcList()) {
                            // Removes from the pool every source whose id equals this saved row's
                            // source id, so the picker dialog offers only unused sources.
                            Iterator<LightListBean.DataBean.LightsrcListBean> lightIt = mLightList.iterator();
                            while (lightIt.hasNext()) {
                                if (lightIt.next().getId().equals(userQcParamsLightsrcListBean.getLightsrcId())) {
                                    lightIt.remove();
                                }
                            }

                            // Each saved source becomes one row with its name, its source id and
                            // all min/max bounds.
                            SetParamVO setParamVO = new SetParamVO();
                            setParamVO.setName(userQcParamsLightsrcListBean.getLightsrcName());
                            setParamVO.setLightId(userQcParamsLightsrcListBean.getLightsrcId());
                            // Any bound that TextUtil.isEmpty reports as empty is stored as "", so
                            // later TextUtils.isEmpty checks and string output treat it as unset.
                            setParamVO.setDlMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDlMin()) ? "" : userQcParamsLightsrcListBean.getDlMin());
                            setParamVO.setDlMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDlMax()) ? "" : userQcParamsLightsrcListBean.getDlMax());
                            setParamVO.setDaMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDaMin()) ? "" : userQcParamsLightsrcListBean.getDaMin());
                            setParamVO.setDaMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDaMax()) ? "" : userQcParamsLightsrcListBean.getDaMax());
                            setParamVO.setDbMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDbMin()) ? "" : userQcParamsLightsrcListBean.getDbMin());
                            setParamVO.setDbMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDbMax()) ? "" : userQcParamsLightsrcListBean.getDbMax());
                            setParamVO.setDcMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDcMin()) ? "" : userQcParamsLightsrcListBean.getDcMin());
                            setParamVO.setDcMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDcMax()) ? "" : userQcParamsLightsrcListBean.getDcMax());
                            setParamVO.setDhMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDhMin()) ? "" : userQcParamsLightsrcListBean.getDhMin());
                            setParamVO.setDhMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDhMax()) ? "" : userQcParamsLightsrcListBean.getDhMax());
                            setParamVO.setDecmcMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDecmc21Min()) ? "" : userQcParamsLightsrcListBean.getDecmc21Min());
                            setParamVO.setDecmcMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDecmc21Max()) ? "" : userQcParamsLightsrcListBean.getDecmc21Max());
                            setParamVO.setDeMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDeMin()) ? "" : userQcParamsLightsrcListBean.getDeMin());
                            setParamVO.setDeMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getDeMax()) ? "" : userQcParamsLightsrcListBean.getDeMax());
                            setParamVO.setWgtMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getWgtMin()) ? "" : userQcParamsLightsrcListBean.getWgtMin());
                            setParamVO.setWgtMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getWgtMax()) ? "" : userQcParamsLightsrcListBean.getWgtMax());
                            setParamVO.setMiMin(TextUtil.isEmpty(userQcParamsLightsrcListBean.getMiMin()) ? "" : userQcParamsLightsrcListBean.getMiMin());
                            setParamVO.setMiMax(TextUtil.isEmpty(userQcParamsLightsrcListBean.getMiMax()) ? "" : userQcParamsLightsrcListBean.getMiMax());

                            // 0为隐藏 1为显示
                            setParamVO.setDlLook(userQcParamsLightsrcListBean.getDlVisibled() == 1);
                            setParamVO.setDaLook(userQcParamsLightsrcListBean.getDaVisibled() == 1);
                            setParamVO.setDbLook(userQcParamsLightsrcListBean.getDbVisibled() == 1);
                            setParamVO.setDcLook(userQcParamsLightsrcListBean.getDcVisibled() == 1);
                            setParamVO.setDhLook(userQcParamsLightsrcListBean.getDhVisibled() == 1);
                            setParamVO.setDecmcLook(userQcParamsLightsrcListBean.getDecmc21Visibled() == 1);
                            setParamVO.setDeLook(userQcParamsLightsrcListBean.getDeVisibled() == 1);
                            setParamVO.setWgtLook(userQcParamsLightsrcListBean.getWgtVisibled() == 1);
                            setParamVO.setMiLook(userQcParamsLightsrcListBean.getMiVisibled() == 1);

                            mList.add(setParamVO);
                        }

                        // Only the first row is main and shown as "光源". The others get "光源_0" plus
                        // their 1-based position: index 1 gives "光源_02" and index 4 gives "光源_05".
                        for (int i = 0; i < mList.size(); i++) {
                            if (i == 0) {
                                mList.get(i).setLightName("光源");
                                mList.get(i).setMain(true);
                            } else {
                                mList.get(i).setLightName("光源_0" + (i + 1));
                                mList.get(i).setMain(false);
                            }
                        }
                        // The adapter shares mList, so this one refresh shows the rebuilt rows and
                        // the new mode.
                        setParamAdapter.notifyDataSetChanged();
                    }
                    // Runs whether or not the response could be parsed, so the wait dialog opened
                    // in getLightList is always closed on success.
                    hideWaitDialog();
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> {
                    // The dialog is closed before the toast, so the screen stays usable with
                    // whatever light-source pool was already loaded.
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });
            }
        });
    }

    private void iniAdapter() {
        // The adapter gets mList itself, not a copy. This is why the row handlers below can change
        // mList and then just call notifyDataSetChanged.
        setParamAdapter = new SetParamAdapter(this, mList);
        setParamAdapter.setOnSelectListener(this);
        lv.setAdapter(setParamAdapter);

        // Backs the spinner with the two fixed labels, so positions 0 and 1 line up with the
        // multiResolution values.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinneritems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void initView() {
        lv = findViewById(R.id.lv);
        spinner = findViewById(R.id.add_light_select_spinner);
        btnAddLight = findViewById(R.id.set_param_add_light_btn);
        btn_finish = findViewById(R.id.btn_finish);
        imgClose = findViewById(R.id.set_param_close_img);
        img_add = findViewById(R.id.set_param_add);
        img_cut = findViewById(R.id.set_param_cut);
        tv_count = findViewById(R.id.set_param_count_tv);
    }

    private void initEvents() {
        // Closing here saves nothing and sets no result. Only commitData sets a result.
        imgClose.setOnClickListener(v -> finish());
        img_add.setOnClickListener(v -> {
            // The count lives in the static AppConstants.count, so its value outlives this
            // activity and is sent as selectTimes on save.
            AppConstants.count++;
            tv_count.setText(String.valueOf(AppConstants.count));
        });
        img_cut.setOnClickListener(v -> {
            // The count has a floor of 0: from 0 a tap on minus gives -1, which is reset to 0, so
            // the display stays at 0.
            AppConstants.count--;
            if (AppConstants.count <= 0) {
                AppConstants.count = 0;
            }
            tv_count.setText(String.valueOf(AppConstants.count));
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 puts the adapter into MI mode. The value also decides on save whether
                // non-main rows are checked only on the MI range.
                multiResolution = position;
                setParamAdapter.setMi(position == 1);
                setParamAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnAddLight.setOnClickListener(v -> {
            // No more than five rows: with four rows a new row named "光源_05" is added, and with
            // five only the toast is shown.
            if (mList.size() < 5) {
                SetParamVO setParamVO = new SetParamVO();
                setParamVO.setLightName("光源_0" + (mList.size() + 1));
                setParamVO.setMain(false);
                mList.add(setParamVO);
                setParamAdapter.notifyDataSetChanged();
                lv.setSelection(lv.getBottom());
            } else {
                ToastUtil.show("最多设置5个光源");
            }
        });
        btn_finish.setOnClickListener(v -> {
            // Checks every row and stops at the first error with a toast, before anything is sent,
            // so a wrong range never reaches the server. A range is rejected only when both ends
            // are filled in and max <= min, so equal values fail as well. A filled pair with a value
            // that is not a number stops the save with a toast.
            NetAllParamBean netAllParamBean = new NetAllParamBean();
            // The id is sent as "" and the mode is copied from the current spinner value.
            netAllParamBean.setId("");
            netAllParamBean.setMultiResolution(multiResolution);
            List<NetParamSetBean> netParamSetBeans = new ArrayList<>();
            // 判断是否设置正确
            try {
            for (SetParamVO vo : mList) {
                // Main rows get every range check in either mode. Other rows get the same checks
                // in mode 0 and only the MI check in mode 1.
                if (vo.isMain()) {
                    // 数值最低值比最高值大的判断
                    if (!TextUtils.isEmpty(vo.getDlMax()) && !TextUtils.isEmpty(vo.getDlMin()) && Float.parseFloat(vo.getDlMax()) <= Float.parseFloat(vo.getDlMin())) {
                        ToastUtil.show("dl最低值不能大于最高值");
                        return;
                    }
                    // Contrast is set per row in order "0" for no da/db/dc/dh value, "0" again if
                    // da or db has any value, then "1" if dc or dh has any value. So within one
                    // row dc/dh wins, and later rows overwrite what earlier rows set. Example:
                    // daMin "1" and dcMax "2" give "0" and then "1". With no rows at all, contrast
                    // is never set here.
                    if (TextUtils.isEmpty(vo.getDaMin()) && TextUtils.isEmpty(vo.getDaMax()) && TextUtils.isEmpty(vo.getDbMin()) && TextUtils.isEmpty(vo.getDbMax()) && TextUtils.isEmpty(vo.getDcMin()) && TextUtils.isEmpty(vo.getDcMax()) && TextUtils.isEmpty(vo.getDhMin()) && TextUtils.isEmpty(vo.getDhMax())) {
                        netAllParamBean.setContrast("0");
                    }
                    if (!TextUtils.isEmpty(vo.getDaMin()) || !TextUtils.isEmpty(vo.getDaMax()) || !TextUtils.isEmpty(vo.getDbMin()) || !TextUtils.isEmpty(vo.getDbMax())) {
                        // A range is checked only when both of its ends are filled. A row with
                        // just daMin "5" passes this check and still makes contrast "0".
                        if (!TextUtils.isEmpty(vo.getDaMax()) && !TextUtils.isEmpty(vo.getDaMin()) && Float.parseFloat(vo.getDaMax()) <= Float.parseFloat(vo.getDaMin())) {
                            ToastUtil.show("da最低值不能大于最高值");
                            return;
                        }
                        if (!TextUtils.isEmpty(vo.getDbMin()) && !TextUtils.isEmpty(vo.getDbMax()) && Float.parseFloat(vo.getDbMax()) <= Float.parseFloat(vo.getDbMin())) {
                            ToastUtil.show("db最低值不能大于最高值");
                            return;
                        }
                        netAllParamBean.setContrast("0");
                    }
                    // Reached after the da/db block, so any dc or dh value turns this row's
                    // contrast to "1", even when da or db was also filled.
                    if (!TextUtils.isEmpty(vo.getDcMin()) || !TextUtils.isEmpty(vo.getDcMax()) || !TextUtils.isEmpty(vo.getDhMin()) || !TextUtils.isEmpty(vo.getDhMax())) {
                        if (!TextUtils.isEmpty(vo.getDcMax()) && !TextUtils.isEmpty(vo.getDcMin()) && Float.parseFloat(vo.getDcMax()) <= Float.parseFloat(vo.getDcMin())) {
                            ToastUtil.show("dc最低值不能大于最高值");
                            return;
                        }
                        if (!TextUtils.isEmpty(vo.getDhMin()) && !TextUtils.isEmpty(vo.getDhMax()) && Float.parseFloat(vo.getDhMax()) <= Float.parseFloat(vo.getDhMin())) {
                            ToastUtil.show("dh最低值不能大于最高值");
                            return;
                        }
                        netAllParamBean.setContrast("1");
                    }
                    // contrastDe works the same way: "0" when decmc and de are all empty or decmc
                    // has a value, and "1" when de has a value, which wins because it is checked
                    // last.
                    if (TextUtils.isEmpty(vo.getDecmcMin()) && TextUtils.isEmpty(vo.getDecmcMax()) && TextUtils.isEmpty(vo.getDeMin()) && TextUtils.isEmpty(vo.getDeMax())) {
                        netAllParamBean.setContrastDe("0");
                    }
                    if (!TextUtils.isEmpty(vo.getDecmcMin()) || !TextUtils.isEmpty(vo.getDecmcMax())) {
                        if (!TextUtils.isEmpty(vo.getDecmcMin()) && !TextUtils.isEmpty(vo.getDecmcMax()) && Float.parseFloat(vo.getDecmcMax()) <= Float.parseFloat(vo.getDecmcMin())) {
                            ToastUtil.show("decmc最低值不能大于最高值");
                            return;
                        }
                        netAllParamBean.setContrastDe("0");
                    }
                    if (!TextUtils.isEmpty(vo.getDeMin()) || !TextUtils.isEmpty(vo.getDeMax())) {
                        if (!TextUtils.isEmpty(vo.getDeMin()) && !TextUtils.isEmpty(vo.getDeMax()) && Float.parseFloat(vo.getDeMax()) <= Float.parseFloat(vo.getDeMin())) {
                            ToastUtil.show("de最低值不能大于最高值");
                            return;
                        }
                        netAllParamBean.setContrastDe("1");
                    }
                    if (!TextUtils.isEmpty(vo.getWgtMin()) && !TextUtils.isEmpty(vo.getWgtMax()) && Float.parseFloat(vo.getWgtMax()) <= Float.parseFloat(vo.getWgtMin())) {
                        ToastUtil.show("wgt最低值不能大于最高值");
                        return;
                    }

                } else {
                    // In mode 0 a non-main row goes through exactly the main-row checks, and these
                    // can also overwrite contrast and contrastDe.
                    if (multiResolution == 0) {
                        if (!TextUtils.isEmpty(vo.getDlMax()) && !TextUtils.isEmpty(vo.getDlMin()) && Float.parseFloat(vo.getDlMax()) <= Float.parseFloat(vo.getDlMin())) {
                            ToastUtil.show("dl最低值不能大于最高值");
                            return;
                        }
                        if (TextUtils.isEmpty(vo.getDaMin()) && TextUtils.isEmpty(vo.getDaMax()) && TextUtils.isEmpty(vo.getDbMin()) && TextUtils.isEmpty(vo.getDbMax()) && TextUtils.isEmpty(vo.getDcMin()) && TextUtils.isEmpty(vo.getDcMax()) && TextUtils.isEmpty(vo.getDhMin()) && TextUtils.isEmpty(vo.getDhMax())) {
                            netAllParamBean.setContrast("0");
                        }
                        if (!TextUtils.isEmpty(vo.getDaMin()) || !TextUtils.isEmpty(vo.getDaMax()) || !TextUtils.isEmpty(vo.getDbMin()) || !TextUtils.isEmpty(vo.getDbMax())) {
                            if (!TextUtils.isEmpty(vo.getDaMax()) && !TextUtils.isEmpty(vo.getDaMin()) && Float.parseFloat(vo.getDaMax()) <= Float.parseFloat(vo.getDaMin())) {
                                ToastUtil.show("da最低值不能大于最高值");
                                return;
                            }
                            if (!TextUtils.isEmpty(vo.getDbMin()) && !TextUtils.isEmpty(vo.getDbMax()) && Float.parseFloat(vo.getDbMax()) <= Float.parseFloat(vo.getDbMin())) {
                                ToastUtil.show("db最低值不能大于最高值");
                                return;
                            }
                            netAllParamBean.setContrast("0");
                        }
                        if (!TextUtils.isEmpty(vo.getDcMin()) || !TextUtils.isEmpty(vo.getDcMax()) || !TextUtils.isEmpty(vo.getDhMin()) || !TextUtils.isEmpty(vo.getDhMax())) {
                            if (!TextUtils.isEmpty(vo.getDcMax()) && !TextUtils.isEmpty(vo.getDcMin()) && Float.parseFloat(vo.getDcMax()) <= Float.parseFloat(vo.getDcMin())) {
                                ToastUtil.show("dc最低值不能大于最高值");
                                return;
                            }
                            if (!TextUtils.isEmpty(vo.getDhMin()) && !TextUtils.isEmpty(vo.getDhMax()) && Float.parseFloat(vo.getDhMax()) <= Float.parseFloat(vo.getDhMin())) {
                                ToastUtil.show("dh最低值不能大于最高值");
                                return;
                            }
                            netAllParamBean.setContrast("1");
                        }
                        if (TextUtils.isEmpty(vo.getDecmcMin()) && TextUtils.isEmpty(vo.getDecmcMax()) && TextUtils.isEmpty(vo.getDeMin()) && TextUtils.isEmpty(vo.getDeMax())) {
                            netAllParamBean.setContrastDe("0");
                        }
                        if (!TextUtils.isEmpty(vo.getDecmcMin()) || !TextUtils.isEmpty(vo.getDecmcMax())) {
                            if (!TextUtils.isEmpty(vo.getDecmcMin()) && !TextUtils.isEmpty(vo.getDecmcMax()) && Float.parseFloat(vo.getDecmcMax()) <= Float.parseFloat(vo.getDecmcMin())) {
                                ToastUtil.show("decmc最低值不能大于最高值");
                                return;
                            }
                            netAllParamBean.setContrastDe("0");
                        }
                        if (!TextUtils.isEmpty(vo.getDeMin()) || !TextUtils.isEmpty(vo.getDeMax())) {
                            if (!TextUtils.isEmpty(vo.getDeMin()) && !TextUtils.isEmpty(vo.getDeMax()) && Float.parseFloat(vo.getDeMax()) <= Float.parseFloat(vo.getDeMin())) {
                                ToastUtil.show("de最低值不能大于最高值");
                                return;
                            }
                            netAllParamBean.setContrastDe("1");
                        }
                        if (!TextUtils.isEmpty(vo.getWgtMin()) && !TextUtils.isEmpty(vo.getWgtMax()) && Float.parseFloat(vo.getWgtMax()) <= Float.parseFloat(vo.getWgtMin())) {
                            ToastUtil.show("wgt最低值不能大于最高值");
                            return;
                        }
                    } else {
                        // In MI mode only the MI range of a non-main row is checked, and contrast
                        // flags are not changed for that row.
                        if (!TextUtils.isEmpty(vo.getMiMax()) && !TextUtils.isEmpty(vo.getMiMin()) && Float.parseFloat(vo.getMiMax()) <= Float.parseFloat(vo.getMiMin())) {
                            ToastUtil.show("mi最低值不能大于最高值");
                            return;
                        }
                    }
                }
                // The light-source check comes after the range checks. An added row with no source
                // picked stops the save here, unless one of its ranges already failed.
                if (TextUtils.isEmpty(vo.getLightId())) {
                    ToastUtil.show("请先选择光源");
                    return;
                }
                // Bounds are copied as the strings the user typed ("" when unset), and each
                // visibility flag becomes 1 when shown or 0 when hidden. The decmc fields go into
                // the server's decmc21 fields.
                NetParamSetBean netParamSetBean = new NetParamSetBean();
                netParamSetBean.setDaMax(vo.getDaMax());
                netParamSetBean.setDaMin(vo.getDaMin());
                netParamSetBean.setDaVisibled(vo.isDaLook() ? 1 : 0);
                netParamSetBean.setDbMax(vo.getDbMax());
                netParamSetBean.setDbMin(vo.getDbMin());
                netParamSetBean.setDbVisibled(vo.isDbLook() ? 1 : 0);
                netParamSetBean.setDcMax(vo.getDcMax());
                netParamSetBean.setDcMin(vo.getDcMin());
                netParamSetBean.setDcVisibled(vo.isDcLook() ? 1 : 0);
                netParamSetBean.setDhMax(vo.getDhMax());
                netParamSetBean.setDhMin(vo.getDhMin());
                netParamSetBean.setDhVisibled(vo.isDhLook() ? 1 : 0);
                netParamSetBean.setDeMax(vo.getDeMax());
                netParamSetBean.setDeMin(vo.getDeMin());
                netParamSetBean.setDeVisibled(vo.isDeLook() ? 1 : 0);
                netParamSetBean.setDecmc21Max(vo.getDecmcMax());
                netParamSetBean.setDecmc21Min(vo.getDecmcMin());
                netParamSetBean.setDecmc21Visibled(vo.isDecmcLook() ? 1 : 0);
                netParamSetBean.setDlMax(vo.getDlMax());
                netParamSetBean.setDlMin(vo.getDlMin());
                netParamSetBean.setDlVisibled(vo.isDlLook() ? 1 : 0);
                netParamSetBean.setWgtMax(vo.getWgtMax());
                netParamSetBean.setWgtMin(vo.getWgtMin());
                netParamSetBean.setWgtVisibled(vo.isWgtLook() ? 1 : 0);
                netParamSetBean.setMiMax(vo.getMiMax());
                netParamSetBean.setMiMin(vo.getMiMin());
                netParamSetBean.setMiVisibled(vo.isMiLook() ? 1 : 0);
                netParamSetBean.setLightsrcId(vo.getLightId());
                // The request list keeps mList's order, so the main row stays first when it is
                // first in mList.
                netParamSetBeans.add(netParamSetBean);
            }
            } catch (NumberFormatException e) {
                ToastUtil.show("请输入正确的数值");
                return;
            }

            // 发送请求保存参数
            netAllParamBean.setQtUserQcParamsLightsrcList(netParamSetBeans);
            // The static count is sent as a string, and the user id comes from the application
            // object.
            netAllParamBean.setSelectTimes(String.valueOf(AppConstants.count));
            netAllParamBean.setUserId(OblerelApplication.getInstance().getUserId_2());
            // Reached only when every row passed its checks and has a light source, since each
            // failure returns early.
            commitData(netAllParamBean);
        });
    }

    private void showSingleAlertDialog(SetParamVO vo) {
        // A row that already holds a source puts it back into the pool at the end, so the user can
        // keep it or swap it. The cancel listener below takes that last entry off again.
        if (!TextUtils.isEmpty(vo.getName())) {
            LightListBean.DataBean.LightsrcListBean lightsrcListBean = new LightListBean.DataBean.LightsrcListBean();
            lightsrcListBean.setId(vo.getLightId());
            lightsrcListBean.setName(vo.getName());
            mLightList.add(lightsrcListBean);
        }
        // The item labels are built in mLightList order, so a dialog index points to the same
        // position in mLightList.
        final String[] items = new String[mLightList.size()];
        for (int i = 0; i < mLightList.size(); i++) {
            items[i] = mLightList.get(i).getName();
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("选择光源");
        // Nothing is pre-checked (-1). Picking copies that source's name and id into the row,
        // takes it out of the pool and closes the dialog with dismiss, which does not fire the
        // cancel listener.
        alertBuilder.setSingleChoiceItems(items, -1, (dialog, which) -> {
            vo.setName(mLightList.get(which).getName());
            vo.setLightId(mLightList.get(which).getId());
            // Also removes the row's former source when it was re-added above and then not picked
            // again, so the pool changes from one source to another without duplicates.
            mLightList.remove(which);
            setParamAdapter.notifyDataSetChanged();
            lightDialog.dismiss();
        });
        // Closing without a pick cancels the dialog, as the back key does.
        alertBuilder.setPositiveButton("关闭", (dialog, which) -> lightDialog.cancel());
        lightDialog = alertBuilder.create();
        // Touching outside the dialog is turned off. A cancel takes the temporarily added light
        // source back off the end of the list, so mLightList matches its state before the dialog
        // opened.
        lightDialog.setCanceledOnTouchOutside(false);
        lightDialog.setOnCancelListener(dialog -> {
            if (!TextUtils.isEmpty(vo.getName())) {
                mLightList.remove(mLightList.size() - 1);
            }
        });
        lightDialog.show();
    }

    @Override
    public void onNext(SetParamVO vo) {
        // Called by the adapter when a row's light-source field is tapped.
        showSingleAlertDialog(vo);
    }

    @Override
    public void onDelete(SetParamVO vo) {
        // The deleted row's light source goes back into the pool of choices, as in the picker
        // dialog only when the row had one chosen.
        if (!TextUtils.isEmpty(vo.getName())) {
            LightListBean.DataBean.LightsrcListBean lightsrcListBean = new LightListBean.DataBean.LightsrcListBean();
            lightsrcListBean.setId(vo.getLightId());
            lightsrcListBean.setName(vo.getName());
            mLightList.add(lightsrcListBean);
        }
        // Removes by object reference through SetParamVO equality. Other rows keep their names and
        // main flags.
        mList.remove(vo);
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDL(SetParamVO vo) {
        // The tapped row's DL flag is flipped and then copied to every row, so all rows always
        // share one DL visibility. Unlike the other toggles, the DL bounds are kept.
        vo.setDlLook(!vo.isDlLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDlLook(vo.isDlLook());
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDa(SetParamVO vo) {
        // Like the DL toggle, the new flag is copied to every row, but da bounds are also cleared
        // in every row, whether the measure is being shown or hidden. The same happens in each
        // toggle below for its own measure.
        vo.setDaLook(!vo.isDaLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDaLook(vo.isDaLook());
            setParamVO.setDaMin("");
            setParamVO.setDaMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDb(SetParamVO vo) {
        vo.setDbLook(!vo.isDbLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDbLook(vo.isDbLook());
            setParamVO.setDbMin("");
            setParamVO.setDbMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDc(SetParamVO vo) {
        vo.setDcLook(!vo.isDcLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDcLook(vo.isDcLook());
            setParamVO.setDcMin("");
            setParamVO.setDcMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDH(SetParamVO vo) {
        vo.setDhLook(!vo.isDhLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDhLook(vo.isDhLook());
            setParamVO.setDhMin("");
            setParamVO.setDhMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDECMC(SetParamVO vo) {
        vo.setDecmcLook(!vo.isDecmcLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDecmcLook(vo.isDecmcLook());
            setParamVO.setDecmcMin("");
            setParamVO.setDecmcMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenCloseDE(SetParamVO vo) {
        vo.setDeLook(!vo.isDeLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setDeLook(vo.isDeLook());
            setParamVO.setDeMin("");
            setParamVO.setDeMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenClosewgt(SetParamVO vo) {
        vo.setWgtLook(!vo.isWgtLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setWgtLook(vo.isWgtLook());
            setParamVO.setWgtMin("");
            setParamVO.setWgtMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenClosemi(SetParamVO vo) {
        vo.setMiLook(!vo.isMiLook());
        for (SetParamVO setParamVO : mList) {
            setParamVO.setMiLook(vo.isMiLook());
            setParamVO.setMiMin("");
            setParamVO.setMiMax("");
        }
        setParamAdapter.notifyDataSetChanged();
    }

    // 获取光源列表
    private void getLightList() {
        showWaitDialog();
        HttpClientUtil.getJSONFromURLWithString("presetColor/getLightsrcList", new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    // An empty or missing source list clears the pool and stops the chain without
                    // loading saved settings. This leaves the screen with no rows.
                    LightListBean lightListBean = LightListBean.parse(result);
                    mLightList.clear();
                    if (lightListBean.getData() == null || lightListBean.getData().getLightsrcList() == null || lightListBean.getData().getLightsrcList().size() <= 0) {
                        hideWaitDialog();
                    } else {
                        mLightList.addAll(lightListBean.getData().getLightsrcList());
                        // Only a non-empty pool leads on to loadParam, which then takes used
                        // sources out of it. The wait dialog stays open until loadParam ends.
                        loadParam();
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

    // 参数设置
    private void commitData(NetAllParamBean netAllParamBean) {
        showWaitDialog();
        // The bean is sent as a JSON body built by Gson, so its field names set the request keys.
        HttpClientUtil.postJson("qc/saveQcParamsInfo", new Gson().toJson(netAllParamBean), new JsonResponse() {
            @Override
            public void success(String result) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show("参数设置成功");
                    Intent intent = new Intent();
                    // The saved bean goes back to the caller under "allBean" with result code
                    // 2020. The putExtra overload used needs NetAllParamBean to be Serializable or
                    // Parcelable.
                    intent.putExtra("allBean", netAllParamBean);
                    setResult(2020, intent);
                    finish();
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
     * Set to true while the soft keyboard is seen open, so that closing it triggers exactly one
     * list refresh.
     */
    private boolean isCan = false;

    /**
     * 监听键盘显示与隐藏，键盘收起后刷新列表
     */
    private void initKeyBoard() {
        // The global layout listener runs on every layout pass. The refresh only happens on the
        // first pass after the keyboard goes from shown to hidden, and isCan is then reset.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            boolean isShowing = isShowing();
            if (isShowing) {
                isCan = true;
            } else {
                if (isCan) {
                    // Redraws the rows after the keyboard closes, so values typed into row fields
                    // are shown again from the shared mList.
                    setParamAdapter.notifyDataSetChanged();
                }
                isCan = false;
            }
        });
    }

    private boolean isShowing() {
        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        // The keyboard counts as shown when the visible frame ends above the decor view's bottom.
        // Example: height 2000 with the keyboard covering 800 gives r.bottom 1200, and 2000 > 1200
        // returns true.
        int height = getWindow().getDecorView().getHeight();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return height > r.bottom;
    }
}
