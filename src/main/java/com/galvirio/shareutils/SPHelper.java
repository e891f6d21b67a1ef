/*
 * Built through make, then used to write int values by key; a later write to the same key replaces
 * the earlier one.
 */
package com.galvirio.shareutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores values in the context's default SharedPreferences.
 */
public class SPHelper {
    private final SharedPreferences sp;

    private SPHelper(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SPHelper make(Context context) {
        return new SPHelper(context);
    }

    public void setIntData(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk later.
        sp.edit().putInt(key, value).apply();
    }
}
