/*
 * Shows the bundled asset images as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set an image as wallpaper or share it. onCreate sizes
 * the thumbnails from the display and attaches PhotoAdapter to the RecyclerView. The menu handler
 * stores the chosen position in pendingItemId and calls setAsWallpaper once write-storage
 * permission is held, either at once or later from onRequestPermissionsResult. setAsWallpaper
 * either copies the asset to the Pictures folder and offers a "set as" chooser, or streams the
 * asset straight to WallpaperManager. wallpaperPending links that direct path to the receiver
 * registered in onCreate, which reports success.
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

public class Gallery121933 extends AndromoActivity {
    /**
     * Static, so one helper is shared by every instance; it is only used by isParentReachable.
     */
    private static AndromoActivity.ActivityHelper parentLinkChecker = new AndromoActivity.ActivityHelper();
    /**
     * -1 means no theme has been read yet; onCreate fills it from ThemeHelper only while it still
     * holds -1.
     */
    int styleId = -1;
    /**
     * Fixed when the activity is constructed. It decides whether the wallpaper menu item is added,
     * whether holders get a context menu, and whether setAsWallpaper does anything.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
    private boolean shareEnabled = true;
    /**
     * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
     * or by WallpaperChangeReceiver once the change broadcast arrives.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request; the rationale dialog reads it later, and
     * onRequestPermissionsResult only acts on code 2.
     */
    int storageRequestCode;
    /**
     * Adapter position of the image the user picked, kept so the wallpaper can still be set after
     * the asynchronous permission answer.
     */
    private int pendingItemId;
    /**
     * Both are computed in onCreate. thumbnailSize must be set before the adapter creates holders,
     * because each holder's constructor reads it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
     */
    private int layoutType = 1;
    private int savedPosition = -1;

    public Gallery121933() {
    }

    // Copies the asset image into the public Pictures folder and returns the file URI of the copy.
    private Uri exportImage(int itemId, boolean wallpaper) {
        // getAssetPath gives "" when the resource entry is empty, and then no file is written.
        String assetFilePath = this.getAssetPath(itemId);
        if (assetFilePath == "") {
            return null;
        } else {
            Uri assetFileUri = Uri.parse(assetFilePath);
            if (assetFileUri == null) {
                return null;
            } else {
                String assetFileName = assetFileUri.getLastPathSegment();
                // The extension keeps its dot: "nail.png" gives ".png".
                String assetExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                File externalDir;
                String baseName;
                String fileExtension;
                // Wallpaper copies are named "wallpaper" plus the asset's extension, so repeated
                // exports become wallpaper.png, wallpaper1.png and so on.
                if (wallpaper) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        baseName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else if (assetFileName == null || "".equals(assetFileName)) {
                    baseName = "image";
                    fileExtension = ".jpg";
                } else {
                    baseName = assetFileName;
                    fileExtension = assetExtension;
                }

                // getExternalStoragePublicDirectory exists from API 8. Older devices build the
                // same Pictures/Acrylic Nails path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
                } else {
                    externalDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
                }

                // The result of mkdirs is not checked. If the folder cannot be made, the copy
                // fails later with an IOException, and the failure is shown then.
                if (!externalDir.exists()) {
                    externalDir.mkdirs();
                }

                String filePathString = externalDir.getAbsolutePath();
                if (filePathString != null) {
                    filePathString = uniqueFileUrl(filePathString, baseName, fileExtension);
                }

                Uri exportedFileUri = null;
                if (filePathString != null) {
                    exportedFileUri = Uri.parse(filePathString);
                }

                File exportedFile = null;
                if (exportedFileUri != null) {
                    exportedFile = new File(exportedFileUri.getPath());
                }

                if (exportedFile != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package; a compressed asset throws here and takes the catch path.
                        AssetFileDescriptor sourceFileDescriptor = this.getResources().getAssets().openFd(assetFilePath);
                        copyAssetToFile(sourceFileDescriptor, exportedFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportedFileUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        exportedFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // A URI is returned even when the copy failed, whose partial file is deleted.
                // Callers must check that the file exists before they rely on it.
                return exportedFileUri;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path through the Gallery121933_photo_files array. The
     * adapter counts items from a different array, so the same position indexes both and they need
     * matching order and length.
     */
    private String getAssetPath(int itemId) {
        String[] assetFiles = this.getResources().getStringArray(R.array.Gallery121933_photo_files);
        String assetFilePath = "";
        // An empty entry yields "". An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        if (!"".equals(assetFiles[itemId])) {
            assetFilePath = "Gallery121933/gallery_728778_340236_121933/" + assetFiles[itemId];
        }

        return assetFilePath;
    }

    // Appends a counter to the file name until no file of that name exists.
    private static String uniqueFileUrl(String path, String fileName, String fileExtension) {
        File file = new File(path, fileName + fileExtension);
        int counter = 0;

        String result;
        for (result = fileName + fileExtension; file.exists(); file = new File(path, result)) {
            ++counter;
            result = fileName + counter + fileExtension;
        }

        return "file://" + path + File.separator + result;
    }

    /**
     * Copies the asset in 8 KB chunks. Errors are logged and rethrown so that exportImage can
     * delete the partial file and show its message.
     */
    private static void copyAssetToFile(AssetFileDescriptor in, File out) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            // createInputStream on an AssetFileDescriptor reads only this asset's bytes, not the
            // whole package file.
            inputStream = new BufferedInputStream(in.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(out));

            int readCount;
            // Only readCount bytes are written because the last chunk is usually shorter than the
            // buffer.
            while ((readCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Picks one of two paths. On API 9 and up, or when WallpaperSetter.prefersChooser() is true,
     * it exports a copy, resolves a media-store URI and offers a "set as" chooser. Otherwise it
     * streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int itemId) {
        Uri selectedFileUri = null;
        if (this.canSetWallpaper && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSetter.prefersChooser())) {
            if (this.canSetWallpaper) {
                String selectedPhotoAssetPath = this.getAssetPath(itemId);
                if (selectedPhotoAssetPath != "") {
                    // canSetWallpaper is true on this path, so the copy is named "wallpaper"
                    // rather than after the asset.
                    Uri exportedFileUri = this.exportImage(itemId, this.canSetWallpaper);
                    File exportedFile = new File(exportedFileUri.getPath());
                    String exportedFilePath = exportedFile.getAbsolutePath();
                    // Looks for a media-store row whose _data column equals the copy's path, so
                    // that an already indexed file can reuse its content URI, such as
                    // .../images/media/42.
                    Cursor imagesCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{exportedFilePath}, null);
                    if (imagesCursor != null && imagesCursor.moveToFirst()) {
                        int idIndex = imagesCursor.getColumnIndex("_id");
                        int id = imagesCursor.getInt(idIndex);
                        selectedFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", exportedFilePath);
                        selectedFileUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (imagesCursor != null) {
                        imagesCursor.close();
                    }

                    if (selectedFileUri != null) {
                        this.getActivityTitleForAnalytics();

                        try {
                            // ATTACH_DATA asks other apps to use the image somewhere, for example
                            // as wallpaper; this path never sets wallpaperPending, so no success
                            // toast follows it.
                            Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                            setAsIntent.setDataAndType(selectedFileUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the media URI.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No "set as" handler: set the wallpaper directly from the asset.
                            if (!WallpaperSetter.hasFallback()) {
                                try {
                                    if (selectedPhotoAssetPath != "") {
                                        // Raised before setStream so that the WALLPAPER_CHANGED
                                        // broadcast caused by this call finds it and shows the
                                        // success toast.
                                        this.wallpaperPending = true;

                                        // try-with-resources closes the asset stream whether
                                        // setStream succeeds or fails.
                                        try (InputStream inputStream = this.getResources().getAssets().open(selectedPhotoAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            } else {
                                WallpaperSetter.showFallback(this);
                            }
                        }
                    }
                }
            }

        } else if (this.canSetWallpaper) {
            String selectedPhotoAssetPath = this.getAssetPath(itemId);
            if (selectedPhotoAssetPath != "") {
                this.wallpaperPending = true;

                try (InputStream inputStream = this.getResources().getAssets().open(selectedPhotoAssetPath)) {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery121933_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported with the title from getActivityTitleForAnalytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the activities treated as parents come from the activity_000_classes array
        // resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" key.
        return parentLinkChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id picks the action (1 wallpaper, 3 share) and the item id carries the adapter
     * position set in onCreateContextMenu. An id of -1, which getAdapterPosition returns for an
     * unbound holder, goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        } else {
            Intent shareIntent = null;
            switch(item.getGroupId()) {
                case 1:
                    if (this.canSetWallpaper) {
                        // The code 2 here must match the case in onRequestPermissionsResult.
                        this.storageRequestCode = 2;
                        this.pendingItemId = index;
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // True when the user refused before without choosing not to be asked
                            // again; a dialog explains the need first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // Only the positive button asks for the permission,
                                            // and any other button does nothing.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery121933.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery121933.this.storageRequestCode);
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Uses the literal 2, the same value as storageRequestCode.
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            this.setAsWallpaper(this.pendingItemId);
                        }
                    }
                    break;
                // Group 2 is accepted and does nothing.
                case 2:
                    break;
                // Placing default before case 3 does not change matching; group 3 still reaches
                // its own case, which ends the switch.
                default:
                    handled = super.onContextItemSelected(item);
                    break;
                case 3:
                    if (this.shareEnabled) {
                        if (this.shareEnabled) {
                            // The stream points at the app's asset provider with the asset path
                            // appended, so nothing is copied to storage. The type is always
                            // image/jpeg, whatever the file's extension.
                            shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("image/jpeg");
                            String assetFilePath = this.getAssetPath(index);
                            if (assetFilePath != "") {
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/" + assetFilePath));
                                Intent chooserIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                                shareIntent = chooserIntent;
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
            }

            return handled;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        if (this.styleId == -1) {
            this.styleId = ThemeHelper.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery121933_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // Size thumbnails so that at least three fit across the shorter screen side.
            WindowManager wm = (WindowManager)this.getSystemService("window");
            Display display = wm.getDefaultDisplay();
            // Example for 1000x1600: min(333, 533) = 333, and 1000 / 333 = 3 columns.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: 3 < 3.003, so
            // the example becomes 4 columns.
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }

            // Recomputed so the columns fill the width: 1000 / 4 = 250 pixels. A 1080x1920 screen
            // stays at 3 columns of 360.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // Created only after thumbnailSize is final, because holder constructors read it.
            this.adapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // Only the grid layout gets the spacing decoration.
                GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this, 4.0F);
                this.recyclerView.addItemDecoration(spacingDecoration);
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // Loads the banner into contentAdLayout; this runs whether or not the recycler was found.
        AdBanner.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // If it is refused, nothing happens and no message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // onCreate looks up the recycler and contentAdLayout views in the content set from this
        // layout.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one thumbnail per entry of Gallery121933_photo_index_files. Each position is also what
     * clicks and context menus pass on, where it indexes the photo_files array through
     * getAssetPath.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        /**
         * Obtained through ImageCache.getInstance and used for every bind.
         */
        private ImageCache imageLoader = null;
        int fileListId = R.array.Gallery121933_photo_index_files;
        Resources resources;
        String[] fileNames;

        public PhotoAdapter(Context context) {
            this.resources = Gallery121933.this.getResources();
            this.fileNames = this.resources.getStringArray(this.fileListId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Uses the same folder prefix as getAssetPath, with the file name taken from the
                // index array.
                String assetPath = "Gallery121933/gallery_728778_340236_121933/" + this.fileNames[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
                // The tag holds the path while the load is pending and is cleared when a cached
                // drawable is shown at once.
                thumbnailHolder.thumbnail.setTag(assetPath);
                // A cached drawable is shown right away; otherwise the task fills the view later.
                BitmapDrawable asyncDrawable = this.imageLoader.loadDrawable(assetPath, task);
                if (asyncDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(asyncDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view);
        }

        /**
         * Each holder sizes its thumbnail square, opens the detail screen on a tap and builds the
         * context menu on a long press.
         */
        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The long-press menu is only registered when at least one of its two actions is
                // enabled.
                if (Gallery121933.this.canSetWallpaper || Gallery121933.this.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // A square of thumbnailSize on each side, so the cells match the column width
                    // computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Gallery121933.this.thumbnailSize, Gallery121933.this.thumbnailSize);
                    this.thumbnail.setLayoutParams(params);
                }

            }

            @Override
            public final void onClick(View v) {
                // The adapter position is passed on as "index_position".
                int itemId = this.getAdapterPosition();

                try {
                    // The detail class is looked up by name; if it cannot be found, the tap does
                    // nothing.
                    Class destinationClass = Class.forName("com.cylalor.acrylicnails.Gallery121933_Content");
                    Intent intent = new Intent(Gallery121933.this, destinationClass);
                    // Reuses an existing detail activity instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", itemId);
                    ActivityLauncher.launch(Gallery121933.this, intent);
                } catch (ClassNotFoundException e) {
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and the group ids 1 and 3 are what
                // onContextItemSelected switches on.
                int itemId = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery121933.this.canSetWallpaper) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery121933.this.shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is true, so wallpaper changes made
     * elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery121933.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that one direct set produces at most one toast.
                Gallery121933.this.wallpaperPending = false;
            }

        }
    }
}
