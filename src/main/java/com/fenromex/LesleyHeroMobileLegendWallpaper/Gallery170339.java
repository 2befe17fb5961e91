/*
 * Shows a grid of bundled photo thumbnails and lets the user open a photo, share it, or set it as
 * wallpaper. A tap passes the adapter position to onPhotoSelected, which starts the detail
 * activity. A long-press builds a context menu whose item id is the position and whose group id
 * picks the action; onContextItemSelected reads both. The wallpaper action may wait for the
 * storage permission, so pendingItemId carries the position into onRequestPermissionsResult.
 * setAsWallpaper copies the asset into the public Pictures folder and hands it to a chooser, or
 * writes it through WallpaperManager, where wallpaperSetPending lets the receiver registered in
 * onCreate show a success toast.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.Manifest;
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
 * Shows a scrolling grid of thumbnails which link to a detailed view of each photo.
 */

public class Gallery170339 extends AndromoActivity
        implements PhotoClickListener {

    /**
     * Static because the static nested PhotoViewHolder reads it when deciding whether to attach a
     * context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Worked out once when the class loads; the activity, the view holder and setAsWallpaper all
     * check it before offering or running the wallpaper action.
     */
    private static boolean wallpaperEnabled = ! FeatureFlags.isWallpaperDisabled();


    /**
     * Decides whether the parent activity can be navigated to.
     */
    private static AndromoActivity.NavigationHelper parentNavigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * -1 means not yet resolved, so onCreate calls ColorResolver only while the value is still -1.
     */
    int windowColor = -1;

    /** Request code to use for permission to save file */
    int permissionRequestCode;
    /**
     * Store which item was clicked as the permission request is asynchronous.
     */
    private int pendingItemId;

    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    private int selectedIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver once it has shown its toast; the chooser path never sets it, so no toast follows
     * that path.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Both values are set in onCreate from the display size; the adapter uses thumbnailSize as the
     * side of each square cell.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    // 0 = list; 1 = columnar
    private int layoutType = 1;


    /**
     * Loads the detail class by name; if it cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoSelected(int positionInDataSource) {
        try {
            Class destinationClass;
            destinationClass =
                Class.forName("com.fenromex.LesleyHeroMobileLegendWallpaper.Gallery170339_Content");
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing detail activity in the back stack to the
            // front, clearing the activities above it, instead of stacking a new copy.
            Intent intent = new Intent(Gallery170339.this, destinationClass);

            // Reuse the existing activity object.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The adapter position goes under the key index_position; a position of -1
            // (NO_POSITION) from the holder is passed on unchanged.
            intent.putExtra("index_position", positionInDataSource);

            Navigator.launch(Gallery170339.this, intent);
        } catch (ClassNotFoundException e) {
            // No destination class was set, do everything but display the detail.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery170339_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigationHelper.isReachable(Gallery170339.this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Provides the data needed to implement the parent button.
     *
     * @return the activity's containing classes.
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Class names used by the base activity to build the parent (up) navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Set up facility to provide feedback when the wallpaper is changed.
         *  Note we don't know if the wallpaper was set successfully,
         *  but we do get notified when it changed.
         */

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Stays registered for the life of the activity; the matching unregister is in onDestroy,
        // and a second unregister would throw IllegalArgumentException.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        if (windowColor == -1) {
            windowColor = ColorResolver.resolve(Gallery170339.this);
        }

        setToolbarTitle(R.string.Gallery170339_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The first guess at the cell side is a third of the shorter screen side, e.g.
            // 1920x1080 gives min(640, 360) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Number of thumbnails across, rounded up so the row fills the screen width.
            columnCount = display.getWidth() / thumbnailSize;
            // The double division exposes a remainder that the integer division dropped: 1920/360
            // is 5 as an int but 5.33 as a double, so the count becomes 6.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount = columnCount + 1;
            }
            // The cell side is then shrunk so that the columns fill the width exactly: 1920/6 =
            // 320. On a 1080-wide portrait screen, 1080/360 = 3 with no remainder, so the side
            // stays 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Use either a list layout or grid layout.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(Gallery170339.this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(Gallery170339.this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(Gallery170339.this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the PhotoClickListener, so taps on thumbnails reach
            // onPhotoSelected.
            photoAdapter = new PhotoAdapter(Gallery170339.this, thumbnailSize, this);

            // Spacing between grid cells.
            if (layoutType == 1) {
                // Cell spacing is added only for the grid layout; the list layout gets no
                // decoration.
                RecyclerView.ItemDecoration itemDecoration
                        = new GridSpacingDecoration(this, 4F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(photoAdapter);
        }
        // onDelayedAdLoad loads into the same container again when ads arrive after start-up.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When context menu buttons are tapped.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the menu item id and marks the action
        // with the group id: Menu.FIRST for wallpaper, Menu.FIRST + 2 for share.
        Intent intent = null;

        // The item's id reflects the position of the tapped thumbnail:
        final int itemId = item.getItemId();

        // A holder that is not bound to a position reports NO_POSITION (-1), so such menu items go
        // to the base class instead.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);

        } else {
            switch (item.getGroupId()) {

                case Menu.FIRST:
                    // Set the image as the device's wallpaper.
                    if (wallpaperEnabled) {

                        // This code is what onRequestPermissionsResult matches on to resume the
                        // wallpaper action.
                        permissionRequestCode = 2;
                        // Store which item was clicked as the permission
                        // request will be handled asynchronously:
                        pendingItemId = itemId;

                        // Copying the photo into the public Pictures folder needs
                        // WRITE_EXTERNAL_STORAGE.
                        if (ContextCompat.checkSelfPermission(Gallery170339.this,
                                (Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery170339.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user with a prompt to confirm.
                                String message = getString(R.string.file_save_permission_request);
                                // OK asks for the permission with the same request code; Cancel
                                // just closes the dialog and leaves pendingItemId unused.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int id) {
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery170339.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                return;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery170339.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {

                                // No explanation is needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery170339.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted so complete the operation:
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    // Returns true, consuming the event, even when wallpaper is disabled or the
                    // permission is still pending.
                    return true;

                // No menu item in this activity is added with this group id; it breaks out to the
                // final return true.
                case Menu.FIRST + 1:
                    break;

                case Menu.FIRST + 2:
                    // Share the image via intent:
                    if (shareEnabled) {

                        if (shareEnabled) {

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            // An empty string in the photo array means there is no image, and then
                            // no share intent is started.
                            String assetPath = getPhotoAssetPath(itemId);
                            if (assetPath != "") {
                                // The image is offered through a content URI: the app's file asset
                                // provider authority with the asset path appended.
                                Uri assetUri = Uri.parse("content://com.fenromex.LesleyHeroMobileLegendWallpaper.provider.FileAssetProvider/" + assetPath);
                                intent.putExtra(Intent.EXTRA_STREAM, assetUri);

                                // Wrapping in a chooser makes the system show the app picker each
                                // time.
                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called on new versions of Android when requesting permission to save data.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The permission result arrives asynchronously, so the position is read from
        // pendingItemId; an empty grantResults array, as on a cancelled request, leaves the
        // wallpaper unset.
        switch (requestCode) {

            case 2:
                // Wallpaper.
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemId);

                }
                break;

        }

        // Only codes this class does not handle are passed to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        // onResume, onPause, onStart and onStop only call the base class.
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Respond to ads that were loaded after the activity started.
     */
    @Override
    public void onDelayedAdLoad() {
        // Reloads the banner into the same container used in onCreate.
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Uses one of two strategies. The direct write through WallpaperManager runs first only on API
     * levels below Gingerbread when the fallback reports no chooser. Otherwise the image is saved
     * to Pictures and offered through an ATTACH_DATA chooser, and the direct write or the fallback
     * screen is used only if no activity can take that intent.
     */
    private void setAsWallpaper(int itemId) {

        if (wallpaperEnabled) {

            // Without a chooser, set the wallpaper directly from the asset stream.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserAvailable()) {
                String assetPath = getPhotoAssetPath(itemId);
                if (assetPath != "") {
                    try {
                        // The flag is raised before writing so that the wallpaper-changed
                        // broadcast produces the success toast.
                        wallpaperSetPending = true;
                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(Gallery170339.this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException throwable) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }

            if (wallpaperEnabled) {

                String assetPath = getPhotoAssetPath(itemId);
                if (assetPath != "") {

                    // Save image to external storage:
                    Uri saveImageResultUri = saveImageToPictures(itemId, wallpaperEnabled);
                    // Convert the file URI returned by saveImageToPictures into a content URI:
                    File file = new File(saveImageResultUri.getPath());
                    // The absolute path is what MediaStore keeps in its DATA column, so it is the
                    // lookup key for the query below.
                    String filePath = file.getAbsolutePath();
                    ContentResolver cResolver = getContentResolver();
                    // Looks for an existing media row for the saved file; a match with _ID 42
                    // gives the content URI EXTERNAL_CONTENT_URI/42.
                    Cursor cursor = cResolver
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                                    new String[]{filePath}, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        int id = cursor.getInt(idColumn);
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // The media scan requested in saveImageToPictures runs asynchronously and
                        // may not have added a row yet, so one is inserted here. If the copy
                        // failed, the file was deleted, contentUri stays null and nothing is
                        // launched.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, filePath);
                            contentUri = cResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // Closed on both branches, whether or not a row was found.
                    if (cursor != null) cursor.close();

                    if (contentUri != null) {
                        // ATTACH_DATA with an image type lets the user pick which app will use the
                        // image, such as a wallpaper setter.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                        wallpaperIntent.setDataAndType(contentUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The read and write grants let the receiving app open the content URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        wallpaperIntent = Intent.createChooser(wallpaperIntent,
                                getString(R.string.set_as_chooser_title));
                        // The new-task flag is added to the chooser intent itself.
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        // The device may not have an app that can set the wallpaper.
                        try {
                            // Throws ActivityNotFoundException when no app can handle the intent,
                            // which leads to the fallbacks below.
                            startActivity(wallpaperIntent);

                        } catch (ActivityNotFoundException e) {

                            // When the fallback is enabled, it shows its own screen instead of
                            // writing the wallpaper directly.
                            if (WallpaperFallback.isEnabled()) {
                                WallpaperFallback.show(Gallery170339.this);
                            } else {

                                // The direct write repeats the pre-Gingerbread path above, and a
                                // NullPointerException anywhere in it is swallowed without a
                                // message.
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            try (InputStream is = getResources().getAssets().open(assetPath)) {

                                                WallpaperManager.getInstance(Gallery170339.this).setStream(is);
                                            }

                                            getActivityTitleForAnalytics();

                                        } catch (IOException throwable) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } catch (NullPointerException np) {
                                    // Give up silently.
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a position to an asset path using the full-size photo array. Its positions must line up
     * with the thumbnail array used by the adapter. A non-empty entry such as a.jpg is prefixed
     * with the gallery's asset folder, an empty entry comes back as an empty string, and a
     * position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int itemId) {
        String assetPath = "";

        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery170339_photo_files);
        assetPath = photoFiles[itemId];
        if (!"".equals(assetPath)) {
            assetPath = "Gallery170339/gallery_844001_660548_170339/" + photoFiles[itemId];
        }

        return assetPath;
    }


    /**
     * Save the image to external storage for inclusion in the gallery.
     *
     * @return the resulting file URI.
     */
    private Uri saveImageToPictures(int itemId, boolean wallpaper) {

        Uri fileUri = null;

        String imageFilepath = getPhotoAssetPath(itemId);

        if (imageFilepath != "") {
            Uri imageUri = Uri.parse(imageFilepath);

            if (imageUri != null) {
                // For an asset path the last segment is the bare filename, e.g. a.png.
                String filenameSimple = imageUri.getLastPathSegment();

                // Extract file extension:
                int dotIndex = filenameSimple.lastIndexOf(".");
                // The extension keeps its dot (.png); a name without a dot makes lastIndexOf
                // return -1, and substring(-1) throws StringIndexOutOfBoundsException.
                String fileExtension = filenameSimple.substring(dotIndex);

                // For wallpaper the base name becomes wallpaper and the original extension is
                // kept, so a.png is saved as wallpaper.png, or wallpaper1.png if that file already
                // exists.
                if (wallpaper) {
                    if (filenameSimple != null && !"".equals(filenameSimple)) {
                        fileExtension = filenameSimple.substring(filenameSimple.lastIndexOf("."));
                        filenameSimple = "wallpaper";
                    } else {
                        filenameSimple = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (filenameSimple == null || "".equals(filenameSimple)) {
                    filenameSimple = "image";
                    fileExtension = ".jpg";
                }

                File fileDirectory;
                // From Froyo on, the public Pictures directory comes from the platform; before
                // that, the path is built by hand under external storage. Both use the same app
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Lesley Hero ML Wallpaper");
                } else {
                    fileDirectory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures"
                                    + File.separator + "Lesley Hero ML Wallpaper");
                }

                if (!fileDirectory.exists()) {
                    fileDirectory.mkdirs();
                }

                String finalPath = fileDirectory.getAbsolutePath();

                if (finalPath != null) {
                    // Create new uri based on combined elements:
                    finalPath = buildUniqueFileUri(finalPath, filenameSimple, fileExtension);
                }

                File file = null;

                if (finalPath != null) {
                    fileUri = Uri.parse(finalPath);
                    if (fileUri != null) {

                        file = new File(fileUri.getPath());

                    }
                }

                // Copy the image to the final location.
                if (file != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is handled below.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(imageFilepath);
                        copyAssetToFile(assetFd, file);

                        // Notify the media scanner of the new file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // The scan makes the copy visible in gallery apps and gives it a
                        // MediaStore row, which setAsWallpaper then queries.
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is removed, so the caller's file.exists() check fails
                        // and no media row is created for it.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    /**
     * Creates a non-conflicting filename path for creating a new file in the device directory provided.
     *
     * @param baseFolder
     * @param baseName
     * @param suffix
     * @return
     */
    private static String buildUniqueFileUri(String baseFolder, String baseName, String suffix) {
        // Counts upward until a name is free: if wallpaper.jpg and wallpaper1.jpg both exist, the
        // result ends in wallpaper2.jpg. The check and the later create are separate steps.
        String fileName = baseName + suffix;
        File file = new File(baseFolder, fileName);
        int fileCount = 0;
        for (; file.exists(); file = new File(baseFolder, fileName)) {
            fileCount++;
            fileName = baseName + fileCount + suffix;
        }
        return "file://" + baseFolder + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int bytesRead;
            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
            }

        } catch (final IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Streams are closed in finally, and any IOException is logged and rethrown so that
            // saveImageToPictures can delete the file and warn the user.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * PhotoAdapter
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Shared cache from ImageCache.getInstance; it returns a drawable at once when it has one.
         */
        private ImageCache imageLoader = null;

        private final LayoutInflater inflater;
        private PhotoClickListener listener;

        /*
         * The source array of photo filenames used for each thumbnail
         */
        int photoIndexArrayId = R.array.Gallery170339_photo_index_files;
        /**
         * Thumbnail filenames come from the index array and are read once in the constructor;
         * getItemCount is its length.
         */
        String[] photoFiles;
        Resources resources;
        /**
         * The widths and heights to set all thumbnail Views consistently to
         */
        private int thumbnailSize;


        /**
         * Create a new instance of the adapter, indicating the size to scale the
         * ImageViews to.
         *
         * @param context
         * @param size
         */
        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is fixed for the adapter's lifetime, so the item count never changes after
            // construction.
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = size;
            this.listener = listener;
        }


        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                           int position) {

            // The view is tagged with the asset path before the cache is asked. If a cached
            // drawable comes back at once, it is set and the tag cleared. Otherwise the tag stays
            // and the ThumbnailRequest holds the view and path.
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {

                // Prepend the asset folder to the filename.
                String partialUri = "Gallery170339/gallery_844001_660548_170339/" + photoFiles[position];
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest(photoViewHolder.thumbnail, partialUri);

                photoViewHolder.thumbnail.setTag(partialUri);
                BitmapDrawable b = imageLoader.getBitmap(partialUri, thumbnailRequest);
                if (b != null) {
                    photoViewHolder.thumbnail.setImageDrawable(b);
                    photoViewHolder.thumbnail.setTag(null);

                }
            }
        }

        /**
         * Create and return a new instance of a PhotoViewHolder.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, thumbnailSize, listener);
        }

        /**
         * Holds a thumbnail view; opens the photo on tap and offers a context menu on long-press.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(final View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);

                // With both actions disabled, no context menu listener is attached, so a
                // long-press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // Read at tap time rather than stored, so it matches the current data even
                    // after the holder is rebound.
                    final int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            /**
             * Define the Context Menu displayed when the user long-presses
             * on a photo thumbnail.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id and the group id names the action;
                // onContextItemSelected decodes both.
                final int index = getAdapterPosition();

                // Display a header title for the menu.
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    contextMenu.add(Menu.FIRST, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(Menu.FIRST + 2, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Non-static so that it can read and clear the activity's wallpaperSetPending. Every wallpaper
     * change fires it, but the toast shows only after a direct WallpaperManager write from this
     * activity.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast keeps later wallpaper changes from other apps from
            // showing the same message.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

}
