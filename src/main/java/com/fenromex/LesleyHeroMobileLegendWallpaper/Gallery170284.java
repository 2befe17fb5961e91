/*
 * Shows a grid of bundled gallery images from the app's assets and lets the user open one, set it
 * as wallpaper or share it from a long-press menu. onCreate sizes square thumbnails from the
 * display and hands a PhotoAdapter the thumbnail list; the adapter's view holders report taps
 * through PhotoClickListener and build the context menu that onContextItemSelected handles.
 * Setting a wallpaper first needs the external-storage write permission, and the chosen index is
 * kept in selectedPosition so onRequestPermissionsResult can resume. applyWallpaper either streams
 * the asset straight to WallpaperManager or copies it to the public Pictures folder, registers it
 * with MediaStore and offers it to a chooser. A wallpaper-change receiver shows a success toast
 * only while wallpaperPending is set.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.Manifest;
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
import android.content.res.AssetManager;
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
import android.widget.AdapterView;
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

public class Gallery170284 extends AndromoActivity implements PhotoClickListener {

  /**
   * Both flags are static so the nested static PhotoAdapter and PhotoViewHolder can read them when
   * deciding which context-menu entries to add.
   */
  private final static boolean canShare = true;
  /**
   * Read once when the class loads. When false, applyWallpaper returns at once and no wallpaper
   * entry appears in the context menu.
   */
  private final static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
  private static final AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
  /**
   * -1 marks the colour as not yet resolved; onCreate replaces it with ColorResolver's value only
   * in that case.
   */
  int windowColor = -1;

  // For receiving notification that the wallpaper has been updated
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set to true just before a direct WallpaperManager.setStream call and cleared either by
   * WallpaperSetReceiver after it shows its toast or by the IOException handler. The chooser route
   * never sets it, so no success toast follows a wallpaper picked there.
   */
  private boolean wallpaperPending = false;
  // The currently selected wallpaper index for reference by asynchronous wallpaper request callbacks
  private int selectedPosition;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;
  /**
   * thumbnailSize and columnCount start at 0 and are filled in by onCreate from the display size
   * before the adapter is built.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * Fixed at 1, which selects the grid layout and its spacing decoration in onCreate; 0 or any
   * other value gives a vertical list.
   */
  private int layoutType = 1;
  /**
   * Set to 2 when the wallpaper action runs. The rationale dialog passes it to requestPermissions,
   * and onRequestPermissionsResult matches on that same value.
   */
  int permissionRequestCode;

  /**
   * Copies the asset at the given index into the public Pictures subfolder under a unique name,
   * asks the media scanner to index it, and returns its file URI. It returns null when the index
   * maps to an empty entry. If the copy throws, the partial file is deleted and a failure toast
   * is shown.
   */
  private Uri exportPhotoToStorage(int wallpaperIndex, boolean wallpaper) {
    String photoFile = getPhotoPath(wallpaperIndex);

    if(photoFile != "") {
      Uri fileUri = Uri.parse(photoFile);
      if (fileUri != null)
      {
        String localFilename;
        String extension;
        String filePath = fileUri.getLastPathSegment();
        // The extension keeps its leading dot, so "a/b/photo.png" gives ".png". In wallpaper mode
        // the base name becomes "wallpaper", so the export is saved as "wallpaper.png".
        extension = filePath.substring(filePath.lastIndexOf("."));
        if (wallpaper) {
          if (filePath != null && !"".equals(filePath)) {
            localFilename = "wallpaper";
            extension = filePath.substring(filePath.lastIndexOf("."));
          } else {
            localFilename = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (filePath != null && !"".equals(filePath)) {
            localFilename = filePath;
          } else {
            localFilename = "image";
            extension = ".jpg";
          }
        }

        File targetDir;
        // From API 8 the platform's public Pictures directory is used. Older releases build the
        // same Pictures/subfolder path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          targetDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), File.separator + "Lesley Hero ML Wallpaper");
        } else {
          targetDir = new File(Environment.getExternalStorageDirectory() +
                  File.separator + "Pictures" +
                  File.separator + "Lesley Hero ML Wallpaper");
        }
        // The mkdirs result is not checked. If the folder cannot be created, the later copy fails
        // with an IOException, and the user is told the wallpaper was not set.
        if (!targetDir.exists()) {
          targetDir.mkdirs();
        }

        String uniqueFileUri = null;
        String directory = targetDir.getAbsolutePath();
        if (directory != null) {
          uniqueFileUri = buildUniqueFileUri(directory, localFilename, extension);
        }

        if (uniqueFileUri != null) {
          fileUri = Uri.parse(uniqueFileUri);
        } else {
          fileUri = null;
        }

        File targetFile = null;
        if (fileUri != null) {
          targetFile = new File(fileUri.getPath());
        }

        if (targetFile != null) {
          try {
            AssetManager am = getResources().getAssets();
            // openFd reads the asset through a file descriptor. copyAssetToFile then streams it to
            // the target in 8 KB chunks.
            AssetFileDescriptor fd = am.openFd(photoFile);
            copyAssetToFile(fd, targetFile);

            // The media-scanner broadcast lets the gallery and MediaStore index the new file,
            // which applyWallpaper later looks up by path.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(fileUri);
            sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return fileUri;
      }
    }
    return null;
  }
  private static String buildUniqueFileUri(String directory, String fileName, String fileExtension)
  {
    String uri = null;
    String fileNameWithExtension = fileName + fileExtension;
    File file = new File(directory, fileNameWithExtension);
    int versionIndex = 0;
    while (file.exists())
    {
      versionIndex++;
      fileNameWithExtension = fileName + versionIndex + fileExtension;
      file = new File(directory, fileNameWithExtension);
    }
    uri = "file://" + directory + File.separator + fileNameWithExtension;
    return uri;
  }
  /**
   * Copies every byte of the asset descriptor's stream into destFile, replacing any existing
   * content. IOExceptions are logged and rethrown, so exportPhotoToStorage can delete the partial
   * file and show the failure toast.
   */
  private static void copyAssetToFile(AssetFileDescriptor source, File destFile)  throws IOException
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(source.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));
      int bytesRead = 0;
      // read returns -1 only at end of stream. Only bytesRead bytes are written from the buffer,
      // so the last chunk is written correctly even when it is short.
      while ((bytesRead = in.read(buf)) != -1)
      {
        out.write(buf, 0, bytesRead);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      // Closing the buffered output stream flushes its remaining bytes to the file. An IOException
      // during close is also rethrown to the caller.
      try
      {
        if (in != null)
        {
          in.close();
        }
        if (out != null)
        {
          out.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Retrieve the path of the photo file located at the given index.
   * @param index index of requested photo file
   * @return asset path, or empty string if the array entry is empty
   */
  private String getPhotoPath(int index)
  {
    // Uses the full-size photo list, which is separate from the thumbnail list that PhotoAdapter
    // shows. Both arrays must keep the same order so a grid position maps to the matching photo;
    // an index past the end of the array throws ArrayIndexOutOfBoundsException.
    String[] photoList = getResources().getStringArray(R.array.Gallery170284_photo_files);
    String photoPath = photoList[index];
    if (!"".equals(photoPath))
    {
      // The relative directory inside assets that holds the gallery images.
      // PhotoAdapter.onBindViewHolder prefixes thumbnail names with the same folder.
      String baseDir = "Gallery170284/gallery_844001_660548_170284/";
      photoPath = baseDir + photoPath;
      return photoPath;
    }
    return "";
  }

  /**
   * Apply the specified photo index as a wallpaper image.
   * @param wallpaperIndex photo index to apply as wallpaper
   */
  private void applyWallpaper(int wallpaperIndex)
  {
    // Don't allow applying wallpaper if this has been disabled
    if (!canSetWallpaper)
    {
      return;
    }

    String photoPath = "";
    // On releases before Gingerbread with no chooser fallback, the asset is streamed straight to
    // WallpaperManager. Every other case goes through the MediaStore-and-chooser route below.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserAvailable())
    {
      photoPath = getPhotoPath(wallpaperIndex);
      if (photoPath != "") {
        try {
          wallpaperPending = true;
          AssetManager am = getResources().getAssets();
          // try-with-resources closes the asset stream after setStream, whether it succeeds or
          // throws.
          try (InputStream is = am.open(photoPath)) {
            WallpaperManager wm = WallpaperManager.getInstance(Gallery170284.this);
            wm.setStream(is);
          }

          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(Gallery170284.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
    else
    {
      if (canSetWallpaper)
      {
        photoPath = getPhotoPath(wallpaperIndex);
        if (photoPath != "")
        {
          // Copy the wallpaper to local storage so it can be used by the Wallpaper Picker.
          Uri wallpaperLocalUri = exportPhotoToStorage(wallpaperIndex, canSetWallpaper);

          File wallpaperFile = new File(wallpaperLocalUri.getPath());
          final String wallpaperFilePath = wallpaperFile.getAbsolutePath();

          // 1st, query the MediaStore to get a MediaStore-compatible URI, inserting the file if it is not known yet
          Cursor wallpaperCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[] { MediaStore.MediaColumns._ID },
                  MediaStore.Images.Media.DATA + "=? ",
                  new String[] { wallpaperFilePath }, null);
          Uri mediaStoreUri = null;
          if (wallpaperCursor != null && wallpaperCursor.moveToFirst()) {
            final int imageId = wallpaperCursor.getInt(wallpaperCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            mediaStoreUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
          } else if(wallpaperFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
            mediaStoreUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (wallpaperCursor != null) wallpaperCursor.close();

          if (mediaStoreUri != null) {
            // 2nd, now that we have a MediaStore URI, send that to the Wallpaper Picker
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            intent.setDataAndType(mediaStoreUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The read and write grants let the receiving app open the MediaStore URI without its
            // own storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Send the user to the wallpaper picker
            Intent genericChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // FLAG_ACTIVITY_NEW_TASK starts the chooser in a task of its own.
            genericChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try
            {
              startActivity(genericChooser);
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
              // When no app accepts ACTION_ATTACH_DATA, either the fallback screen is shown or the
              // asset is set directly, as in the pre-Gingerbread route.
              if (WallpaperFallback.isEnabled())
              {
                WallpaperFallback.show(Gallery170284.this);
              }
              else
              {
                try
                {
                  photoPath = getPhotoPath(wallpaperIndex);
                  if (photoPath != "") {
                    try {
                      wallpaperPending = true;
                      AssetManager am = getResources().getAssets();
                      try (InputStream is = am.open(photoPath)) {
                        WallpaperManager wm = WallpaperManager.getInstance(Gallery170284.this);
                        wm.setStream(is);
                      }

                      getActivityTitleForAnalytics();
                    } catch (IOException e) {
                      wallpaperPending = false;
                      Toast.makeText(Gallery170284.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException ex)
                {
                  // ignored
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Opens the detail screen by loading its class by name and passing the tapped adapter position
   * as the "index_position" extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail instance
   * already on the back stack instead of stacking another one.
   */
  @Override
  public final void onPhotoSelected(int photoIndex)
  {
    // Open the detail screen for the selected photo
    try
    {
      Class activityClass = Class.forName("com.fenromex.LesleyHeroMobileLegendWallpaper.Gallery170284_Content");

      Intent photoIntent = new Intent(this, activityClass);
      photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      photoIntent.putExtra("index_position", photoIndex);
      Navigator.launch(Gallery170284.this, photoIntent);
    } catch (ClassNotFoundException e) {
      // ignored when the detail class is missing
    }

  }


  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery170284_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // The parent screen counts as reachable only when the shared navigation helper reports the
    // "material" navigation style.
    return navigationHelper.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * The group id carries the action (Menu.FIRST for wallpaper, Menu.FIRST + 2 for share) and the
   * item id carries the adapter position, both set by PhotoViewHolder.onCreateContextMenu. Group
   * Menu.FIRST + 1 is never added by that method and only consumes the event.
   */
  @Override
  public boolean onContextItemSelected(final MenuItem item)
  {
    int selectedGroup = item.getGroupId();
    final int selectedIndex = item.getItemId();
    // AdapterView.INVALID_POSITION is -1, the value getAdapterPosition returns for a holder no
    // longer bound, so such items go to the superclass instead.
    if (selectedIndex == AdapterView.INVALID_POSITION)
    {
      return super.onContextItemSelected(item);
    }

    switch (selectedGroup)
    {
      case Menu.FIRST:
        if (canSetWallpaper) {
          this.permissionRequestCode = 2;
          // The index is kept in a field because the permission result arrives later in
          // onRequestPermissionsResult, which then applies this same position.
          selectedPosition = selectedIndex;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                          PackageManager.PERMISSION_GRANTED)
          {
            // The rationale dialog appears only when the system reports that an explanation is
            // due. Only its OK button triggers the request; Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery170284.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                      break;
                  }
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this)
                      .setMessage(message)
                      .setPositiveButton(android.R.string.ok, onClickListener)
                      .setNegativeButton(android.R.string.cancel, onClickListener)
                      .create()
                      .show();
            } else {
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
            // Returns without setting the wallpaper. The work resumes only if the permission is
            // granted in onRequestPermissionsResult.
            return true;
          }

          // Apply the selected photo as wallpaper
          applyWallpaper(selectedIndex);
          return true;
        }
        break;

      case Menu.FIRST + 1:
        break;

      case Menu.FIRST + 2:
        // Launch activity to share photo
        if (canShare) {
          Intent shareIntent = null;
          if (canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String imagePath = getPhotoPath(selectedIndex);
            if (imagePath != "") {
              // The stream extra is a content URI under the app's asset provider authority, with
              // the asset path appended. The image is shared from assets, and this route asks for
              // no storage permission.
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fenromex.LesleyHeroMobileLegendWallpaper.provider.FileAssetProvider/" + imagePath));
              shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
              // An empty array entry leaves no intent, so the menu event falls through to the
              // final return without launching anything.
              shareIntent = null;
            }

          }
          if (shareIntent != null) {
            startActivity(shareIntent);
            return true;
          }
        }
        break;

      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }

  /**
   * Registers the wallpaper-change receiver before building the grid; onDestroy unregisters it, so
   * each registration has exactly one matching removal.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Register wallpaper change receiver
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, intentFilter);

    if (windowColor == -1) {
      windowColor = ColorResolver.resolve(this);
    }
    setToolbarTitle(R.string.Gallery170284_activity_title);
    recyclerView = (RecyclerView)findViewById(R.id.recycler);

    if (recyclerView != null)
    {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Sizes cells from a third of the shorter screen side and rounds the column count up. On
      // 1080x1920, minSize is 360 and 1080/360 gives exactly 3 columns of 360 px. On 1920x1080,
      // minSize is 360, 1920/360 truncates to 5 but the real quotient is 5.33, so it becomes 6
      // columns of 320 px.
      int minSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / minSize;
      if (columnCount < (double)display.getWidth() / minSize) {
        columnCount++;
      }
      thumbnailSize = display.getWidth() / columnCount;
      // setHasFixedSize tells RecyclerView that item changes do not change its own size, so it can
      // skip some layout passes.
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
          break;
      }

      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbnailSize, this);

      if (layoutType == 1)
      {
        // The 4.0F spacing decoration is added only for the grid layout.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }

    // The banner is loaded once here and again from onDelayedAdLoad into the same contentAdLayout
    // container.
    AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
      case 2:
        // A denial returns without further action.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
          // Resumes the wallpaper action for the index saved in onContextItemSelected. The result
          // arrays can be empty when the request is interrupted, and the length check covers that
          // case.
          applyWallpaper(this.selectedPosition);
          return;
        }
        return;
    }
    // Only request codes other than 2 reach the superclass.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Runs on every ACTION_WALLPAPER_CHANGED broadcast, including changes made by other apps. The
   * pending flag limits the toast to one per direct set from this screen.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Builds one grid cell per entry in the thumbnail array. Each cell reports its adapter position
   * to the click listener and to the context menu, and those positions index the full-size photo
   * list in the activity.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    Resources resources;
    String[] photoFiles;
    private final LayoutInflater inflater;
    private int thumbnailSize;

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoClickListener clickListener;

      public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        // A long-press menu is attached only when at least one of its two actions is enabled.
        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Fixes every thumbnail to a thumbnailSize square so all grid cells are the same size.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View view) {
        if (this.clickListener != null) {
          int position = getAdapterPosition();
          // getAdapterPosition can return -1 (NO_POSITION) while the holder is being rebound, and
          // that value is passed on unchanged.
          this.clickListener.onPhotoSelected(position);
        }

      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          // The position is stored as the menu item id so onContextItemSelected knows which photo
          // was pressed without keeping extra state.
          menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (canShare)
          menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
      }
    }

    private PhotoClickListener clickListener;
    private ImageCache imageLoader = null;
    int photoIndexArrayId = R.array.Gallery170284_photo_index_files;

    public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      imageLoader = ImageCache.getInstance(context);
      resources = context.getResources();
      // Only the thumbnail array is read here. Its length sets getItemCount, so it must not list
      // more entries than the full-size array read by getPhotoPath.
      photoFiles = resources.getStringArray(photoIndexArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return this.photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
      PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
      if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
        // Thumbnail names are resolved against the same assets folder that getPhotoPath uses for
        // full-size photos.
        String photoFile = "Gallery170284/gallery_844001_660548_170284/" + photoFiles[i];
        ThumbnailRequest request = new ThumbnailRequest(photoHolder.thumbnail, photoFile);
        // The tag holds the requested path while a load may still be pending for this recycled
        // view. A cache hit sets the drawable at once and clears the tag.
        photoHolder.thumbnail.setTag(photoFile);

        BitmapDrawable loadedDrawable = imageLoader.getBitmap(photoFile, request);
        if (loadedDrawable != null) {
          photoHolder.thumbnail.setImageDrawable(loadedDrawable);
          photoHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflates without attaching to the parent, because RecyclerView adds the view itself. The
      // adapter's listener and size are passed to every holder.
      return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), thumbnailSize, clickListener);
    }
  }
}
