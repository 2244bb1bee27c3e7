// Stand-in for XPopup (com.lxj:xpopup, not served): the popup itself, a dimmed full-size layer
// added over the activity's content; subclasses put their content in it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    private boolean dismissOnTouchOutside = true;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    /**
     * The layout of the popup's content, or 0 when a subclass builds it in code.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * Adds the content into this layer; called once, before onCreate.
     */
    protected void initPopupContent() {
    }

    /**
     * Called once, when the content exists.
     */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        Activity activity = activityOf(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /**
     * Removes the layer at once in this stub; XPopup first plays a dismiss animation.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Dismisses, then runs the task.
     */
    public void dismissWith(Runnable task) {
        // So the task runs at once within this call; XPopup runs it only after its dismiss
        // animation ends.
        dismiss();
        if (task != null) {
            task.run();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Content views take their own touches, so only a touch beside them reaches the layer.
     */
    protected void addContent(View view, LayoutParams params) {
        view.setClickable(true);
        addView(view, params);
    }
}
