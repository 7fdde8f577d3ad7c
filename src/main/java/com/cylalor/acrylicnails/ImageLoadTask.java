/*
 * Loads images in the background when ImageCache misses. The constructor fixes a target size.
 * doInBackground reads the asset twice, first for its bounds and then for its pixels at a
 * power-of-two sample size, and caches the result. onPostExecute then hands it to the view on the
 * main thread.
 */
package com.cylalor.acrylicnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, down-sampled to the view's size, and puts it in the
 * ImageCache. The view gets it only while its tag still names this path; the tag is then cleared.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final int targetWidth;
    private final int targetHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // A positive layout size wins; MATCH_PARENT, WRAP_CONTENT or missing params fall back to
        // the display size.
        targetWidth = params != null && params.width > 0 ? params.width : metrics.widthPixels;
        targetHeight = params != null && params.height > 0 ? params.height : metrics.heightPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Context context = view.getContext();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; decode
            // reopens the asset each time.
            decode(context, options);
            options.inSampleSize = 1;
            // The size doubles while both halved sides still reach the target. For a 2000x1500
            // asset and a 480x320 target, 1000x750 fits and so does 500x375, but 250 is below 480,
            // so the size stays 4.
            while (options.outWidth / (options.inSampleSize * 2) >= targetWidth
                    && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The drawable is cached here, off the main thread, so later lookups hit even if no
            // view takes this result.
            ImageCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view re-tagged for another path keeps its current image and tag.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
