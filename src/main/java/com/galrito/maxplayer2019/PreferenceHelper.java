/*
 * Reads and writes strings in the app's default shared preferences. apply() writes to disk in the
 * background, but a later getString sees the new value at once.
 */
package com.galrito.maxplayer2019;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
