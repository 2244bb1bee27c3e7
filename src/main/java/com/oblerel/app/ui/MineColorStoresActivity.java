/*
 * Shows the user's colour stores and one page of colour blocks from the chosen store. Loading runs
 * as a chain: getPageCount fetches the store list, loadStore fills the store spinner and picks the
 * first store, loadPage builds the page spinner from that store's page count, and getData fetches
 * the blocks for curPage into mAdapter. The isFirstStore and isFirstPage flags keep the spinner
 * listeners idle until the chain has run once. Tapping a block fills the selection views through
 * onSelect. The isStore flag decides whether onRestart reloads the whole store list or only the
 * current page.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.adapter.ColorBlockGvAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.StoreColorBean;
import com.oblerel.app.bean.model.StoreColorListBean;
import com.oblerel.app.dialog.BackgroundDarkPopupWindow;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the adapter's OnSelectListener; initAdapter registers this activity, so taps on
 * colour blocks reach onSelect.
 */
public class MineColorStoresActivity extends BaseActivity implements ColorBlockGvAdapter.OnSelectListener {
    private ImageView imgBack, iv_more;
    private MaterialSpinner spinner_store;
    private MaterialSpinner spinner_page;
    private TextView tv_select, labV;
    private View blockColor_view;
    private NoScrollListView nlv;
    private TextView tv_page_count, tv_cur_page;

    private ColorBlockGvAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so every load clears and refills this same list and then
     * notifies the adapter rather than replacing it.
     */
    private List<List<StoreColorListBean.DataBean>> mDatas = new ArrayList<>();
    /**
     * The block picked through onSelect, or null when nothing is picked; btn_look refuses to open
     * the editor while it is null, and onRestart clears it.
     */
    private StoreColorListBean.DataBean mDataBean;
    private BackgroundDarkPopupWindow popupWindow;

    /**
     * Set true in loadPage; until then the store spinner's listener ignores selections.
     */
    private boolean isFirstStore = false;
    /**
     * Set true after the first successful getData; until then the page spinner's listener ignores
     * selections.
     */
    private boolean isFirstPage = false;
    /**
     * True after leaving for AddStoreActivity or EditStoreListActivity, so onRestart refetches the
     * store list; false after AddColorActivity or EditColorActivity, so only the current page is
     * refetched.
     */
    private boolean isStore = false;
    /**
     * Same order as storeList, so a spinner position indexes both lists.
     */
    private List<StoreColorBean.DataBean> dataBeanList = new ArrayList<>();
    private List<String> storeList = new ArrayList<>();
    private List<String> pageList = new ArrayList<>();
    /**
     * One-based page index, sent as "pageNum" in getData. A store change starts again at page 1.
     */
    private int curPage = 1;
    /**
     * Holds the current store's page count, taken from getStoreNum; loadPage builds that many page
     * entries, and below 1 it treats the store as empty.
     */
    private int pageNum;
    private String userStoreId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be bound before listeners and the adapter are attached, and getPageCount
        // runs last because its callbacks use the spinners and mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_color_store);
        initView();
        initEvents();
        initAdapter();
        getPageCount();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops the old selection and blanks its views, since the screen just closed may have
        // changed or removed that block.
        mDataBean = null;
        blockColor_view.setBackgroundColor(Color.TRANSPARENT);
        tv_select.setText("");
        if (isStore){
            getPageCount();
        }else {
            getData();
        }
    }

    private void initView() {
        imgBack = findViewById(R.id.select_color_back_imgview);
        iv_more = findViewById(R.id.iv_more);
        spinner_store = findViewById(R.id.spinner_store);
        spinner_page = findViewById(R.id.spinner_page);
        // The same height cap applies to both dropdowns.
        spinner_store.setDropdownMaxHeight(700);
        spinner_page.setDropdownMaxHeight(700);
        tv_select = findViewById(R.id.tv_select);
        labV = findViewById(R.id.labV);
        blockColor_view = findViewById(R.id.v_block);
        tv_page_count = findViewById(R.id.tv_page_count);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        nlv = findViewById(R.id.nlv);
    }

    private void initEvents() {
        imgBack.setOnClickListener(view -> finish());
        iv_more.setOnClickListener(view -> popView(view));
        spinner_store.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int positionNum, long id, Object item) {
                if (isFirstStore) {
                    Log.i("zze", "==>isFirstStore");
                    showWaitDialog();
                    // positionNum indexes dataBeanList directly, because storeList was built from
                    // it in the same order.
                    pageNum = dataBeanList.get(positionNum).getStoreNum();
                    userStoreId = dataBeanList.get(positionNum).getStoreId();
                    // A new store always starts at page 1. loadPage then rebuilds the page spinner
                    // and calls getData.
                    curPage = 1;
                    spinner_page.setSelectedIndex(0);
                    loadPage();
                }
            }
        });
        spinner_page.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int positionNum, long id, Object item) {
                if (isFirstPage) {
                    Log.i("zze", "==>isFirstPage");
                    // The spinner position is zero-based and pages are one-based; for example,
                    // position 2 requests page 3.
                    curPage = positionNum + 1;
                    tv_cur_page.setText("当前选中 "+ curPage+" 页");
                    showWaitDialog();
                    getData();
                }
            }
        });
    }

    private void initAdapter() {
        mAdapter = new ColorBlockGvAdapter(this, mDatas);
        mAdapter.setOnSelectListener(this);
        nlv.setAdapter(mAdapter);
    }

    /**
     * 获取用户的颜色库名称列表
     */
    private void getPageCount() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        HttpClientUtil.postParamMsg("color/getColorStoreName", map, new JsonResponse() {
            @Override
            public void success(String msg) {
                // Parsing and list updates are posted to the UI thread, because they touch the
                // views and the adapter-backed lists.
                runOnUiThread(() -> {
                    try {
                        StoreColorBean storeColorBean = StoreColorBean.parse(msg);
                        // Both lists are cleared first, so a refetch from onRestart replaces the
                        // entries rather than appending duplicates.
                        dataBeanList.clear();
                        storeList.clear();
                        dataBeanList.addAll(storeColorBean.getData());
                        for (StoreColorBean.DataBean dataBean : dataBeanList) {
                            storeList.add(dataBean.getStoreName());
                        }
                        // The wait dialog stays up here; loadStore or the later getData hides it.
                        // Only a parse failure hides it in this method.
                        loadStore();
                    } catch (Exception e) {
                        hideWaitDialog();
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


    private void loadStore() {
        // With no stores, the chain stops here. The spinners keep whatever adapters they had, and
        // no page is fetched.
        if (storeList.size() < 1) {
            hideWaitDialog();
            ToastUtil.show("没有找到颜色库");
            return;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, storeList.toArray(new String[0]));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_store.setAdapter(arrayAdapter);

        // Loading always starts from the first store, index 0, to match the spinner's initial
        // selection.
        pageNum = dataBeanList.get(0).getStoreNum();   //根据每个颜色库的页数，来查找每个颜色库中的颜色
        userStoreId = dataBeanList.get(0).getStoreId();    // 传入第一个存储库中的ID
        curPage = 1;
        loadPage();
    }

    private void loadPage() {
        // This is set before the empty-store check, so the user can still switch stores even when
        // the first store has no pages.
        isFirstStore = true;        // 颜色库已加载，之后响应颜色库选择

        // An empty store clears the block list and returns before the page spinner is rebuilt or
        // getData runs, so the page spinner keeps its previous entries.
        if (pageNum < 1) {        //创建的颜色库中没有颜色
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            hideWaitDialog();
            ToastUtil.show("该颜色库没有色块");
            return;
        }
        tv_cur_page.setText("当前选中 "+ curPage+" 页");
        tv_page_count.setText("共(" + pageNum + ")页");  //pageNum 颜色库中的共有多少页颜色
        pageList.clear();

        // Builds labels 1 to pageNum; for example, a pageNum of 3 gives "1", "2" and "3".
        for (int i = 0; i < pageNum; i++) {           //将每一页的页数加入到容器中
            pageList.add("" + (i + 1));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, pageList.toArray(new String[0]));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_page.setAdapter(arrayAdapter);
        // This fetch ends the chain, and its callbacks hide the wait dialog shown by getPageCount
        // or by the store listener.
        getData();
    }


    /**
     * 获取某个颜色库内的颜色
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        // The server key "pageNum" receives curPage, the one-based page index, not the field named
        // pageNum.
        map.put("pageNum", String.valueOf(curPage));
        map.put("userStoreId", userStoreId);
        HttpClientUtil.postParamMsg("color/getColorStore", map, new JsonResponse() {
            @Override
            public void success(String msg) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    try {
                        StoreColorListBean storeColorListBean = StoreColorListBean.parse(msg);
                        // Replaces the displayed blocks in place, keeping the list instance that
                        // mAdapter holds.
                        mDatas.clear();
                        mDatas.addAll(storeColorListBean.getData());
                        mAdapter.notifyDataSetChanged();
                        isFirstPage = true;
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

    private void popView(View anchorView) {
        // A new popup and layout are built on every tap of iv_more. The popupWindow field keeps
        // the latest one so the click handlers and inRangeOfView can dismiss it.
        View contentView = getLayoutInflater().inflate(R.layout.pop_add_edit_layout, null);
        //实例化一个PopupWindow
        popupWindow = new BackgroundDarkPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ll_add = contentView.findViewById(R.id.ll_add);
        LinearLayout ll_edit = contentView.findViewById(R.id.ll_edit);
        ll_add.setOnClickListener(view -> {
            popupWindow.dismiss();
            showSelectDialog();
        });
        // isStore is set before leaving, so returning from the store-list editor refetches the
        // store names.
        ll_edit.setOnClickListener(view -> {
            popupWindow.dismiss();
            isStore = true;
            Intent intent = new Intent(MineColorStoresActivity.this, EditStoreListActivity.class);
            startActivity(intent);
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAsDropDown(anchorView, 0, 0);
        // The touch listener returns inRangeOfView's result: true consumes touches it counts as
        // inside, and false lets the others pass on after the popup is dismissed.
        contentView.setOnTouchListener((v, event) -> inRangeOfView(contentView, event));

    }

    /**
     * Compares the event's getX and getY with the rectangle given by the view's screen location
     * and its size. Outside that rectangle, it dismisses a showing popup, clears popupWindow and
     * returns false; inside, it returns true.
     */
    private boolean inRangeOfView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (event.getX() < x || event.getX() > (x + view.getWidth()) || event.getY() < y || event.getY() > (y + view.getHeight())) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            return false;
        }
        return true;
    }

    /**
     * Kept while the dialog is open so the OK and cancel handlers can close it. They and the
     * dismiss listener set it to null, so the next call rebuilds it with a new layout.
     */
    private AlertDialog selectWayDialog =null;
    /**
     * 1 means the tvLab option is chosen and OK opens AddStoreActivity; 2 means tvLch is chosen
     * and OK opens AddColorActivity.
     */
    private int selectType = 1;

    public void showSelectDialog() {
        // Every opening starts on option 1, matching the fresh layout inflated below.
        selectType = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ///获取当前的布局，即dialog最想显示的东西
        View vLayout = View.inflate(this, R.layout.dialog_select_color_store, null);
        TextView tvLab = vLayout.findViewById(R.id.tv_lab);
        TextView tvLch = vLayout.findViewById(R.id.tv_lch);
        ImageView ivCancel = vLayout.findViewById(R.id.iv_cancel);
        TextView tvOk = vLayout.findViewById(R.id.tv_ok);
        tvLab.setOnClickListener(view -> {
            // Tapping the option that is already active changes nothing, so the highlight is not
            // reapplied.
            if (selectType == 1) {
                return;
            }
            selectType = 1;
            tvLab.setBackgroundResource(R.drawable.shape_frame_blue1);
            tvLab.setTextColor(getResources().getColor(R.color.blue1));
            tvLch.setBackgroundResource(R.drawable.shape_frame_gray1);
            tvLch.setTextColor(getResources().getColor(R.color.text_font));
        });
        tvLch.setOnClickListener(view -> {
            if (selectType == 2) {
                return;
            }
            selectType = 2;
            tvLch.setBackgroundResource(R.drawable.shape_frame_blue1);
            tvLch.setTextColor(getResources().getColor(R.color.blue1));
            tvLab.setBackgroundResource(R.drawable.shape_frame_gray1);
            tvLab.setTextColor(getResources().getColor(R.color.text_font));
        });
        tvOk.setOnClickListener(view -> {
            selectWayDialog.dismiss();
            selectWayDialog = null;
            // Choosing a new store sets isStore, so the store list is refetched on return. Adding
            // a colour only needs the current page reloaded.
            if (selectType == 1) {
                isStore = true;
                Intent intent = new Intent(MineColorStoresActivity.this, AddStoreActivity.class);
                startActivity(intent);
            } else {
                isStore = false;
                Intent intent = new Intent(MineColorStoresActivity.this, AddColorActivity.class);
                startActivity(intent);
            }
        });
        ivCancel.setOnClickListener(view -> {
            selectWayDialog.dismiss();
            selectWayDialog = null;
        });
        // The dialog is built only while the field is null; every close path sets it back to null,
        // so each call normally gets a new dialog for the new layout.
        if (selectWayDialog == null) {
            selectWayDialog = builder.create();
            selectWayDialog.setCanceledOnTouchOutside(true);
            // The identity check stops a late dismissal of an older dialog from clearing the
            // reference to a newer one.
            selectWayDialog.setOnDismissListener(d -> {
                if (selectWayDialog == d) {
                    selectWayDialog = null;
                }
            });
            // An empty ColorDrawable has colour 0, which is fully transparent, so only the
            // inflated layout's own background shows.
            Objects.requireNonNull(selectWayDialog.getWindow()).setBackgroundDrawable(new ColorDrawable());
            selectWayDialog.setView(vLayout, 0, 0, 0, 0);
        }
        selectWayDialog.show();
    }


    //-----------------------选择色块----------------------------------------
    @Override
    public void onSelect(StoreColorListBean.DataBean dataBean) {
        // Blocks without colorInfo are ignored, and any previous selection stays in place.
        if (dataBean.getColorInfo() != null) {
            mDataBean = dataBean;
            tv_select.setText(mDataBean.getColorName());
            labV.setText("L：" + mDataBean.getColorInfo().getLValue()+
                    "     a：" + mDataBean.getColorInfo().getAValue() +
                    "     b：" + mDataBean.getColorInfo().getBValue());
            // The swatch colour is built from the block's R, G and B values through
            // ColorForRgbUtils.
            blockColor_view.setBackgroundColor(ColorForRgbUtils.getRgbToColor(mDataBean.getColorInfo().getRgbR(),
                    mDataBean.getColorInfo().getRgbG(), mDataBean.getColorInfo().getRgbB()));
        }
    }


    public void btn_look(View view) {
        if (mDataBean == null) {
            ToastUtil.show("请选择你要查看的颜色");
            return;
        }
        // Viewing a colour sets isStore to false, so on return only the current page is refetched
        // and the store list is not reloaded.
        isStore = false;
        Intent intent = new Intent(MineColorStoresActivity.this, EditColorActivity.class);
        intent.putExtra("dataBean", mDataBean);
        startActivity(intent);
    }
}
