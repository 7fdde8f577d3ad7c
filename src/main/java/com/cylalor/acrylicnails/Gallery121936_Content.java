/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121936_Content extends GalleryContentActivity {
    public Gallery121936_Content() {
        super("Gallery121936/gallery_728778_340236_121936/", R.array.Gallery121936_photo_files, R.string.Gallery121936_activity_title);
    }
}
