/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121933_Content extends GalleryContentActivity {
    public Gallery121933_Content() {
        super("Gallery121933/gallery_728778_340236_121933/", R.array.Gallery121933_photo_files, R.string.Gallery121933_activity_title);
    }
}
