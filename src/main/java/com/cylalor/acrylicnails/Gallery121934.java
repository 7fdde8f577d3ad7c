/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper, or share
 * it from a long-press menu. onCreate sizes square thumbnails from the display and attaches
 * PhotoAdapter, which loads each thumbnail from the assets through ImageCache; a tap opens the
 * content screen at that position. Setting a wallpaper first passes the storage-permission check
 * in onContextItemSelected, with pendingItemId carrying the chosen index to
 * onRequestPermissionsResult. setAsWallpaper then either streams the asset into WallpaperManager
 * or copies it to the public Pictures folder, finds or inserts its MediaStore row and offers an
 * ATTACH_DATA chooser. wallpaperPending is set before a direct set and cleared by the
 * WALLPAPER_CHANGED receiver, which shows the success toast.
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
 * Photo index screen; the layout comes from setContentView and the toolbar, theme and analytics
 * hooks are answered by the overrides below.
 */
public class Gallery121934 extends AndromoActivity {
    /**
     * Shared by every instance; its only use is isParentReachable, with the "material" argument.
     */
    private static AndromoActivity.ActivityHelper parentReachability = new AndromoActivity.ActivityHelper();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before the rationale dialog, whose OK button passes it to requestPermissions, so
     * the answer arrives as case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Keeps the photo index across the permission request, which returns in a separate callback.
     */
    private int pendingItemId;
    /**
     * -1 means the theme has not been looked up yet; onCreate fills it from ThemeHelper once.
     */
    int themeId = -1;
    private int lastSelectedIndex = -1;
    /**
     * Fixed when the activity is built; it gates the wallpaper menu entry, the long-press listener
     * and every branch of setAsWallpaper.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
    private boolean canShare = true;
    /**
     * True only between a direct WallpaperManager call and the next WALLPAPER_CHANGED broadcast,
     * so the receiver toasts only for wallpapers set here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Zero until onCreate measures the display; ThumbnailHolder reads it for each cell's width and
     * height.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;

    private Uri exportPhotoToGallery(int photoIndex, boolean isWallpaper) {
        Uri photoAssetUri = null;
        File toFile = null;
        String photoAssetPath = getPhotoAssetPath(photoIndex);
        if (photoAssetPath != "" && (photoAssetUri = Uri.parse(photoAssetPath)) != null) {
            String fileName = photoAssetUri.getLastPathSegment();
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
            if (isWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileSuffix = ".jpg";
                } else {
                    fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileSuffix = ".jpg";
            }
            // From API 8 the platform's public Pictures directory is used; older builds assemble
            // the same path from the external storage root.
            File toFileDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
            if (!toFileDir.exists()) {
                // Creates the folder and any missing parents on first export.
                toFileDir.mkdirs();
            }
            String toDirPath = toFileDir.getAbsolutePath();
            if (toDirPath != null) {
                toDirPath = uniqueFilePath(toDirPath, fileName, fileSuffix);
            }
            if (toDirPath != null) {
                photoAssetUri = Uri.parse(toDirPath);
                if (photoAssetUri != null) {
                    toFile = new File(photoAssetUri.getPath());
                }
            } else {
                photoAssetUri = null;
            }
            if (toFile == null) {
                return photoAssetUri;
            }
            try {
                // openFd only works for assets stored uncompressed in the package. A compressed
                // asset throws IOException here; the failure is shown, no file is left behind and
                // the method still returns the target URI.
                copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), toFile);
                // Asks the media scanner to index the new file so gallery apps can see it.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", photoAssetUri));
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written file so a failed copy leaves nothing behind.
                toFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return photoAssetUri;
        } else {
            return null;
        }
    }

    /**
     * Maps a position to an asset path through the photo_files array; a blank entry gives "".
     * Thumbnails use the separate photo_index_files array, so both arrays are read with the same
     * position. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery121934_photo_files);
        return !"".equals(photoFileNames[position]) ? "Gallery121934/gallery_728778_340236_121934/" + photoFileNames[position] : "";
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFilePath(String dir, String fileName, String fileSuffix) {
        String fileFullName = fileName + fileSuffix;
        int counter = 0;
        // The counter rises before the name is rebuilt: with wallpaper.jpg present the next try is
        // wallpaper1.jpg, then wallpaper2.jpg, until a free name turns up.
        for (; new File(dir, fileFullName).exists(); fileFullName = fileName + counter + fileSuffix) {
            counter++;
        }
        return "file://" + dir + File.separator + fileFullName;
    }

    /**
     * Copies the asset into toFile in 8 KB chunks, closing both streams in finally. Any
     * IOException from reading, writing or closing is printed and rethrown, so the caller decides
     * the cleanup.
     */
    private static void copyAssetToFile(AssetFileDescriptor fromAssetDescriptor, File toFile) throws IOException {
        BufferedInputStream fromInputStream = null;
        BufferedOutputStream toOutputStream = null;
        try {
            byte[] bufferByteArray = new byte[8192];
            fromInputStream = new BufferedInputStream(fromAssetDescriptor.createInputStream());
            toOutputStream = new BufferedOutputStream(new FileOutputStream(toFile));
            while (true) {
                int readLength = fromInputStream.read(bufferByteArray);
                // read returns -1 at end of stream and may return fewer bytes than the buffer
                // holds, so only readLength bytes are written each turn.
                if (readLength == -1) {
                    break;
                }
                toOutputStream.write(bufferByteArray, 0, readLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fromInputStream != null) {
                    fromInputStream.close();
                }
                if (toOutputStream != null) {
                    toOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Applies the photo at photoIndex as wallpaper by one of two routes. Below Gingerbread, unless
     * WallpaperSetter prefers a chooser, the asset is streamed straight into WallpaperManager.
     * Otherwise it is exported, registered in MediaStore and handed to a "set as" chooser.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri storeImageUri;
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSetter.prefersChooser()) {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast the call
                        // causes shows the success toast; a failure lowers it again.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.canSetWallpaper) {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    // canSetWallpaper is true in this branch, so the export is named after
                    // "wallpaper".
                    Uri photoUri = exportPhotoToGallery(photoIndex, this.canSetWallpaper);
                    File photoFile = new File(photoUri.getPath());
                    String photoFullName = photoFile.getAbsolutePath();
                    // Looks up an existing MediaStore row by the file's absolute path in the _data
                    // column.
                    Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{photoFullName}, null);
                    // With no row yet and the file on disk, a row is inserted with just its path
                    // so the chooser gets a content URI.
                    if (photoCursor == null || !photoCursor.moveToFirst()) {
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", photoFullName);
                            storeImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            storeImageUri = null;
                        }
                    } else {
                        // Builds the content URI from the row id: an _id of 42 yields the images
                        // media URI with "/42" appended.
                        storeImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoCursor.getInt(photoCursor.getColumnIndex("_id"))));
                    }
                    if (photoCursor != null) {
                        photoCursor.close();
                    }
                    if (storeImageUri != null) {
                        // ATTACH_DATA with an image type lists apps that accept a picture for uses
                        // such as wallpaper or a contact photo.
                        Intent wallpaperIntent = new Intent("android.intent.action.ATTACH_DATA");
                        wallpaperIntent.setDataAndType(storeImageUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The read and write grants let the chosen app open the MediaStore URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent pickerIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // The chooser is started as a new task.
                        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(pickerIntent);
                        } catch (ActivityNotFoundException notFoundException) {
                            if (WallpaperSetter.hasFallback()) {
                                WallpaperSetter.showFallback(this);
                            } else {
                                try {
                                    if (photoAssetPath != "") {
                                        try (InputStream photoInputStream = getResources().getAssets().open(photoAssetPath)) {
                                            // Raised before setStream so the receiver's success
                                            // toast fires; cleared on failure.
                                            this.wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(photoInputStream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery121934_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Delegates to the shared helper, passing the "material" argument.
     */
    @Override
    protected boolean isParentReachable() {
        return parentReachability.isParentReachable(this, "material");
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
    public boolean onContextItemSelected(final MenuItem item) {
        boolean returnResult = true;
        int photoIndex = item.getItemId();
        // An item id of -1 forces the default branch, which covers menus built while the holder
        // had no adapter position.
        switch (photoIndex != -1 ? item.getGroupId() : -1) {
            case 1:
                if (this.canSetWallpaper) {
                    // The rationale path passes this field to requestPermissions, while the direct
                    // request below uses a literal 2; both land in case 2 of
                    // onRequestPermissionsResult.
                    this.permissionRequestCode = 2;
                    this.pendingItemId = photoIndex;
                    // With the permission already held, the wallpaper is set right away.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(this.pendingItemId);
                        break;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int whichButton) {
                                switch (whichButton) {
                                    // Any other button dismisses the rationale without
                                    // requesting.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery121934.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery121934.this.permissionRequestCode);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        };
                        // OK and Cancel share one listener; only the positive button leads to a
                        // request.
                        new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();
                        break;
                    } else {
                        // First request, or a request after "don't ask again"; the answer comes
                        // back in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                }
                break;
            case 2:
                break;
            case 3:
                String photoAssetPath;
                Intent shareIntent = null;
                // Shares a content URI under the app's FileAssetProvider authority with the asset
                // path appended, so the receiving app reads the asset through that provider rather
                // than from storage. The type is image/jpeg whatever the file's extension.
                if (this.canShare) {
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("image/jpeg");
                    photoAssetPath = getPhotoAssetPath(photoIndex);
                    if (photoAssetPath != "") {
                        sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/" + photoAssetPath));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                // No chooser is started when sharing is off or the asset name is blank.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    break;
                }
                break;
            default:
                returnResult = super.onContextItemSelected(item);
                break;
        }
        return returnResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperChangedReceiver, wallpaperChangedFilter);
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery121934_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Tiles start at a third of the shorter side. Portrait 1080x1920: min(360, 640) = 360,
            // 1080 / 360 = 3 columns, and tiles stay 360. Landscape 1920x1080: size 360, 1920 /
            // 360 = 5, rounded up to 6, tiles 1920 / 6 = 320.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width does not divide evenly, so the tiles
            // shrink to fill the width instead of leaving a gap.
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // Lets RecyclerView skip re-measuring itself when items change.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // 4-unit spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the ad banner into contentAdLayout.
        AdBanner.load(this, bannerLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperChangedReceiver);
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
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one grid cell per entry in photo_index_files and fills each cell from the shared
     * ImageCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        int photoArrayId = R.array.Gallery121934_photo_index_files;
        Resources resources = Gallery121934.this.getResources();
        /**
         * Field initializers run in order, so resources is set before the array is read from it.
         */
        String[] photoFiles = this.resources.getStringArray(this.photoArrayId);
        private Context context;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(this.context);
            this.imageLoader = ImageCache.getInstance(this.context);
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (!(thumbnailHolder == null || thumbnailHolder.thumbnail == null)) {
                String assetPath = "Gallery121934/gallery_728778_340236_121934/" + this.photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
                thumbnailHolder.thumbnail.setTag(assetPath);
                BitmapDrawable thumbnail = this.imageLoader.loadDrawable(assetPath, loadTask);
                if (thumbnail != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without being attached to the parent
            // yet.
            return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false));
        }

        /**
         * Holds one cell's thumbnail and handles its tap and long-press menu.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The long-press menu is wired only when at least one of its actions is enabled.
                if (Gallery121934.this.canSetWallpaper || Gallery121934.this.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Makes each thumbnail a square of the size worked out in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery121934.this.thumbnailSize, Gallery121934.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                Class contentClass;
                Intent contentIntent;
                int position = getAdapterPosition();
                try {
                    contentClass = Class.forName("com.cylalor.acrylicnails.Gallery121934_Content");
                    contentIntent = new Intent(Gallery121934.this, contentClass);
                    // An existing content screen in the task is reused rather than stacked.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery121934.this, contentIntent);
                } catch (ClassNotFoundException e) {
                    // ignored
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition gives -1 while the holder is unbound, which
                // onContextItemSelected sends to its default branch.
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery121934.this.canSetWallpaper) {
                    // Group 1 and group 3 match the wallpaper and share cases in
                    // onContextItemSelected, and the item id carries the photo index.
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery121934.this.canShare) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast for wallpapers set
     * directly by this screen.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag means later wallpaper changes from elsewhere show no toast.
            if (Gallery121934.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery121934.this.wallpaperPending = false;
            }
        }
    }
}
