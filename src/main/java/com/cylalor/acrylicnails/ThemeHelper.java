package com.cylalor.acrylicnails;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads the theme that the manifest gives an activity.
 */
public class ThemeHelper {
    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package manager does not know this activity.
            return 0;
        }
    }
}
