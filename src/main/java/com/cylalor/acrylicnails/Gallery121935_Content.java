/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121935_Content extends GalleryContentActivity {
    public Gallery121935_Content() {
        super("Gallery121935/gallery_728778_340236_121935/", R.array.Gallery121935_photo_files, R.string.Gallery121935_activity_title);
    }
}
