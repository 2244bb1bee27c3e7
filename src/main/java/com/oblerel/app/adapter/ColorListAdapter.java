/*
 * Renders saved colour records as rows showing a selection mark, a name, L, a and b values, the
 * light source, the creation date and an RGB swatch, and reports a row tap to the select listener.
 * Row views are reused through a holder kept in the view tag, so every field is set again on each
 * bind. Binding also writes the L, a and b values back into the item after passing them through
 * DecimalFormatUtils.changeTwo, so showing a row changes the list's data.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;

import java.util.List;

public class ColorListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ColorListBean.DataBean> datas;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(ColorListBean.DataBean item);
    }


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Keeps the caller's list reference; the caller owns the items and their selection flags.
     */
    public ColorListAdapter(Context context, List<ColorListBean.DataBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_color, parent, false);
            holder = new ColorViewHolder();
            holder.tvtitle = (TextView) convertView.findViewById(R.id.select_color_item_title);
            holder.tv_lab_l = convertView.findViewById(R.id.select_color_item_tv1);
            holder.tv_lab_a = (TextView) convertView.findViewById(R.id.select_color_item_tv2);
            holder.tv_lab_b = (TextView) convertView.findViewById(R.id.select_color_item_tv3);
            holder.tv_light = (TextView) convertView.findViewById(R.id.select_color_item_light_tv);
            holder.tv_date = (TextView) convertView.findViewById(R.id.select_color_item_date_tv);
            holder.colorBlock = convertView.findViewById(R.id.select_color_item_color_view);
            holder.iv_select = convertView.findViewById(R.id.iv_select);
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }
        // Every item must carry colour info, because the lines below dereference getColorInfo
        // without a check.
        final ColorListBean.DataBean item = datas.get(position);
        // The mark only reflects item.isSelect; the adapter never toggles it, so the caller must
        // change the flag and refresh the list.
        if (item.isSelect()) {
            holder.iv_select.setImageResource(R.drawable.iv_select_yes);
        } else {
            holder.iv_select.setImageResource(R.drawable.iv_select_no);
        }
        holder.tvtitle.setText(item.getColorName());
        // The formatted value replaces the stored one, so each later bind of the same row applies
        // changeTwo again to a value that was already converted.
        item.getColorInfo().setAValue(DecimalFormatUtils.changeTwo(item.getColorInfo().getAValue()));
        item.getColorInfo().setBValue(DecimalFormatUtils.changeTwo(item.getColorInfo().getBValue()));
        item.getColorInfo().setLValue(DecimalFormatUtils.changeTwo(item.getColorInfo().getLValue()));
        holder.tv_lab_a.setText("a:" + item.getColorInfo().getAValue());
        holder.tv_lab_b.setText("b:" + item.getColorInfo().getBValue());
        holder.tv_lab_l.setText("L:" + item.getColorInfo().getLValue());
        holder.tv_light.setText(item.getColorInfo().getLightSrc());
        holder.tv_date.setText(item.getCreateDate());
        // The swatch uses a drawable built from the RGB parts instead of a plain background
        // colour.
        holder.colorBlock.setBackground(ColorForRgbUtils.getRgbDrawable(
                item.getColorInfo().getRgbR(),
                item.getColorInfo().getRgbG(),
                item.getColorInfo().getRgbB()));
        // The whole row container is the tap target, and it calls the listener without a null
        // check.
        holder.ll_item.setOnClickListener(v -> {
            onSelectListener.onSelect(item);
        });

        return convertView;
    }

    class ColorViewHolder {
        TextView tvtitle;
        TextView tv_lab_a;
        TextView tv_lab_b;
        TextView tv_lab_l;
        TextView tv_light;
        TextView tv_date;
        View colorBlock;
        ImageView iv_select;
        LinearLayout ll_item;
    }


}
