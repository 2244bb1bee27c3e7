/*
 * A dialog built with chained setters: each setter stores a text, the single-button flag or the
 * listener in a field and returns this, and show() copies the stored values into the views made in
 * onCreate. Values set after show take effect only at the next show. The buttons only call the
 * listener and leave closing the dialog to it.
 */
package com.oblerel.app.bean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.munk.app.R;

/**
 * 确认弹窗：标题、说明（空则不显示）、取消与确定两个按钮，单按钮时只有确定
 */
public class CommonDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnNegtive;
    private Button btnPositive;
    private View divider;

    private String title;
    private String message;
    private String negtive;
    private String positive;
    private boolean single;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.common_dialog_title_tv);
        tvMessage = findViewById(R.id.common_dialog_message_tv);
        btnNegtive = findViewById(R.id.common_dialog_negtive_btn);
        btnPositive = findViewById(R.id.common_dialog_positive_btn);
        divider = findViewById(R.id.common_dialog_divider);
        // The listener field is read at click time, so it can be set before or after show; with no
        // listener a click does nothing, and the dialog does not close either.
        btnPositive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        btnNegtive.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    /**
     * 视图在第一次 show 时才创建，所以在其后填入
     */
    @Override
    public void show() {
        super.show();
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Null or empty texts fall back to the default labels, so setNegtive("") still shows the
        // default cancel text.
        btnNegtive.setText(TextUtils.isEmpty(negtive) ? "取消" : negtive);
        btnPositive.setText(TextUtils.isEmpty(positive) ? "确定" : positive);
        // In single mode both the negative button and the divider between the buttons are hidden,
        // leaving the positive button alone.
        btnNegtive.setVisibility(single ? View.GONE : View.VISIBLE);
        divider.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /**
     * This takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding
     * it; an argument typed as CharSequence goes to the window title instead of this field.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    /**
     * The default is false, which gives two buttons.
     */
    public CommonDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
