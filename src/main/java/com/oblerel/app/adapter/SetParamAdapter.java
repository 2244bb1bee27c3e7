/*
 * Shows a list of SetParamVO rows, each with min/max boxes for the dl, da, db, dc, dh, dm, de, wg
 * and mi values and an image toggle for each value. getView fills defaults into the model and the
 * boxes, then adds text watchers that write each edit back into the caller's SetParamVO. The da/db
 * and dc/dh groups exclude each other: watchers clear the other group, and the list's first item
 * decides which group is disabled. Clicks go, with the row's model, to an OnSelectListener that
 * must be set first.
 */
package com.oblerel.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.SetParamVO;
import com.oblerel.app.utils.TextUtil;

import java.util.List;

/**
 * Works straight on the list passed to the constructor. Edits typed into a row go into that row's
 * SetParamVO, so the caller reads the results from its own list.
 */
public class SetParamAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. getCount, getItem and getView all index into it, so it must not be null,
     * and position must stay within its size.
     */
    private List<SetParamVO> mDatas;

    /**
     * Called directly from every click lambda in getView, so it must be set before the user can
     * tap a row.
     */
    private OnSelectListener onSelectListener;
    /**
     * Applies only to non-main rows, where it picks the ll_mi block over the ll_tolerance block.
     * Main rows always show tolerance and hide ll_mi.
     */
    private boolean isMi=false;//灯的类型

    /**
     * Keeps one listener for all rows, and later calls replace it. Rows already built reach the
     * listener through this field, so they see the new one at click time.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Stores the context for layout inflation and color lookups, and keeps the list itself rather
     * than a copy.
     */
    public SetParamAdapter(Context context, List<SetParamVO> list) {
        mDatas = list;
        mContext = context;
    }

    /**
     * Takes effect only on rows built by later getView calls. Rows already on screen keep their
     * layout until they are rebuilt.
     */
    public void setMi(boolean mi) {
        isMi = mi;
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
        // Uses the position as the id, so ids follow list order and change when items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and attaches new listeners to it. The watchers below
        // therefore belong only to this view and this position's model.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_param_set, parent, false);
        // Filled by findViewById here and used only inside this call. It groups the lookups but is
        // never stored on the view.
        ViewHolder holder = new ViewHolder();
        holder.tv_light_name = view.findViewById(R.id.tv_light_name);
        holder.tv_select_light = view.findViewById(R.id.tv_select_light);
        holder.et_min_dl = view.findViewById(R.id.et_min_dl);
        holder.et_min_da = view.findViewById(R.id.et_min_da);
        holder.et_min_db = view.findViewById(R.id.et_min_db);
        holder.et_min_dc = view.findViewById(R.id.et_min_dc);
        holder.et_min_dh = view.findViewById(R.id.et_min_dh);
        holder.et_min_dm = view.findViewById(R.id.et_min_dm);
        holder.et_min_de = view.findViewById(R.id.et_min_de);
        holder.et_min_wg = view.findViewById(R.id.et_min_wg);
        holder.et_min_mi = view.findViewById(R.id.et_min_mi);
        holder.ll_tolerance = view.findViewById(R.id.ll_tolerance);
        holder.ll_result_look = view.findViewById(R.id.ll_result_look);
        holder.ll_mi = view.findViewById(R.id.ll_mi);
        holder.et_max_dl = view.findViewById(R.id.et_max_dl);
        holder.et_max_da = view.findViewById(R.id.et_max_da);
        holder.et_max_db = view.findViewById(R.id.et_max_db);
        holder.et_max_dc = view.findViewById(R.id.et_max_dc);
        holder.et_max_dh = view.findViewById(R.id.et_max_dh);
        holder.et_max_dm = view.findViewById(R.id.et_max_dm);
        holder.et_max_de = view.findViewById(R.id.et_max_de);
        holder.et_max_wg = view.findViewById(R.id.et_max_wg);
        holder.et_max_mi = view.findViewById(R.id.et_max_mi);
        holder.iv_open_close_dl = view.findViewById(R.id.iv_open_close_dl);
        holder.iv_open_close_da = view.findViewById(R.id.iv_open_close_da);
        holder.iv_open_close_db = view.findViewById(R.id.iv_open_close_db);
        holder.iv_open_close_dc = view.findViewById(R.id.iv_open_close_dc);
        holder.iv_open_close_dh = view.findViewById(R.id.iv_open_close_dh);
        holder.iv_open_close_dm = view.findViewById(R.id.iv_open_close_dm);
        holder.iv_open_close_de = view.findViewById(R.id.iv_open_close_de);
        holder.iv_open_close_wg = view.findViewById(R.id.iv_open_close_wg);
        holder.iv_open_close_mi = view.findViewById(R.id.iv_open_close_mi);
        holder.ll_delete = view.findViewById(R.id.ll_delete);
        holder.iv_next = view.findViewById(R.id.iv_next);
        // Effectively final, so the watcher and click lambdas below capture it. Every later edit
        // or click on this row acts on this exact object.
        SetParamVO mo = mDatas.get(position);
        // A main row shows the value toggles, the next arrow and the result-look block, and hides
        // delete. Other rows hide the toggles as INVISIBLE, which keeps their space so the columns
        // stay aligned, and show the delete button.
        if (mo.isMain()) {
            holder.iv_open_close_dl.setVisibility(View.VISIBLE);
            holder.iv_open_close_da.setVisibility(View.VISIBLE);
            holder.iv_open_close_db.setVisibility(View.VISIBLE);
            holder.iv_open_close_dc.setVisibility(View.VISIBLE);
            holder.iv_open_close_dh.setVisibility(View.VISIBLE);
            holder.iv_open_close_dm.setVisibility(View.VISIBLE);
            holder.iv_open_close_de.setVisibility(View.VISIBLE);
            holder.iv_open_close_wg.setVisibility(View.VISIBLE);
            holder.ll_delete.setVisibility(View.GONE);
            holder.iv_next.setVisibility(View.VISIBLE);
            holder.ll_tolerance.setVisibility(View.VISIBLE);
            holder.ll_mi.setVisibility(View.GONE);
            holder.ll_result_look.setVisibility(View.VISIBLE);
        } else {
            holder.iv_open_close_dl.setVisibility(View.INVISIBLE);
            holder.iv_open_close_da.setVisibility(View.INVISIBLE);
            holder.iv_open_close_db.setVisibility(View.INVISIBLE);
            holder.iv_open_close_dc.setVisibility(View.INVISIBLE);
            holder.iv_open_close_dh.setVisibility(View.INVISIBLE);
            holder.iv_open_close_dm.setVisibility(View.INVISIBLE);
            holder.iv_open_close_de.setVisibility(View.INVISIBLE);
            holder.iv_open_close_wg.setVisibility(View.INVISIBLE);
            holder.iv_open_close_mi.setVisibility(View.INVISIBLE);
            holder.ll_delete.setVisibility(View.VISIBLE);
            holder.iv_next.setVisibility(View.GONE);
            // On non-main rows only, the lamp-type flag decides which block appears, ll_mi or
            // ll_tolerance. The two are never both visible.
            if(isMi){
                holder.ll_tolerance.setVisibility(View.GONE);
                holder.ll_mi.setVisibility(View.VISIBLE);
            }else{
                holder.ll_tolerance.setVisibility(View.VISIBLE);
                holder.ll_mi.setVisibility(View.GONE);
            }
            // Only main rows offer the result-look block.
            holder.ll_result_look.setVisibility(View.GONE);
        }
        //enable 控制状态
        holder.iv_open_close_dl.setImageResource(mo.isDlLook() ? R.drawable.icon_open : R.drawable.icon_close);
        // Each icon shows the model's flag as it is now. A tap only reports to the listener, so
        // the icon changes only when getView runs again after the caller flips the flag.
        holder.iv_open_close_da.setImageResource(mo.isDaLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_db.setImageResource(mo.isDbLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_dc.setImageResource(mo.isDcLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_dh.setImageResource(mo.isDhLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_dm.setImageResource(mo.isDecmcLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_de.setImageResource(mo.isDeLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_wg.setImageResource(mo.isWgtLook() ? R.drawable.icon_open : R.drawable.icon_close);
        holder.iv_open_close_mi.setImageResource(mo.isMiLook() ? R.drawable.icon_open : R.drawable.icon_close);
        //数值与名称
        holder.tv_light_name.setText(mo.getLightName());
        // The picker text comes from getName, while the label above it uses getLightName.
        holder.tv_select_light.setText(mo.getName());
        //当使能打开显示默认值
        if (mo.isDlLook()) {
            // For each value whose flag is on, an empty entry becomes a default that is written to
            // both the model and the box, so what the user sees matches what is saved. For
            // example, dl on with no dlMin stored gives the model and the box "-1.0".
            mo.setDlMin(!TextUtil.isEmpty(mo.getDlMin()) ? mo.getDlMin() : "-1.0");
            holder.et_min_dl.setText(!TextUtil.isEmpty(mo.getDlMin()) ? mo.getDlMin() : "-1.0");
        }
        if (mo.isDaLook()) {
            // The da default applies only when neither dc nor dh has a min. If dcMin is "2", da
            // stays empty and its box is not set, which keeps the two groups exclusive on first
            // display.
            if (TextUtils.isEmpty(mo.getDcMin()) && TextUtils.isEmpty(mo.getDhMin())) {
                mo.setDaMin(!TextUtil.isEmpty(mo.getDaMin()) ? mo.getDaMin() : "-0.5");
                holder.et_min_da.setText(!TextUtil.isEmpty(mo.getDaMin()) ? mo.getDaMin() : "-0.5");
            }
        }
        if (mo.isDbLook()) {
            if (TextUtils.isEmpty(mo.getDcMin()) && TextUtils.isEmpty(mo.getDhMin())) {
                mo.setDbMin(!TextUtil.isEmpty(mo.getDbMin()) ? mo.getDbMin() : "-0.5");
                holder.et_min_db.setText(!TextUtil.isEmpty(mo.getDbMin()) ? mo.getDbMin() : "-0.5");
            }
        }
        if (mo.isDcLook()) {
            // The default here is "", so an empty or null entry is stored as "" and the box is
            // blank. No number is made up for dc, dh, wg or mi.
            mo.setDcMin(!TextUtil.isEmpty(mo.getDcMin()) ? mo.getDcMin() : "");
            holder.et_min_dc.setText(!TextUtil.isEmpty(mo.getDcMin()) ? mo.getDcMin() : "");
        }
        if (mo.isDhLook()) {
            mo.setDhMin(!TextUtil.isEmpty(mo.getDhMin()) ? mo.getDhMin() : "");
            holder.et_min_dh.setText(!TextUtil.isEmpty(mo.getDhMin()) ? mo.getDhMin() : "");
        }
        if (mo.isDeLook()) {
            // The de and dm mins default to "0". Their maxes default to "0.5" for de and "1.0" for
            // dm, set further down.
            mo.setDeMin(!TextUtil.isEmpty(mo.getDeMin()) ? mo.getDeMin() : "0");
            holder.et_min_de.setText(!TextUtil.isEmpty(mo.getDeMin()) ? mo.getDeMin() : "0");
        }
        if (mo.isDecmcLook()) {
            mo.setDecmcMin(!TextUtil.isEmpty(mo.getDecmcMin()) ? mo.getDecmcMin() : "0");
            holder.et_min_dm.setText(!TextUtil.isEmpty(mo.getDecmcMin()) ? mo.getDecmcMin() : "0");
        }
        if (mo.isWgtLook()) {
            mo.setWgtMin(!TextUtil.isEmpty(mo.getWgtMin()) ? mo.getWgtMin() : "");
            holder.et_min_wg.setText(!TextUtil.isEmpty(mo.getWgtMin()) ? mo.getWgtMin() : "");
        }
        if (mo.isMiLook()) {
            mo.setMiMin(!TextUtil.isEmpty(mo.getMiMin()) ? mo.getMiMin() : "");
            holder.et_min_mi.setText(!TextUtil.isEmpty(mo.getMiMin()) ? mo.getMiMin() : "");
        }
        if (mo.isDlLook()) {
            // The max defaults run after all the min defaults and follow the same rule. A dl row
            // with both ends empty becomes -1.0 to 1.0.
            mo.setDlMax(!TextUtil.isEmpty(mo.getDlMax()) ? mo.getDlMax() : "1.0");
            holder.et_max_dl.setText(!TextUtil.isEmpty(mo.getDlMax()) ? mo.getDlMax() : "1.0");
        }
        if (mo.isDaLook()) {
            // The da and db maxes check dcMax and dhMax, not the mins, so each end of the range is
            // judged against the same end of the other group. With dcMax and dhMax both empty, an
            // empty daMax becomes "0.5".
            if (TextUtils.isEmpty(mo.getDcMax()) && TextUtils.isEmpty(mo.getDhMax())) {
                mo.setDaMax(!TextUtil.isEmpty(mo.getDaMax()) ? mo.getDaMax() : "0.5");
            }
            // The box is set only under the same condition, so when the model is left alone the
            // box keeps its layout text and does not show a value the model lacks.
            if (TextUtils.isEmpty(mo.getDcMax()) && TextUtils.isEmpty(mo.getDhMax())) {
                holder.et_max_da.setText(!TextUtil.isEmpty(mo.getDaMax()) ? mo.getDaMax() : "0.5");
            }
        }
        if (mo.isDbLook()) {
            if (TextUtils.isEmpty(mo.getDcMax()) && TextUtils.isEmpty(mo.getDhMax())) {
                mo.setDbMax(!TextUtil.isEmpty(mo.getDbMax()) ? mo.getDbMax() : "0.5");
            }
            if (TextUtils.isEmpty(mo.getDcMax()) && TextUtils.isEmpty(mo.getDhMax())) {
                holder.et_max_db.setText(!TextUtil.isEmpty(mo.getDbMax()) ? mo.getDbMax() : "0.5");
            }
        }
        if (mo.isDcLook()) {
            // These setText calls all run before any watcher is added. If they ran after, loading
            // a default into a da box would fire its watcher and clear the stored dc/dh values.
            mo.setDcMax(!TextUtil.isEmpty(mo.getDcMax()) ? mo.getDcMax() : "");
            holder.et_max_dc.setText(!TextUtil.isEmpty(mo.getDcMax()) ? mo.getDcMax() : "");
        }
        if (mo.isDhLook()) {
            mo.setDhMax(!TextUtil.isEmpty(mo.getDhMax()) ? mo.getDhMax() : "");
            holder.et_max_dh.setText(!TextUtil.isEmpty(mo.getDhMax()) ? mo.getDhMax() : "");
        }
        if (mo.isDeLook()) {
            mo.setDeMax(!TextUtil.isEmpty(mo.getDeMax()) ? mo.getDeMax() : "0.5");
            holder.et_max_de.setText(!TextUtil.isEmpty(mo.getDeMax()) ? mo.getDeMax() : "0.5");
        }
        if (mo.isWgtLook()) {
            mo.setWgtMax(!TextUtil.isEmpty(mo.getWgtMax()) ? mo.getWgtMax() : "");
            holder.et_max_wg.setText(!TextUtil.isEmpty(mo.getWgtMax()) ? mo.getWgtMax() : "");
        }
        if (mo.isMiLook()) {
            mo.setMiMax(!TextUtil.isEmpty(mo.getMiMax()) ? mo.getMiMax() : "");
            holder.et_max_mi.setText(!TextUtil.isEmpty(mo.getMiMax()) ? mo.getMiMax() : "");
        }
        if (mo.isDecmcLook()) {
            mo.setDecmcMax(!TextUtil.isEmpty(mo.getDecmcMax()) ? mo.getDecmcMax() : "1.0");
            holder.et_max_dm.setText(!TextUtil.isEmpty(mo.getDecmcMax()) ? mo.getDecmcMax() : "1.0");
        }
        // Every watcher acts only in afterTextChanged and copies the box's full text into the
        // model as a string. An emptied box stores "" and nothing checks that the text is a
        // number.
        holder.et_min_dl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDlMin(s.toString());
            }
        });
        holder.et_min_da.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty da min clears all four dc/dh values in the model. Typing "0.3"
                // sets daMin to "0.3" and dcMin, dcMax, dhMin and dhMax to "". Only the model
                // changes here, and the dc/dh boxes keep their text until getView rebuilds the
                // row.
                mo.setDaMin(s.toString());
                // Clearing the box stores "" for da but leaves dc/dh alone, so deleting a value
                // never wipes the other group.
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDcMin("");
                    mo.setDcMax("");
                    mo.setDhMin("");
                    mo.setDhMax("");
                }
            }
        });
        holder.et_min_db.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDbMin(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDcMin("");
                    mo.setDcMax("");
                    mo.setDhMin("");
                    mo.setDhMax("");
                }
            }
        });
        holder.et_min_dc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This mirrors the da/db watchers. A non-empty dc entry clears daMin, daMax, dbMin
                // and dbMax, so only one group holds values after the last edit.
                mo.setDcMin(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDaMin("");
                    mo.setDaMax("");
                    mo.setDbMin("");
                    mo.setDbMax("");
                }
            }
        });
        holder.et_min_dh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDhMin(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDaMin("");
                    mo.setDaMax("");
                    mo.setDbMin("");
                    mo.setDbMax("");
                }
            }
        });
        holder.et_min_dm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dm box maps to the Decmc fields of the model, matching the toggle that reads
                // isDecmcLook.
                mo.setDecmcMin(s.toString());
            }
        });
        holder.et_min_de.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDeMin(s.toString());
            }
        });
        holder.et_min_wg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setWgtMin(s.toString());
            }
        });
        holder.et_min_mi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setMiMin(s.toString());
            }
        });
        holder.et_max_dl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDlMax(s.toString());
            }
        });
        holder.et_max_da.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The max watchers for da and db clear dc/dh in the same way as the min watchers,
                // so typing into either end of one group empties both ends of the other.
                mo.setDaMax(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDcMin("");
                    mo.setDcMax("");
                    mo.setDhMin("");
                    mo.setDhMax("");
                }
            }
        });
        holder.et_max_db.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDbMax(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDcMin("");
                    mo.setDcMax("");
                    mo.setDhMin("");
                    mo.setDhMax("");
                }
            }
        });
        holder.et_max_dc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dc and dh max boxes clear da/db like their min boxes, which keeps the
                // exclusion the same for all eight boxes.
                mo.setDcMax(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDaMin("");
                    mo.setDaMax("");
                    mo.setDbMin("");
                    mo.setDbMax("");
                }
            }
        });
        holder.et_max_dh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDhMax(s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    mo.setDaMin("");
                    mo.setDaMax("");
                    mo.setDbMin("");
                    mo.setDbMax("");
                }
            }
        });
        holder.et_max_dm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDecmcMax(s.toString());
            }
        });
        holder.et_max_de.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setDeMax(s.toString());
            }
        });
        holder.et_max_wg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setWgtMax(s.toString());
            }
        });
        holder.et_max_mi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mo.setMiMax(s.toString());
            }
        });
        //Da/Db 与 Dc/Dh 互斥：按第一项已填的值禁用另一组输入框
        if (!isEmpty(mDatas.get(0).getDaMax()) ||
                !isEmpty(mDatas.get(0).getDaMin()) ||
                !isEmpty(mDatas.get(0).getDbMax()) ||
                !isEmpty(mDatas.get(0).getDbMin())) {
            // This check reads item 0, not the current row's model, so every row greys out and
            // disables the same group. If item 0 has daMax "0.5", the dc/dh boxes are gray and
            // disabled on all rows.
            holder.et_min_dc.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));
            holder.et_min_dh.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));

            holder.et_max_dc.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));
            holder.et_max_dh.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));

            holder.et_min_dc.setEnabled(false);
            holder.et_min_dh.setEnabled(false);

            holder.et_max_dc.setEnabled(false);
            holder.et_max_dh.setEnabled(false);
        } else {
            // In the other case the dc/dh boxes are set back to white and enabled. This has to be
            // explicit, because the same check decides both states on each call.
            holder.et_min_dc.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            holder.et_min_dh.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

            holder.et_max_dc.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            holder.et_max_dh.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

            holder.et_min_dc.setEnabled(true);
            holder.et_min_dh.setEnabled(true);

            holder.et_max_dc.setEnabled(true);
            holder.et_max_dh.setEnabled(true);
        }

        // This is the reverse check, again on item 0. Any dc or dh value there disables the da/db
        // boxes. The two checks are independent, so if item 0 holds values in both groups, every
        // box in both groups is disabled.
        if (!isEmpty(mDatas.get(0).getDcMax()) ||
                !isEmpty(mDatas.get(0).getDcMin()) ||
                !isEmpty(mDatas.get(0).getDhMax()) ||
                !isEmpty(mDatas.get(0).getDhMin())) {
            // The gray background marks the disabled boxes, and setEnabled(false) also stops
            // typing, so their watchers cannot fire from user input.
            holder.et_min_da.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));
            holder.et_min_db.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));

            holder.et_max_da.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));
            holder.et_max_db.setBackgroundColor(mContext.getResources().getColor(R.color.et_gray));

            holder.et_min_da.setEnabled(false);
            holder.et_min_db.setEnabled(false);

            holder.et_max_da.setEnabled(false);
            holder.et_max_db.setEnabled(false);
        } else {
            // The da/db boxes go back to white and enabled when item 0 has no dc/dh value.
            holder.et_min_da.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            holder.et_min_db.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

            holder.et_max_da.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            holder.et_max_db.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

            holder.et_min_da.setEnabled(true);
            holder.et_min_db.setEnabled(true);

            holder.et_max_da.setEnabled(true);
            holder.et_max_db.setEnabled(true);
        }

        // Tapping the picker text sends the row's model to onNext. Choosing a lamp is left to the
        // listener.
        holder.tv_select_light.setOnClickListener(v -> {
            onSelectListener.onNext(mo);
        });
        // Delete is visible only on non-main rows, and the adapter does not remove the item
        // itself. The listener must change mDatas and refresh the list.
        holder.ll_delete.setOnClickListener(v -> {
            onSelectListener.onDelete(mo);
        });
        // Each toggle reports its own value to a matching callback. The adapter never flips
        // isDlLook or the other flags, so the listener must update the model and redraw.
        holder.iv_open_close_dl.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDL(mo);
        });
        holder.iv_open_close_da.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDa(mo);
        });
        holder.iv_open_close_db.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDb(mo);
        });
        holder.iv_open_close_dc.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDc(mo);
        });
        holder.iv_open_close_dh.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDH(mo);
        });
        holder.iv_open_close_dm.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDECMC(mo);
        });
        holder.iv_open_close_de.setOnClickListener(v -> {
            onSelectListener.onOpenCloseDE(mo);
        });
        holder.iv_open_close_wg.setOnClickListener(v -> {
            onSelectListener.onOpenClosewgt(mo);
        });
        holder.iv_open_close_mi.setOnClickListener(v -> {
            onSelectListener.onOpenClosemi(mo);
        });
        // Returns the row with the model's state already applied and all watchers and clicks
        // attached.
        return view;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so values never set count the same as
     * values cleared by the watchers.
     */
    private boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * One field for each view looked up in getView. The names follow the layout ids.
     */
    class ViewHolder {
        TextView tv_light_name;
        TextView tv_select_light;

        ImageView iv_open_close_dl;
        ImageView iv_open_close_da;
        ImageView iv_open_close_db;
        ImageView iv_open_close_dc;
        ImageView iv_open_close_dh;
        ImageView iv_open_close_dm;
        ImageView iv_open_close_de;
        ImageView iv_open_close_wg;
        ImageView iv_open_close_mi;

        EditText et_min_dl;
        EditText et_max_dl;
        EditText et_min_da;
        EditText et_max_da;
        EditText et_min_db;
        EditText et_max_db;
        EditText et_min_dc;
        EditText et_max_dc;
        EditText et_min_dh;
        EditText et_max_dh;
        EditText et_min_dm;
        EditText et_max_dm;
        EditText et_min_de;
        EditText et_max_de;
        EditText et_min_wg;
        EditText et_max_wg;
        EditText et_min_mi;
        EditText et_max_mi;

        LinearLayout ll_tolerance;
        LinearLayout ll_result_look;
        LinearLayout ll_mi;

        LinearLayout ll_delete;
        ImageView iv_next;

    }

    /**
     * Callbacks for row actions. Each receives the SetParamVO of the row that was tapped, which is
     * the same object held in mDatas.
     */
    public interface OnSelectListener {
        /**
         * Called from the delete button, which only non-main rows show.
         */
        void onDelete(SetParamVO mo);

        /**
         * Called when the row's picker text is tapped, on main and non-main rows alike.
         */
        void onNext(SetParamVO mo);

        /**
         * Each onOpenClose method matches one toggle icon. The dm toggle calls onOpenCloseDECMC,
         * the wg toggle calls onOpenClosewgt and the mi toggle calls onOpenClosemi.
         */
        void onOpenCloseDL(SetParamVO mo);

        void onOpenCloseDa(SetParamVO mo);

        void onOpenCloseDb(SetParamVO mo);

        void onOpenCloseDc(SetParamVO mo);

        void onOpenCloseDH(SetParamVO mo);

        void onOpenCloseDECMC(SetParamVO mo);

        void onOpenCloseDE(SetParamVO mo);

        void onOpenClosewgt(SetParamVO mo);

        void onOpenClosemi(SetParamVO mo);
    }
}
