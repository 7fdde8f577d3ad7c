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
 * Photo index gallery activity
 */
public class Gallery121936 extends AndromoActivity
{
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
    
    // decides whether the parent activity is reachable
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    
    // theme id of the activity
   	int themeId = -1;
   	
   	// index of selected item
   	private int selectedIndex = -1;
   	
   	// whether the wallpaper function will be enabled
   	private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
   	
   	// whether sharing functionality will be enabled
   	private boolean shareEnabled = true;
   	
   	// true if wallpaper set was initiated
   	private boolean wallpaperPending = false;
   	
   	private int pendingItemId;
   	int pendingPermissionCode;
	
	/**
	 * PhotoAdapter
	 *
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		
		private final LayoutInflater inflater;
		String[] photoFiles;
		private ImageCache imageCache = null;
		private Context cxt;
		
		int fileArrayId = com.cylalor.acrylicnails.R.array.Gallery121936_photo_index_files;
		Resources res = getResources();

		
		public PhotoAdapter(final Context context) {
			cxt = context;
			inflater = LayoutInflater.from(context);
			
			photoFiles = res.getStringArray(fileArrayId);
			
			imageCache = ImageCache.getInstance(context);
		}
		
		/**
		 * An item is being created in the list
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}
		
		/**
		 * An item is being bound to the view
		 */
		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
			final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
			if ((holder != null) && (holder.thumbnail != null)) {
				final String filePath = "Gallery121936/gallery_728778_340236_121936/" + photoFiles[position];
				
				final ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, filePath);
				// The tag records which path this view is waiting for, so a late load for a
				// recycled view can be told apart. It is cleared when the cached image is applied
				// directly.
				holder.thumbnail.setTag(filePath);
	            final BitmapDrawable image = imageCache.loadDrawable(filePath, loadTask);
	            
	            if (image != null) {
	            	// if we have the image, use it
	            	holder.thumbnail.setImageDrawable(image);
	            	holder.thumbnail.setTag(null);
	            }
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		// handles a single thumbnail
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail;
			
			public ThumbnailHolder(View itemView) {
				super(itemView);
				thumbnail = null;
				
				itemView.setOnClickListener(this);
				// The context menu listener is attached only if at least one action is enabled, so
				// an empty menu is never shown.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// thumbnailSize is set in onCreate before the adapter exists, so holders
					// always get the final computed size.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			
			/**
			 * An item was clicked
			 */
			@Override
			public final void onClick(final View v) {
				// This can be RecyclerView.NO_POSITION (-1) while the layout is changing; the
				// detail screen receives it as it is.
				final int position = getAdapterPosition();
				try {
	               Class<?> detail = Class.forName("com.cylalor.acrylicnails.Gallery121936_Content");
					
					Intent intent = new Intent(Gallery121936.this, detail);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.putExtra("index_position", position);
	                ActivityLauncher.launch(Gallery121936.this, intent);
					
				} catch (final ClassNotFoundException exc) {
					// no detail to go to, do nothing
				}
			}
			
			/**
			 * Context menu implementation
			 */
			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id picks the action in onContextItemSelected (1 is wallpaper, 3 is
					// share) and the item id carries the adapter position.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share); 
				}
			}
		}
		
	} // end PhotoAdapter
	
	/**
	 * Whether the parent activity can be reached
	 */
	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
   	
   	// code to execute when we return from setting wallpaper
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Any wallpaper change is counted, including one made by another app, as long as a set
			// from this screen is pending.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	// register for wallpaper change events
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	// layout options
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	// layout options
	private static final int LAYOUT_MODE_LIST = 0;
	private static final int LAYOUT_MODE_GRID = 1;
	
	// whether to use grid or list view
	private int layoutMode = LAYOUT_MODE_GRID;
	
	/**
	 * Activity launched
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// register for wallpaper change events
		final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This is paired with unregisterReceiver in onDestroy, and both must stay in the same
		// lifecycle pair or unregister throws.
		this.registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
		
		if (themeId == -1) {
       		themeId = ThemeHelper.getThemeId(this);
   		}
		
		setToolbarTitle(R.string.Gallery121936_activity_title);
		

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager w = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
			final Display d = w.getDefaultDisplay(); 
			
			// start with a third of the smaller screen dimension
			thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
			
			// find number of full columns, then round up if partial
			columnCount = (int) (d.getWidth()/thumbnailSize);
			if (columnCount < d.getWidth() / (double) thumbnailSize) {
				columnCount += 1;
			}
			
			// cover full screen width by enlarging tiles as necessary
			thumbnailSize = d.getWidth() / columnCount;
			
 			recyclerView.setHasFixedSize(true);
 			
			switch (layoutMode) {
				case LAYOUT_MODE_GRID:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
	
				case LAYOUT_MODE_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
	
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
		
			recyclerView.setLayoutManager(layoutManager);
			
			//  add adapter and enable caching			
			adapter = new PhotoAdapter(this);
			
			if (layoutMode == LAYOUT_MODE_GRID) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		
		final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Get title for analytics
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery121936_activity_title);
	}
	
	/**
	 * Get content type for analytics
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * This is not a detail view
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	/**
	 * The toolbar is enabled
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// remove wallpaper broadcast receiver
		this.unregisterReceiver(wallpaperChangedReceiver);
	}
	

	private Uri saveImageToPictures(final int itemId, final boolean forWallpaper)
	{
		File newFile = null;
		final String photoPath = getPhotoPath(itemId);
		// This compares references, not contents. It matches the "" literal that getPhotoPath
		// returns for an empty array entry.
		if (photoPath != "") {
			Uri imageUri = Uri.parse(photoPath);
			if (imageUri != null) {
				String fullFileName = imageUri.getLastPathSegment(); // eg. main_647b968f.jpg
				
				// split into base name and extension
				String fileNameBase = fullFileName;
				// The extension is taken before the null or empty checks below, so a name with no
				// "." makes lastIndexOf return -1 and substring throws. The fallback defaults are
				// reached only when this line succeeds.
				String fileNameExt = fullFileName.substring(fullFileName.lastIndexOf(".")); // eg. .jpg
				if (!forWallpaper) {
					// without a filename, use a default one
					if ((fullFileName == null) || ("".equals(fullFileName))) {
						fileNameBase = "image";
						fileNameExt = ".jpg";
					}
				}
				else {
					// if we have a filename, use its extension
					if ((fullFileName != null) && (!"".equals(fullFileName))) { 
						fileNameExt = fullFileName.substring(fullFileName.lastIndexOf(".")); // .jpg
						fileNameBase = "wallpaper";
					}
					else {
						fileNameBase = "wallpaper";
						fileNameExt = ".jpg";
					}
				}
				
				// save to device gallery
				File sd = null;
				// Both branches build the same directory under Pictures; the API 8 check decides
				// whether the public-directory helper is called or the path is built by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
				}
				else {
					sd = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
				}
				if (!sd.exists()) {
				    sd.mkdirs();
				}
				String finalPath = sd.getAbsolutePath();
				String uniqueFileName = null;
				if (finalPath != null) {
					uniqueFileName = findUniqueFile(finalPath, fileNameBase, fileNameExt);
				}
				Uri newFileUri = null;
				if (uniqueFileName != null) {
					newFileUri = Uri.parse(uniqueFileName);
					if (newFileUri != null) {
						// new file to copy to
						newFile = new File(newFileUri.getPath());
					}
				}
				
				
				// copy the file from source to destination
				if (newFile != null) {
					try {
						// Assets are opened through a file descriptor, so the asset must be stored
						// uncompressed in the package; on an IOException here the partial file is
						// deleted, the failure is shown and the URI is still returned.
						copyStream(getResources().getAssets().openFd(photoPath), newFile);
						// make available for media indexer
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
					} catch (IOException e) {
						e.printStackTrace();
						newFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				} // if newFile != null
				
				// This is returned even when the copy failed, so callers can get a URI for a file
				// that is missing.
				return newFileUri;
			} // if imageUri != null
		}
		return null;
	}

	private String getPhotoPath(final int itemId) {
		final String[] photoIndexFileList = getResources().getStringArray(R.array.Gallery121936_photo_files);
		// itemId is the adapter position carried in the menu item id, so the two arrays have to be
		// parallel. Photo_files must be at least as long as the index_files array that sets the
		// item count.
		final String photoPath = photoIndexFileList[itemId];
		String photoUri = "";
		if (!"".equals(photoPath)) {
			photoUri = "Gallery121936/gallery_728778_340236_121936/" + photoPath;
		}
		return photoUri;
	}
	
	/**
     * Finds a filename that is unique by adding numbers to the base name as necessary
     * @param dir directory to look in
     * @param baseName base name of the file
     * @param fileExt extension of the file
     * @return file URI string of the unique file
     */
    private static String findUniqueFile(String dir, String baseName, String fileExt) {
		String fullPath = "";
		String uniqueFile = baseName + fileExt;
		int i = 0;
		File test = new File(dir, uniqueFile);
	    while (test.exists()) {
	    	i++;
	    	uniqueFile = baseName + String.valueOf(i) + fileExt;
	    	test = new File(dir, uniqueFile);
	    }
		
		fullPath = "file://" + dir + File.separator + uniqueFile;
		return fullPath;
    }

	/**
	 * Copies in 8 KB chunks. Close errors are rethrown from finally, which replaces any exception
	 * from the copy itself; if closing the input fails, the output is never closed.
	 */
	private static void copyStream(AssetFileDescriptor source, File targetFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;	
		try
		{
			byte[] buf = new byte[8192]; 
			int readBytes = 0; 
			bis = new BufferedInputStream(source.createInputStream()); 
			bos = new BufferedOutputStream(new FileOutputStream(targetFile)); 
			while((readBytes = bis.read(buf)) != -1) { 
				bos.write(buf, 0, readBytes); 
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
		finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	
	/**
	 * Handle context menu selections
	 * @return
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem aItem) {
		boolean returnValue = true;
		final int id = aItem.getItemId();
		// An item id of -1 matches RecyclerView.NO_POSITION, meaning the item had no adapter
		// position, so the selection goes to the superclass.
		if (id != -1) {
			switch (aItem.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						// handle setting wallpaper; 2 is the file save permission request code
						pendingPermissionCode = 2;
						pendingItemId = id;
						final int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								final DialogInterface.OnClickListener ok = new
										DialogInterface.OnClickListener() {
										    @Override
										    public void onClick(DialogInterface dialog, int whichButton) {
										        switch (whichButton) {
										            case DialogInterface.BUTTON_POSITIVE:
										                // This reads the field when the dialog button is
										                // pressed, not when the dialog is built, so the
										                // value current at that moment is used.
										                ActivityCompat.requestPermissions(Gallery121936.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionCode);
										                break;
										            // else do nothing
										        }
										    }
										};
										final String message = getString(R.string.file_save_permission_request);
										new AlertDialog.Builder(this)
										    .setMessage(message)
										    .setPositiveButton(android.R.string.ok, ok)
										    .setNegativeButton(android.R.string.cancel, ok)
										    .create()
										    .show();
							} else {
							    // No explanation needed, we can request the permission. This will bring up a system auth dialog
							    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							    // status for onRequestPermissionResult() will be sent to onRequestPermissionsResult()
							}
							returnValue = true;
						} else {
							// permission granted.
							setAsWallpaper(pendingItemId);
						}
					}
					returnValue = true;
					break;
				}
				case 2: {
					break;
				}
				case 3: {
					// handle share
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) {
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String photoPath = getPhotoPath(id);
							if (photoPath != "") {
								// Shares through the app's content provider path instead of a
								// file, so no storage permission is needed for sharing.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cylalor.acrylicnails.provider.FileAssetProvider/" + photoPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}
						
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					returnValue = true;
					break;
				}
				default:
					returnValue = super.onContextItemSelected(aItem);
					break;
			}
		} else {
			returnValue = super.onContextItemSelected(aItem);
			
		}
		
		return returnValue;
	}
	
	/**
	 * Handle setting the wallpaper
	 * @param id index of the photo
	 */
	private void setAsWallpaper(final int id) {
		if (wallpaperEnabled) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSetter.prefersChooser()) {
			// use the setStream() API to set the wallpaper
			String photoPath = getPhotoPath(id);
			if (photoPath != "") {
				try (InputStream is = getResources().getAssets().open(photoPath)) {
					WallpaperManager wallpaperManager = null;
					// The flag is set before the call so the ACTION_WALLPAPER_CHANGED broadcast
					// that follows shows the success toast. It is cleared on failure so that a
					// later unrelated change does not show it.
					wallpaperPending = true;
					wallpaperManager = WallpaperManager.getInstance(this);
					wallpaperManager.setStream(is);
					getActivityTitleForAnalytics();
				} catch (final IOException ioex) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				} 
			}
		}
		else {
			if (wallpaperEnabled) {
				final String photoPath = getPhotoPath(id);
				if (photoPath != "") {
					
					// copy the image to the pictures folder and hand it to the ACTION_ATTACH_DATA chooser
					final Uri wallpaperImageURI = saveImageToPictures(id, wallpaperEnabled);
					final File imageFile = new File(wallpaperImageURI.getPath());
					final String imageFilePath = imageFile.getAbsolutePath();
					
					// From the Media Store, get the base URI for all external image files.
					Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					
					Uri imageUri = null;
					// Looks up the saved file's MediaStore row by its absolute path. A hit appears
					// when the scan broadcast has already been processed; otherwise a row is
					// inserted below.
					final Cursor cursor = getContentResolver().query(baseUri, new String[] { 
							MediaStore.Images.ImageColumns._ID, 
							}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { 
								imageFilePath
								}, null);
					
					if ((cursor != null) && cursor.moveToFirst()) {
						// file exists in database (usually because of scan), get its full URI by id
						final int wallpaperId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(wallpaperId));
					} else if (imageFile.exists()) {
						// file not in database. insert it to retrieve its file URI
						final ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, imageFilePath);
		
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					
					if (imageUri != null) {
						final Intent setWallpaperIntent = new Intent("android.intent.action.ATTACH_DATA");
						setWallpaperIntent.setDataAndType(imageUri, "image/*");
						setWallpaperIntent.putExtra("mimeType", "image/*");
						// The chooser target has to be able to read the MediaStore URI it is
						// handed.
						setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						final Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
						// The chooser may be started from a context that needs its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (final ActivityNotFoundException ex) {
							// no activity handles the chooser, so fall back

							if (WallpaperSetter.hasFallback()) {
								WallpaperSetter.showFallback(this);

							} else {
								// set a regular stream wallpaper instead
								try {
									if (photoPath != "") {
										try (InputStream is = getResources().getAssets().open(photoPath)) {
											WallpaperManager wallpaperManager = null;
											wallpaperPending = true;
											wallpaperManager = WallpaperManager.getInstance(this);
											wallpaperManager.setStream(is);
											getActivityTitleForAnalytics();
										} catch (final IOException ioex) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										} 
									}
								}
							    catch (final NullPointerException npe) {
							    	//ignore
							    }
							} // catch
						} // else
					} //if imageUri != null
				} //if photoPath != ""
			} // if wallpaperEnabled
		} // else
		} // if wallpaperEnabled
	}

	/**
	 * Handle asking user permission to save files on M
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
	    switch (requestCode) {
			case 2: {
			    // If request is cancelled, the result arrays are empty.
			    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			        // permission was granted
					setAsWallpaper(pendingItemId);
			    }
			    return;
			}
	    }
	    
	    // Only codes not handled above are passed to the superclass.
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

} //class Gallery121936
