/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, share it or set it as
 * wallpaper. onCreate sizes square cells from the display and gives them to PhotoAdapter, whose
 * ThumbnailHolder passes taps to onPhotoSelected and builds a context menu that uses the adapter
 * position as the item id. onContextItemSelected sends the wallpaper choice through a storage
 * permission check, which may resume later in onRequestPermissionsResult. setAsWallpaper then
 * copies the asset to public pictures storage and offers it through an attach-data chooser. The
 * static wallpaperEnabled and shareEnabled flags are read by both the activity and the nested
 * holder, and wallpaperPending links direct wallpaper writes to the receiver registered in
 * onCreate and unregistered in onDestroy.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery170341 extends AndromoActivity implements PhotoClickListener
		{
	/**
	 * Built once, in the static initializer, and used only by isParentReachable.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper;
	/**
	 * -1 means the window color has not been resolved yet; onCreate resolves it only while it
	 * still holds -1.
	 */
	int windowColor = -1;

	static
	{
		// These flags are static so that the static nested ThumbnailHolder can read them without
		// an activity reference. They are set once, when the class loads.
		wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
		shareEnabled = true;
		navigationHelper = new AndromoActivity.NavigationHelper();
	}

	private int selectedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure, so the
	 * wallpaper-changed receiver shows its success toast only for writes this activity started.
	 */
	private boolean wallpaperPending = false;

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private static boolean wallpaperEnabled, shareEnabled;

	/**
	 * Read by the rationale dialog's OK handler so that its permission request uses the same code
	 * that onRequestPermissionsResult checks.
	 */
	int permissionRequestCode;

	/**
	 * Resolves the asset path for positionIn, picks a unique target name in the public pictures
	 * folder, copies the asset there and asks the media scanner to index it. With bWallpaper the
	 * base name is "wallpaper" and the source extension is kept. Returns null when the position
	 * maps to an empty entry.
	 */
	@SuppressLint("NewApi")
	private Uri copyPhotoToStorage(final int positionIn, final boolean bWallpaper)
	{
		String strPath = getPhotoPath(positionIn);

		if (strPath != ""){
			final Uri source = Uri.parse(strPath);

			if (source != null)
			{
				Uri uriTarget = null;
				String sourcePath = source.getLastPathSegment();
				String targetFile, targetExt = sourcePath.substring(sourcePath.lastIndexOf("."));

				if(bWallpaper) {
					if (sourcePath == null || "".equals(sourcePath)) {
						targetFile = "wallpaper";
						targetExt = ".jpg";
					} else {
						final int lastIndex = sourcePath.lastIndexOf(".");
						targetExt = sourcePath.substring(lastIndex); // include dot
						targetFile = "wallpaper";
					}
				} else {
					if(sourcePath == null || "".equals(sourcePath)) {
						targetFile = "image";
						targetExt = ".jpg";
					} else {
						final int lastIndex = sourcePath.lastIndexOf(".");
						targetExt = sourcePath.substring(lastIndex); // include dot
						targetFile = sourcePath;
					}
				}

				// From FROYO on, the public Pictures directory is used; older builds build the
				// same Pictures subfolder under the external storage root.
				File extStorageDir = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					extStorageDir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Lesley Hero ML Wallpaper");
				else
					extStorageDir = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator + "Lesley Hero ML Wallpaper");

				// mkdirs creates any missing parent folders as well, so the first save also works
				// on a device that has no gallery folder yet.
				if (!extStorageDir.exists())
					extStorageDir.mkdirs();

				String targetDir = extStorageDir.getAbsolutePath();
				String uriString = null;

				if (targetDir != null)
					uriString = buildUniqueFileUri(targetDir, targetFile, targetExt);

				if (uriString != null) {
					uriTarget = Uri.parse(uriString);
					File fileTarget = null;

					if (uriTarget != null)
						fileTarget = new File(uriTarget.getPath());

					if (fileTarget != null)
					{
						try
						{
							// strPath is relative to the assets folder, so openFd reads the
							// bundled file directly, without unpacking it first.
							final AssetFileDescriptor afdLarge = getResources().getAssets().openFd(strPath);
							copyAssetToFile(afdLarge, fileTarget);
							// The scan request asks the media index to pick up the new file so
							// that setAsWallpaper's MediaStore lookup can find it.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriTarget));
						}
						catch (final IOException e)
						{
							e.printStackTrace();
							// Removes the partly written file so that a failed copy does not leave
							// a broken image in the gallery folder.
							fileTarget.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}

				// Returns the target URI even when the copy failed; the partial file is then deleted
				// and a failure toast shown.
				return uriTarget;
			}
		}

		return null;
	}

	private static String buildUniqueFileUri(final String pathToUse, final String filename, final String ext)
	{
		int tryNum = 0;
		String path = null;
		String wallpaperFilename = filename + ext;
		File file = new File(pathToUse, wallpaperFilename);

		while (true)
		{
			if (!file.exists())
				break;

			wallpaperFilename = filename + (++tryNum) + ext;
			file = new File(pathToUse, wallpaperFilename);
		}

		path = "file://" + pathToUse + File.separator + wallpaperFilename;


		return path;
	}

	/**
	 * Streams the asset into target in 8192-byte chunks until read returns -1. Both streams are
	 * closed in finally, and any IOException is printed and rethrown, so the caller can delete the
	 * target.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor source, final File target) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			final byte[] buffer = new byte[8192];
			int numRead;
			inputStream = new BufferedInputStream(source.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(target));

			while (-1 != (numRead = inputStream.read(buffer)))
			{
				outputStream.write(buffer, 0, numRead);
			}
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();

				if (outputStream != null)
					outputStream.close();
			}
			catch (final IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Full-size photos come from the Gallery170341_photo_files array, while thumbnails use a
	 * separate index array. An empty entry gives "", which every caller treats as nothing to act
	 * on. An out-of-range position throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(final int positionIn)
	{
		final String[] images = getResources().getStringArray(R.array.Gallery170341_photo_files);

		if (!"".equals(images[positionIn]))
			return "Gallery170341/gallery_844001_660548_170341/" + images[positionIn];

		return "";
	}

	private void setAsWallpaper(int index)
	{

		if (!wallpaperEnabled) return;

		// Below GINGERBREAD, when no chooser fallback is available, the asset stream is written
		// straight to the system wallpaper and no copy is made on storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
			!WallpaperFallback.isChooserAvailable())
		{
			final String largePath = getPhotoPath(index);

			if (largePath != "")
			{
				try
				{
					// The flag is raised before setStream so that the wallpaper-changed broadcast
					// that follows finds it set and shows the success toast.
					wallpaperPending = true;

					try (final InputStream stream = getResources().getAssets().open(largePath)) {
						WallpaperManager.getInstance(this).setStream(stream);
					}


					getActivityTitleForAnalytics();
				}
				catch (final IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
				}
			}

			// The old-platform path ends here, whether the write succeeded or not.
			return;
		}

		if (!wallpaperEnabled)
			return;

		final String largePath = getPhotoPath(index);

		if (largePath != "") {
			// wallpaperEnabled is always true at this point because the method returned earlier
			// otherwise, so the copy is named "wallpaper…" and modImagePath takes the copied
			// file's absolute path.
			final Uri photoUri = copyPhotoToStorage(index, wallpaperEnabled);
			String modImagePath = "";

			if(wallpaperEnabled)
				modImagePath = new File(photoUri.getPath()).getAbsolutePath();
			else
				modImagePath = largePath;

			Uri imageContentUri = null;

			// MediaStore.Images.Media.EXTERNAL_CONTENT_URI will not find the file unless it is indexed
			final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { modImagePath },
				null);

			// If exists in the index, create the image content URI based on the ID in the index
			if (cursor != null && cursor.moveToFirst()) {
				// The row _ID is appended to the external images content URI, so the chooser
				// receives a content URI instead of a file path.
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					Integer.toString(id));
			} else { // Otherwise, insert to the media index and create the image content URI
				final File imageFile = new File(modImagePath);

				if (imageFile.exists()) {
					final ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, modImagePath);
					imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
				}
			}
			// The cursor is closed whichever branch ran, including when moveToFirst found no row.
			if (cursor != null) cursor.close();

			if (imageContentUri != null) {
				// ACTION_ATTACH_DATA with an image MIME type lets the user pick any app that can
				// use an image, such as a wallpaper or contact photo setter.
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(imageContentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// These flags give the chosen app access to the content URI for the duration of
				// the request.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// NEW_TASK runs the chooser in its own task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {
					startActivity(chooser);
				}
				catch (final ActivityNotFoundException ex) {
					// When no app handles the chooser, the fallback dialog is shown if it is
					// enabled; otherwise the asset is written straight to the wallpaper, as on old
					// platforms.
					if (WallpaperFallback.isEnabled()) {
						WallpaperFallback.show(this);
					} else {
						// Fall back to setting the wallpaper directly
						try {
							if (largePath != "") {
								try {
									wallpaperPending = true;

									try (final InputStream stream = getResources().getAssets().open(largePath)) {
										WallpaperManager.getInstance(this).setStream(stream);
									}

									getActivityTitleForAnalytics();
								}
								catch (final IOException e) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG).show();
								}
							}
						} catch (final NullPointerException e) {
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoSelected(final int positionIn) {
		Class<?> c = null;
		try {
			c = Class.forName("com.fenromex.LesleyHeroMobileLegendWallpaper.Gallery170341_Content");
			final Intent detailActivityIntent = new Intent(this, c);

			detailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailActivityIntent.putExtra("index_position", positionIn);
			Navigator.launch(this, detailActivityIntent);
		} catch (final ClassNotFoundException e) {
		}
	}

	@Override
	public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED. It toasts only while wallpaperPending is set and
	 * then clears the flag, so a change made by another app shows nothing.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully,
					Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
		}
	}

	/**
	 * Keeps the chosen position across the asynchronous permission request, so that
	 * onRequestPermissionsResult can apply the same photo.
	 */
	private int selectedItemId;

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * 1 selects the grid layout in onCreate; 0 or any other value gives a vertical list.
     */
    private int layoutMode = 1;
    PhotoAdapter adapter;

    /**
     * Binds the Gallery170341_photo_index_files entries to square thumbnail cells of the size
     * given by the activity, and loads bitmaps through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        int arrayResId = R.array.Gallery170341_photo_index_files;

        /**
         * Sets each cell's thumbnail to size×size and forwards taps and long presses. The context
         * menu is attached only when wallpaper or sharing is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;

            ImageView thumbnail = null;

            public ThumbnailHolder(final View itemView, int size, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition gives the item's current position, which onPhotoSelected
                    // passes on as the detail index.
                    clickListener.onPhotoSelected(this.getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);

                if (shareEnabled) {
                    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        private int thumbSize;

        private PhotoClickListener listener;

        public PhotoAdapter(final Context context, int size, PhotoClickListener listener) {

            this.inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(arrayResId);
            thumbSize = size;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder pholder = (ThumbnailHolder) holder;
            if ((pholder == null) || (pholder.thumbnail == null))
                return;

            final String thumbImagePath = "Gallery170341/gallery_844001_660548_170341/" + photoFiles[position];
            final ThumbnailRequest imageCallback = new ThumbnailRequest(pholder.thumbnail, thumbImagePath);

            // The tag records which path this view was last bound to. It is cleared when a cached
            // bitmap is applied right away.
            pholder.thumbnail.setTag(thumbImagePath);

            // getBitmap returns a drawable when one is cached. On a null result the image is left
            // unchanged here and imageCallback is the handle passed along for that path.
            BitmapDrawable thumb = imageCache.getBitmap(thumbImagePath, imageCallback);
            if (thumb != null) {
                pholder.thumbnail.setImageDrawable(thumb);
                pholder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(layout, thumbSize, listener);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the receiver is dropped when the
        // activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register receiver to listen for wallpaper changes
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can start, so that a direct write's change
        // broadcast reaches the receiver.
        registerReceiver(wallpaperReceiver, intentFilter);

        if(windowColor == -1)
            windowColor = ColorResolver.resolve(this);

        setToolbarTitle(R.string.Gallery170341_activity_title);


        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((android.view.WindowManager) getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The cell size starts at a third of the shorter display side. The column count is
            // rounded up, and the size is then recomputed so the columns fill the width. Example:
            // 1080×1920 gives 360, 3 columns, 360; 1000×1500 gives 333, 3 columns rounded up to 4
            // because 1000/333.0 exceeds 3, then 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount++;

            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                case 0:default:
                layoutManager = new LinearLayoutManager(this);
                break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }


            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutMode == 1) {
                // Spacing is added only to the grid; the list layout gets no item decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The banner is loaded at the end of onCreate, and onDelayedAdLoad loads it again into the
        // same container.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return   super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int selectedItemId = item.getItemId();
        // The item id is the adapter position that onCreateContextMenu stored, so a NO_POSITION id
        // is handed to the superclass.
        if (selectedItemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    //set as wallpaper
                    if (wallpaperEnabled) {
                        // The position is stored in the field before the permission check, because
                        // when access is missing the result arrives later, in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        this.selectedItemId = selectedItemId;

                        if (PackageManager.PERMISSION_GRANTED != android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When the system suggests a rationale, a dialog explains the request
                            // first. Only its OK button asks for the permission; Cancel does
                            // nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String saveRequest = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery170341.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);

                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(saveRequest).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(Gallery170341.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // Returns without setting the wallpaper; the work continues in
                            // onRequestPermissionsResult if the user grants access.
                            return true;
                        }
                        setAsWallpaper(this.selectedItemId);
                    }

                    break;
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    //share
                    Intent share = null;
                    if (shareEnabled) {
                        if (shareEnabled) {
                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            // Sharing needs no storage permission: the asset path is appended to a
                            // content URI that a file-asset provider serves, so no copy is
                            // written.
                            final String largePath = getPhotoPath(selectedItemId);

                            if (largePath != "") {
                                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fenromex.LesleyHeroMobileLegendWallpaper.provider.FileAssetProvider/" +
                                        largePath));
                                share = Intent.createChooser(share, getString(R.string.share_using));
                            } else share = null;
                        } else share = null;

                        if (share != null) {
                            startActivity(share);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permission, final int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Continues the wallpaper request stored in selectedItemId only when the first
                // result is a grant. A denial or an empty result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.selectedItemId);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Uses the "material" key to ask the navigation helper whether the parent screen can be
        // reached.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery170341_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

}
