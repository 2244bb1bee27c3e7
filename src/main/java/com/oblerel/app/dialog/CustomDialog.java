package com.oblerel.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.munk.app.R;

/**
 * A dialog at the bottom of the screen showing the given layout; a click on any of the given
 * child views goes to OnClickChildView with that view's id.
 */
public class CustomDialog extends android.app.Dialog {
    private OnClickChildView onClickChildView;

    public interface OnClickChildView {
        void onClickChildView(int viewId);
    }

    public CustomDialog(Context context, View layout, int[] clickIds) {
        super(context, R.style.CustomDialog);
        setContentView(layout);
        for (int id : clickIds) {
            layout.findViewById(id).setOnClickListener(v -> {
                if (onClickChildView != null) {
                    onClickChildView.onClickChildView(id);
                }
            });
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnClickChildView(OnClickChildView onClickChildView) {
        this.onClickChildView = onClickChildView;
    }
}
