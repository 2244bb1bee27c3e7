/*
 * Adds no behaviour to ListView; its two-argument constructor is the one that layout inflation
 * calls.
 */
package com.oblerel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The QC record screen's list view (the screen only looks it up; its records show in a
 * RecyclerView under pull-to-refresh).
 */
public class PullListView extends ListView {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
