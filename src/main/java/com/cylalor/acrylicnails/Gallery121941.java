/*
 * Shows the bundled gallery photos as a grid of square thumbnails and lets the user open a photo,
 * share it, or set it as wallpaper. onCreate sizes the cells from the display, builds the
 * RecyclerView with PhotoAdapter, and registers a receiver for wallpaper changes that onDestroy
 * unregisters. A tap on a PhotoViewHolder launches the content activity with the photo's position.
 * A long press builds a context menu, and its group ids route onContextItemSelected either to
 * sharing through a content URI or to setAsWallpaper once the storage permission is granted.
 * setAsWallpaper copies the asset into public Pictures, resolves a media-store URI and offers a
 * chooser, falling back to WallpaperManager; the wallpaperPending flag ties that call to the
 * receiver's success toast.
 */
package com.cylalor.acrylicnails;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This activity handles "showing" this grid of images, responding to
 * selection of an individual image by starting a new activity
 * to display that image.
 */
public class Gallery121941 extends AndromoActivity {

  /**
   * Shared by every instance of this activity; only isParentReachable uses it here.
   */
  private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;
  /**
   * Request code passed to the rationale dialog's permission request; the wallpaper branch sets it
   * to 2, which is the case onRequestPermissionsResult handles.
   */
  int permissionRequestCode;
  /**
   * -1 means not resolved yet; onCreate fills it from ThemeHelper only while it still holds -1.
   */
  int themeId = -1;
  /**
   * Adapter position kept across the asynchronous permission request, so the wallpaper can be set
   * for the same photo when the grant arrives.
   */
  private int pendingItemId;
  private int selectedIndex = -1;
  /**
   * Starts as the negation of WallpaperSupport.isUnavailable(). When false, the wallpaper menu
   * entry is not added and setAsWallpaper does nothing.
   */
  private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
  /**
   * When both this and canSetWallpaper are false, holders register no context menu listener at
   * all.
   */
  private boolean canShare = true;
  /**
   * Set just before WallpaperManager.setStream and cleared on failure or by
   * WallpaperChangeReceiver, so the success toast appears only for wallpaper changes this activity
   * started.
   */
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; the final field keeps the same instance
   * for both calls.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * thumbnailSize and columnCount stay 0 until onCreate computes them from the display.
   * PhotoViewHolder reads thumbnailSize, so holders must not be created before that.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;

    // Layout types that the photo index collection can take.
    private final static int LIST_LAYOUT = 0;
    private final static int GRID_LAYOUT = 1; // default
    /**
     * Only GRID_LAYOUT gets the spacing decoration; in onCreate any value other than the two
     * constants falls back to a linear list.
     */
    private int layoutType = GRID_LAYOUT;


    /**
     * Copies the asset at the given index into the public Pictures subfolder and asks the media
     * scanner to index it. Returns a file URI to the new copy, or null when the asset path is
     * empty. A URI can still be returned when the copy throws; its partial file is then deleted
     * and the failure shown.
     */
    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        Uri targetUri = null;
        File targetFile = null;
        String assetPath = getAssetPath(index);
        if (assetPath != "") {
            Uri sourceUri = Uri.parse(assetPath);
            if (sourceUri != null) {
                // Extract filename and extension (including dot) to use for new file
                String assetFileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, so an asset named rose.png gives ".png", which is
                // appended after the base name chosen below.
                String dotExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String imageName = "image";
                String extension = dotExtension;
                // A wallpaper copy is named wallpaper plus the asset's extension, so repeated
                // saves become wallpaper.png, wallpaper1.png and so on through uniqueFilePath.
                if (forWallpaper) {
                    imageName = "wallpaper";
                    if (assetFileName == null || "".equals(assetFileName)) {
                        extension = ".jpg";
                    } else {
                        extension = dotExtension;
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        imageName = "image";
                        extension = ".jpg";
                    } else {
                        imageName = assetFileName;
                        extension = dotExtension;
                    }
                }
                File publicPicturesDirectory;
                // From API level 8 the public Pictures directory comes from the platform; older
                // devices build the path under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    publicPicturesDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Acrylic Nails");
                } else {
                    publicPicturesDirectory = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" +
                                    File.separator + "Acrylic Nails");
                }
                // Create folder if does not exist
                if (!publicPicturesDirectory.exists()) {
                    // mkdirs also creates missing parents. Its result is not checked, so a failure
                    // to create the folder surfaces later as an IOException from opening the
                    // output file.
                    publicPicturesDirectory.mkdirs();
                }
                String path = publicPicturesDirectory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, imageName, extension);
                }
                if (path != null) {
                    targetUri = Uri.parse(path);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                if (targetFile != null) {
                    // The copy goes to a name that uniqueFilePath found free, so existing pictures
                    // in the folder are left in place.
                    try {
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(descriptor, targetFile);
                        // sendBroadcast returns at once, so the media-store row may not exist yet
                        // when setAsWallpaper queries for it; that method inserts a row itself in
                        // that case.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a later call can reuse the name;
                        // targetUri still points at it and is still returned.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Returns the asset path for the specified image position.
     *
     * @param position the position of the photo file
     * @return the asset path of the photo, or an empty string
     */
    private String getAssetPath(int position) {
        // Reads the full-size photo list, and the same position also indexes PhotoAdapter's
        // thumbnail list. A position outside the array throws ArrayIndexOutOfBoundsException.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery121941_photo_files);
        String assetPath = "";
        if (!"".equals(photoFiles[position])) {
            // The path is relative to the assets folder, which is the form AssetManager.open and
            // openFd expect.
            assetPath = "Gallery121941/gallery_728778_340236_121941/" +
                    photoFiles[position];
        }
        return assetPath;
    }

    /**
     * Make a new file name unique by appending a number and the extension, if required.
     *
     * @param path the folder where the file will be saved
     * @param name actual name without the extension and without a file count appended
     * @param extension including the dot
     * @return a unique path for the file
     */
    private static String uniqueFilePath(String path, String name, String extension) {
        String result = null;
        int counter = 0;
        String candidate = name + extension;
        File candidateFile = new File(path, candidate);
        // Tries name plus extension first, then name1, name2 and so on until no file exists. For
        // example, with image.jpg and image1.jpg already present, the result ends in image2.jpg.
        while (candidateFile.exists()) {
            counter++;
            candidate = name + counter + extension;
            candidateFile = new File(path, candidate);
        }
        result = "file://" + path + File.separator + candidate;
        return result;
    }

    /**
     * This function does the actual copying.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File target) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks. read returns -1 only at end of stream, and each write uses
            // bytesRead because the last chunk is usually shorter than the buffer.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            // Because long files may return smaller than requested, loop
            // around until there is no more data.
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            // Errors are logged and rethrown so copyAssetToPictures can delete the partial file
            // and show its toast.
            ex.printStackTrace();
            throw ex;
        } finally {
            // Both streams are closed whether or not the copy failed. Closing the buffered output
            // flushes its last bytes, so a failure on close is also rethrown as a failed copy.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Sets the selected photo as wallpaper, either through the "set as" chooser
     * or directly with the wallpaper manager.
     */
    private void setAsWallpaper(int itemId) {
        String path = null;
        if (canSetWallpaper) {
            // From Gingerbread on, or whenever WallpaperSetter.prefersChooser() returns true, the
            // photo is copied out and handed to a "set as" chooser; otherwise the asset stream
            // goes straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperSetter.prefersChooser()) {
                if (canSetWallpaper) {
                    path = getAssetPath(itemId);
                    if (path != "") {
                        // canSetWallpaper is true inside this branch, so the copy is named as a
                        // wallpaper file.
                        Uri uri = copyAssetToPictures(itemId, canSetWallpaper);
                        int imageId = -1;
                        File file = new File(uri.getPath());
                        String imagePath = file.getAbsolutePath();
                        // Looks for an existing media-store row whose DATA column equals the
                        // copy's absolute path; if one is found, receiving apps get a content URI
                        // built from its _ID instead of a file URI.
                        Cursor imageCursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{imagePath},
                                null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            final int idIndex = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            imageId = imageCursor.getInt(idIndex);
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageId));
                        } else {
                            // With no row yet, a row holding just the path is inserted when the
                            // file exists, and the returned content URI is used. With no file, uri
                            // becomes null and the chooser is skipped.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imagePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                uri = null;
                            }
                        }
                        // The cursor is closed on both branches before any intent is started.
                        if (imageCursor != null) {
                            imageCursor.close();
                        }
                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type lists apps that can take the
                            // picture; the read and write grants let the chosen app open the
                            // content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent =
                                    Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can receive the picture, WallpaperSetter's fallback
                                // is shown if it has one. Otherwise the asset is streamed straight
                                // to WallpaperManager, as in the older-device branch.
                                if (WallpaperSetter.hasFallback()) {
                                    WallpaperSetter.showFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try (InputStream inputStream = getResources().getAssets().open(path)) {
                                                // wallpaperPending is raised before setStream so the
                                                // WALLPAPER_CHANGED broadcast that follows can show
                                                // the success toast; an IOException lowers it again.
                                                wallpaperPending = true;
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(inputStream);
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioException) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly on older versions
                path = getAssetPath(itemId);
                if (path != "") {
                    // try-with-resources closes the asset stream after setStream has read it or
                    // failed.
                    try (InputStream inputStream = getResources().getAssets().open(path)) {
                        wallpaperPending = true;
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(inputStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Get the title that will be used for tracking.
     * @return the title
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery121941_activity_title);
    }

    /**
     * Get the activity type that will be used for tracking.
     * @return the type
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Get the parent class names, as an array of Strings.
     * @return the parent ClassNames
     */
    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string-array resource rather than from code.
        Resources resource = this.getResources();
        return resource.getStringArray(R.array.activity_000_classes);
    }

    /**
     * This and the next few overrides give fixed answers to the base activity: no custom window
     * colour, not a detail screen, and toolbar on. Parent reachability is decided by the shared
     * helper with the "material" argument.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId(); // an index list position
        // Distinguish actions by context and then by index position (id).
        Intent intent = null;
        // An id of -1 carries no position, so the base activity handles the item.
        if (itemId != -1) {
            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
            // Group 2 is accepted but does nothing, and any other group goes to the base class.
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    if (canSetWallpaper) {

                        permissionRequestCode = 2;
                        // The position is saved before any permission request because the grant
                        // returns later in onRequestPermissionsResult, which reads pendingItemId.
                        pendingItemId = itemId;
                        int storagePermissionState = ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Copying into public Pictures needs WRITE_EXTERNAL_STORAGE; if it is
                        // already granted, the wallpaper is set at once. The direct request in the
                        // else branch uses the literal 2, which matches permissionRequestCode and
                        // the handled case.
                        if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
                            // Check Permissions Now
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // The user refused before, so a dialog explains the need first.
                                // Only its OK button asks again with permissionRequestCode, and
                                // Cancel leaves the wallpaper unset.
                                String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery121941.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(fileSavePermissionRequest)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                // Permission not granted, and should not show rationale.
                                // First use or permission request has been disabled.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3: // Share
                    if (canShare) {
                        if (canShare) {
                            // Sharing serves the asset through the app's file asset provider, with
                            // a URI made of the provider authority followed by the asset path.
                            // Unlike the wallpaper path, it writes no file and asks for no storage
                            // permission.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = getAssetPath(itemId);
                            if (path != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/" + path));
                                // The chooser makes the user pick the target app each time. A
                                // blank asset entry leaves intent null, and nothing starts.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This receiver lets the success toast follow a wallpaper set from this screen; onDestroy
        // unregisters it.
        IntentFilter wcReceiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, wcReceiverFilter);

        // themeId is resolved only while it still holds -1.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery121941_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side; the column count is then rounded up and
            // the size recomputed so the columns span the width. A 1080x1920 display gives 360,
            // then 3 columns, then 360. A 1000x1800 display gives 333, then 3.003 rounded up to 4
            // columns, then 250. A 1920x1080 display gives 360, then 5.33 rounded up to 6 columns,
            // then 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // setHasFixedSize tells RecyclerView that its own size does not depend on the
            // adapter's contents, so it can skip relayout when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager); //set LayoutManger to RecyclerView
            // The adapter is built after thumbnailSize is final, because its holders size their
            // thumbnails from it.
            adapter = new PhotoAdapter(this);
            if (layoutType == GRID_LAYOUT) {
                // 4.0F is the spacing passed to GridSpacingDecoration; the list layout gets no
                // decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad banner is loaded into contentAdLayout even when the recycler view is missing.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances registerReceiver in onCreate; without this call the receiver would leak with
        // the destroyed activity.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // For handling permission requests
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 2 is the wallpaper permission request and resumes setAsWallpaper with the saved
        // pendingItemId. A denial does nothing further.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                // Returning here keeps the wallpaper result away from the base class.
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout, so this layout is expected to
        // hold them; a missing recycler only skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }


    /**
     * Supplies thumbnail cells from the photo index array. Each position also serves as the item
     * id for the context menu and as the index getAssetPath uses for the full-size file.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Holds one thumbnail cell and turns taps and long presses into actions for its current
         * adapter position.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // With neither action allowed, no context menu listener is set and a long press
                // shows no menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                // Each cell is made a square of thumbnailSize, as computed in onCreate.
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                // The position is read at click time and becomes the content activity's
                // index_position extra.
                int itemId = this.getAdapterPosition();
                try {
                    // Start an activity with an intent that will display the photo content.
                    Class<?> classObject = Class.forName("com.cylalor.acrylicnails.Gallery121941_Content");
                    Intent intent = new Intent(Gallery121941.this, classObject);
                    // CLEAR_TOP reuses a content screen already in the back stack, finishing the
                    // activities above it, instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", itemId);
                    // If the content class cannot be found, the exception is caught and the tap
                    // has no effect.
                    ActivityLauncher.launch(Gallery121941.this, intent);
                } catch (ClassNotFoundException e) {

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id picks the action;
                // onContextItemSelected reads both back. Wallpaper is added before share.
                int itemId = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageLoader = null;
        private Context context;
        private final LayoutInflater inflater;
        /**
         * photoFiles is read once when the adapter is built, from the thumbnail index array rather
         * than the full-size array that getAssetPath reads.
         */
        int photoArrayId = R.array.Gallery121941_photo_index_files;
        // Get the photo index file names
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            // One item per entry in the index array, blank entries included.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null &&
                    photoViewHolder.thumbnail != null) {
                // The thumbnail path uses the same assets folder as getAssetPath.
                String url = "Gallery121941/gallery_728778_340236_121941/" +
                        photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, url);
                // The url is stored as the view's tag before loading. If the cache already holds
                // the drawable, it is shown at once and the tag cleared; otherwise the tag stays
                // the url alongside the ImageLoadTask built for this view.
                photoViewHolder.thumbnail.setTag(url);
                BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(url, imageLoadTask);

                if (bitmapDrawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(v);
        }
    }

    /**
     * Runs on the main thread for every WALLPAPER_CHANGED broadcast, but reports success only when
     * this activity has set wallpaperPending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag makes the toast appear once per request.
                wallpaperPending = false;
            }
        }
    }
}
