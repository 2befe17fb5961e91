/*
 * Drives the set-as-wallpaper item of each gallery's photo context menu, with MediaStoreRows
 * standing in as the media store provider so the rows the app adds can be read back. One test
 * grants storage permission and checks the saved file, its media row and the ATTACH_DATA chooser.
 * Another denies the permission and walks the request, the rationale dialog, a denied result and a
 * granted one. The last makes the chooser unresolvable and checks the bitmap handed straight to
 * WallpaperManager and the single toast. Saved files are named wallpaper.jpg for gallery index 0
 * and wallpaperN.jpg for index N.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * Saved photos are looked for in this subfolder of the public Pictures directory.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Lesley Hero ML Wallpaper");

    /**
     * Its paths list is read as the file paths of the rows the app has in the media store, in
     * order.
     */
    private MediaStoreRows mediaStore;

    @Before
    public void freshProcess() throws Exception {
        Screens.newImageCache();
        // Registering under MediaStore.AUTHORITY routes the app's media store queries and inserts
        // to this object.
        mediaStore = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndOffersTheChooserOnEachGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A row left for the first file's path is found and used, not inserted again.
        mediaStore.paths.add(new File(folder, "wallpaper.jpg").getAbsolutePath());
        for (int g = 0; g < Screens.GALLERIES.size(); g++) {
            Class<? extends Activity> gallery = Screens.GALLERIES.get(g);
            Activity activity = Screens.open(gallery);
            Screens.chooseFromContextMenu(activity, 1, R.string.photo_context_menu_wallpaper);

            // Index 0 gives wallpaper.jpg; any other index is appended to the name, so g = 2 gives
            // wallpaper2.jpg.
            File saved = new File(folder, g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg");
            assertArrayEquals(gallery.getSimpleName(), Screens.assetBytes(Screens.photoPath(gallery, 1)),
                    Files.readAllBytes(saved.toPath()));
            // Because of the seeded row, gallery 0 still leaves one path and gallery 1 leaves two,
            // so each gallery adds exactly one row, and paths.get(g) is the file just saved.
            assertEquals(g + 1, mediaStore.paths.size());
            assertEquals(saved.getAbsolutePath(), mediaStore.paths.get(g));

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            // The row id is g + 1: g = 0 gives .../1 for the seeded row, and g = 1 gives .../2 for
            // the first row inserted.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (g + 1), attach.getData().toString());
        }
    }

    @Test
    public void permissionIsAskedForAndAGrantGoesOnWithTheSamePhoto() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int g = 0; g < Screens.GALLERIES.size(); g++) {
            Class<? extends Activity> gallery = Screens.GALLERIES.get(g);
            // The denial is repeated for each gallery because the previous pass ends with a grant;
            // with rationale off, the app is expected to request the permission at once.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(storage[0], false);
            Activity asked = Screens.open(gallery);
            Screens.chooseFromContextMenu(asked, 2, R.string.photo_context_menu_wallpaper);
            // Request code 2 is the code fed back through onRequestPermissionsResult further down.
            assertEquals(2, shadowOf(asked).getLastRequestedPermission().requestCode);
            assertArrayEquals(storage, shadowOf(asked).getLastRequestedPermission().requestedPermissions);

            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(storage[0], true);
            Activity told = Screens.open(gallery);
            Screens.chooseFromContextMenu(told, 2, R.string.photo_context_menu_wallpaper);
            // With rationale on, the app is expected to show the dialog first and request nothing
            // yet.
            assertNull(shadowOf(told).getLastRequestedPermission());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(told.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work posted by the click before the request is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(told).getLastRequestedPermission().requestCode);
            // Clearing leaves only what the permission result itself starts for the null check
            // below.
            shadowOf(told).clearNextStartedActivities();

            // A denied result must start no chooser and write no file.
            told.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(told).getNextStartedActivity());
            assertFalse(new File(folder, g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg").exists());

            // The application is granted the permission before GRANTED is delivered, and the photo
            // at index 2, chosen before the dialog, is then expected in the saved file.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            told.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(told).getNextStartedActivity().getAction());
            assertArrayEquals(gallery.getSimpleName(), Screens.assetBytes(Screens.photoPath(gallery, 2)),
                    Files.readAllBytes(new File(folder, g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg").toPath()));
        }
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsSetDirectlyAndToldOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so the
        // chooser cannot be started here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        for (int g = 0; g < Screens.GALLERIES.size(); g++) {
            Class<? extends Activity> gallery = Screens.GALLERIES.get(g);
            Activity activity = Screens.open(gallery);
            // A change broadcast before any wallpaper choice must add no toast, so the count stays
            // at g, the toasts from earlier galleries.
            wallpaperChanged();
            assertEquals("a change the app did not start", g, ShadowToast.shownToastCount());

            Screens.chooseFromContextMenu(activity, 1, R.string.photo_context_menu_wallpaper);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The centre pixel of the bitmap held for FLAG_SYSTEM is compared with the asset's
            // colour from Screens.assetColour.
            Bitmap held = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(gallery.getSimpleName(), Screens.assetColour(Screens.photoPath(gallery, 1)),
                    held.getPixel(held.getWidth() / 2, held.getHeight() / 2));

            // Two broadcasts after the set add exactly one toast, so success is reported once for
            // each set, not once per broadcast.
            wallpaperChanged();
            wallpaperChanged();
            assertEquals(g + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Sends ACTION_WALLPAPER_CHANGED and idles the main looper so registered receivers run before
     * the caller counts toasts.
     */
    private static void wallpaperChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
