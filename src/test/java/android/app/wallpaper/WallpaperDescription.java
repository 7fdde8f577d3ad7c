/*
 * Host gap, not app code: Robolectric 4.18.1's WallpaperManager shadow refers to this class, which
 * the SDK 35 android-all jar lacks, so WallpaperManager.getInstance would fail with
 * NoClassDefFoundError. This empty class lets the shadow load under the tests.
 */
package android.app.wallpaper;

/**
 * This class must keep this package and name for the shadow's reference to resolve.
 */
public final class WallpaperDescription {
}
