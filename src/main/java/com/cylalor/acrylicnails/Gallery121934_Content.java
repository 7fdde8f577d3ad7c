/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121934_Content extends GalleryContentActivity {
    public Gallery121934_Content() {
        super("Gallery121934/gallery_728778_340236_121934/", R.array.Gallery121934_photo_files, R.string.Gallery121934_activity_title);
    }
}
