/*
 * Binds ProductsBean entries to item_products rows and keeps each row's two text views in a
 * ViewHolder stored as the view's tag. getView either inflates and tags a new row or reuses one
 * and reads its holder back, then writes the name and the concentration with its unit.
 * ProductsAdapter2 uses it unchanged.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.RecoderDetailBean.DataBean.ProductsBean;

import java.util.List;

/**
 * The products of a formula plan, one row each: name, then concentration and unit.
 */
public class ProductsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductsBean> mDatas;

    public ProductsAdapter(Context context, List<ProductsBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_products, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_concentration = convertView.findViewById(R.id.tv_concentration);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a ViewHolder, since every inflated row is tagged
            // before it is returned.
            holder = (ViewHolder) convertView.getTag();
        }
        ProductsBean item = mDatas.get(position);
        holder.tv_name.setText(item.getName());
        // A null unit adds nothing, and nothing separates the two parts: 2.5 with "%" shows
        // "2.5%", and 2.5 with no unit shows "2.5".
        holder.tv_concentration.setText(item.getConcentration() + (item.getUnit() == null ? "" : item.getUnit()));
        return convertView;
    }

    /**
     * A non-static inner class that only holds the view references found once per inflated row.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_concentration;
    }
}
