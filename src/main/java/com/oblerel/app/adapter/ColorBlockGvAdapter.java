/*
 * Drives an outer list whose items are rows of colour entries. Each row view holds a
 * NoScrollGridView with one column per entry, backed by a fresh ColorBlockAdapter over that row.
 * Taps in any inner grid are passed on through this adapter's one listener.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.munk.app.R;
import com.oblerel.app.bean.model.StoreColorListBean;
import com.oblerel.app.view.NoScrollGridView;

import java.util.List;

/**
 * One row per row of a store page; each row is a grid of colour blocks (ColorBlockAdapter) whose
 * taps go to the OnSelectListener.
 */
public class ColorBlockGvAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The outer index is the row and the inner list holds its cells in column order; both are kept
     * by reference.
     */
    private List<List<StoreColorListBean.DataBean>> datas;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(StoreColorListBean.DataBean item);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public ColorBlockGvAdapter(Context context, List<List<StoreColorListBean.DataBean>> datas) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_color_block_row, parent, false);
        }
        List<StoreColorListBean.DataBean> row = datas.get(position);
        NoScrollGridView gv = convertView.findViewById(R.id.gv);
        // One column per entry puts a whole row on one line, and Math.max keeps at least one: 4
        // entries give 4 columns, an empty row gives 1 column and no cells.
        gv.setNumColumns(Math.max(row.size(), 1));
        // A new inner adapter on every bind means a recycled row never keeps another row's cells.
        ColorBlockAdapter adapter = new ColorBlockAdapter(mContext, row);
        adapter.setOnSelectListener(item -> {
            // The field is read when a cell is tapped, so a listener set after binding still gets
            // taps, and with none set taps are dropped.
            if (onSelectListener != null) {
                onSelectListener.onSelect(item);
            }
        });
        gv.setAdapter(adapter);
        return convertView;
    }
}
