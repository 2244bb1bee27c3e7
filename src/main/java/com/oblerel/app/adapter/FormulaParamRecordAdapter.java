/*
 * Recycler adapter that shows each formula record's name and its difference values, rounded by
 * DecimalFormatUtils, some with a Chinese direction label. The L difference is always labelled by
 * its sign as lighter or darker. When selectType is 1, the two middle columns show the a and b
 * differences labelled red/green and yellow/blue; for any other value they show getDC and getDH
 * without labels. selectType is read on each bind, so rows already shown update only after the
 * list is refreshed.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.munk.app.R;
import com.oblerel.app.bean.model.FormulaBean;
import com.oblerel.app.utils.DecimalFormatUtils;

/**
 * 改善记录列表适配器
 *
 */

public class FormulaParamRecordAdapter extends RecyclerArrayAdapter<FormulaBean.DataBean.FormulaListBean.DtoFormulaDataListBean> {
    /**
     * Defaults to 0, so until it is set the middle columns show getDC and getDH.
     */
    private int selectType;//类型

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public FormulaParamRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored; every row uses the same holder and layout.
        return new ImprovingRecordHolder(parent);
    }


    private class ImprovingRecordHolder extends BaseViewHolder<FormulaBean.DataBean.FormulaListBean.DtoFormulaDataListBean> {

        TextView tv_name;
        TextView tv_dl;
        TextView tv_da;
        TextView tv_db;
        TextView tv_decmc;
        TextView tv_de;
        TextView tv_mi;
        LinearLayout ll_item;

        public ImprovingRecordHolder(ViewGroup parent) {
            super(parent, R.layout.item_param_record);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_dl = (TextView) itemView.findViewById(R.id.tv_dl);
            tv_da = (TextView) itemView.findViewById(R.id.tv_da);
            tv_db = (TextView) itemView.findViewById(R.id.tv_db);
            tv_decmc = (TextView) itemView.findViewById(R.id.tv_decmc);
            tv_de = (TextView) itemView.findViewById(R.id.tv_de);
            tv_mi = (TextView) itemView.findViewById(R.id.tv_mi);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        @Override
        public void setData(FormulaBean.DataBean.FormulaListBean.DtoFormulaDataListBean data) {

            tv_name.setText(data.getMpName());
            // The string must parse as a float. Only values above zero count as lighter: "0.5"
            // gets " 偏亮", while "0" and "-1.2" get " 偏暗".
            if (Float.parseFloat(data.getDL()) > 0) {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(data.getDL(), " 偏亮"));
            } else {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(data.getDL(), " 偏暗"));
            }
            // The same sign rule applies here: a positive a is red and a positive b is yellow,
            // while zero or below gives green or blue.
            if (selectType == 1) {
                if (Float.parseFloat(data.getDA()) > 0) {
                    tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(data.getDA(), " 偏红"));
                } else {
                    tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(data.getDA(), " 偏绿"));
                }
                if (Float.parseFloat(data.getDB()) > 0) {
                    tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(data.getDB(), " 偏黄"));
                } else {
                    tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(data.getDB(), " 偏蓝"));
                }
            } else {
                tv_da.setText(DecimalFormatUtils.changeTwo(data.getDC()));
                tv_db.setText(DecimalFormatUtils.changeTwo(data.getDH()));
            }

            tv_de.setText(DecimalFormatUtils.changeTwo(data.getDE()));
            tv_decmc.setText(DecimalFormatUtils.changeTwo(data.getCmc21dE()));
            tv_mi.setText(DecimalFormatUtils.changeTwo(data.getMI()));

        }
    }


}
