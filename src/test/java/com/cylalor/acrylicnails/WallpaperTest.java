/*
 * Tests the Set as wallpaper item (group 1) of every gallery. With storage permission, the photo
 * is copied to the pictures folder, inserted into MediaStore and offered through an ATTACH_DATA
 * chooser. Without permission, it is requested under code 2, after a rationale dialog when one is
 * due. When no app takes the chooser, the photo is set directly and one toast follows. On an
 * Amazon device, the system wallpaper picker starts instead.
 */
package com.cylalor.acrylicnails;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * WRITE_EXTERNAL_STORAGE is the one permission the galleries must request, as the request test
     * compares.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        // The application is fetched per test because Robolectric sets up a new one for each test.
        app = RuntimeEnvironment.getApplication();
    }

    private static void setAsWallpaper(AndromoActivity gallery, int position) {
        // Group 1 is the item treated as Set as wallpaper here; cell n uses photo_(n+1).jpg.
        gallery.onContextItemSelected(Galleries.contextItem(gallery, position, 1));
    }

    /** The ATTACH_DATA intent inside the chooser the gallery started last, or null. */
    private static Intent attachData(AndromoActivity gallery) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual request in EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach;
    }

    @Test
    public void withPermissionThePhotoIsCopiedAndOfferedToTheSetAsChooser() throws Exception {
        // Permission is granted up front so the copy proceeds without a request.
        shadowOf(app).grantPermissions(STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Acrylic Nails");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            // Earlier copies are deleted before each gallery so file naming starts from
            // wallpaper.jpg again.
            for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
                assertTrue(old.delete());
            }
            AndromoActivity gallery = Galleries.start(type);
            byte[] photo = Galleries.readAsset(Galleries.folder(type) + "photo_2.jpg");
            // Two saves in a row show the naming: wallpaper.jpg first, then wallpaper1.jpg, since
            // the first name is taken.
            for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
                setAsWallpaper(gallery, 1);
                File copy = new File(folder, name);
                assertArrayEquals(type.getSimpleName() + " " + name, photo, Files.readAllBytes(copy.toPath()));
                List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
                // Only the newest insert is checked, because earlier rounds leave theirs in the
                // list.
                ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
                assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
                assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
                Intent attach = attachData(gallery);
                assertEquals("image/*", attach.getType());
                // The data is a row URI under the external images collection, not the file path.
                assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
            }
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() {
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            setAsWallpaper(gallery, 0);
            ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
            // Code 2 is the request code the result callback below must receive to continue.
            assertEquals(type.getSimpleName(), 2, request.requestCode);
            assertArrayEquals(STORAGE, request.requestedPermissions);
            // Robolectric also records the request as a started ACTION_REQUEST_PERMISSIONS
            // activity; reading it here keeps it from hiding the later chooser.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

            // Results are passed in by hand; a denial must leave the start queue empty.
            gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(gallery).getNextStartedActivity());
            gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(attachData(gallery).getData() != null);
        }
    }

    @Test
    public void whenARationaleIsDueTheDialogAsksBeforeTheRequest() {
        // A due rationale for the storage permission sends the menu item through the dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            setAsWallpaper(gallery, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
            // Nothing is requested until the dialog is accepted.
            assertNull(shadowOf(gallery).getLastRequestedPermission());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button's handling runs through the main looper, so it is idled before
            // checking.
            Galleries.idle();
            assertEquals(type.getSimpleName(), 2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withNoSetAsAppThePhotoIsSetDirectlyAndTheChangeToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, Robolectric throws for intents no activity resolves, and
        // nothing is registered for the chooser here.
        shadowOf(app).checkActivities(true);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            // Toast counts are reset so each gallery is judged on its own.
            ShadowToast.reset();
            AndromoActivity gallery = Galleries.start(type);
            setAsWallpaper(gallery, 2);
            assertTrue(type.getSimpleName(), Galleries.decodeAsset(Galleries.folder(type) + "photo_3.jpg")
                    .sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
            // Two WALLPAPER_CHANGED broadcasts must still produce exactly one toast.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                Galleries.idle();
            }
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onADeviceWithAFallbackTheWallpaperPickerIsStarted() {
        // Amazon makes WallpaperSetter.hasFallback true.
        ShadowBuild.setManufacturer("Amazon");
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("system", "WallpaperPicker");
        // A picker activity with a SET_WALLPAPER filter is registered so that intent resolves
        // under checkActivities.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit startActivity matches only filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        for (Class<? extends AndromoActivity> type : Galleries.ALL) {
            AndromoActivity gallery = Galleries.start(type);
            setAsWallpaper(gallery, 0);
            assertEquals(type.getSimpleName(), Intent.ACTION_SET_WALLPAPER,
                    shadowOf(gallery).getNextStartedActivity().getAction());
        }
        // After all eight galleries, no bitmap was set directly.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
