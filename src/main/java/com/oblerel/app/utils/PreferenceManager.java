/*
 * Opens the private preferences file saveInfo; each init call builds a new instance and replaces
 * the stored one.
 */
package com.oblerel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings of the app, kept in their own preferences file.
 */
public class PreferenceManager {
    private static PreferenceManager mPreferencemManager;
    /**
     * Bound once, in the constructor.
     */
    private final SharedPreferences mSharedPreferences;

    private PreferenceManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        mPreferencemManager = new PreferenceManager(context);
    }
}
