package com.cylalor.acrylicnails;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Device rules for setting a wallpaper, decided from android.os.Build.
 */
public class WallpaperSetter {
    /**
     * Read only below API 9, where the wallpaper is otherwise set straight from the asset stream:
     * HTC devices of that time are handed to the "set as" chooser instead.
     */
    public static boolean prefersChooser() {
        // The comparison ignores case, and a null manufacturer gives false.
        return "HTC".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Amazon's Fire devices are sent to the system wallpaper picker when no app takes the
     * "set as" (ATTACH_DATA) request.
     */
    public static boolean hasFallback() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Starts the system wallpaper picker. */
    public static void showFallback(Activity activity) {
        // Throws ActivityNotFoundException if no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
