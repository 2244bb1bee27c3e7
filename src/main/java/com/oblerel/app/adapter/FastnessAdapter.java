/*
 * Serves a list of strings to an AdapterView, putting each string into the single text view of an
 * item_fastness row; FastnessFontAdapter uses it unchanged.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.munk.app.R;

import java.util.List;

/**
 * The fastness lines of a formula plan, one text row each.
 */
public class FastnessAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDatas;

    public FastnessAdapter(Context context, List<String> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows and getItem and getView are
        // not reached.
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
        // Inflation happens only when no recycled row is offered; the text is set on every call
        // either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fastness, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_fastness)).setText(mDatas.get(position));
        return convertView;
    }
}
