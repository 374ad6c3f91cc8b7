/*
 * Reads and writes boolean flags in the default shared preferences; a key that was never written
 * reads as false.
 */
package com.dp.pdfreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Boolean flags kept in the app's default shared preferences.
 */
public class MySharedPreferences {
    private SharedPreferences mPreferences;

    public MySharedPreferences(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
