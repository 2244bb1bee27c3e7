package com.oblerel.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow that darkens the screen behind it while it shows.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {
    /**
     * The alpha of the activity's window while the popup shows.
     */
    private static final float DARK = 0.6f;

    private Activity mActivity;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        darken(anchor, DARK);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        darken(parent, DARK);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mActivity != null) {
            setAlpha(mActivity, 1f);
            mActivity = null;
        }
    }

    private void darken(View anchor, float alpha) {
        Context context = anchor.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            setAlpha(mActivity, alpha);
        }
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
