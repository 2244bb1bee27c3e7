/*
 * Lists QC report batches in a ListView, reusing rows through a ViewHolder stored in the view tag.
 * Each row shows the batch name and a Pass or Fail label. It also holds a GridView whose cells
 * come from a QcLightImageAdapter built over the batch's result list.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.QcResultBean;

import java.util.List;

public class QcDetailsBatchAdapter extends BaseAdapter {

    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean> mDatas;
    private Context mContext;

    public QcDetailsBatchAdapter(Context mContext, List<QcResultBean.DataBean.DtoQcReportBatchListsBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qc_details_batch, viewGroup, false);
            holder = new ViewHolder();
            holder.code = view.findViewById(R.id.qc_result_gridview_item_title);
            holder.result = view.findViewById(R.id.qc_result_gridview_item_result);
            holder.gv = view.findViewById(R.id.gv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        QcResultBean.DataBean.DtoQcReportBatchListsBean dtoQcReportBatchListsBean = mDatas.get(i);
        holder.code.setText(dtoQcReportBatchListsBean.getReportBatchName());
        // Only the exact string "1" passes; "0", "" or any other value shows Fail, and a null
        // isPass throws here.
        if (dtoQcReportBatchListsBean.getIsPass().equals("1")) {
            holder.result.setText("Pass");
            // Text colour is set in both branches, so a recycled row does not keep the previous
            // row's green or red.
            holder.result.setTextColor(mContext.getResources().getColor(R.color.p_green));

        } else {
            holder.result.setText("Fail");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.p_red));
        }

        // The column count equals the result count, so all results of a batch sit in a single grid
        // row; 4 results give 4 columns.
        holder.gv.setNumColumns(dtoQcReportBatchListsBean.getDtoQcReportResultLists().size());
        // A fresh adapter on each bind replaces whatever the recycled grid showed before.
        QcLightImageAdapter qcLightImageAdapter = new QcLightImageAdapter(mContext, dtoQcReportBatchListsBean.getDtoQcReportResultLists());
        holder.gv.setAdapter(qcLightImageAdapter);
        return view;
    }

    class ViewHolder {
        TextView code, result;
        GridView gv;
    }

}
