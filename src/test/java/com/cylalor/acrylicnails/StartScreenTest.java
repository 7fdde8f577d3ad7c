/*
 * Checks that the root list shows the eight titles "Gallery 1" to "Gallery 8" and that tapping row
 * i starts gallery i of Galleries.ALL. The resource array's order must therefore match that list.
 */
package com.cylalor.acrylicnails;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void listsTheEightGalleriesByTitleAndATapOpensEach() {
        MainActivity main = Galleries.start(MainActivity.class);
        ListView list = main.getListView();
        assertEquals(8, list.getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals("Gallery " + (i + 1), list.getItemAtPosition(i));
            // A null view is enough because MainActivity reads only the position.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Galleries.ALL.get(i).getName(), started.getComponent().getClassName());
        }
    }
}
