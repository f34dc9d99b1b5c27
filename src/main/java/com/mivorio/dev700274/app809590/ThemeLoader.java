/*
 * Reads the stored theme index from the default preferences, giving 0 when unset.
 */
package com.mivorio.dev700274.app809590;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ThemeLoader {
    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
    }
}
