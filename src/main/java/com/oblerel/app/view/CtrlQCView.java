/*
 * A Lab colour entry row with an editable name, L/a/b labels, a colour swatch and three action
 * icons. The L, a and b strings, colour id, color31 and drawable are plain stored fields, and
 * their setters change nothing on screen until toDraw copies them into the labels and swatch. The
 * delete, palette and colour-library icons each pass this view to an OnItemClickListener, so the
 * host can remove or update the exact row.
 */
package com.oblerel.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;

/**
 *@   Description: 配色体，颜色属性+删除按钮
 */
public class CtrlQCView extends LinearLayout implements View.OnClickListener {
    private TextView tv_a;
    private TextView tv_b;
    private TextView tv_L;
    private View colorBlock;
    private EditText tv_title;
    /**
     * Kept as strings exactly as set; nothing here checks that they are numeric.
     */
    private String lValue;
    private String aValue;
    private String bValue;
    private String colorId;
    private String color31;

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Set by setDrawable and shown only when toDraw runs.
     */
    private GradientDrawable drawable;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * Only the delete image uses this listener; the two colour-picking images have their own
     * lambdas in initLayout.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener!=null){
            onItemClickListener.OnDel(this);
        }
    }

    public interface OnItemClickListener{
        /**
         * 删除
         * @param ctrlQCView
         */
        void OnDel(CtrlQCView ctrlQCView);

        /**
         * 颜色库选色
         * @param ctrlQCView
         */
        void OnOpenSelectColorDialog(CtrlQCView ctrlQCView);

        /**
         * 调色板
         * @param ctrlQCView
         */
        void OnOpenTestColorDialog(CtrlQCView ctrlQCView);
    }

    public CtrlQCView(Context context) {
        super(context);
        mContext=context;
        initLayout();
    }

    public CtrlQCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initLayout();
    }

    public CtrlQCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initLayout();
    }

    private void initLayout(){
        inflate(mContext, R.layout.item_qc, this);
        tv_title=findViewById(R.id.qc_item_name_tv);
        tv_a = findViewById(R.id.qc_item_lab_a_tv);
        tv_b = findViewById(R.id.qc_item_lab_b_tv);
        tv_L = findViewById(R.id.qc_item_lab_l_tv);
        colorBlock = findViewById(R.id.qc_block_color_view);
        ImageView tv_del = findViewById(R.id.qc_item_del_img);

        tv_del.setOnClickListener(this);

        ImageView randomColorImg=findViewById(R.id.qc_item_select0_img);
        ImageView libColorImg=findViewById(R.id.qc_item_select1_img);
        // select0 opens the palette dialog and select1 the colour library; both do nothing while
        // no listener is set.
        randomColorImg.setOnClickListener(v -> {
            if (onItemClickListener!=null){
                onItemClickListener.OnOpenTestColorDialog(this);
            }
        });

        libColorImg.setOnClickListener(v -> {
            if (onItemClickListener!=null){
                onItemClickListener.OnOpenSelectColorDialog(this);
            }

        });


    }

    /**
     * Unset values still show as text, for example "a:null" when setA was never called; a null
     * drawable removes the swatch background.
     */
    public void toDraw() {
        tv_a.setText("a:" + aValue);
        tv_b.setText("b:" + bValue);
        tv_L.setText("L:" + lValue);

        colorBlock.setBackground(drawable);
    }

    /**
     * 获取Lab色系的L亮度值
     *
     * @return L, 当前属性值
     */
    public String getL() {
        return lValue;
    }

    public void setL(String l) {
        this.lValue = l;
    }

    /**
     * 获取Lab色系的a值
     *
     * @return a, 当前属性值
     */
    public String getA() {
        return aValue;
    }

    public void setA(String a) {
        this.aValue = a;
    }

    /**
     * 获取Lab色系的b值
     * @return b
     */
    public String getB() {
        return bValue;
    }

    public void setB(String b) {
        this.bValue = b;
    }



    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    /**
     * Reads the live EditText, so user edits are returned, with leading and trailing whitespace
     * trimmed.
     */
    public String getTitle() {
        return tv_title.getText().toString().trim();
    }

    /**
     * Unlike the Lab setters, this writes straight into the view.
     */
    public void setTitle(String lab) {
        tv_title.setText(lab);
    }

    public void setDrawable(GradientDrawable drawable) {
        this.drawable = drawable;
    }


    public String getColor31() {
        return color31;
    }

    /**
     * Stored as given, with no parsing or checking.
     */
    public void setColor31(String bsRGB) {
        this.color31 = bsRGB;
    }


}
