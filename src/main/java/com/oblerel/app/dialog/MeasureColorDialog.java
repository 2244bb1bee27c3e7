/*
 * Shows a modal list of colour measurements inside a scrolling LinearLayout. Each row is a
 * MeasureColorDialogItem, or a MeasureColorDialogWarnItem for flagged readings. addRow appends a
 * reading and updates the button text with how many measurements remain out of rowMaxCount, and
 * show clears all rows every time the dialog opens. A row deletes itself and calls back into
 * updateValue, which renumbers the rows; the row then notifies onDeleteClickListener. The OK
 * button passes the current row count to onMeasureClickListener and leaves the next step to the
 * caller.
 */
package com.oblerel.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.munk.app.R;

public class MeasureColorDialog extends Dialog {
    private Context mContext;
    private TextView tv_all_count;
    private LinearLayout linearContent;
    private ImageView imgClose;
    private Button btnOK;
    private View colorBlock;
    private TextView tv_Lab_L, tv_Lab_a, tv_Lab_b;
    /**
     * Cached child count of linearContent; addRow and updateValue refresh it and show sets it to
     * zero.
     */
    private int rowCount;
    private int rowMaxCount;
    private ScrollView scroll_view;

    /**
     * Target number of measurements. Set it before show, which writes it into the title and the
     * remaining-count text; it defaults to 0.
     */
    public void setRowMaxCount(int rowMaxCount) {
        this.rowMaxCount = rowMaxCount;
    }

    public MeasureColorDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_color_dialog_layout);
        // Touching outside does not close the dialog; only the close image does.
        setCanceledOnTouchOutside(false);
        initLayout();
        initEvent();
    }

    private void initLayout() {
        tv_all_count = findViewById(R.id.tv_all_count);
        linearContent = findViewById(R.id.test_color_dialog_content_linear);
        imgClose = findViewById(R.id.test_color_dialog_close_img);
        btnOK = findViewById(R.id.test_color_dialog_button);
        colorBlock = findViewById(R.id.test_color_dialog_block_color_view);
        tv_Lab_L = findViewById(R.id.test_color_dialog_lab_l_tv);
        tv_Lab_a = findViewById(R.id.test_color_dialog_lab_a_tv);
        tv_Lab_b = findViewById(R.id.test_color_dialog_lab_b_tv);
        scroll_view = findViewById(R.id.scroll_view);
    }

    private void initEvent() {
        imgClose.setOnClickListener(v -> this.dismiss());
        // Does not dismiss the dialog; the listener decides what to do with the row count.
        btnOK.setOnClickListener(v -> {
            if (onMeasureClickListener != null) {
                onMeasureClickListener.OnMeasureClick(rowCount);
            }
        });
    }

    /**
     * For example, a maximum of 5 with 3 rows gives 2; the result goes negative once there are
     * more rows than rowMaxCount.
     */
    private int needCount() {
        return rowMaxCount - rowCount;
    }

    /**
     * Refreshes the colour swatch and the L, a, b labels without touching the row list.
     */
    public void reDrawValue(GradientDrawable drawable, String labL, String labA, String labB) {
        colorBlock.setBackground(drawable);
        tv_Lab_a.setText("a:" + labA);
        tv_Lab_b.setText("b:" + labB);
        tv_Lab_L.setText("L:" + labL);
    }

    /**
     * A row calls this after removing itself, so the child count read here is already one lower.
     */
    void updateValue() {
        rowCount = linearContent.getChildCount();
        btnOK.setText("还需测色" + needCount() + "次");

        // When a single row remains and it is a warning row, it is swapped for a plain row with
        // the same L, a, b values. Adding before removing keeps the count at one, so the loop
        // below still covers index 0 and renumbers the new row.
        if (rowCount == 1) {
            View view = linearContent.getChildAt(0);
            if (view instanceof MeasureColorDialogWarnItem) {
                MeasureColorDialogWarnItem currentItem = (MeasureColorDialogWarnItem) view;
                MeasureColorDialogItem dialogItem = new MeasureColorDialogItem(mContext);
                dialogItem.setParentContent(linearContent);
                dialogItem.setParentDialog(this);
                dialogItem.setLab_a(currentItem.getLab_a());
                dialogItem.setLab_b(currentItem.getLab_b());
                dialogItem.setLab_L(currentItem.getLab_L());
                linearContent.addView(dialogItem);
                dialogItem.updateValue();
                linearContent.removeView(currentItem);
            }
        }
        // Renumbers every row from its current position; for example, after row 2 of 3 is deleted,
        // the former row 3 shows 2.
        for (int i = 0; i < rowCount; i++) {
            View view = linearContent.getChildAt(i);
            if (view instanceof MeasureColorDialogItem) {
                MeasureColorDialogItem currentItem = (MeasureColorDialogItem) view;
                currentItem.updateValue();
            }

            if (view instanceof MeasureColorDialogWarnItem) {
                MeasureColorDialogWarnItem currentItem = (MeasureColorDialogWarnItem) view;
                currentItem.updateValue();
            }
        }
    }

    public void addRow(String labL, String labA, String labB, boolean b) {
        // The flag picks a warning row over a plain row. Both get the same parent links and values
        // before updateValue, which needs the parent to work out the row number.
        if (b) {
            MeasureColorDialogWarnItem currentItem = new MeasureColorDialogWarnItem(mContext);
            currentItem.setParentContent(linearContent);
            currentItem.setParentDialog(this);
            currentItem.setLab_a(labA);
            currentItem.setLab_b(labB);
            currentItem.setLab_L(labL);
            linearContent.addView(currentItem);
            currentItem.updateValue();
        } else {
            MeasureColorDialogItem currentItem = new MeasureColorDialogItem(mContext);
            currentItem.setParentContent(linearContent);
            currentItem.setParentDialog(this);
            currentItem.setLab_a(labA);
            currentItem.setLab_b(labB);
            currentItem.setLab_L(labL);
            linearContent.addView(currentItem);
            currentItem.updateValue();
        }
        rowCount = linearContent.getChildCount();
        // Once the rows reach rowMaxCount, the button switches to the confirm label.
        if (needCount() > 0) {
            btnOK.setText("还需测色" + String.valueOf(needCount()) + "次");
        } else {
            btnOK.setText("确定");
        }
        // Scrolls to the bottom after the next layout pass so the new row is visible; posting the
        // scroll defers it until layout has finished.
        scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(() -> scroll_view.post(() -> scroll_view.fullScroll(View.FOCUS_DOWN)));
    }

    @Override
    public void show() {
        // The super call must come first because the first show runs onCreate, which looks up
        // linearContent and the other views used below.
        super.show();
        linearContent.removeAllViews();
        rowCount = 0;
        btnOK.setText("还需测色" + needCount() + "次");
        tv_all_count.setText("测量记录(共需测量 " + rowMaxCount + " 次)");
    }

    private OnMeasureClickListener onMeasureClickListener;

    public void setOnMeasureClickListener(OnMeasureClickListener onMeasureClickListener) {
        this.onMeasureClickListener = onMeasureClickListener;
    }

    public interface OnMeasureClickListener {
        void OnMeasureClick(int currentCount);
    }

    /**
     * Package-visible so rows can call it directly after removing themselves; it receives the
     * deleted row's zero-based index.
     */
    MeasureColorDialog.OnDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(MeasureColorDialog.OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    public interface OnDeleteClickListener {
        void OnDeleteClick(int index);
    }

}
