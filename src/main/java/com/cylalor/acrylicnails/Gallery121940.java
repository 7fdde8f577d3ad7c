/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, set one as wallpaper, or
 * share one from a long-press menu. The context menu stores the chosen action as the item's group
 * id and the photo's adapter position as its item id, and onContextItemSelected reads both back.
 * Setting a wallpaper first checks the external-storage write permission, keeping the position in
 * pendingItemId so the permission callback can carry on. setAsWallpaper copies the asset into the
 * public pictures folder, registers it with the media store and offers an attach chooser, or
 * writes the wallpaper stream directly. A receiver registered in onCreate and removed in onDestroy
 * confirms direct wallpaper changes with a toast.
 */
package com.cylalor.acrylicnails;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import java.io.OutputStream;

/**
 * Screen-level settings such as the toolbar, analytics title and parent classes come from the
 * overrides below. The grid itself is built in onCreate.
 */
public class Gallery121940 extends AndromoActivity {
    /**
     * Group id for the wallpaper context-menu entry. It must differ from ACTION_SHARE, because
     * onContextItemSelected switches on the group id.
     */
    private static final int ACTION_SET_AS = 1;

    private static final int ACTION_SHARE = 3;
    /**
     * Used both as the permission request code and as the value kept in pendingPermissionCode for
     * the rationale dialog.
     */
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 2;

    /**
     * Static, so every instance shares one helper for the parent-reachability check.
     */
    private static AndromoActivity.ActivityHelper reachabilityHelper = new AndromoActivity.ActivityHelper();
    PhotoGridAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no theme has been read yet. onCreate fills it from ThemeHelper only in that case.
     */
    int themeId = -1;
    /**
     * Read by the rationale dialog's listener when it requests the permission, so it is set before
     * the dialog is shown.
     */
    int pendingPermissionCode;
    /**
     * Adapter position of the photo waiting on the permission result; onRequestPermissionsResult
     * passes it to setAsWallpaper.
     */
    private int pendingItemId;
    private int selectedIndex = -1;

    /**
     * Fixed when the activity is created. When false, the wallpaper menu entry is never added and
     * no wallpaper action runs.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();

    /**
     * Controls whether the share entry is added to the context menu and handled when picked.
     */
    private boolean canShare = true;

    /**
     * Set only just before a direct WallpaperManager.setStream call, so the receiver toasts only
     * for changes made that way and not for chooser-driven ones.
     */
    private boolean wallpaperSetInProgress = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Pixel width and height of each square thumbnail, and the grid column count, both worked out
     * in onCreate from the display width.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It shows the success toast once and then clears the
     * flag, so later wallpaper changes from elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    private Uri copyAssetToGallery(int photoIndex, boolean forWallpaper) {
        Uri destinationUri = null;
        String assetFileName;
        String extension;

        String photoAssetPath = getPhotoAssetPath(photoIndex);
        if (photoAssetPath == "") {
            return null;
        }
        Uri uri = Uri.parse(photoAssetPath);
        if (uri == null) {
            return null;
        }

        // The last path segment is the asset's file name. The extension keeps its dot, so
        // "nail3.png" gives ".png".
        assetFileName = uri.getLastPathSegment();
        extension = assetFileName.substring(assetFileName.lastIndexOf("."));

        // In wallpaper mode the base name is swapped for "wallpaper" and the asset's own extension
        // is kept. If the name is empty, ".jpg" is used.
        if (forWallpaper) {
            String fileName = "wallpaper";
            if ((assetFileName == null) || ("".equals(assetFileName))) {
                assetFileName = fileName;
                extension = ".jpg";
            } else {
                extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                assetFileName = fileName;
            }
        } else {
            if ((assetFileName == null) || ("".equals(assetFileName))) {
                assetFileName = "image";
                extension = ".jpg";
            }
        }

        File picturesNails = null;

        // Below API 8 there is no getExternalStoragePublicDirectory, so the Pictures path is built
        // by hand under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesNails = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
        } else {
            picturesNails = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
        }

        // mkdirs creates any missing parent folders. Its result is not checked, so a failure shows
        // up later when the copy opens the file.
        if (!picturesNails.exists()) {
            picturesNails.mkdirs();
        }

        String filePathName = null;
        String path = picturesNails.getAbsolutePath();
        if (path != null) {
            // Picks a name not yet in use, so earlier copies are never overwritten.
            filePathName = buildUniqueFileUri(path, assetFileName, extension);
        }

        if (filePathName != null) {
            Uri newUri = Uri.parse(filePathName);
            if (newUri != null) {
                destinationUri = newUri;
            }
        }

        if (destinationUri != null) {
            File file = new File(destinationUri.getPath());
            if (file != null) {
                try {
                    // openFd gives a descriptor over the asset's bytes. The stream opened from it
                    // is copied to the target file.
                    copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);

                    // Asks the media scanner to index the new file, so it shows up in gallery apps
                    // and in the media-store lookup done by setAsWallpaper.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                    sendBroadcast(intent);

                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return destinationUri;
    }

    /**
     * Maps a position to the full-size asset path, using the photo_files array under a fixed asset
     * folder. An empty array entry gives "", which callers treat as no photo. An index past the
     * array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int photoIndex) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery121940_photo_files);
        String photoFile = "";
        if (!"".equals(photoFiles[photoIndex])) {
            photoFile = "Gallery121940/gallery_728778_340236_121940/" + photoFiles[photoIndex];
        }
        return photoFile;
    }

    // Returns a file:// URI in dir for filename + ext, numbering the name until it is unused.
    private static String buildUniqueFileUri(String dir, String filename, String ext) {
        // Tries "name.ext" first, then "name1.ext", "name2.ext" and so on. For example, if
        // wallpaper.jpg and wallpaper1.jpg both exist, the result ends in wallpaper2.jpg.
        File candidate = new File(dir, filename + ext);
        int counter = 0;
        while (candidate.exists()) {
            counter++;
            candidate = new File(dir, filename + counter + ext);
        }

        return "file://" + dir + File.separator + candidate.getName();
    }

    /**
     * Streams the asset into dst through an 8 KB buffer until read returns -1. Both streams are
     * closed in finally, and an IOException from the copy or from closing is logged and rethrown
     * to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Two paths lead to a wallpaper. On API 9 and above, or when WallpaperSetter prefers a
     * chooser, the photo is copied out and offered to other apps through ACTION_ATTACH_DATA.
     * Otherwise the asset stream goes straight to WallpaperManager.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri newUri = null;
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSetter.prefersChooser())) {
                if (canSetWallpaper) {
                    String photoAssetPath = getPhotoAssetPath(photoIndex);
                    if (photoAssetPath == "") {
                        return;
                    }

                    // canSetWallpaper is true at this point, so the copy is made in wallpaper mode
                    // and named "wallpaper".
                    Uri fileUri = copyAssetToGallery(photoIndex, canSetWallpaper);

                    File f = new File(fileUri.getPath());
                    String filePath = f.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    // Looks for an existing media-store row whose DATA column equals the copied
                    // file's absolute path. The scanner broadcast may or may not have indexed it
                    // yet.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                    // If a row is found, a content URI is built from its _ID. For example, id 57
                    // gives EXTERNAL_CONTENT_URI followed by "/57".
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    } else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);

                        newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (newUri != null) {
                        // ATTACH_DATA with an image MIME type lets any app that accepts images,
                        // such as a wallpaper or contact-photo picker, take the URI. The
                        // read/write grant flags give that app access to it.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(newUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // With no app to handle the chooser, a WallpaperSetter fallback is
                            // shown if one exists. Otherwise the asset is written as wallpaper
                            // directly, the same way as the pre-API-9 branch.
                            if (WallpaperSetter.hasFallback()) {
                                WallpaperSetter.showFallback(this);
                            } else {
                                // No app handles the chooser: set the wallpaper directly from the asset
                                try {
                                    if (photoAssetPath != "") {
                                        try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                                            // The flag is raised before setStream, so the
                                            // ACTION_WALLPAPER_CHANGED broadcast that follows
                                            // finds it set and shows the success toast.
                                            wallpaperSetInProgress = true;
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(stream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            wallpaperSetInProgress = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path, used when the chooser path is not taken. It opens the asset with
                // try-with-resources, so the stream is closed whether or not setStream succeeds.
                String photoFile = getPhotoAssetPath(photoIndex);
                if (photoFile != "") {
                    try (InputStream stream = getResources().getAssets().open(photoFile)) {
                        wallpaperSetInProgress = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(stream);
                        getActivityTitleForAnalytics();
                    } catch (IOException ioException) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery121940_activity_title);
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

    @Override
    protected boolean isParentReachable() {
        return reachabilityHelper.isParentReachable(this, "material");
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
        // The item id is the adapter position set in onCreateContextMenu. An id of -1 means the
        // menu item did not come from this grid.
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            // The group id holds the action: ACTION_SET_AS is 1 and ACTION_SHARE is 3. Group 2 is
            // accepted and does nothing, but still counts as handled.
            switch (item.getGroupId()) {
                case ACTION_SET_AS:
                    if (canSetWallpaper) {
                        // Both values are stored before any permission request, because the result
                        // comes back later through onRequestPermissionsResult or the dialog
                        // listener.
                        pendingPermissionCode = REQUEST_CODE_EXTERNAL_STORAGE;
                        pendingItemId = itemIndex;

                        // If the write permission is already granted, the wallpaper is set right
                        // away. Otherwise a rationale dialog or the system prompt comes first.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog asks again with pendingPermissionCode only when
                            // OK is pressed. Cancel leads to no request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery121940.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionCode);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, positiveListener).create().show();

                            } else {
                                // Direct request with no explanation. The result arrives in
                                // onRequestPermissionsResult under REQUEST_CODE_EXTERNAL_STORAGE.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_STORAGE);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case ACTION_SHARE:
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoAssetPath = getPhotoAssetPath(itemIndex);
                            if (photoAssetPath != "") {
                                // The shared photo is given as a content URI: the provider's
                                // authority followed by the asset path. No file copy is made, and
                                // no storage permission is needed.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/" + photoAssetPath));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the base class, which decides whether they are handled.
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery121940_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager windowService = (WindowManager) getSystemService(WINDOW_SERVICE);
            android.view.Display display = windowService.getDefaultDisplay();

            // A thumbnail starts at a third of the display's smaller side. The column count is
            // rounded up, and the width is then split evenly across the columns. For example, on a
            // 1920x1080 display: min(640, 360) = 360, 1920/360 = 5 with a remainder, so 6 columns,
            // and 1920/6 = 320 px per thumbnail. On 1080x1920 the result is 3 columns of 360 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (((double) display.getWidth() / thumbnailSize) - (double) columnCount > 0) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoGridAdapter(this);

            // Spacing is added only in grid mode. The list layout gets no decoration.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // Loads a banner into the contentAdLayout container from the inflated layout.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver is not left registered after
        // the activity is gone.
        unregisterReceiver(wallpaperReceiver);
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
            case REQUEST_CODE_EXTERNAL_STORAGE: {
                // Carries on with the stored position only if the first (and only) requested
                // permission was granted. An empty result array, such as after a cancelled
                // request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds thumbnail assets from the photo_index_files array. Each position also indexes
     * photo_files in getPhotoAssetPath, so the two arrays need to list the same photos in the same
     * order.
     */
    public final class PhotoGridAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;

        private final LayoutInflater inflater;
        private Context context;

        int photoArrayId = R.array.Gallery121940_photo_index_files;
        Resources res = Gallery121940.this.getResources();
        String [] photoFiles = res.getStringArray(photoArrayId);

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // The long-press menu listener is attached only when at least one action is
                // available, so with both disabled a long press shows no menu.
                if ((canSetWallpaper) || (canShare)) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces each thumbnail to the square size worked out in onCreate, so all
                    // cells match the grid columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // Opens the content screen at the tapped position. The class is looked up by name,
                // and a missing class makes the tap do nothing. CLEAR_TOP brings an existing copy
                // of that screen to the front instead of stacking a new one.
                int position = getAdapterPosition();
                try {
                    Class<?> cls = Class.forName("com.cylalor.acrylicnails.Gallery121940_Content");
                    Intent intent = new Intent(Gallery121940.this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery121940.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Item id is the adapter position and group id is the action.
                    // onContextItemSelected decodes the pair.
                    menu.add(ACTION_SET_AS, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(ACTION_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoGridAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);

            imageLoader = ImageCache.getInstance(ctx);
        }

        @Override
        public final int getItemCount() {
            // The grid size comes only from the thumbnail array's length.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                String filePath = "Gallery121940/gallery_728778_340236_121940/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, filePath);
                // The tag is set to the path before loading. If the cache already holds a
                // drawable, it is shown at once and the tag is cleared. If not, ImageLoadTask has
                // been handed over and the tag still holds the path.
                viewHolder.thumbnail.setTag(filePath);
                BitmapDrawable backgroundDrawable = imageLoader.loadDrawable(filePath, imageLoadTask);
                if (backgroundDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(backgroundDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView adds the view
            // itself. The holder then sizes the thumbnail.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(itemView);
            return viewHolder;
        }
    }

}
