package com.galrito.maxplayer2019;

import android.content.Context;
import android.preference.PreferenceManager;

public class ThemePrefs {

    /**
     * The stored theme number: 1 light, 2 dark; light when none is stored.
     */
    public static int getTheme(Context context) {
        // Any other stored number is returned unchanged.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme", 1);
    }
}
