/*
 * Checks sharing from the long-press menu. For each gallery, the group 3 item on the third cell
 * must start a chooser wrapping an image/jpeg ACTION_SEND. The content resolver must give the
 * stream's type as image/jpeg and return exactly photo_3.jpg's bytes. A URI naming a missing asset
 * must fail with FileNotFoundException.
 */
package com.cylalor.acrylicnails;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            // Group 3 is the item treated as Share here; position 2 maps to photo_3.jpg.
            gallery.onContextItemSelected(Galleries.contextItem(gallery, 2, 3));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            // The resolver's type comes from the provider's guess on the file name, so it must
            // also be image/jpeg.
            assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
            try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(type.getSimpleName(),
                        Galleries.readAsset(Galleries.folder(type) + "photo_3.jpg"), in.readAllBytes());
            }
        }
    }

    @Test
    public void aUriNamingNoAssetIsNotFound() {
        // The authority is the provider's fully qualified class name, and the path names no
        // existing asset.
        Uri missing = Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/Gallery121932/none.jpg");
        assertThrows(FileNotFoundException.class,
                () -> RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing));
    }
}
