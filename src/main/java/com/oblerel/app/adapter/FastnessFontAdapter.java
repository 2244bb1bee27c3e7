/*
 * Adds nothing: the constructor hands straight to FastnessAdapter, so rows, counting and null
 * handling are the same.
 */
package com.oblerel.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * The fastness lines on a formula's detail screen: the same rows as FastnessAdapter.
 */
public class FastnessFontAdapter extends FastnessAdapter {

    public FastnessFontAdapter(Context context, List<String> mDatas) {
        super(context, mDatas);
    }
}
