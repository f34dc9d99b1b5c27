package com.mivorio.dev700274.app809590;

import android.os.Build;

public final class PermissionChecker {
    /**
     * WallpaperManager exists from API 5 on; below it wallpaper actions are restricted.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
