/*
 * onCreate runs after the base has set the photo layout. It picks the file name at the intent's
 * index and asks the shared ImageCache for it. A cache hit is shown at once; a miss starts an
 * ImageLoadTask that fills the view later, matched through the view's tag.
 */
package com.cylalor.acrylicnails;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the full-size photo at the "index_position" extra, under the
 * gallery's title. Up finishes it, back to the grid.
 */
public abstract class GalleryContentActivity extends AndromoActivity {
    private final String assetFolder;
    private final int photoArrayId;
    private final int titleId;

    protected GalleryContentActivity(String assetFolder, int photoArrayId, int titleId) {
        this.assetFolder = assetFolder;
        this.photoArrayId = photoArrayId;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        int index = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives index 0, the array's first file, and the folder is prefixed as
        // given, so it must end with a slash.
        String path = assetFolder + getResources().getStringArray(photoArrayId)[index];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag is set before the lookup because a load started on a miss checks it when it
        // finishes.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A null tag marks the view as already filled.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected boolean isDetailActivity() {
        // Being a detail screen is enough for the base to show Up, although isParentReachable is
        // false.
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }
}
