/*
 * One numbered row of L, a, b values inside MeasureColorDialog, built from an inflated layout with
 * a delete image. The dialog does not store the row number; the row derives it from its position
 * among parentContent's children. For that reason setParentContent and setParentDialog must be
 * called before updateValue or before any delete click. A delete removes the row, asks the dialog
 * to renumber all rows, and then reports the removed index.
 */
package com.oblerel.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;

public class MeasureColorDialogItem extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView tv_row_index;
    private TextView tv_Lab_L;
    private TextView tv_Lab_a;
    private TextView tv_Lab_b;
    private ImageView imgDel;
    private String Lab_L;
    private String Lab_a;
    private String Lab_b;
    private int Row_index;
    private LinearLayout parentContent;
    private MeasureColorDialog parentDialog;

    public MeasureColorDialogItem(Context context) {
        super(context);
        mContext = context;
        initLayout();
        initEvent();
    }

    private void initLayout() {
        View.inflate(mContext, R.layout.test_color_dialog_item_layout, this);
        tv_row_index = findViewById(R.id.test_color_dialog_item_index_tv);
        tv_Lab_a = findViewById(R.id.test_color_dialog_item_Lab_a_tv);
        tv_Lab_b = findViewById(R.id.test_color_dialog_item_Lab_b_tv);
        tv_Lab_L = findViewById(R.id.test_color_dialog_item_Lab_L_tv);
        imgDel = findViewById(R.id.test_color_dialog_item_del_img);
    }

    private void initEvent() {
        imgDel.setOnClickListener(this);
    }

    /**
     * The displayed number is one-based, so the first child shows 1; a null value appears as the
     * text null.
     */
    public void updateValue() {
        Row_index = parentContent.indexOfChild(this) + 1;
        tv_Lab_a.setText(String.valueOf(Lab_a));
        tv_Lab_b.setText(String.valueOf(Lab_b));
        tv_Lab_L.setText(String.valueOf(Lab_L));
        tv_row_index.setText(String.valueOf(Row_index));
    }

    @Override
    public void onClick(View v) {
        // The index is read before removal, because afterwards indexOfChild returns -1.
        Row_index = parentContent.indexOfChild(this) + 1;
        parentContent.removeView(this);
        parentDialog.updateValue();
        // Subtracting one gives the zero-based position the row held before it was removed.
        parentDialog.onDeleteClickListener.OnDeleteClick(Row_index-1);
    }

    public String getLab_L() {
        return Lab_L;
    }

    public void setLab_L(String lab_L) {
        Lab_L = lab_L;
    }

    public String getLab_a() {
        return Lab_a;
    }

    public void setLab_a(String lab_a) {
        Lab_a = lab_a;
    }

    public String getLab_b() {
        return Lab_b;
    }

    public void setLab_b(String lab_b) {
        Lab_b = lab_b;
    }

    public int getRow_index() {
        return Row_index;
    }

    /**
     * The stored value is overwritten on the next updateValue or click, since both recompute it
     * from the row's position.
     */
    public void setRow_index(int row_index) {
        Row_index = row_index;
    }

    public LinearLayout getParentContent() {
        return parentContent;
    }

    public void setParentContent(LinearLayout parentContent) {
        this.parentContent = parentContent;
    }

    public MeasureColorDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(MeasureColorDialog parentDialog) {
        this.parentDialog = parentDialog;
    }
}
