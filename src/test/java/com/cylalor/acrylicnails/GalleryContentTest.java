/*
 * For every gallery, taps the second thumbnail and checks that the started intent names the
 * matching _Content screen with index 1. It then starts that screen from the same intent and
 * checks its title, its decoded photo_2.jpg and that Up finishes it.
 */
package com.cylalor.acrylicnails;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryContentTest {
    @Test
    public void aTapOnAThumbnailOpensThatPhotosContentScreen() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            Galleries.cell(gallery, 1).performClick();
            Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(type.getName() + "_Content", started.getComponent().getClassName());
            // Position 1 is the second cell, which is why the expected photo is photo_2.jpg.
            assertEquals(1, started.getIntExtra("index_position", -1));

            // The screen is built from the captured intent so it reads the same index extra.
            AndromoActivity content = Robolectric.buildActivity(Class.forName(started.getComponent()
                    .getClassName()).asSubclass(AndromoActivity.class), started).setup().get();
            assertEquals(gallery.getTitle(), content.getTitle());
            ImageView photo = content.findViewById(R.id.photo);
            // awaitImage waits until the load clears the view's tag, then the pixels are compared
            // with the asset.
            assertTrue(type.getSimpleName(), Galleries.decodeAsset(Galleries.folder(type) + "photo_2.jpg")
                    .sameAs(Galleries.awaitImage(photo)));

            // Display options are a bit mask; a nonzero result means Up is shown.
            assertNotEquals(0, content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
            assertTrue(content.isFinishing());
        }
    }
}
