package com.cylalor.acrylicnails;

import android.os.Build;

/**
 * Tells whether the platform can set a wallpaper at all.
 */
public class WallpaperSupport {
    /** WallpaperManager arrived with API 5 (Eclair). */
    public static boolean isUnavailable() {
        // This reads the running platform's API level, so it is false on every device from API 5
        // on.
        return Build.VERSION.SDK_INT < 5;
    }
}
