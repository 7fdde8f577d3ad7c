/*
 * Shows a scrollable set of square photo thumbnails taken from the app's assets, opens a detail
 * activity when one is tapped, and offers long-press entries to set a photo as wallpaper or share
 * it. onCreate sizes the thumbnails from the display, picks a grid or list layout manager and
 * attaches PhotoAdapter, which loads each thumbnail through a shared image cache. Context menu
 * choices reach onContextItemSelected keyed by group id (1 is wallpaper, 3 is share), with the
 * photo's adapter position carried as the item id. The wallpaper path first obtains write-storage
 * permission, keeping the chosen position in pendingItemId until onRequestPermissionsResult, then
 * either streams the asset straight to WallpaperManager or copies it to the public Pictures folder
 * and hands its media URI to a "Set as" chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only after a direct set has raised
 * wallpaperPending.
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
import android.provider.BaseColumns;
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

public class Gallery121932 extends AndromoActivity {

    /*
     * Member variables
     */
    int configId = -1;
    private int selectedIndex = -1;

    /*
     * Gallery-specific options
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
    /**
     * Together with wallpaperEnabled this decides whether item views get a context menu at all.
     */
    private boolean shareEnabled = true;

    /*
     * Wallpaper/share helper members
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo awaiting wallpaper setup, kept so onRequestPermissionsResult
     * can continue with the same photo after the permission prompt returns.
     */
    private int pendingItemId;
    /**
     * Raised just before each direct WallpaperManager.setStream call and lowered on failure or
     * when the change broadcast arrives, so wallpapers changed through the chooser or by other
     * apps produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * One receiver instance for the activity's lifetime, so the object registered in onCreate is
     * the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /*
     * Layout and element members
     */
    private int thumbSize = 0;
    /**
     * Number of grid columns derived from the display width; only used when layoutMode is 1.
     */
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;

    /*
     * Adapter members
     */
    PhotoAdapter photoAdapter;

    /*
     * Layout members
     */
    protected RecyclerView recyclerView;
    /**
     * Chosen in onCreate from layoutMode; any value other than 0 or 1 falls back to a vertical
     * list.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /*
     * Helper for parent Navigation Tree reachability
     */
    private static AndromoActivity.ActivityHelper parentReachability = new AndromoActivity.ActivityHelper();
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing this activity and the key string the
        // helper checks against.
        return parentReachability.isParentReachable(this, "material");
    }
    

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent activities, read from a string array resource on every
        // call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* Register the broadcast receiver */
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the views are set up and kept until onDestroy, so a wallpaper change
        // broadcast that arrives while the activity is stopped still clears wallpaperPending.
        registerReceiver(wallpaperChangeReceiver, filter);
        
        /* Store a reference to the activity configuration */
        if (configId == -1) {
            // Cached once per instance; a later onCreate on the same object keeps the stored id.
            configId = ThemeHelper.getThemeId(this);
        }
        
        /* Set the toolbar title */
        setToolbarTitle(R.string.Gallery121932_activity_title);
        
        /*
         Access the respective recycler view using the "R.id.recycler" identifier
        */
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        /*
         Proceed only if the recycler view is accessible
        */
        if (recyclerView != null) {
            
            /* Calculate the optimal grid column count */
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Width and height here are the raw display size in pixels, not the size of the
            // recycler view.
            Display display = windowManager.getDefaultDisplay();

            // Aim for about three thumbnails across the shorter screen side.
            int baseWidth = 3;
            int baseHeight = 3;

            // The shorter side divided by 3 gives the first thumbnail size, e.g. 1080x1920 gives
            // min(360, 640) = 360, and landscape 1920x1080 also gives 360.
            thumbSize = Math.min((display.getWidth() / baseWidth), (display.getHeight() / baseHeight));
            // Integer division: 1080/360 = 3 columns, 1920/360 = 5 columns.
            columnCount = display.getWidth() / thumbSize;

            // Adds a column whenever the division left a remainder, so the row is filled rather
            // than leaving a gap; 1920/360.0 = 5.33 raises 5 to 6, while 1080/360.0 = 3.0 keeps 3.
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }

            // Shrinks the thumbnails to share the width evenly among the columns: 1920/6 = 320
            // pixels in landscape, 1080/3 = 360 in portrait.
            thumbSize = display.getWidth() / columnCount;

            /*
             The recycler view's size does not change with its content.
            */
            recyclerView.setHasFixedSize(true);
            
            /* Select the appropriate layout manager based on the layout mode */
            switch (layoutMode) {
                // The "list" is presented using a linear layout
                case 0: {
                    // List mode: one item per row, scrolling vertically.
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                // The "grid" is presented using a grid layout with a calculated column count
                case 1: {
                    // Grid mode uses the column count computed above, so thumbnails and columns
                    // match the width.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                
                default: {
                    // Unknown modes fall back to the list layout.
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            
            /*
             Assign the layout manager to the recycler view
            */
            recyclerView.setLayoutManager(layoutManager);

            /*
             Set up the photo adapter
            */
            photoAdapter = new PhotoAdapter(this);

            /*
             If the presentation mode is set to grid, configure item decorations for it
            */
            if (layoutMode == 1) {
                // Spacing between grid cells is added only in grid mode; list mode has no
                // decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            /*
             Assign the adapter to the recycler view
            */
            recyclerView.setAdapter(photoAdapter);
        }

        /* Ad banner */
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
    
    
    @Override
    protected void setContentView() {
        /*
         Set the desired content view.
        */
        setContentView(R.layout.photo_index_main);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items of its own; the base class builds the options menu.
        return super.onCreateOptionsMenu(menu);
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All option items are left to the base class.
        return super.onOptionsItemSelected(item);
    }
    

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        /*
         Handle context menu actions based on the group id
         Items that are not handled explicitly are passed to the superclass
        */
        boolean handled = true;
        
        // The item id is the adapter position that onCreateContextMenu stored; -1 is the
        // no-position value, and such items go to the base class.
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            // Group ids match those used in onCreateContextMenu: 1 for wallpaper, 3 for share.
            switch (item.getGroupId()) {
                
                /* Set as... */
                case 1: {
                    if (wallpaperEnabled) {
                        // Kept in fields because the permission result arrives later in a separate
                        // callback.
                        permissionRequestCode = 2;
                        pendingItemId = itemIndex;
                        // Custom "storage access" permission dialog
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // True when the user has already declined once, so an explanation is
                            // shown before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // Create an anonymous class that handles the button pressed events
                                DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Uses the field value 2, so the answer lands in the
                                                // matching case of onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery121932.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                // Cancel only closes the dialog; no request is made
                                                // and the pending position is simply left unused.
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogButtonClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogButtonClickListener)
                                        .create().show();
                            } else {
                                // Same request code 2 as the dialog path, so both routes end in
                                // the same result handler.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already granted: the wallpaper is set immediately without
                            // any prompt.
                            setWallpaperFromPhoto(pendingItemId);
                        }
                    }
                    // The event counts as handled even when wallpapers are disabled, so it is
                    // never passed on to the base class.
                    handled = true;
                    break;
                }

                case 2: {
                    // Group 2 is consumed with no action; handled keeps its initial true value.
                    break;
                }

                /* Share */
                case 3: {
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (shareEnabled) {
                            // The MIME type is fixed to JPEG whatever the file's extension is.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // Resolves the full-size asset path for the position; an out-of-range
                            // position throws from getPhotoPath.
                            String photoPath = getPhotoPath(itemIndex);
                            if (photoPath != "") {
                                // The content URI is the provider authority followed by the
                                // asset-relative path, e.g. ".../Gallery121932/<folder>/<name>".
                                Uri shareUri = Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                // Wraps the send intent in a chooser so the user picks the target
                                // app each time.
                                sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // No chooser is started when the photo entry has an empty name.
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    handled = true;
                    break;
                }
                
                /* Other groups are passed to the superclass */
                default: {
                    // Unknown groups are left to the base class, which decides whether the item
                    // was handled.
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            // Items without a position are handled by the base class alone.
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The result arrays are empty when the request is interrupted, so length is
                // checked before reading the first grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues with the position saved in onContextItemSelected before the prompt
                    // was shown.
                    setWallpaperFromPhoto(pendingItemId);
                }
                break;
            default:
                // Any other request code belongs to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    
    @Override
    protected boolean getHandleCustomWindowColor() {
        // Tells the base class this activity does not colour its window itself.
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /* Unregister the broadcast receiver */
        unregisterReceiver(wallpaperChangeReceiver);
    }

    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    
    @Override
    protected String getActivityTitleForAnalytics()
    {
        // The same title string resource is used for the toolbar and for analytics.
        return getString(R.string.Gallery121932_activity_title);
    }


    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported to analytics for this activity.
        return "Photo Index";
    }
    

    /**
     * Constructs the file path for a photo asset
     */
    private String getPhotoPath(int itemIndex) {
        // An empty result signals that the position has no photo file; callers check for it before
        // using the path.
        String photoPath = "";
        Resources resources = getResources();
        // Full-size photo names; PhotoAdapter indexes the thumbnail array with the same positions,
        // so both arrays must list the photos in the same order.
        String[] photoNames = resources.getStringArray(R.array.Gallery121932_photo_files);
        // Throws if itemIndex is outside the array; an empty entry yields an empty path.
        if (!"".equals(photoNames[itemIndex])) {
            // The path is relative to the app's assets, e.g. "Gallery121932/<folder>/<name>", and
            // is used both for AssetManager reads and as the share URI suffix.
            photoPath = "Gallery121932" + "/" + "gallery_728778_340236_121932" + "/" + photoNames[itemIndex];
        }

        return photoPath;
    }
    
    
    /**
     * Adapter class for displaying the images
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Shared cache instance obtained from ImageCache.getInstance; the adapter never creates
         * its own.
         */
        private ImageCache imageCache;
        private Context context;
        private final LayoutInflater inflater;

        /* Array of photo names */
        int photoArrayResId = R.array.Gallery121932_photo_index_files;
        Resources resources = getResources();
        /**
         * Read once when the adapter is built, using the enclosing activity's resources; the item
         * count is the length of this array.
         */
        String[] photoNames = resources.getStringArray(photoArrayResId);

        public PhotoAdapter(Context context) {
            imageCache = null;
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Replaces the null set just above with the shared cache for this context.
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            // One item per thumbnail name, including any empty entries.
            return photoNames.length;
        }

        /**
         * Loads the photo if the view is accessible.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            // Every holder comes from onCreateViewHolder below, so the cast always matches.
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    // Thumbnail path built from the index array at this position, in the same
                    // asset folder as getPhotoPath.
                    String path = "Gallery121932" + "/" + "gallery_728778_340236_121932" + "/" + photoNames[index];
                    // Create a new image loading task
                    ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, path);
                    // Tag the view with the image path
                    photoViewHolder.thumbnail.setTag(path);
                    // Read the image from the cache
                    BitmapDrawable drawable = imageCache.loadDrawable(path, task);
                    // Proceed, if image is cached
                    if (drawable != null) {
                        // Cache hit: the image is shown at once without waiting for the task.
                        photoViewHolder.thumbnail.setImageDrawable(drawable);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Creates the view holder for the grid layout
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            // Create a new view based on the resource and parent
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the item view itself.
            view = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
            // Create a new view holder for this view
            PhotoViewHolder viewHolder = new PhotoViewHolder(view);

            return viewHolder;
        }

        /**
         * ViewHolder for the grid items
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                // Every item opens the detail activity on tap, whatever menu options are enabled.
                itemView.setOnClickListener(this);

                // A long-press menu is attached only if at least one of its two entries would
                // appear.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to the square size computed in onCreate, so grid cells
                    // fill the width evenly.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View v) {
                // May be -1 while the item is being removed; the value is passed on unchanged.
                int position = getAdapterPosition();

                // The content activity name is constructed in the following format: Activity_Content
                try {
                    // The detail activity is looked up by name at run time; if the class is absent
                    // the tap does nothing.
                    Class<?> galleryContentClass = Class.forName("com.cylalor.acrylicnails.Gallery121932_Content");
                    Intent intent = new Intent(Gallery121932.this, galleryContentClass);
                    // Reuses an existing detail activity in the task rather than stacking another
                    // copy above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail activity reads the starting photo from this extra.
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery121932.this, intent);
                } catch (ClassNotFoundException ignored) {}
            }
            
            /**
             * Adds the wallpaper and share entries to the context menu
             */
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id so onContextItemSelected knows which photo
                // was pressed.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is routed to the wallpaper branch of onContextItemSelected.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 is routed to the share branch.
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    
    /********************************************
     * Wallpaper and sharing helper methods     *
     ********************************************/

    /**
     * Broadcast receiver for wallpaper change events
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a toast only for changes started by a direct set here, and only once, since
            // the flag is cleared straight away.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    
    /**
     * Copies an asset to the Pictures folder of the external storage
     */
    private Uri copyAssetToPictures(int itemIndex, boolean setWallpaper) {
        File target = null;
        Uri uri = null;
        String photoName;
        
        String photoPath = getPhotoPath(itemIndex);
        if (photoPath != "") {
            // Parsed only to get the last path segment, which is the photo's file name.
            uri = Uri.parse(photoPath);
            if (uri != null) {
                // Get the photo name from the URL
                photoName = uri.getLastPathSegment();
                // Keeps the extension with its dot, e.g. "red.jpg" gives ".jpg".
                String fileExt = photoName.substring(photoName.lastIndexOf("."));
                
                if (setWallpaper) {
                    if (photoName == null || "".equals(photoName))
                    {
                        photoName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else
                    {
                        // Wallpaper copies keep the original extension but are always named
                        // "wallpaper", so repeated sets create wallpaper.jpg, wallpaper1.jpg and
                        // so on.
                        fileExt = photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    }
                } else {
                    if (photoName == null || "".equals(photoName)) {
                        // Share copies keep the original name; this fallback name is only used for
                        // an empty name.
                        photoName = "image";
                        fileExt = ".jpg";
                    }
                }
                
                // Create the path
                File picturesFolder;
                // API 8 and later have the public Pictures directory; the app-named subfolder is
                // created inside it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
                } else {
                    // Older versions build the same Pictures/subfolder path by hand under the
                    // storage root.
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
                }
                
                // Create the folder if it doesn't exist
                if (!picturesFolder.exists()) picturesFolder.mkdirs();
                
                // Append a unique number to the file if a file with the same name already exists
                String picturesDirectory = picturesFolder.getAbsolutePath();
                if (picturesDirectory != null) {
                    picturesDirectory = buildUniqueFileUri(picturesDirectory, photoName, fileExt);
                }

                // Resolve the unique file name of the target
                if (picturesDirectory != null) {
                    uri = Uri.parse(picturesDirectory);
                    if (uri != null) target = new File(uri.getPath());
                } else {
                    uri = null;
                }

                if (target != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws and the catch below runs.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), target);
                        // Send a broadcast intent so that Media Scanner could add the photo the system database
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException ioex) {
                        ioex.printStackTrace();
                        // Removes any partly written copy so a broken file is not left in
                        // Pictures.
                        target.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Returns the target file URI even if the copy failed (its partial file is deleted), and
        // null only when no photo path exists.
        return uri;
    }


    /**
     * Sets the wallpaper
     */
    private void setWallpaperFromPhoto(int itemIndex) {
        
        if (wallpaperEnabled) {
            // Below API 9, unless a chooser is preferred, the asset is streamed straight to
            // WallpaperManager without copying it to storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSetter.prefersChooser()) {
                // Read the image directly from assets and set it as the wallpaper
                String photoPath = getPhotoPath(itemIndex);
                if (photoPath != "") {
                    // try-with-resources closes the asset stream whether setStream succeeds or
                    // throws.
                    try (InputStream targetStream = getResources().getAssets().open(photoPath)) {
                        // Raised before setStream so the change broadcast that follows finds the
                        // flag set and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(targetStream);
                        
                        getActivityTitleForAnalytics();
                    } catch (IOException ioex) {
                        // Lowered so a later unrelated wallpaper change does not show the success
                        // toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                // Copy the image to the external storage
                String photoPath = getPhotoPath(itemIndex);
                if (photoPath != "") {
                    
                    // Copy the file to Pictures
                    Uri pictureUri = copyAssetToPictures(itemIndex, wallpaperEnabled);
                    File target = new File(pictureUri.getPath());
                    Uri mediaUri = null;
                    
                    // Register the image in MediaStore
                    String targetPath = target.getAbsolutePath();
                    ContentResolver resolver = getContentResolver();
                    // Looks up whether the media database already has a row whose DATA column
                    // equals the copy's path.
                    Cursor cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{BaseColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{targetPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Get the record identifier
                        int identifier = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The content URI is the images collection followed by the row id, e.g.
                        // ".../images/media/42".
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(identifier));
                    } else if (target.exists()) {
                        // If the media has not been indexed yet, register the photo in the content resolver
                        ContentValues values = new ContentValues();
                        // If the media scanner has not indexed the copy yet, a row is inserted
                        // with just its file path.
                        values.put(MediaStore.MediaColumns.DATA, targetPath);
                        mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed on every path once the id has been read, including when no row
                    // matched.
                    if (cursor != null) cursor.close();
                    
                    if (mediaUri != null) {
                        // ATTACH_DATA lists apps that can use the image, such as wallpaper
                        // setters, under the chooser title.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the media URI without holding storage
                        // permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // Needed so the chooser can start when this context runs outside an
                        // existing task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfex) {
                            // No app accepts the image: a fallback screen is shown if
                            // WallpaperSetter offers one, otherwise the asset is set directly.
                            if (WallpaperSetter.hasFallback()) {
                                WallpaperSetter.showFallback(this);
                            } else {
                                try {
                                    // Directly set the photo as the wallpaper
                                    if (photoPath != "") {
                                        try (InputStream targetStream = getResources().getAssets().open(photoPath)) {
                                            // Same direct set as the older-version branch, with
                                            // the flag raised first so the success toast appears.
                                            wallpaperPending = true;
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(targetStream);
                                            
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                    // Intentionally ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Builds a file URI with a unique file name. The method automatically adds a running number to the file.
     */
    private static String buildUniqueFileUri(String filePath, String fileName, String fileExt) {
        // Starts with the bare name, e.g. "wallpaper.jpg".
        String fileNameWithExt = fileName + fileExt;
        File tempFile = new File(filePath, fileNameWithExt);
        int counter = 0;
        // Counts up until a free name is found: if wallpaper.jpg and wallpaper1.jpg exist, the
        // result is wallpaper2.jpg; existence is checked only at this moment.
        while (tempFile.exists()) {
            counter++;
            fileNameWithExt = fileName + counter + fileExt;
            tempFile = new File(filePath, fileNameWithExt);
        }

        return "file://" + filePath + File.separator + fileNameWithExt;
    }
    
    
    /**
     * Copies the contents of an asset file to a target file
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFd, File target) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
                // Writes only the bytes actually read, since the last chunk is usually shorter
                // than the buffer.
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging so the caller deletes the partial target and shows the
            // failure toast.
            throw ex;
        } finally {
            try {
                // The input is closed before the output; closing the buffered output also writes
                // out any bytes still held in its buffer.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
}
