/*
 * Fills a ListView with formula records, one item_formula_record row per list entry, and recycles
 * rows through a ColorViewHolder kept in the view tag. Each bind shows the record's name, date,
 * Lab text, first light, fabrics and an RGB colour swatch. It also hands the record's products to
 * a nested ProductsAdapter on a NoScrollListView. A tap on the row passes the record to the
 * OnSelectListener.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.FormulaRecordListBean;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.view.NoScrollListView;

import java.util.List;

public class FormulaRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is stored as passed in, and getCount and getView read it directly, so a null list
     * fails on the first getCount.
     */
    private List<FormulaRecordListBean.DataBean> datas;
    /**
     * The click lambda reads this field only when the tap happens, so a listener set after rows
     * are bound still receives taps; a tap with no listener set throws NullPointerException.
     */
    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public FormulaRecordAdapter(Context mContext, List<FormulaRecordListBean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ColorViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_formula_record, viewGroup, false);
            holder = new ColorViewHolder();
            holder.nlv = view.findViewById(R.id.nlv);
            holder.tv_report_name = view.findViewById(R.id.tv_report_name);
            holder.tv_report_date = view.findViewById(R.id.tv_report_date);
            holder.tv_lab = view.findViewById(R.id.tv_lab);
            holder.tv_light_name = view.findViewById(R.id.tv_light_name);
            holder.tv_zw_value = view.findViewById(R.id.tv_zw_value);
            holder.colorBlock = view.findViewById(R.id.view_color);
            holder.ll_item = view.findViewById(R.id.ll_item);
            holder.v_l = view.findViewById(R.id.v_l);
            view.setTag(holder);
        } else {
            holder = (ColorViewHolder) view.getTag();
        }

        // Both branches set visibility because a recycled row keeps its last state; with 3
        // records, only position 2 hides the v_l separator.
        if (i==datas.size()-1){
            holder.v_l.setVisibility(View.GONE);
        }else {
            holder.v_l.setVisibility(View.VISIBLE);
        }
        // Any exception while binding is printed and the row is still returned, so fields not yet
        // reached keep whatever an earlier binding left in them.
        try {

            final FormulaRecordListBean.DataBean mo = datas.get(i);
            holder.tv_report_name.setText(mo.getFormulaName());
            holder.tv_report_date.setText(mo.getCreateDate());
            holder.tv_lab.setText("L:" + DecimalFormatUtils.changeTwo(mo.getLValue())
                    + "   a:" + DecimalFormatUtils.changeTwo(mo.getAValue())
                    + "   b:" + DecimalFormatUtils.changeTwo(mo.getBvalue()));
            // Only the first light is shown; an empty lights list shows no light name.
            holder.tv_light_name.setText(mo.getLights().isEmpty() ? "" : (CharSequence) mo.getLights().get(0));
            holder.tv_zw_value.setText(mo.getFabrics());

            holder.colorBlock.setBackground(ColorForRgbUtils.getRgbDrawable(mo.getRRgb(), mo.getGRgb(), mo.getBRgb()));
            // A new ProductsAdapter is built on every bind, so a recycled nested list always shows
            // the current record's products.
            holder.nlv.setAdapter(new ProductsAdapter(mContext, mo.getProducts()));
            holder.ll_item.setOnClickListener(view1 -> onSelectListener.onSelect(mo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ColorViewHolder {
        TextView tv_report_name, tv_report_date, tv_lab, tv_light_name, tv_zw_value;

        NoScrollListView nlv;

        View colorBlock,v_l;

        LinearLayout ll_item;
    }

    public interface OnSelectListener {
        void onSelect(FormulaRecordListBean.DataBean dataBean);
    }
}
