/*
 * Binds the same per-light entries as QcLightImageAdapter to item_qc_light_name cells and shows
 * each entry's light source name in a cached TextView. Given the same list in the same order, each
 * name cell sits over its pass mark.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.QcResultBean;

import java.util.List;

/**
 * The column heads of the QC result table: one grid cell per light source with its name.
 */
public class QcLightNameAdapter extends BaseAdapter {

    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mDatas;
    private Context mContext;

    public QcLightNameAdapter(Context mContext, List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list must not be null; there is one cell per entry.
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The first use of a cell inflates it and stores its holder in the tag; recycled cells
        // reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qc_light_name, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_light_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind so a recycled cell shows the current name; a null name leaves the text
        // empty.
        holder.tv_name.setText(mDatas.get(i).getLightsrcName());
        return view;
    }

    class ViewHolder {
        TextView tv_name;
    }

}
