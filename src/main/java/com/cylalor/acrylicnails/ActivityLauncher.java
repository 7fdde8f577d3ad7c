/*
 * Starts an intent from the given activity; MainActivity opens each listed screen through it.
 */
package com.cylalor.acrylicnails;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
