/*
 * Detail screen that hands the base class this gallery's asset folder, photo-name array and title.
 */
package com.cylalor.acrylicnails;

public class Gallery121940_Content extends GalleryContentActivity {
    public Gallery121940_Content() {
        super("Gallery121940/gallery_728778_340236_121940/", R.array.Gallery121940_photo_files, R.string.Gallery121940_activity_title);
    }
}
