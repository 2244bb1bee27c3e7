/*
 * Sets the text of one TextView found by id beneath a root view; the id must resolve to a TextView
 * under that root.
 */
package com.landatro.android.util;

import android.view.View;
import android.widget.TextView;

/**
 * Text of the TextView with this id under a root view (e.g. a list row).
 */
public final class TextViewUtil {

    public static void setText(View root, int viewId, String text) {
        ((TextView) root.findViewById(viewId)).setText(text);
    }
}
