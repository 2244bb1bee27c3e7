/*
 * Shows each colour entry as a swatch filled from its RGB values and reports a tapped swatch to
 * the select listener. Row views are reused through a holder kept in the view tag, so each bind
 * resets both the colour and the click listener. The constructor is package-private, so only code
 * in this package can create the adapter.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.munk.app.R;
import com.oblerel.app.bean.model.StoreColorListBean;
import com.oblerel.app.utils.ColorForRgbUtils;

import java.util.List;

public class ColorBlockAdapter extends BaseAdapter {

    private Context mContext;
    private List<StoreColorListBean.DataBean> datas;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(StoreColorListBean.DataBean item);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Package-private, so only classes in this package can construct it. It keeps the caller's
     * list reference.
     */
    ColorBlockAdapter(Context context, List<StoreColorListBean.DataBean> datas) {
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
        ColorViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_color_block, parent, false);
            holder = new ColorViewHolder();
            holder.colorBlock = convertView.findViewById(R.id.v_block);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }
        final StoreColorListBean.DataBean item = datas.get(position);
        // Entries with colour info are filled from their RGB parts converted by ColorForRgbUtils.
        // The select listener must already be set before such a swatch is tapped.
        if (item.getColorInfo() != null) {
            holder.colorBlock.setBackgroundColor(ColorForRgbUtils.getRgbToColor(
                    item.getColorInfo().getRgbR(),
                    item.getColorInfo().getRgbG(),
                    item.getColorInfo().getRgbB()));
            holder.colorBlock.setOnClickListener(v -> {
                onSelectListener.onSelect(item);
            });
        } else {
            // Rows without colour info show a blank swatch with no click listener.
            holder.colorBlock.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // Clearing the listener matters because a recycled view may still hold a click
            // listener bound to an earlier entry.
            holder.colorBlock.setOnClickListener(null);
        }
        return convertView;
    }

    class ColorViewHolder {
        View colorBlock;
    }


}
