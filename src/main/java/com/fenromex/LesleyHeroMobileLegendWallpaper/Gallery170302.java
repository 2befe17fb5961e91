/*
 * Shows a grid of thumbnails for images bundled as app assets. Tapping a thumbnail opens a detail
 * screen, and a long press offers "set as wallpaper" and "share". onCreate sizes square thumbnails
 * from the display and fills a RecyclerView through PhotoAdapter, which loads each thumbnail
 * through ImageCache. PhotoViewHolder sends taps to onPhotoSelected and builds a context menu
 * whose item id is the adapter position. onContextItemSelected reads that id, may wait on the
 * storage permission through onRequestPermissionsResult, and then calls setAsWallpaper.
 * setAsWallpaper copies the asset to the public Pictures folder, resolves a media-store URI and
 * opens a "set as" chooser, or else writes the wallpaper directly; the wallpaperPending flag,
 * shared with WallpaperSetReceiver, turns the next wallpaper-changed broadcast into a success
 * toast.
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

public class Gallery170302 extends AndromoActivity implements PhotoClickListener
{
    /**
     * Static, so the static nested PhotoViewHolder can read it. Together with wallpaperEnabled it
     * decides whether a context menu is attached at all and which actions it holds.
     */
    private static boolean sharingEnabled = true;
    /**
     * Evaluated once, when the class loads, so a later change in FeatureFlags is not seen by this
     * class.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    PhotoAdapter adapter;
    /**
     * Written before a permission request so the rationale dialog's OK listener, which runs later,
     * can pass the same code on to requestPermissions.
     */
    int permissionRequestCode;
    /**
     * -1 means not resolved yet; onCreate fills it from ColorResolver.
     */
    int windowColor = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * One helper is shared by every instance; isParentReachable delegates to it.
     */
    private static AndromoActivity.NavigationHelper reachabilityChecker = new AndromoActivity.NavigationHelper();
    /**
     * True only while a direct WallpaperManager write is in progress. The receiver clears it after
     * one toast, and a failed write clears it at once. The chooser route never sets it, so changes
     * made through the chooser show no toast from here.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * listens for as long as the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Side of a square thumbnail in pixels, and the number of grid columns below; both stay 0
     * until onCreate finds the recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Nothing shown here changes this, so onCreate always takes the grid branch and adds grid
     * spacing.
     */
    private int layoutMode = LAYOUT_MODE_GRID;
    /**
     * Adapter position saved while a permission answer is pending; onRequestPermissionsResult
     * reads it back.
     */
    private int pendingItemId;
    private int selectedIndex = -1;

    private static final int LAYOUT_MODE_LIST = 0;
    private static final int LAYOUT_MODE_GRID = 1;

    /**
     * The only request code handled in onRequestPermissionsResult; any other code goes to the
     * superclass.
     */
    private static final int PERMISSION_REQUEST_FOR_WALLPAPER = 2;
    
    /**
     * Holds one grid cell. It forwards taps to the listener and, if wallpaper or sharing is
     * enabled, builds the per-item context menu. The constructor makes the thumbnail a square of
     * the given size; a layout without an R.id.thumbnail view is tolerated, and such a cell then
     * shows no image.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener
    {
        private PhotoClickListener clickListener;
        ImageView thumbnail = null;

        public PhotoViewHolder(View rawView, int thumbnailSize, PhotoClickListener clickListener)
        {
            super(rawView);
            this.clickListener = clickListener;
            rawView.setOnClickListener(this);

            if (wallpaperEnabled || sharingEnabled)
            {
                rawView.setOnCreateContextMenuListener(this);
            }

            this.thumbnail = (ImageView) rawView.findViewById(R.id.thumbnail);
            if (this.thumbnail != null)
            {
                this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
        }

        /**
         * Reports the position as the adapter sees it now. That can be RecyclerView.NO_POSITION
         * while an item is being removed, and it is passed on unchanged.
         */
        @Override
        public final void onClick(View v)
        {
            if (clickListener != null)
            {
                int position = getAdapterPosition();
                clickListener.onPhotoSelected(position);
            }
        }

        /**
         * Encodes the action in the group id (Menu.FIRST means wallpaper, Menu.FIRST + 2 means
         * share) and the adapter position in the item id. onContextItemSelected decodes both, so
         * the two methods must keep these codes in step.
         */
        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
            int index = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled)
            {
                menu.add(Menu.FIRST, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
            }

            if (sharingEnabled)
            {
                menu.add(Menu.FIRST + 2, index, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }
    
    /**
     * Binds thumbnails whose file names come from the Gallery170302_photo_index_files array.
     * Positions here are used unchanged by getPhotoPath, which reads the Gallery170302_photo_files
     * array, so the two arrays must list the same photos in the same order and be at least equally
     * long.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        
        String [] photoFiles;
        Resources resources;
        
        int photoIndexArrayId = R.array.Gallery170302_photo_index_files;
        
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            
            // The array is read once; getItemCount and binding both use this snapshot.
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
        
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
            if (photoHolder != null && photoHolder.thumbnail != null)
            {
                // The same path string is both the cache key and the view tag. Example: entry
                // "a.jpg" becomes "Gallery170302/gallery_844001_660548_170302/a.jpg".
                String imageResourceName = "Gallery170302/gallery_844001_660548_170302/" + photoFiles [i];
                ThumbnailRequest request = new ThumbnailRequest(photoHolder.thumbnail, imageResourceName);
                // The tag records which image this view is waiting for while the request loads; it
                // is cleared below when a cached drawable is applied at once.
                photoHolder.thumbnail.setTag(imageResourceName);
                // A cached drawable is shown at once; otherwise the request loads it later
                BitmapDrawable drawable = imageCache.getBitmap(imageResourceName, request);

                if (drawable != null)
                {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
           }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            Context context = viewGroup.getContext();
            // Every cell is built from index_grid_entry and gets the square size computed in
            // onCreate.
            View itemView = LayoutInflater.from(context).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
    }
    
    private Uri copyAssetToPictures(int photoIndex, boolean wallpaper)
    {
        String fullAssetPath = getPhotoPath(photoIndex);
        File newFile = null;
        Uri value = null;
        String newFileUri = null, newFileName = "", newFileExt = "";
       
        if (fullAssetPath != "")
        {
            value = Uri.parse(fullAssetPath);    

            if (value != null)
            {
                newFileName = value.getLastPathSegment(); 
                // The extension keeps its dot and is taken from the last one, so "hero.v2.png"
                // gives ".png".
                newFileExt = newFileName.substring(newFileName.lastIndexOf("."));
 
                // For a wallpaper the base name is replaced and only the extension kept:
                // "hero.png" becomes "wallpaper" + ".png", which buildUniqueFileUri may turn into
                // "wallpaper1.png" and so on.
                if (wallpaper)
                {
                    if (newFileName != null && !"".equals(newFileName))
                    {
                        newFileExt = newFileName.substring(newFileName.lastIndexOf("."));
                        newFileName = "wallpaper";                                       
                    }
                    else
                    {
                        newFileName = "wallpaper";
                        newFileExt = ".jpg";
                    }
                }
                else if (newFileName == null || "".equals(newFileName))
                {
                    newFileName = "image";
                    newFileExt = ".jpg";
                }

                File pictures;
                
                // API 8 and later ask the platform for the public Pictures directory; older builds
                // put the same subfolder together by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                        File.separator + "Lesley Hero ML Wallpaper");
                }
                else
                {
                    pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + 
                        File.separator + "Lesley Hero ML Wallpaper");                 
                }

                // The result of mkdirs is ignored. If the folder cannot be made, the copy below
                // fails with an IOException: the partial file is deleted and a failure toast shown.
                if (!pictures.exists()) pictures.mkdirs();
                
                String picturesAbsolutePath = pictures.getAbsolutePath();
                if (picturesAbsolutePath != null) newFileUri = buildUniqueFileUri(picturesAbsolutePath, newFileName, newFileExt);

                if (newFileUri != null)
                {
                    value = Uri.parse(newFileUri);
                    if (value != null) newFile = new File(value.getPath());
                }
                else
                {
                    value = null;
                }

                if (newFile != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; for any other asset it throws, and that lands in the catch
                        // below.
                        copyAsset(this.getResources().getAssets().openFd(fullAssetPath), newFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media-store lookup in setAsWallpaper can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, value);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }       
            }
        }

        return value;    
    }
    
    // Appends a counter to the file name until no file of that name exists
    private static String buildUniqueFileUri(String parentPath, String fileName, String ext)
    {
        String value = "";
        String path = fileName + ext;
        File validateFile = new File(parentPath, path);
        
        int counter = 0;
        while(validateFile.exists())
        {
            counter ++;
            path = fileName + counter + ext;
            validateFile = new File(parentPath, path);
        }
        
        value = "file://" + parentPath + File.separator + path;
        return value;
    }
    
    
    /**
     * Streams the asset into the file in 8 KB chunks. An IOException is logged and thrown again so
     * copyAssetToPictures can delete the partial file and show its toast.
     */
    private static void copyAsset(AssetFileDescriptor assetDescriptor, File file) throws IOException
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;

        try
        {
            byte[] buffer = new byte[8192];

            inputstream = new BufferedInputStream(assetDescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));

            int read = -1;

            // read returns -1 only at the end of the stream; only the bytes actually read are
            // written, since the last chunk is usually shorter than the buffer.
            while ( (read = inputstream.read(buffer)) != -1) 
            {
               outputstream.write(buffer, 0, read);
            }
        } 
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        } 
        finally
        {
            try
            {
                if (inputstream != null) inputstream.close();
                if (outputstream != null) outputstream.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Maps an adapter position to the full-size asset path. An empty array entry yields the empty
     * string, which callers treat as "no image". An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index)
    {
       String value = "";
       String [] photos = this.getResources().getStringArray(R.array.Gallery170302_photo_files);
      
       if (!"".equals(photos [index]))
       {
           value = "Gallery170302/gallery_844001_660548_170302/" + photos [index];
       }
       
       return value;
    }

    /**
     * Chooses between two routes. On API 9 and later, or when WallpaperFallback reports a chooser,
     * it copies the image out, turns it into a media-store URI and offers a "set as" chooser.
     * Otherwise it writes the asset straight to WallpaperManager. Only the direct write sets
     * wallpaperPending, so only that route can trigger the success toast.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserAvailable())
            {
                if (wallpaperEnabled)
                {
                    String path = getPhotoPath(index);
                    if (path != "")
                    {
                        // wallpaperEnabled is true on this path, so the copy is made under the
                        // "wallpaper" base name.
                        Uri fileUri =  copyAssetToPictures(index, wallpaperEnabled);

                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Look up the copied image in the media store, registering it if needed
                        ContentResolver cr = getContentResolver();
                        // Looks the copy up by its absolute path in the DATA column. A match with
                        // _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended, so the receiving
                        // app gets a content URI rather than a file path.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{ filePath }, null);

                        if (cur != null && cur.moveToFirst())
                        {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists())
                        {
                            // If the scanner has not indexed the file yet, a row holding only its
                            // path is inserted, and the returned URI is used instead.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                        fileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else
                        {
                            fileUri = null;
                        }
                        // The cursor is closed whichever branch ran, including when it had no
                        // rows.
                        if (cur != null) cur.close();

                        if (fileUri != null)
                        {
                            // ACTION_ATTACH_DATA is the platform's "set as" action. The mimeType
                            // extra and the read/write grants let the chosen app open the content
                            // URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            String mime = "image/*";

                            intent.setDataAndType(fileUri, mime);
                            intent.putExtra("mimeType", mime);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task instead of on this
                            // activity's back stack.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            
                            try
                            {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // When the chooser cannot start, WallpaperFallback gets the first
                                // chance; only when it is disabled is the asset written directly.
                                if (WallpaperFallback.isEnabled())
                                {
                                    WallpaperFallback.show(this);
                                }
                                else
                                {
                                    // No app handles the chooser: set the wallpaper directly
                                    try
                                    {
                                        if (path != "")
                                        {
                                            try
                                            {
                                                // The flag is raised before the write, so the
                                                // WALLPAPER_CHANGED broadcast that follows finds it
                                                // set.
                                                wallpaperPending = true;
                                                // The asset is streamed straight from the package,
                                                // so this direct write needs no copy on external
                                                // storage; try-with-resources closes the stream
                                                // after setStream.
                                                try (InputStream is = this.getResources().getAssets().open(path))
                                                {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                }

                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e1)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e1)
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
                // For older builds without a chooser the asset goes straight to WallpaperManager,
                // and no file is copied to external storage.
                String path = getPhotoPath(index);
                if (path != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        try (InputStream is = this.getResources().getAssets().open(path))
                        {
                            WallpaperManager.getInstance(this).setStream(is);
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e1)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }        
            }
        } 
    }

    /**
     * Shows the success toast for a wallpaper change only while this activity has a direct write
     * pending, then clears the flag so each write toasts at most once.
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
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance already on the stack. If the class is missing, the tap
     * silently does nothing.
     */
    @Override
    public final void onPhotoSelected(int position)
    {
        Class<?> cl;
        try
        {
            cl = Class.forName("com.fenromex.LesleyHeroMobileLegendWallpaper.Gallery170302_Content");
        
            Intent intent = new Intent(this, cl);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
        
            Navigator.launch(this, intent);
        } 
        catch (ClassNotFoundException e) 
        {
        } 
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    /**
     * Decodes the menu built in PhotoViewHolder: the item id is the adapter position and the group
     * id is the action. A NO_POSITION id, or an unknown group, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION)
        {
            switch(item.getGroupId())
            {
                case Menu.FIRST:
                    if (wallpaperEnabled)
                    {
                        // Both values are saved before any permission request, because the answer
                        // arrives later in onRequestPermissionsResult, which needs them to resume.
                        permissionRequestCode = PERMISSION_REQUEST_FOR_WALLPAPER;
                        pendingItemId = index;

                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, 
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
                        {
                            // The rationale dialog asks again only on OK; its listener ignores the
                            // negative button, so Cancel leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
                            {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) 
                                    {
                                        switch (which) 
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                ActivityCompat.requestPermissions(Gallery170302.this, 
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                break;
                                            } 
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else
                            {                               
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
                                    PERMISSION_REQUEST_FOR_WALLPAPER);
                            }

                            // The action counts as handled even though the wallpaper is set only
                            // later, after the permission result comes back.
                            return true;
                        }
                        else
                        {
                            setAsWallpaper(pendingItemId);
                        }
                    }

                    return true;

                // PhotoViewHolder never adds this group, so an item here is consumed without any
                // action.
                case Menu.FIRST + 1:
                    return true;

                case Menu.FIRST + 2:
                    if (sharingEnabled)
                    {
                        Intent chooser = null;
                        if (sharingEnabled)
                        {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(index);
                            if (path != "")
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.fenromex.LesleyHeroMobileLegendWallpaper.provider.FileAssetProvider/" + path));
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooser != null)
                        {
                            startActivity(chooser);
                            return true;
                        }   
                    }

                    // Leaving the switch here reaches the final return true, so a share with an
                    // empty path is still consumed.
                    break;

                default: return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Pairs with unregisterReceiver in onDestroy; the receiver turns wallpaper-changed
        // broadcasts into success toasts while a direct write is pending.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The check skips the lookup when windowColor has already been set to something other than
        // -1.
        if (windowColor == -1)
        {
            windowColor = ColorResolver.resolve(this);
        }
        
        setToolbarTitle(R.string.Gallery170302_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Fit at least three thumbnails along the shorter side, then share the width evenly
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example: a 1920x1080 display gives min(640, 360) = 360, then 1920 / 360 = 5
            // columns. Because 5 < 5.33 this becomes 6, and the final size is 1920 / 6 = 320. A
            // 1080x1920 display gives 360, exactly 3 columns and 360 px cells.
            columnCount = (display.getWidth() / thumbnailSize);
            if (columnCount < (double) display.getWidth() / thumbnailSize) 
            {
                ++columnCount;
            }

            // Dividing the width by the rounded-up column count makes the columns fill the width
            // with no wider leftover than a partial cell.
            thumbnailSize = display.getWidth() / columnCount;

            // Fixed size tells RecyclerView that adapter changes never resize the view itself, so
            // it can skip relayout of its parent.
            recyclerView.setHasFixedSize(true); 

            switch (layoutMode) 
            {
                case LAYOUT_MODE_LIST:  
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case LAYOUT_MODE_GRID:  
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

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == LAYOUT_MODE_GRID)
            { 
                // Spacing is added only in grid mode; the list layout uses no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4F));
            }

            recyclerView.setAdapter(adapter);           
        }
        
        // The banner goes into contentAdLayout here, and again in onDelayedAdLoad when the base
        // class asks for a later load.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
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
        // Without this the receiver registered in onCreate would keep a reference to a destroyed
        // activity.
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
        // Only the wallpaper request is handled here. A grant resumes with the saved position; a
        // denial, or an empty result array (as when the request is interrupted), does nothing.
        switch(requestCode) 
        {
            case PERMISSION_REQUEST_FOR_WALLPAPER: 
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            
            default: 
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return this.getString(R.string.Gallery170302_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics()
    {
        // A constant type label reported for analytics, separate from the localized title.
        return "Photo Index";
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
        // Supplies the recycler and contentAdLayout views that onCreate looks up by id; if the
        // recycler is missing, onCreate skips the grid setup entirely.
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray()
    {
    	// Names of the activities that count as parents of this one, read from a string-array
    	// resource on each call.
    	return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared helper with the "material" key; the answer depends entirely on
        // that helper.
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() 
    {
        return true;
    }
}
