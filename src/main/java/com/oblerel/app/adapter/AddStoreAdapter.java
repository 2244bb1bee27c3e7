/*
 * Feeds an AdapterView from a list of StoreColorBean.DataBean entries, inflating item_store rows
 * and filling two text views per row, without a view holder.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.StoreColorBean;

import java.util.List;

/**
 * The user's existing colour stores, name and description.
 */
public class AddStoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<StoreColorBean.DataBean> mDatas;

    /**
     * The list is kept by reference, not copied, so caller changes show after
     * notifyDataSetChanged; it must not be null, because getCount calls size on it.
     */
    public AddStoreAdapter(Context context, List<StoreColorBean.DataBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it comes; both texts are written on every call, so no
        // earlier store's text is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store, parent, false);
        }
        StoreColorBean.DataBean mo = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mo.getStoreName());
        ((TextView) convertView.findViewById(R.id.tv_dec)).setText(mo.getComment());
        return convertView;
    }
}
