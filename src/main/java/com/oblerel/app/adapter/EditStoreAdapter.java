/*
 * Lists stores as swipeable rows that show a name and a comment. A tap on the row or on its edit
 * button reports the store for editing, and the delete button reports it for deletion; each of
 * these first closes the row. Each row's open state is saved on its data item, and every state
 * change also goes to one SlideManager shared by the adapter, which closeAll requests go through.
 * Saving the state on the item lets a recycled view show the right open or closed state for the
 * item it now holds.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.lib.slidelayout.SlideLayout;
import com.d.lib.slidelayout.SlideManager;
import com.munk.app.R;
import com.oblerel.app.bean.model.StoreColorBean;

import java.util.List;

public class EditStoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<StoreColorBean.DataBean> mDatas;
    private OnSelectListener onSelectListener;
    private SlideManager manager;

    public interface OnSelectListener {
        void onEdit(StoreColorBean.DataBean item);

        void onDelete(StoreColorBean.DataBean item);
    }


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public EditStoreAdapter(Context context, List<StoreColorBean.DataBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
        // One manager serves all rows, so it can track open rows across the whole list.
        manager = new SlideManager();
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_slide, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_dec = convertView.findViewById(R.id.tv_dec);
            holder.ll_edit = convertView.findViewById(R.id.ll_edit);
            holder.ll_delete = convertView.findViewById(R.id.ll_delete);
            holder.slide = convertView.findViewById(R.id.slide);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreColorBean.DataBean mo = mDatas.get(position);
        holder.tv_name.setText(mo.getStoreName());
        holder.tv_dec.setText(mo.getComment());
        // The lambdas need an effectively final reference to the holder.
        final ViewHolder finalHolder = holder;
        holder.slide.setOnClickListener(v -> {
            // The row is closed before the callback, so it is not left open after the edit begins.
            finalHolder.slide.close();
            onSelectListener.onEdit(mo);
        });

        holder.ll_edit.setOnClickListener(v -> {
            finalHolder.slide.close();
            onSelectListener.onEdit(mo);
        });

        holder.ll_delete.setOnClickListener(v -> {
            finalHolder.slide.close();
            onSelectListener.onDelete(mo);
        });

        // A recycled view still shows the previous item's slide state, so this item's saved state
        // is applied before a new listener bound to this item is attached.
        holder.slide.setOpen(mo.isOpen(), false);
        holder.slide.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout slideLayout, boolean open) {
                // The state is saved on the item so that it survives recycling; the manager is
                // told as well so it can coordinate other open rows.
                mo.setOpen(open);
                manager.onChange(slideLayout, open);
            }

            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return manager.closeAll(slideLayout);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_dec;
        LinearLayout ll_edit;
        LinearLayout ll_delete;
        SlideLayout slide;
    }

}
