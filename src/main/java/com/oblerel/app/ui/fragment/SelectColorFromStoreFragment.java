/*
 * Lets the user pick a color from a preset store or from one of their own stores, shown page by
 * page as rows of color blocks. Each store spinner sets userStoreId and pageNum. loadPage2 or
 * loadPage then rebuilds the page spinner and calls getData2 or getData, which post curPage with
 * the store id and replace mDatas on success. The page spinner refetches only after a page has
 * loaded, because isFirst turns true only in those success callbacks. Tapping a block fills the
 * name, Lab text and swatch, and hands the activity a ColorListBean copy of it.
 */
package com.oblerel.app.ui.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.adapter.ColorBlockGvAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseFragment;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.bean.model.PresetColorStoreBean;
import com.oblerel.app.bean.model.StoreColorBean;
import com.oblerel.app.bean.model.StoreColorListBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.SelectColorActivity;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectColorFromStoreFragment extends BaseFragment implements ColorBlockGvAdapter.OnSelectListener {
    private MaterialSpinner spinner;
    private MaterialSpinner spinnerMineColor;
    private MaterialSpinner spinnerYsColor;
    private TextView tv_select;
    private TextView labV;
    private View blockColor_view;
    private NoScrollListView nlv;
    private TextView tv_page_count;
    private ImageView ivPresetColor;
    private ImageView ivPresetMineColor;
    private SelectColorActivity activity;
    private ColorBlockGvAdapter mAdapter;
    /**
     * Each inner list goes to ColorBlockGvAdapter as one list item. The whole list is replaced on
     * each successful page fetch and emptied on a failed one.
     */
    private List<List<StoreColorListBean.DataBean>> mDatas = new ArrayList<>();
    /**
     * Gate for the page spinner. It is false while a preset store is being switched in and true
     * once getData or getData2 has parsed a page.
     */
    private boolean isFirst = false;
    /**
     * True while a preset store is current and false for a user store. It decides between getData2
     * and getData on page changes, and it stops getPageCount from overwriting the current store.
     */
    private boolean currentSlect = false;
    private List<StoreColorBean.DataBean> dataBeanList = new ArrayList<>();
    private String userStoreId;//祖样库id
    private List<String> pageList = new ArrayList<>();
    /**
     * One-based page number sent as pageNum; selectYs puts it back to 1.
     */
    private int curPage = 1;
    /**
     * Page count of the current store. A value below 1 makes loadPage and loadPage2 show the
     * empty-store toast instead of fetching.
     */
    private int pageNum;
    /**
     * Assigned from the store spinners inside their listeners, so that choosing a preset store can
     * grey out the mine-store spinner's text.
     */
    TextView tvMineColor, tvYsColor;

    public static SelectColorFromStoreFragment newInstance() {
        return new SelectColorFromStoreFragment();
    }

    @Override
    protected void initView(View view) {
        // The cast requires the host to be a SelectColorActivity. The adapter, the network
        // callbacks and onSelect all use this reference.
        activity = ((SelectColorActivity) getActivity());

        spinner = (MaterialSpinner) view.findViewById(R.id.spinner_select_color_pagecount);
        spinnerMineColor = (MaterialSpinner) view.findViewById(R.id.spinner_Preset_mine_color_lib);
        spinnerYsColor = (MaterialSpinner) view.findViewById(R.id.spinner_Preset_color_lib);

        // Caps each dropdown height; loadPage and loadPage2 set the same cap again after swapping
        // the page adapter.
        spinner.setDropdownMaxHeight(700);
        spinnerMineColor.setDropdownMaxHeight(700);
        spinnerYsColor.setDropdownMaxHeight(700);

        tv_select = (TextView) view.findViewById(R.id.tv_select);
        labV = (TextView) view.findViewById(R.id.labV);
        blockColor_view = view.findViewById(R.id.v_block);
        tv_page_count = (TextView) view.findViewById(R.id.tv_page_count);

        ivPresetColor = (ImageView) view.findViewById(R.id.iv_Preset_color_lib);
        ivPresetMineColor = (ImageView) view.findViewById(R.id.iv_Preset_mine_color_lib);

        nlv = (NoScrollListView) view.findViewById(R.id.nlv);
        initAdapter();
    }

    private void initAdapter() {
        // mDatas is shared with the adapter, so later code changes it in place and calls
        // notifyDataSetChanged rather than building a new adapter.
        mAdapter = new ColorBlockGvAdapter(activity, mDatas);
        mAdapter.setOnSelectListener(this);
        nlv.setAdapter(mAdapter);
    }

    /**
     * Both requests run at once. The user-store request sets userStoreId and pageNum only while no
     * preset store is active, and only the preset callback loads a page.
     */
    @Override
    protected void initData() {
        //获取预设库
        getYsColorList();
        getPageCount();
    }

    //预设库列表
    private void getYsColorList() {
        // The preset store list takes no parameters, so the map stays empty.
        Map<String, String> map = new HashMap<>();
        HttpClientUtil.postParamMsg("color/getPresetColorStore", map, new JsonResponse() {
            @Override
            public void success(String json) {
                // The callback may arrive off the main thread, so parsing and all view updates are
                // posted to the UI thread.
                activity.runOnUiThread(() -> {
                    // Only the first group, data.getData().get(0), fills the preset spinner; later
                    // groups are reached only by the search loop below.
                    PresetColorStoreBean data = PresetColorStoreBean.parse(json);
                    //预设色库下拉数据
                    ArrayAdapter<PresetColorStoreBean.DataBean> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, data.getData().get(0));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerYsColor.setAdapter(adapter);
                    if (null != spinnerYsColor) {
                        spinnerYsColor.setTextColor(Color.parseColor("#106AD6"));
                    }
                    if (null != spinnerMineColor) {
                        spinnerMineColor.setTextColor(Color.parseColor("#333333"));
                    }
                    // Marks the preset store as current before the search. If getPageCount answers
                    // after this, it leaves userStoreId and pageNum alone.
                    selectYs(true);
                    // The first entry with a nonzero page count wins, and the store spinner shows
                    // it when it is in the listed group. If every count
                    // is 0, pageNum stays as it was, and loadPage2 may then show the empty-store
                    // toast or reuse the value left by getPageCount.
                    found:
                    for (int i = 0;i<data.getData().size();i++){
                        for (int j = 0;j<data.getData().get(i).size();j++){
                            if (data.getData().get(i).get(j).getStoreNum()!=0){
                                userStoreId = data.getData().get(i).get(j).getStoreId();
                                pageNum = data.getData().get(i).get(j).getStoreNum();
                                if (i == 0) {
                                    spinnerYsColor.setSelectedIndex(j);
                                }
                                break found;
                            }
                        }
                    }
                    // Clearing isFirst keeps the page spinner inert until getData2 has returned
                    // the first page.
                    isFirst = false;
                    loadPage2();
                });
            }

            @Override
            public void fail(String errorMsg) {
                Log.e("TAG", "fail: " + errorMsg);
            }
        });
    }

    /**
     * Switches between preset mode (true) and user mode (false). It stores the flag, returns to
     * page 1, moves the page spinner to its first entry and swaps the two highlight icons.
     */
    private void selectYs(boolean isYssj) {
        currentSlect = isYssj;
        curPage = 1;
        spinner.setSelectedIndex(0);

        ivPresetColor.setImageDrawable(ContextCompat.getDrawable(getContext(), isYssj ? R.mipmap.ic_ys_color_select : R.mipmap.ic_ys_color_default));
        ivPresetMineColor.setImageDrawable(ContextCompat.getDrawable(getContext(), isYssj ? R.mipmap.ic_mine_color_default : R.mipmap.ic_mine_color_select));
    }

    @Override
    protected void bindEvent() {
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Ignores picks made before any page has loaded for the current store.
                if (isFirst) {
                    // Spinner positions are zero-based and pages are one-based, so position 2
                    // requests page 3.
                    curPage = position + 1;
                    showWaitDialog();
                    if (currentSlect) {
                        getData2();
                    } else {
                        getData();
                    }
                }
            }
        });

        //预设色库
        spinnerYsColor.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<PresetColorStoreBean.DataBean>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, PresetColorStoreBean.DataBean item) {
                PresetColorStoreBean.DataBean mDataBean = item;
                tvYsColor = spinnerYsColor;
                // Highlights the preset spinner in blue, and greys the mine-store spinner only
                // once that spinner has been picked and stored in tvMineColor.
                tvYsColor.setTextColor(Color.parseColor("#106AD6"));
                if (null != tvMineColor) {
                    tvMineColor.setTextColor(Color.parseColor("#333333"));
                }
                selectYs(true);
                // The chosen store supplies both the id and the page count. selectYs has already
                // reset curPage to 1, so loadPage2 fetches the first page.
                userStoreId = mDataBean.getStoreId();
                isFirst = false;
                pageNum = mDataBean.getStoreNum();
                loadPage2();
            }
        });

        //我的色库
        spinnerMineColor.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<StoreColorBean.DataBean>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, StoreColorBean.DataBean item) {
                StoreColorBean.DataBean mDataBean = item;
                // Takes the page count and id from the picked user store. selectYs(false) then
                // resets to page 1 and routes later page picks to getData.
                pageNum = mDataBean.getStoreNum();
                userStoreId = mDataBean.getStoreId();
                selectYs(false);
                tvMineColor = spinnerMineColor;
                spinnerMineColor.setTextColor(Color.parseColor("#106AD6"));
                spinnerYsColor.setTextColor(Color.parseColor("#333333"));
                // Unlike the preset listener, this one leaves isFirst unchanged, so its value from
                // the last load stays in effect while the first page is fetched.
                loadPage();
            }
        });
    }

    private void loadPage2() {
        // Stops for an empty store, for example pageNum 0. It hides any wait dialog and leaves the
        // list as it was.
        if (pageNum < 1) {
            hideWaitDialog();
            ToastUtil.show("该颜色库没有色块");
            return;
        }
        // Shows the total; for example, pageNum 3 gives 共(3)页.
        tv_page_count.setText("共(" + pageNum + ")页");

        pageList.clear();
        // Builds the labels "1" to pageNum. For pageNum 3 the page spinner offers "1", "2" and
        // "3", whose positions map back to pages through position + 1.
        for (int i = 0; i < pageNum; i++) {
            pageList.add("" + (i + 1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, pageList.toArray(new String[0]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setDropdownMaxHeight(700);
        spinnerMineColor.setDropdownMaxHeight(700);
        spinnerYsColor.setDropdownMaxHeight(700);

        // Fetches curPage from the preset store; both callers reset it to 1 through selectYs
        // before arriving here.
        getData2();
    }

    /**
     * Fetches the user's own stores for the mine-store spinner and makes the first one current
     * unless a preset store is already current. It loads no page itself.
     */
    private void getPageCount() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        // The user's own stores are looked up by the application's user id.
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.postParamMsg("color/getColorStoreName", map, new JsonResponse() {
            @Override
            public void success(String json) {
                activity.runOnUiThread(() -> {
                    hideWaitDialog();
                    try {
                        StoreColorBean data = StoreColorBean.parse(json);
                        dataBeanList.clear();
                        dataBeanList.addAll(data.getData());
                        //我的色库下拉数据
                        ArrayAdapter<StoreColorBean.DataBean> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, data.getData());
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerMineColor.setAdapter(adapter);

                        // The first own store becomes current only in user mode. An empty list
                        // throws at get(0); the catch then hides the dialog and leaves pageNum and
                        // userStoreId as they were.
                        if (!currentSlect) {
                            pageNum = dataBeanList.get(0).getStoreNum();
                            userStoreId = dataBeanList.get(0).getStoreId();
                        }
                    } catch (Exception e) {
                        hideWaitDialog();
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String errorMsg) {
                activity.runOnUiThread(() -> hideWaitDialog());
            }
        });
    }

    private void loadPage() {
        if (pageNum < 1) {
            hideWaitDialog();
            ToastUtil.show("该颜色库没有色块");
            return;
        }
        tv_page_count.setText("共(" + pageNum + ")页");

        pageList.clear();
        for (int i = 0; i < pageNum; i++) {
            pageList.add("" + (i + 1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, pageList.toArray(new String[0]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setDropdownMaxHeight(700);
        spinnerMineColor.setDropdownMaxHeight(700);
        spinnerYsColor.setDropdownMaxHeight(700);

        getData();
    }

    private void getData2() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        // Preset details are keyed by page and storeId only, without a user id.
        map.put("pageNum", String.valueOf(curPage));
        map.put("storeId", userStoreId);
        HttpClientUtil.postParamMsg("color/getPresetColorDetails", map, new JsonResponse() {
            @Override
            public void success(String josn) {
                activity.runOnUiThread(() -> {
                    hideWaitDialog();

                    StoreColorListBean data;
                    try {
                        data = StoreColorListBean.parse(josn);
                        // Replaces the rows in place. If parsing throws, the rows shown before and
                        // the value of isFirst are both kept.
                        mDatas.clear();
                        mDatas.addAll(data.getData());
                        mAdapter.notifyDataSetChanged();
                        // From now on, a pick on the page spinner triggers a fetch.
                        isFirst = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String errorMsg) {
                activity.runOnUiThread(() -> {
                    // A failed request shows the returned message and empties the list, so blocks
                    // from the previous store or page do not stay on screen.
                    hideWaitDialog();
                    ToastUtil.show(errorMsg);
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Same flow as getData2, but it posts to the user-store endpoint with the user id and sends
     * the store id as userStoreId.
     */
    private void getData() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("pageNum", String.valueOf(curPage));
        map.put("userStoreId", userStoreId);
        HttpClientUtil.postParamMsg("color/getColorStore", map, new JsonResponse() {
            @Override
            public void success(String josn) {
                activity.runOnUiThread(() -> {
                    hideWaitDialog();

                    StoreColorListBean data;
                    try {
                        data = StoreColorListBean.parse(josn);
                        mDatas.clear();
                        mDatas.addAll(data.getData());
                        mAdapter.notifyDataSetChanged();
                        isFirst = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void fail(String errorMsg) {
                activity.runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(errorMsg);
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    public void onSelect(StoreColorListBean.DataBean bean) {
        // Fills the detail area from the tapped block with its name, its Lab values and a swatch
        // built from its RGB parts.
        tv_select.setText(bean.getColorName());
        // Produces text such as "L：52     a：3     b：-10", with five spaces between the parts.
        labV.setText(("L：" + bean.getColorInfo().getLValue()) + ("     a：" + bean.getColorInfo().getAValue()) + ("     b：" + bean.getColorInfo().getBValue()));
        blockColor_view.setBackgroundColor(ColorForRgbUtils.getRgbToColor(bean.getColorInfo().getRgbR(),
                bean.getColorInfo().getRgbG(), bean.getColorInfo().getRgbB()));
        // Copies the store bean field by field into a ColorListBean.DataBean, the type the
        // activity takes. The C, H and color31 values are carried over even though they are not
        // shown here.
        ColorListBean.DataBean mBean = new ColorListBean.DataBean();
        mBean.setColorName(bean.getColorName());
        mBean.setId(bean.getId());
        mBean.setUserId(bean.getUserId());

        ColorListBean.DataBean.ColorInfoBean mColor = new ColorListBean.DataBean.ColorInfoBean();
        mColor.setLValue(bean.getColorInfo().getLValue());
        mColor.setAValue(bean.getColorInfo().getAValue());
        mColor.setBValue(bean.getColorInfo().getBValue());
        mColor.setCValue(bean.getColorInfo().getCValue());
        mColor.setHValue(bean.getColorInfo().getHValue());
        mColor.setColor31(bean.getColorInfo().getColor31());
        mColor.setRgbR(bean.getColorInfo().getRgbR());
        mColor.setRgbG(bean.getColorInfo().getRgbG());
        mColor.setRgbB(bean.getColorInfo().getRgbB());
        mBean.setColorInfo(mColor);

        // The copy is handed to the activity through setmBean; each tap passes a new one.
        activity.setmBean(mBean);
    }

    @Override
    protected int bindLayout() {
        // Layout that must contain every view looked up in initView.
        return R.layout.fragment_select_color_fromstore;
    }
}
