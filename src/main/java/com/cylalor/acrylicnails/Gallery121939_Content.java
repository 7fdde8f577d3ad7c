/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121939_Content extends GalleryContentActivity {
    public Gallery121939_Content() {
        super("Gallery121939/gallery_728778_340236_121939/", R.array.Gallery121939_photo_files, R.string.Gallery121939_activity_title);
    }
}
