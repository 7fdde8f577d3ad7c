/*
 * Tests the gallery grid screens with native graphics. They check the column count and cell width
 * taken from the display, and each thumbnail decoded from its asset. They also check that Up
 * finishes the screen and that ImageLoadTask fills only a view whose tag still names its path.
 */
package com.cylalor.acrylicnails;

import android.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {
    /**
     * The default display is 320x470: a third of the shorter side is 106, 320 / 106 has a
     * remainder, so 4 columns of 320 / 4 = 80 px.
     */
    @Test
    public void eachGalleryShowsItsThumbnailsInColumnsFromTheDisplayWidth() throws Exception {
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            assertEquals(type.getSimpleName(), 4, grid.getNumColumns());
            // Each gallery is expected to lay out three cells.
            assertEquals(3, grid.getChildCount());
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = Galleries.cell(gallery, i).findViewById(R.id.thumbnail);
                assertEquals(80, thumbnail.getLayoutParams().width);
                // Position i shows thumb_(i+1).jpg, so cell 0 is thumb_1.jpg.
                String asset = Galleries.folder(type) + "thumb_" + (i + 1) + ".jpg";
                assertTrue(type.getSimpleName() + " " + asset,
                        Galleries.decodeAsset(asset).sameAs(Galleries.awaitImage(thumbnail)));
            }
        }
    }

    @Test
    public void upInTheActionBarFinishesEachGallery() {
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            ActionBar bar = gallery.getActionBar();
            // Display options are a bit mask; a nonzero result means Up is shown.
            assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
            assertTrue(type.getSimpleName(), gallery.isFinishing());
        }
    }

    @Test
    public void aLoadShowsOnlyInTheViewStillTaggedForItsPath() throws Exception {
        // The started gallery only supplies a context; the assets loaded here belong to another
        // gallery.
        AndromoActivity gallery = Galleries.start(Gallery121932.class);
        String mine = "Gallery121933/gallery_728778_340236_121933/thumb_2.jpg";
        ImageView waiting = new ImageView(gallery);
        // The view is tagged with its own path first, as GalleryContentActivity does, so the
        // result is applied.
        waiting.setTag(mine);
        new ImageLoadTask(waiting, mine).execute();
        assertTrue(Galleries.decodeAsset(mine).sameAs(Galleries.awaitImage(waiting)));

        ImageView recycled = new ImageView(gallery);
        recycled.setTag("another/path.jpg");
        ImageLoadTask late = new ImageLoadTask(recycled, "Gallery121933/gallery_728778_340236_121933/thumb_3.jpg");
        late.execute();
        // get() blocks until the background decode ends; idle then runs the queued onPostExecute.
        late.get();
        Galleries.idle();
        // The tag names another path, so the decoded image is not set and the tag is left
        // unchanged.
        assertNull(recycled.getDrawable());
        assertEquals("another/path.jpg", recycled.getTag());
    }
}
