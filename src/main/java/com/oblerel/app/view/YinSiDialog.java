/*
 * A centred popup built from the yinsi_dialog layout with two buttons: noagree closes the popup
 * and then finishes the Activity given to the constructor, while agree only closes the popup.
 */
package com.oblerel.app.view;

import android.app.Activity;
import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;
import com.munk.app.R;

public class YinSiDialog extends CenterPopupView {
    Activity context;
    public YinSiDialog(Activity context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.noagree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs in the dismissal callback, so the Activity closes only after the
                // popup's dismiss has completed.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        context.finish();
                    }
                });
            }
        });
        findViewById(R.id.agree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.yinsi_dialog;
    }


}
