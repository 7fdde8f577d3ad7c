/*
 * Stand-in for the app's ad banner: ad services are not rebuilt here. It serves no ad and leaves
 * the banner layout empty.
 */
package com.cylalor.acrylicnails;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBanner {
    public static void load(Activity activity, LinearLayout layout) {
    }
}
