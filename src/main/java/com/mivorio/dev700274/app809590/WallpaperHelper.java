package com.mivorio.dev700274.app809590;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /** The photo is offered to the system's "set as" chooser. */
    public static boolean usesChooser() {
        return true;
    }

    /** No fallback screen: without a chooser target the wallpaper is set directly. */
    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
