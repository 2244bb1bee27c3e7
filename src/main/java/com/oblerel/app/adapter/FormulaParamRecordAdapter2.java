/*
 * Binds the colour-difference records of a formula to RecyclerView rows through the
 * easyrecyclerview RecyclerArrayAdapter, with one ImprovingRecordHolder per row. Each bind writes
 * the record's name and its DL, DA, DB, DC, DH, DE, CMC and Mi values through DecimalFormatUtils.
 * The three signed values DL, DA and DB also get a direction word chosen by their sign.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.munk.app.R;
import com.oblerel.app.bean.model.RecoderDetailBean;
import com.oblerel.app.utils.DecimalFormatUtils;

public class FormulaParamRecordAdapter2 extends RecyclerArrayAdapter<RecoderDetailBean.DataBean.DtoFormulaDataListBean> {


    private int selectType;

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public FormulaParamRecordAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImprovingRecordHolder(parent);
    }

    /**
     * Field initializers run after the super constructor has inflated item_param_record2, so
     * itemView already holds the row layout when each findViewById below runs.
     */
    private class ImprovingRecordHolder extends BaseViewHolder<RecoderDetailBean.DataBean.DtoFormulaDataListBean> {
        TextView tv_name = itemView.findViewById(R.id.tv_name);
        TextView tv_dl = itemView.findViewById(R.id.tv_dl);
        TextView tv_da = itemView.findViewById(R.id.tv_da);
        TextView tv_db = itemView.findViewById(R.id.tv_db);
        TextView tv_dc = itemView.findViewById(R.id.tv_dc);
        TextView tv_dh = itemView.findViewById(R.id.tv_dh);
        TextView tv_decmc = itemView.findViewById(R.id.tv_decmc);
        TextView tv_de = itemView.findViewById(R.id.tv_de);
        TextView tv_mi = itemView.findViewById(R.id.tv_mi);
        LinearLayout ll_item = itemView.findViewById(R.id.ll_item);

        ImprovingRecordHolder(ViewGroup parent) {
            super(parent, R.layout.item_param_record2);

        }

        @Override
        public void setData(final RecoderDetailBean.DataBean.DtoFormulaDataListBean mo) {
            tv_name.setText(mo.getMpName());

            // Float.parseFloat throws on a null or non-numeric DL, and that exception fails the
            // bind. Only values above zero count as lighter (偏亮); zero and negative values read
            // darker (偏暗), so both "0" and "-0.3" get the darker word.
            if (Float.parseFloat(mo.getDL())>0){
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mo.getDL()," 偏亮"));
            }else {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mo.getDL()," 偏暗"));
            }

            // DA gets the same sign test: above zero is redder (偏红), otherwise greener (偏绿).
            if (Float.parseFloat(mo.getDA())>0){
                tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(mo.getDA()," 偏红"));
            }else {
                tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(mo.getDA()," 偏绿"));
            }

            // DB above zero is yellower (偏黄), otherwise bluer (偏蓝).
            if (Float.parseFloat(mo.getDB())>0){
                tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(mo.getDB()," 偏黄"));
            }else {
                tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(mo.getDB()," 偏蓝"));
            }
            // These magnitudes carry no direction word and go through changeTwo only.
            tv_dc.setText(DecimalFormatUtils.changeTwo(mo.getDC()));
            tv_dh.setText(DecimalFormatUtils.changeTwo(mo.getDH()));
            tv_de.setText(DecimalFormatUtils.changeTwo(mo.getDE()));
            tv_decmc.setText(DecimalFormatUtils.changeTwo(mo.getCmc21dE()));
            tv_mi.setText(DecimalFormatUtils.changeTwo(mo.getMi()));


        }
    }
}
