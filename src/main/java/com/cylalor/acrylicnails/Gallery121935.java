/*
 * Shows a grid of photo thumbnails read from bundled assets, and a long press on a photo can set
 * it as the wallpaper or share it. onCreate sizes the thumbnails from the display and builds the
 * grid and ThumbnailAdapter. Its view holders open a detail screen on tap and add context-menu
 * items, where the group id picks the action and the item id carries the adapter position. The
 * wallpaper action first checks storage permission and keeps the position in pendingPosition, so
 * onRequestPermissionsResult can resume it. setAsWallpaper then copies the asset out through
 * exportPhoto, finds or inserts its media-store row and offers a "set as" chooser, or writes the
 * asset through WallpaperManager. wallpaperPending is set before each direct write and cleared by
 * the wallpaper-changed receiver, which shows the success toast.
 */
package com.cylalor.acrylicnails;

import android.Manifest;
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

public class Gallery121935 extends AndromoActivity {

    /**
     * Static, so every instance shares it; here it is used only to decide whether the parent
     * screen can be reached.
     */
    private static ActivityHelper navigationHelper = new ActivityHelper();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper only while it still holds -1.
     */
    int themeId = -1;
    /**
     * Set to 2 before the rationale dialog requests permission, so onRequestPermissionsResult
     * routes the answer to its wallpaper case.
     */
    int permissionRequestCode;
    private int selectedIndex = -1;
    /**
     * Gates the wallpaper context-menu item, the group 1 handler and setAsWallpaper; it is false
     * whenever WallpaperSupport reports itself unavailable.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
    private boolean shareEnabled = true;
    /**
     * Set true just before a direct WallpaperManager write and cleared either on failure or by
     * WallpaperChangeReceiver, so the success toast follows only writes this screen made.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Side in pixels of each square thumbnail; it must be computed in onCreate before the adapter
     * creates holders, because each ThumbnailViewHolder constructor reads it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
     */
    private int layoutMode = 1;
    /**
     * The position whose wallpaper action waits on a permission answer; it is read back in
     * onRequestPermissionsResult.
     */
    private int pendingPosition;

    // Copies the photo asset into the public Pictures folder and returns the file URI of the copy.
    private Uri exportPhoto(final int position, final boolean isWallpaper) {
        Uri destinationUri = null;
        File destinationFile = null;
        // An empty path means the photo_files entry for this position is blank, and then nothing
        // is exported and null is returned.
        final String assetPath = getPhotoAssetPath(position);

        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                // For a last segment such as "nail.png", the extension taken here is ".png", dot
                // included.
                String assetName = uri.getLastPathSegment();
                String extension = assetName.substring(assetName.lastIndexOf("."));
                String targetFileName;
                // A wallpaper export is renamed to "wallpaper" plus the original extension, so
                // repeated exports become wallpaper.png, wallpaper1.png and so on. Otherwise the
                // last segment is passed on unchanged as the base name.
                if (isWallpaper) {
                    if (assetName == null || "".equals(assetName)) {
                        assetName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        assetName = "wallpaper";
                    }
                } else {
                    if (assetName == null || "".equals(assetName)) {
                        assetName = "image";
                        extension = ".jpg";
                    }
                }

                File directory;
                // From API 8 the platform supplies the public Pictures directory. Older versions
                // build the same Pictures subfolder path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Acrylic Nails");
                    if (!picturesDir.exists()) {
                        picturesDir.mkdirs();
                    }
                    directory = picturesDir;
                } else {
                    File baseDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator +
                            "Pictures" +
                            File.separator +
                            "Acrylic Nails");
                    if (!baseDir.exists()) {
                        baseDir.mkdirs();
                    }
                    directory = baseDir;
                }

                String destinationFilePath = directory.getAbsolutePath();
                targetFileName = destinationFilePath;
                if (targetFileName != null) {
                    targetFileName = buildUniqueFileUri(
                            destinationFilePath,
                            assetName,
                            extension);
                }

                if (targetFileName != null) {
                    destinationUri = Uri.parse(targetFileName);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the package. Otherwise it
                        // throws an IOException, which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(assetPath), destinationFile);
                        // Asks the media scanner to index the copy so gallery apps see it;
                        // setAsWallpaper later looks it up by path in the media store.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy, so the next export can reuse the name
                        // instead of getting a numbered one.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Null when the asset path is empty or no target could be built; otherwise the file URI,
        // which is returned even when the copy failed.
        return destinationUri;
    }

    /**
     * Positions index the full-size photo_files array, while the adapter shows thumbnails from
     * photo_index_files, so both arrays must keep the same order and length. A position outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(final int position) {
        String assetPath = "";
        String[] photoPaths = getResources().getStringArray(R.array.Gallery121935_photo_files);
        if (!"".equals(photoPaths[position])) {
            assetPath = "Gallery121935" + "/" + "gallery_728778_340236_121935/" + photoPaths[position];
        }

        return assetPath;
    }

    private static String buildUniqueFileUri(
            final String directoryPath,
            final String fileNameWithoutExtension,
            final String extension) {
        String fileName = fileNameWithoutExtension + extension;
        File touchFile = new File(directoryPath, fileName);
        int nextIndex = 0;
        while (touchFile.exists()) {
            nextIndex++;
            fileName = fileNameWithoutExtension + nextIndex + extension;
            touchFile = new File(directoryPath, fileName);
        }

        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks and logs any IOException before rethrowing it. The finally block
     * closes input before output, and closing the buffered output flushes its last bytes, so a
     * write failure there also surfaces as an IOException.
     */
    private static void copyAsset(
            final AssetFileDescriptor sourceAssetFd,
            final File destinationFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(sourceAssetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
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

    private void setAsWallpaper(final int position) {
        if (wallpaperEnabled) {
            // On API 9 and later, or when WallpaperSetter prefers a chooser, the photo is exported
            // and handed to another app; older devices write the asset stream to WallpaperManager
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSetter.prefersChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoAssetPath(position);
                    if (assetPath != "") {
                        // The absolute path of the exported copy is the key for the media-store
                        // lookup below.
                        Uri photoUri = exportPhoto(position, wallpaperEnabled);
                        File photoFile = new File(photoUri.getPath());
                        String filePath = photoFile.getAbsolutePath();
                        Uri contentUri = null;
                        // A row whose DATA column equals the path yields a content URI built from
                        // its _ID; for example, id 42 gives the external images URI with "/42"
                        // appended.
                        Cursor cursor = getContentResolver().query(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null
                        );
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(
                                    cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                            );
                            contentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id)
                            );
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values
                            );
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // ATTACH_DATA with an image type lists the apps that can use the
                            // picture, such as wallpaper setters. The read and write flags grant
                            // those apps access to the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent openInChooser = Intent.createChooser(
                                    intent,
                                    getString(R.string.set_as_chooser_title));
                            openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(openInChooser);
                            } catch (ActivityNotFoundException ane) {
                                if (WallpaperSetter.hasFallback()) {
                                    WallpaperSetter.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast caused by the write finds the flag; it
                                                // is cleared again when opening or writing the asset
                                                // fails.
                                                wallpaperPending = true;

                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(wallpaperStream);

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ignored) {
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
                // Direct path: the try-with-resources closes the asset stream after setStream, and
                // the pending flag is handled the same way as in the fallback above.
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                        wallpaperPending = true;

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(wallpaperStream);

                        getActivityTitleForAnalytics();
                    } catch (IOException ignored) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * The title string and the "Photo Index" type name identify this screen to the analytics code
     * in the base activity.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery121935_activity_title);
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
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

    /**
     * The menu item id carries the adapter position, and the group id carries the action: 1 sets
     * the wallpaper and 3 shares, while group 2 is accepted but does nothing. Position -1 and
     * unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Code and position are stored before any request, because a grant arrives
                        // later in onRequestPermissionsResult, which reads pendingPosition.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier denial, a dialog explains the need first. Only OK
                            // requests the permission; Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(
                                                                Gallery121935.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                }
                                            }
                                        };
                                new AlertDialog.Builder(this)
                                        .setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once with no
                            // request round trip.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // The share intent points at a content URI made of the app's
                            // FileAssetProvider authority and the asset path. Unlike the wallpaper
                            // action, this path never calls exportPhoto, and a blank asset entry
                            // leaves shareIntent null so nothing starts.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoAssetPath = getPhotoAssetPath(position);
                            if (photoAssetPath != "") {
                                Uri shareUri = Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider" +
                                        "/" + photoAssetPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered at creation so a toast can confirm a wallpaper write while the screen exists;
        // onDestroy removes it.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The theme id is resolved once, and only while it is still unset at -1.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery121935_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();

            // Start from a third of the shorter display side, count the whole columns that fit
            // across, add one for any partial column, then split the width evenly. For 1080x1920
            // this gives 360 px and exactly 3 columns. For 1200x800 it gives 266 px, which fits
            // 4.51 times across, so 5 columns and a final size of 1200/5 = 240 px.
            thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
            columnCount = d.getWidth() / thumbnailSize;
            double widthFrac = ((double) d.getWidth()) / thumbnailSize;
            if (columnCount < (double) widthFrac) {
                columnCount++;
            }
            thumbnailSize = d.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip relayout of its
            // own bounds.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                }
                break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this);
            // Spacing is added only in grid mode, matching the layout manager chosen above.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted. Only an explicit grant
                // resumes the wallpaper action for pendingPosition; a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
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
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Hears every system wallpaper change, including changes made by other apps. The pending flag
     * limits the toast to direct writes from this screen and is cleared so each write shows at
     * most one toast. The chooser path never sets the flag, so it shows no toast here.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The item count and thumbnail paths come from the photo_index_files array, which is read from
     * the activity's resources when the adapter is built.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {
        int photoArrayId = R.array.Gallery121935_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        public ThumbnailAdapter(final Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if (thumbnailViewHolder != null && thumbnailViewHolder.thumbnail != null) {
                // The view is tagged with the path before the cache lookup. The tag is cleared
                // only when the cache returns a drawable at once; otherwise it stays set while the
                // ImageLoadTask handed to the cache is pending.
                String imagePath = "Gallery121935" + "/" + "gallery_728778_340236_121935/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(thumbnailViewHolder.thumbnail, imagePath);
                thumbnailViewHolder.thumbnail.setTag(imagePath);
                BitmapDrawable bitmapDrawable = imageCache.loadDrawable(imagePath, loadTask);
                if (bitmapDrawable != null) {
                    thumbnailViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailViewHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * The context-menu listener is attached only when at least one action is enabled. The
             * thumbnail is forced square at thumbnailSize with LinearLayout params, so its parent
             * in index_grid_entry must be a LinearLayout.
             */
            public ThumbnailViewHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(final View view) {
                // The detail class is found by name as this class name plus "_Content"; if no such
                // class exists, the tap is ignored. The position goes in the "index_position"
                // extra, and CLEAR_TOP brings an existing instance of that screen to the top.
                final int position = getAdapterPosition();

                @SuppressWarnings("rawtypes")
                Class contentClass;
                try {
                    contentClass = Class.forName("com.cylalor.acrylicnails.Gallery121935" + "_Content");
                    Intent intent = new Intent(Gallery121935.this, contentClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery121935.this, intent);
                } catch (ClassNotFoundException ex) {
                    // Do nothing.
                }

            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo info) {
                // Group ids 1 and 3 must match the cases in onContextItemSelected, and the
                // position travels as the item id. When the holder is unbound the position is -1;
                // the items are still added, but the handler passes them to the superclass.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
