/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121941_Content extends GalleryContentActivity {
    public Gallery121941_Content() {
        super("Gallery121941/gallery_728778_340236_121941/", R.array.Gallery121941_photo_files, R.string.Gallery121941_activity_title);
    }
}
