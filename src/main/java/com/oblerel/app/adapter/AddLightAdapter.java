/*
 * Binds a list of AddLightVO items to rows that show a name and a light name, reusing row views
 * through a holder stored in the view tag. A tap on a row's container reports its item to the
 * select listener, and a long press reports it to the delete listener. Both listeners are set
 * through one call and are invoked without null checks, so that call must come before the user can
 * touch a row.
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
import com.oblerel.app.bean.model.AddLightVO;

import java.util.List;

public class AddLightAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddLightVO> mDatas;
    private OnSelectListener onSelectListener;
    private OnDeleteListener onDeleteListener;

    public interface OnSelectListener {
        void onSelect(AddLightVO item);
    }


    /**
     * Both callbacks are replaced together; there is no setter for only one of them.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener, OnDeleteListener onDeleteListener) {
        this.onSelectListener = onSelectListener;
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Keeps the caller's list reference, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public AddLightAdapter(Context context, List<AddLightVO> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    public interface OnDeleteListener {
        void onDelete(AddLightVO item);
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
        // A view is inflated only when there is none to recycle; a recycled view already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_light, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_light_name = convertView.findViewById(R.id.tv_light_name);
            holder.ll_guangyuan = convertView.findViewById(R.id.ll_guangyuan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AddLightVO item = mDatas.get(position);
        holder.tv_light_name.setText(item.lightName);
        holder.tv_name.setText(item.name);

        // Listeners are reattached on every bind, so a recycled row reports the item it now shows
        // and not the one it showed earlier.
        holder.ll_guangyuan.setOnClickListener(v -> {
            onSelectListener.onSelect(item);
        });
        holder.ll_guangyuan.setOnLongClickListener(v -> {
            onDeleteListener.onDelete(item);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_light_name;
        LinearLayout ll_guangyuan;
    }


}
