/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121932_Content extends GalleryContentActivity {
    public Gallery121932_Content() {
        super("Gallery121932/gallery_728778_340236_121932/", R.array.Gallery121932_photo_files, R.string.Gallery121932_activity_title);
    }
}
