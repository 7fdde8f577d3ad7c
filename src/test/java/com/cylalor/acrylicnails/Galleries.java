package com.cylalor.acrylicnails;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The eight galleries and what their tests share: starting a screen, its cells, its assets. */
final class Galleries {
    /**
     * The order must match R.array.activity_000_classes, because StartScreenTest compares the two
     * by index.
     */
    static final List<Class<? extends AndromoActivity>> ALL = Arrays.asList(
            Gallery121932.class, Gallery121933.class, Gallery121934.class, Gallery121935.class,
            Gallery121936.class, Gallery121939.class, Gallery121940.class, Gallery121941.class);

    static <T extends Activity> T start(Class<T> type) {
        // setup runs the lifecycle through resume and makes the window visible, so the views are
        // attached.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs queued main-looper work, such as AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view of the grid's cell at that position. */
    static View cell(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Each grid child wraps the item view, hence the second getChildAt(0).
        return ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
    }

    /** Waits for the background decode that the view is tagged for, and returns what it shows. */
    static Bitmap awaitImage(ImageView view) throws InterruptedException {
        // Polls for up to 500 × 10 ms, about 5 s, idling each time so onPostExecute can clear the
        // tag.
        for (int i = 0; i < 500 && view.getTag() != null; i++) {
            Thread.sleep(10);
            idle();
        }
        // Both conditions are checked, because the tag is cleared only when a drawable is
        // delivered.
        assertTrue("image not loaded", view.getTag() == null && view.getDrawable() != null);
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The asset folder of a gallery, e.g. "Gallery121932/gallery_728778_340236_121932/". */
    static String folder(Class<?> gallery) {
        // Strips the "Gallery" prefix from the simple name, so gallery classes must keep that
        // naming form.
        String id = gallery.getSimpleName().substring("Gallery".length());
        return "Gallery" + id + "/gallery_728778_340236_" + id + "/";
    }

    static Bitmap decodeAsset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Decodes at full size with default options, for comparison with what a screen shows.
            return BitmapFactory.decodeStream(in);
        }
    }

    static byte[] readAsset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Returns raw bytes for byte-for-byte comparison with copies and shared streams.
            return in.readAllBytes();
        }
    }

    /** Long-press menu of a cell, as its view holder builds it; the item of the given group. */
    static MenuItem contextItem(Activity gallery, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(gallery, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // The group id picks the action: WallpaperTest uses 1 for set as wallpaper, and
            // ShareTest uses 3 for share.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Fails the test rather than returning null when no item has that group.
        throw new AssertionError("no menu item in group " + group);
    }

    private Galleries() {
    }
}
