package com.cylalor.acrylicnails;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded images, keyed by asset path.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // A quarter of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 4096)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Entries are sized in KiB to match the limit, and +1 keeps tiny bitmaps from
                // costing 0. E.g. a 100x100 ARGB_8888 bitmap is 40000 bytes: 39 + 1 = 40.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Synchronized because background decodes call this too, and only one cache may be built. The
     * context is not read.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path; on a miss it starts the task, which puts the
     * drawable here when it is decoded, and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Every miss runs the given task. An AsyncTask can execute only once, so callers pass
            // a new task each time.
            task.execute();
        }
        return drawable;
    }

    /**
     * This is called from the decode's background thread. LruCache synchronizes its own access.
     */
    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
