/*
 * Binds per-light-source QC measurements to RecyclerView rows and marks values outside configured
 * limits in red. setMo must run before any row binds: the visibility flags of the stored
 * light-source config decide which value blocks every row shows. allParamBean supplies the min and
 * max limits, looked up by light source name. Each setData first restores the layout's original
 * text colours captured when the holder was built, then turns out-of-range values red, then writes
 * the formatted texts. The signed dl, da and db values also get a direction word chosen by their
 * sign.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.munk.app.R;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.utils.DecimalFormatUtils;

public class QcParamRecordAdapter extends RecyclerArrayAdapter<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean> {

    /**
     * This single light-source config's *Visibled flags govern every row alike, whatever the row's
     * own light source. setData reads it without a null check, so binding before setMo throws.
     */
    private AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean mo;

    /**
     * Holds the per-light-source limits; setData walks
     * getData().getQcParamsInfo().getUserQcParamsLightsrcList() on every bind.
     */
    AllParamBean allParamBean;

    /**
     * Only stores both references; rows already bound keep their look until the adapter rebinds
     * them.
     */
    public void setMo(AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean mo, AllParamBean allParamBean) {
        this.mo = mo;
        this.allParamBean = allParamBean;
    }

    public QcParamRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImprovingRecordHolder(parent);
    }

    /**
     * Field initializers run after super inflates item_qc_param_record, so itemView holds the
     * layout when the views and colour lists below are read.
     */
    private class ImprovingRecordHolder extends BaseViewHolder<QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean> {
        TextView tv_name = itemView.findViewById(R.id.tv_name);
        TextView tv_dl = itemView.findViewById(R.id.tv_dl);
        TextView tv_da = itemView.findViewById(R.id.tv_da);
        TextView tv_db = itemView.findViewById(R.id.tv_db);
        TextView tv_decmc = itemView.findViewById(R.id.tv_decmc);
        TextView tv_dc = itemView.findViewById(R.id.tv_dc);
        TextView tv_dh = itemView.findViewById(R.id.tv_dh);
        TextView tv_de = itemView.findViewById(R.id.tv_de);
        TextView tv_wg = itemView.findViewById(R.id.tv_wg);
        TextView tv_mi = itemView.findViewById(R.id.tv_mi);
        LinearLayout ll_item = itemView.findViewById(R.id.ll_item);
        LinearLayout ll_dl = itemView.findViewById(R.id.ll_dl);
        LinearLayout ll_da = itemView.findViewById(R.id.ll_da);
        LinearLayout ll_db = itemView.findViewById(R.id.ll_db);
        LinearLayout ll_dm = itemView.findViewById(R.id.ll_dm);
        LinearLayout ll_dc = itemView.findViewById(R.id.ll_dc);
        LinearLayout ll_dh = itemView.findViewById(R.id.ll_dh);
        LinearLayout ll_de = itemView.findViewById(R.id.ll_de);
        LinearLayout ll_wg = itemView.findViewById(R.id.ll_wg);
        LinearLayout mi_ll = itemView.findViewById(R.id.mi_ll);
        /**
         * These colours are captured once per holder, before any setData changes them, so they are
         * the layout's own colours; setData restores them on every bind.
         */
        ColorStateList dlColors = tv_dl.getTextColors();
        ColorStateList daColors = tv_da.getTextColors();
        ColorStateList dbColors = tv_db.getTextColors();
        ColorStateList decmcColors = tv_decmc.getTextColors();
        ColorStateList dcColors = tv_dc.getTextColors();
        ColorStateList dhColors = tv_dh.getTextColors();
        ColorStateList deColors = tv_de.getTextColors();
        ColorStateList wgColors = tv_wg.getTextColors();
        ColorStateList miColors = tv_mi.getTextColors();

        ImprovingRecordHolder(ViewGroup parent) {
            super(parent, R.layout.item_qc_param_record);

        }

        @Override
        public void setData(final QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean mo1) {


            tv_name.setText(mo1.getLightsrcName());
            // A flag of exactly 1 shows a block; 0 or any other value hides it with GONE, so it
            // takes no space. ll_dm follows the decmc21 flag and ll_wg follows the wgt flag.
            ll_dl.setVisibility(QcParamRecordAdapter.this.mo.getDlVisibled() == 1 ? View.VISIBLE : View.GONE);
            ll_da.setVisibility(QcParamRecordAdapter.this.mo.getDaVisibled() == 1 ? View.VISIBLE : View.GONE);
            ll_db.setVisibility(QcParamRecordAdapter.this.mo.getDbVisibled() == 1 ? View.VISIBLE : View.GONE);
            ll_dm.setVisibility(QcParamRecordAdapter.this.mo.getDecmc21Visibled() == 1 ? View.VISIBLE : View.GONE);
            ll_dc.setVisibility(QcParamRecordAdapter.this.mo.getDcVisibled() == 1 ? View.VISIBLE : View.GONE);
            ll_dh.setVisibility(QcParamRecordAdapter.this.mo.getDhVisibled() == 1 ? View.VISIBLE : View.GONE);
            ll_de.setVisibility(QcParamRecordAdapter.this.mo.getDeVisibled() == 1 ? View.VISIBLE : View.GONE);
            ll_wg.setVisibility(QcParamRecordAdapter.this.mo.getWgtVisibled() == 1 ? View.VISIBLE : View.GONE);
            // Float.parseFloat throws on a null or non-numeric dl. Zero counts as not positive, so
            // "0" reads darker (偏暗) and only positive values read lighter (偏亮).
            if (Float.parseFloat(mo1.getDl()) > 0) {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mo1.getDl(), " 偏亮"));
            } else {
                tv_dl.setText(DecimalFormatUtils.changeTwoAndAppend(mo1.getDl(), " 偏暗"));
            }

            // da above zero is redder (偏红), otherwise greener (偏绿).
            if (Float.parseFloat(mo1.getDa()) > 0) {
                tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(mo1.getDa(), " 偏红"));
            } else {
                tv_da.setText(DecimalFormatUtils.changeTwoAndAppend(mo1.getDa(), " 偏绿"));
            }

            // db above zero is yellower (偏黄), otherwise bluer (偏蓝).
            if (Float.parseFloat(mo1.getDb()) > 0) {
                tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(mo1.getDb(), " 偏黄"));
            } else {
                tv_db.setText(DecimalFormatUtils.changeTwoAndAppend(mo1.getDb(), " 偏蓝"));
            }

            // Example: a holder bound with da 2.0 against a max of 1.0 turns tv_da red; when the
            // same holder is reused for da 0.5, this line returns it to the default colour before
            // the limits are checked again.
            tv_dl.setTextColor(dlColors);
            tv_da.setTextColor(daColors);
            tv_db.setTextColor(dbColors);
            tv_decmc.setTextColor(decmcColors);
            tv_dc.setTextColor(dcColors);
            tv_dh.setTextColor(dhColors);
            tv_de.setTextColor(deColors);
            tv_wg.setTextColor(wgColors);
            tv_mi.setTextColor(miColors);
            // Mark values outside the configured range of the matching light source in red
            for (int i = 0; i < allParamBean.getData().getQcParamsInfo().getUserQcParamsLightsrcList().size(); i++) {
                AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean userQcParamsLightsrcListBean = allParamBean.getData().getQcParamsInfo().getUserQcParamsLightsrcList().get(i);
                // Names must match exactly, since equals is case-sensitive. With no matching entry
                // every value keeps its default colour; if several entries share the name, a value
                // out of range for any of them turns red.
                if (userQcParamsLightsrcListBean.getLightsrcName().equals(mo1.getLightsrcName())) {
                    // A limit applies only when its Max string is non-empty, but Min is then
                    // parsed too, so a set Max with an empty or null Min throws. Bounds are
                    // inclusive: with min -1 and max 1, da 1 keeps its colour and da 1.2 turns
                    // red.
                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDaMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDaMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDaMin());
                        if (Float.parseFloat(mo1.getDa()) < min || Float.parseFloat(mo1.getDa()) > max) {
                            // Colour is reset to the layout's original before this loop, so it
                            // does not depend on what the holder showed before.
                            tv_da.setTextColor(Color.RED);
                        }
                    }
                    // db is compared with DbMin and DbMax using the same inclusive test.
                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDbMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDbMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDbMin());
                        if (Float.parseFloat(mo1.getDb()) < min || Float.parseFloat(mo1.getDb()) > max) {
                            tv_db.setTextColor(Color.RED);
                        }
                    }
                    // dl is checked after da and db; the order has no effect because each check
                    // colours only its own view.
                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDlMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDlMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDlMin());
                        if (Float.parseFloat(mo1.getDl()) < min || Float.parseFloat(mo1.getDl()) > max) {
                            tv_dl.setTextColor(Color.RED);
                        }
                    }

                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDcMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDcMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDcMin());
                        if (Float.parseFloat(mo1.getDc()) < min || Float.parseFloat(mo1.getDc()) > max) {
                            tv_dc.setTextColor(Color.RED);
                        }
                    }

                    // The row's dh is parsed here only when a DhMax is set for the matching light
                    // source.
                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDhMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDhMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDhMin());
                        if (Float.parseFloat(mo1.getDh()) < min || Float.parseFloat(mo1.getDh()) > max) {
                            tv_dh.setTextColor(Color.RED);
                        }
                    }

                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDeMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDeMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDeMin());
                        if (Float.parseFloat(mo1.getDe()) < min || Float.parseFloat(mo1.getDe()) > max) {
                            tv_de.setTextColor(Color.RED);
                        }
                    }

                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getMiMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getMiMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getMiMin());
                        if (Float.parseFloat(mo1.getMi()) < min || Float.parseFloat(mo1.getMi()) > max) {
                            tv_mi.setTextColor(Color.RED);
                        }
                    }

                    // The decmc21 limits colour tv_decmc, the view inside the ll_dm block that
                    // follows the decmc21 flag.
                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getDecmc21Max())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getDecmc21Max());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getDecmc21Min());
                        if (Float.parseFloat(mo1.getDecmc21()) < min || Float.parseFloat(mo1.getDecmc21()) > max) {
                            tv_decmc.setTextColor(Color.RED);
                        }
                    }

                    // The wgt limits colour tv_wg, whose text is written below from the same wgt
                    // value.
                    if (!TextUtils.isEmpty(userQcParamsLightsrcListBean.getWgtMax())) {
                        float max = Float.parseFloat(userQcParamsLightsrcListBean.getWgtMax());
                        float min = Float.parseFloat(userQcParamsLightsrcListBean.getWgtMin());
                        if (Float.parseFloat(mo1.getWgt()) < min || Float.parseFloat(mo1.getWgt()) > max) {
                            tv_wg.setTextColor(Color.RED);
                        }
                    }
                }
            }


            // The texts come after the colouring; text and colour do not affect each other, so the
            // order between them has no effect. These six values get changeTwo only, with no
            // direction word.
            tv_dc.setText(DecimalFormatUtils.changeTwo(mo1.getDc()));
            tv_dh.setText(DecimalFormatUtils.changeTwo(mo1.getDh()));
            tv_de.setText(DecimalFormatUtils.changeTwo(mo1.getDe()));
            tv_wg.setText(DecimalFormatUtils.changeTwo(mo1.getWgt()));
            tv_mi.setText(DecimalFormatUtils.changeTwo(mo1.getMi()));
            tv_decmc.setText(DecimalFormatUtils.changeTwo(mo1.getDecmc21()));

        }


    }
}
