/*
 * Binds per-light result entries to item_qc_light_image cells, each an ImageView whose drawable
 * comes from the entry's pass flag. Cells are inflated once and recycled through a ViewHolder tag.
 * QcLightNameAdapter walks the same entry type to show the names.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.munk.app.R;
import com.oblerel.app.bean.model.QcResultBean;

import java.util.List;

/**
 * One batch's row of the QC result table: a grid cell per light source with a green (pass) or
 * red (fail) mark, under the light's column head.
 */
public class QcLightImageAdapter extends BaseAdapter {

    /**
     * Kept by reference; the order of the entries is the order of the cells.
     */
    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mDatas;
    private Context mContext;

    public QcLightImageAdapter(Context mContext, List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list must not be null; its length is the number of cells.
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
        // A new cell is inflated and its image view looked up once, then stored in the tag for
        // later binds.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qc_light_image, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_pass = view.findViewById(R.id.iv_pass);
            view.setTag(holder);
        } else {
            // A reused cell brings its holder along, and the drawable is set again below on every
            // call, so no old colour stays.
            holder = (ViewHolder) view.getTag();
        }
        // As in the other QC adapters, only "1" is a pass.
        holder.iv_pass.setImageResource("1".equals(mDatas.get(i).getIsPass()) ? R.drawable.shape_cic_green : R.drawable.shape_cic_red);
        return view;
    }

    class ViewHolder {
        ImageView iv_pass;
    }

}
