/*
 * Loads the current user's colours of one sample type from the server and shows them as a
 * single-choice list. initView must run before initData, which refills the same mDatas list the
 * adapter was built on and refreshes it on the UI thread. A tapped row comes back through
 * onSelect, which keeps exactly one row marked and passes it to the host activity.
 */
package com.oblerel.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.adapter.ColorListAdapter;
import com.oblerel.app.base.BaseFragment;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.SelectColorActivity;
import com.oblerel.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's measured colours of one sample type (0 standard, 1 batch, 2 all); a tapped colour is
 * marked and handed to the hosting SelectColorActivity.
 */
public class SelectColorFragment extends BaseFragment implements ColorListAdapter.OnSelectListener {
    private static final String TYPE = "type";

    private int type;
    private SelectColorActivity activity;
    private ListView lv;
    private ColorListAdapter mAdapter;
    private List<ColorListBean.DataBean> mDatas = new ArrayList<>();

    /**
     * The type travels in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static SelectColorFragment newInstance(int type) {
        SelectColorFragment fragment = new SelectColorFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_select_color;
    }

    @Override
    protected void initView(View view) {
        // The cast assumes the host is a SelectColorActivity; onSelect and the network callbacks
        // rely on it.
        activity = (SelectColorActivity) getActivity();
        type = getArguments().getInt(TYPE);
        lv = view.findViewById(R.id.lv);
        mAdapter = new ColorListAdapter(activity, mDatas);
        mAdapter.setOnSelectListener(this);
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        // Sent as a string: 0 standard, 1 batch, 2 all.
        map.put("sampleType", String.valueOf(type));
        HttpClientUtil.getJSONFromURLMsg("color/getUserColors", map, new JsonResponse() {
            @Override
            public void success(String json) {
                // The reply is moved onto the UI thread before the dialog or the list is touched.
                activity.runOnUiThread(() -> {
                    hideWaitDialog();
                    try {
                        // Parsing comes before clear, so a reply that fails to parse leaves the
                        // earlier rows in place.
                        ColorListBean bean = ColorListBean.parse(json);
                        mDatas.clear();
                        mDatas.addAll(bean.getData());
                        mAdapter.notifyDataSetChanged();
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
                });
            }
        });
    }

    @Override
    protected void bindEvent() {
    }

    @Override
    public void onSelect(ColorListBean.DataBean item) {
        for (ColorListBean.DataBean bean : mDatas) {
            // Compared by identity, so only the tapped object is marked, even if another row holds
            // equal values.
            bean.setSelect(bean == item);
        }
        mAdapter.notifyDataSetChanged();
        activity.setmBean(item);
    }
}
