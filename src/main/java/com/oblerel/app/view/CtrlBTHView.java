/*
 * Shows one BTH item's name in an inflated row and reports taps on that text to an
 * OnDeviceClickListener, handing back the BTH last passed to setBTH. setBTH must come after
 * construction, because the text view is looked up during construction.
 */
package com.oblerel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.BTH;
import com.oblerel.app.utils.OnDeviceClickListener;

public class CtrlBTHView extends LinearLayout implements View.OnClickListener {
    private OnDeviceClickListener onDeviceClickListener;
    private TextView textView;
    private BTH bth;

    /**
     * Keeps the item for click callbacks and shows its name; a null argument throws here when name
     * is read.
     */
    public void setBTH(BTH btn) {
        bth=btn;
        textView.setText(bth.name);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener onDeviceClickListener){
        this.onDeviceClickListener=onDeviceClickListener;
    }

    public CtrlBTHView(Context context) {
        super(context);
        initView(context);
    }

    public CtrlBTHView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CtrlBTHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ctrl_bth_item, this);
        textView = findViewById(R.id.ctr_btn_item_tv);
        textView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (onDeviceClickListener != null){
            onDeviceClickListener.onDeviceClick(bth);
        }
    }

}
