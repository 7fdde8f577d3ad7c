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
import android.support.annotation.NonNull;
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
import java.io.OutputStream;

/**
 * User launches this activity to view array of photos
 */
@SuppressWarnings("ConstantConditions")
public class Gallery121939 extends AndromoActivity
{
	////////////////////////////////////////////////////////////////////////////////////////////////
	// DATA
	////////////////////////////////////////////////////////////////////////////////////////////////

	private static ActivityHelper navigationHelper = new ActivityHelper();

	PhotoGridAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	int permissionRequestCode;

	private int pendingItemId;

	int themeId = -1;

	private int selectedIndex = -1;

	private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
	private boolean canShare = true;
	private boolean wallpaperSetPending = false;

	// Notified when the wallpaper changes (so we can display an update to the user)
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

	private int thumbnailSize = 0;
	private int columnCount = 0;

	// 0 = list, 1 = grid
	private int layoutType = 1;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// CODE
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Base class onCreate()
		super.onCreate(savedInstanceState);

		// Make sure we get notified when the wallpaper changes (so we can display an update to the user)
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering fails.
		registerReceiver(wallpaperChangedReceiver, filter);

		// A theme id already set keeps its value; -1 means none has been set yet.
		if (themeId == -1)
		{
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery121939_activity_title);
		recyclerView = (RecyclerView)findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			// Get display metrics
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// Thumbnails start at a third of the shorter display side. On a 1080x1920 portrait
			// display that is min(360, 640) = 360, which gives 3 columns of 360 pixels.
			Display display = windowManager.getDefaultDisplay();

			// Update the thumbnail size
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// Update the column count
			columnCount = display.getWidth() / thumbnailSize;
			// Round the column count up when the width is not a whole multiple of the thumbnail
			// size. For example, a 1920x1080 display gives thumbnailSize = min(640, 360) = 360,
			// and 1920 / 360 = 5.33, so this makes 6 columns. The next step then shrinks
			// thumbnails to 1920 / 6 = 320 so the columns fill the width exactly.
			if (columnCount < (double)display.getWidth() / thumbnailSize)
			{
				columnCount++;
			}

			// Update the max thumbnail size
			thumbnailSize = display.getWidth() / columnCount;

			// Item sizes do not depend on content, since every thumbnail has the same computed
			// size.
			recyclerView.setHasFixedSize(true);

			// Update layout type if necessary
			switch (layoutType)
			{
				case 0:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}

				case 1:
				{
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}

				default:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}

			// Set the layout manager to the recycler view
			recyclerView.setLayoutManager(layoutManager);

			// Set the adapter
			adapter = new PhotoGridAdapter(this);

			// Add the margin style decoration
			if (layoutType == 1)
			{
				// Spacing applies only to the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		// Show ad banner
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));


	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Call base class version
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Base class
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy()
	{
		// Base class onDestroy()
		super.onDestroy();

		// Unregister the wallpaper changed event receiver
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery121939_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Handle based on the request ID
		switch (requestCode)
		{
			// Code 2 matches both permissionRequestCode and the literal used in the direct request
			// in onContextItemSelected. A grant resumes the wallpaper action for the item saved in
			// pendingItemId.
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted
					setAsWallpaper(pendingItemId);
				}
				break;
			}

			// Pass to base implementation
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	private Uri saveImageToPictures(int id, boolean setAsWallpaper)
	{
		File destFile = null;
		Uri destUri = null;

		// Get the photo path string based on the photo ID
		String photoPath = getPhotoPath(id);

		if (photoPath != "")
		{
			// Get source file uri
			Uri sourceUri = Uri.parse(photoPath);

			if (sourceUri != null)
			{
				String destFilename = sourceUri.getLastPathSegment();
				String destFileExt = destFilename.substring(destFilename.lastIndexOf("."));

				if (setAsWallpaper)
				{
					if (destFilename != null && !"".equals(destFilename))
					{
						destFileExt = destFilename.substring(destFilename.lastIndexOf("."));
						// Wallpaper copies always use the base name "wallpaper" but keep the
						// asset's extension. Repeated saves are kept apart by the numeric suffix
						// from buildUniqueFileUri.
						destFilename = "wallpaper";
					}
					else
					{
						destFilename = "wallpaper";
						destFileExt = ".jpg";
					}
				}
				else
				{
					if (destFilename == null || "".equals(destFilename))
					{
						destFilename = "image";
						destFileExt = ".jpg";
					}
				}

				File destDir;

				// Get our app's dest dir
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
				}
				else
				{
					destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
				}

				if(!destDir.exists())
				{
					destDir.mkdirs();
				}

				// Get the dest dir path string
				String destPath = destDir.getAbsolutePath();

				// Get a unique uri to write too
				if (destPath != null)
				{
					destPath = buildUniqueFileUri(destPath, destFilename, destFileExt);
				}

				// If the uri is valid
				if (destPath != null)
				{
					// Get the dest uri
					destUri = Uri.parse(destPath);

					// Get the dest file
					if (destUri != null)
					{
						// Get pointer to actual file
						destFile = new File(destUri.getPath());
					}
				}

				// A failed copy is shown and its partial file deleted; the URI is still returned
				// even when the file was not written.
				if (destFile != null)
				{
					try
					{
						// Get source asset as stream
						AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);

						// Copy asset to dest file
						copyAssetToFile(assetFileDescriptor, destFile);

						// Send an intent so the OS knows about this updated file
						Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						// Tells the media scanner about the new file so gallery apps and
						// MediaStore can list it.
						sendBroadcast(scanFileIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return destUri;
	}

	private String getPhotoPath(int id)
	{
		// Get resources to access photo path strings
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery121939_photo_files);

		// Get the photo path
		String photoPath = photoFiles[id];

		// Photo entries are stored relative to this asset subdirectory; the same prefix is used in
		// onBindViewHolder. The id must be a valid index into the photo files array.
		if (!"".equals(photoPath))
		{
			// Prepend the asset subdir
			photoPath = "Gallery121939/gallery_728778_340236_121939/" + photoPath;
		}
		else
		{
			// Callers compare against the "" literal, not the array's own empty string
			photoPath = "";
		}

		return photoPath;
	}

	/**
	 * Never returns an existing file: the counter rises until a free name is found. For example,
	 * if wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
	 */
	private static String buildUniqueFileUri(String directory, String filename, String ext)
	{
		String fullFilename = filename + ext;

		File file = new File(directory, fullFilename);

		int i = 0;
		while (file.exists())
		{
			fullFilename = filename + (++i) + ext;
			file = new File(directory, fullFilename);
		}

		return "file://" + directory + File.separator + fullFilename;
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;

		try
		{
			// Copies in 8 KB chunks so the whole image never has to fit in memory at once.
			byte[] buffer = new byte[8192];

			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));

			// chunk it up
			while (true)
			{
				int bytesRead = is.read(buffer);
				if (bytesRead == -1)
				{
					break;
				}
				os.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			// The input is closed before the output. An IOException while closing is rethrown and
			// replaces any exception from the copy.
			try
			{
				if (is != null)
				{
					is.close();
				}

				if (os != null)
				{
					os.close();
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public boolean onContextItemSelected(MenuItem item)
	{
		// By default, we consumed the selection
		boolean consumed = true;

		// Get the selected index from the menu item id
		int id = item.getItemId();

		// If the index is valid
		if (id != -1)
		{
			// React based on the group id
			switch (item.getGroupId())
			{
				// Group ids 1 and 3 match the groups added in onCreateContextMenu. The item id
				// there is the adapter position, so it indexes the photo arrays directly.
				case 1: // Set as wallpaper
				{
					if (canSetWallpaper)
					{
						// Mark item as pending so permission result callback can tell what was clicked
						permissionRequestCode = 2;
						// Kept in a field because the permission may be granted later, in
						// onRequestPermissionsResult, after this method has returned.
						pendingItemId = id;

						// If we don't have permission to save files to sdcard
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Check if we should show an explanation
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an explanation to the user

								// Load message
								String message = getString(R.string.file_save_permission_request);

								// Build
								DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int button)
									{
										switch (button)
										{
											case DialogInterface.BUTTON_POSITIVE:
											{
												// Uses the stored request code (2) so the result
												// reaches the same case as the direct request below.
												ActivityCompat.requestPermissions(Gallery121939.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											}

											default:
											{
												break;
											}
										}
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this);

								// Show the dialog
								builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
							}
							else
							{
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}

							// permission is not granted, we must now wait for it to come back
							break;
						}

						// Reached only when the permission is already granted; otherwise the break
						// above waits for the permission callback.
						setAsWallpaper(pendingItemId);
					}

					break;
				}

				case 2: // Set as
				{
					break;
				}

				case 3: // Share
				{
					if (canShare)
					{
						Intent intent = null;

						if (canShare)
						{
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");

							// Get the item to share
							String photoPath = getPhotoPath(id);

							if (photoPath != "")
							{
								String authority = "com.cylalor.acrylicnails.provider.FileAssetProvider";

								// The share target reads the asset through the content provider
								// named by this authority, using the asset-relative path as the
								// URI path.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + authority + "/" + photoPath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else
							{
								intent = null;
							}
						}

						if (intent != null)
						{
							startActivity(intent);
						}
					}

					break;
				}

				default:
				{
					consumed = super.onContextItemSelected(item);
					break;
				}
			}
		}
		else
		{
			consumed = super.onContextItemSelected(item);
		}

		return consumed;
	}

	private void setAsWallpaper(int id)
	{
		if (canSetWallpaper)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSetter.prefersChooser())
			{

				if (canSetWallpaper)
				{
					// Get the item to set as wallpaper
					String photoPath = getPhotoPath(id);

					if (photoPath != "")
					{
						// Passing true makes the copy be named "wallpaper" with a unique suffix.
						Uri wallpaperUri = saveImageToPictures(id, canSetWallpaper);
						Uri contentUri = null;

						File wallpaperFile = new File(wallpaperUri.getPath());
						String path = wallpaperFile.getAbsolutePath();

						// Looks up an existing MediaStore row for this absolute path. Only if none
						// exists and the file is on disk is a new row inserted, so repeated calls
						// do not duplicate entries.
						Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",new String[] { path }, null);

						if (cur != null && cur.moveToFirst())
						{
							int mediaId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
						}
						else if (wallpaperFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}

						if (cur != null)
						{
							cur.close();
						}


						if (contentUri != null)
						{
							// Build attach data intent
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The app chosen to handle ATTACH_DATA needs read access to the
							// content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

							// The chooser is started with NEW_TASK so it runs in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// Launch
							getActivityTitleForAnalytics();


							try
							{
								startActivity(chooser);
							}
							catch (ActivityNotFoundException e)
							{
								// Runs only when no activity handles ATTACH_DATA; the wallpaper is
								// then set directly from the asset stream.
								if (WallpaperSetter.hasFallback())
								{
									WallpaperSetter.showFallback(this);
								}
								else
								{
									try
									{
										if (photoPath != "")
										{
											try (InputStream photoStream = getResources().getAssets().open(photoPath))
											{
												// Set before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast can show the
												// success toast. It is cleared on failure so an
												// unrelated wallpaper change shows no toast.
												wallpaperSetPending = true;

												// Set as wallpaper
												WallpaperManager.getInstance(this).setStream(photoStream);

												getActivityTitleForAnalytics();
											}
											catch (IOException ioe)
											{
												wallpaperSetPending = false;

												// Show action failed message to user with toast
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe)
									{
									}
								}
							}

						}
					}
				}
			}
			else
			{
				// Get the photo path string based on the photo ID
				String photoPath = getPhotoPath(id);

				// If the photo path is valid
				if (photoPath != "")
				{
					try (InputStream photoStream = getResources().getAssets().open(photoPath))
					{
						// Same pending-flag rule as the direct path above: set before setStream,
						// cleared on failure.
						wallpaperSetPending = true;

						// Set as wallpaper
						WallpaperManager.getInstance(this).setStream(photoStream);

						getActivityTitleForAnalytics();
					}
					catch (IOException ioe)
					{
						wallpaperSetPending = false;

						// Show action failed message to user with toast
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// NESTED ADAPTER: PhotoGridAdapter
	////////////////////////////////////////////////////////////////////////////////////////////////

	public final class PhotoGridAdapter extends RecyclerView.Adapter
	{
		////////////////////////////////////////////////////////////////////////////////////////////
		// DATA
		////////////////////////////////////////////////////////////////////////////////////////////

		private ImageCache imageLoader = null;

		int photoArrayId = R.array.Gallery121939_photo_index_files;
		Resources resources = Gallery121939.this.getResources();
		String[] photoNames = resources.getStringArray(photoArrayId);

		private Context context;
		private final LayoutInflater inflater;

		////////////////////////////////////////////////////////////////////////////////////////////
		// NESTED CLASS: ViewHolder
		////////////////////////////////////////////////////////////////////////////////////////////

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public PhotoViewHolder(View v)
			{
				super(v);
				v.setOnClickListener(this);

				// The context menu is attached only when at least one of its actions is enabled.
				if (canSetWallpaper || canShare)
				{
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)v.findViewById(R.id.thumbnail);

				if (thumbnail != null)
				{
					// Forces square thumbnails of the size computed in onCreate.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public void onClick(View v)
			{
				// The adapter position is passed as "index_position". CLEAR_TOP reuses an existing
				// content activity instead of stacking another one.
				final int index = getAdapterPosition();

				try
				{
					final Class<?> c = Class.forName("com.cylalor.acrylicnails.Gallery121939_Content");

					// Launch activity
					Intent intent = new Intent(Gallery121939.this, c);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					ActivityLauncher.launch(Gallery121939.this, intent);

				}
				catch (ClassNotFoundException e)
				{
				}

			}

			@Override
			public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
			{
				// Store the menu index
				int index = getAdapterPosition();

				// Add a menu header
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// If setting as wallpaper is enabled, add the wallpaper menu item group
				if (canSetWallpaper)
				{
					// The item id carries the adapter position; onContextItemSelected reads it
					// back with getItemId.
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}

				// If sharing is enabled, add the share menu item group
				if (canShare)
				{
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}

		}

		////////////////////////////////////////////////////////////////////////////////////////////
		// CODE
		////////////////////////////////////////////////////////////////////////////////////////////

		public PhotoGridAdapter(Context ctx)
		{
			this.context = ctx;

			// Copy ctx
			inflater = LayoutInflater.from(ctx);
			imageLoader = ImageCache.getInstance(ctx);

		}

		@Override
		public final int getItemCount()
		{
			// Return the number of photo names loaded from resources
			return photoNames.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			PhotoViewHolder indexHolder = (PhotoViewHolder)holder;

			// Verify we have a valid holder and image view
			if (indexHolder != null && indexHolder.thumbnail != null)
			{
				String filename = "Gallery121939/gallery_728778_340236_121939/" + photoNames[position];

				ImageLoadTask task = new ImageLoadTask(indexHolder.thumbnail, filename);

				// Set the image view tag so we know what is loading and what is loaded
				indexHolder.thumbnail.setTag(filename);

				// On a cache hit the drawable is shown at once and the tag is cleared. On a miss
				// the task is handed to the cache and the tag keeps the filename while it loads.
				BitmapDrawable loadedImg = imageLoader.loadDrawable(filename, task);

				// If the image is already loaded successfully
				if (loadedImg != null)
				{
					// Assign loaded image to image view
					indexHolder.thumbnail.setImageDrawable(loadedImg);

					// Update tag to null to reflect no longer in process of loading
					indexHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Get the context
			Context context = parent.getContext();

			// Get the layout inflater
			LayoutInflater inflater = LayoutInflater.from(context);

			// Get the item layout it
			View v = inflater.inflate(R.layout.index_grid_entry, parent, false);

			// Create the view holder
			PhotoViewHolder viewHolder = new PhotoViewHolder(v);

			// Return the view holder
			return viewHolder;
		}


	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// NESTED CLASS: WallpaperSetReceiver
	////////////////////////////////////////////////////////////////////////////////////////////////

	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		////////////////////////////////////////////////////////////////////////////////////////////
		// CODE
		////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Get the user to acknowledge the action was successful
			if (wallpaperSetPending)
			{
				// Show action successful message to user with toast
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				// Reset pending flag
				wallpaperSetPending = false;
			}
		}
	}


}
