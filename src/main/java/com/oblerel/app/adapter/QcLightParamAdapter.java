/*
 * Shows per-light-source QC results in a ListView, one item_qc_param row each, reusing rows
 * through a ViewHolder kept in the view tag. Each row gives the light source name, a pass or fail
 * label with a coloured dot drawn to its left, and the L, a and b values formatted by
 * DecimalFormatUtils.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.utils.DecimalFormatUtils;

import java.util.List;

public class QcLightParamAdapter extends BaseAdapter {

    private List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mDatas;
    private Context mContext;

    public QcLightParamAdapter(Context mContext, List<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean> mDatas) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qc_param, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_light_name);
            holder.tv_pass = view.findViewById(R.id.tv_pass);
            holder.tv_lab = view.findViewById(R.id.tv_lab);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportResultListsBean dtoQcReportResultListsBean = mDatas.get(i);
        // The prefix 光源： means "light source:" and comes before the name.
        holder.tv_name.setText("光源："+dtoQcReportResultListsBean.getLightsrcName());

        // Only "1" passes, showing 合格 (pass) in green; any other value shows 不合格 (fail) in red,
        // and a null isPass throws. Both branches set the drawable, the text and the colour, so a
        // recycled row carries nothing over.
        if (dtoQcReportResultListsBean.getIsPass().equals("1")){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_cic_green);
            // setCompoundDrawables draws a drawable at its current bounds, so without setBounds
            // the dot would have zero size and not appear; here the bounds take the shape's
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_pass.setCompoundDrawables(drawable,null,null,null);
            holder.tv_pass.setText("合格");
            holder.tv_pass.setTextColor(mContext.getResources().getColor(R.color.p_green));

        }else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_cic_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_pass.setCompoundDrawables(drawable,null,null,null);
            holder.tv_pass.setText("不合格");
            holder.tv_pass.setTextColor(mContext.getResources().getColor(R.color.p_red));
        }

        // Each gap between values is a non-breaking space, a space, a non-breaking space and a
        // space, which sets consecutive values four characters apart.
        holder.tv_lab.setText("L : "+ DecimalFormatUtils.changeTwo(dtoQcReportResultListsBean.getLabLVal())+"\u00a0 " +
                "\u00a0 a:"+DecimalFormatUtils.changeTwo(dtoQcReportResultListsBean.getLabAVal())+"\u00a0 " +
                "\u00a0 b:"+DecimalFormatUtils.changeTwo(dtoQcReportResultListsBean.getLabBVal()));
        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_pass, tv_lab;
    }

}
