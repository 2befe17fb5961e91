/*
 * Checks the share item of a gallery photo's context menu on every screen in Screens.GALLERIES,
 * and how the file provider answers a path with no asset behind it. The first test follows the
 * started chooser down to its inner ACTION_SEND intent and reads the EXTRA_STREAM uri back through
 * the content resolver. It passes only if those bytes match the chosen photo's asset.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Before
    public void freshProcess() throws Exception {
        Screens.newImageCache();
    }

    @Test
    public void sharedPhotoIsReadThroughTheProvider() throws Exception {
        for (Class<? extends Activity> gallery : Screens.GALLERIES) {
            Activity activity = Screens.open(gallery);
            // The same index 2 goes to Screens.photoPath below, so the shared bytes are compared
            // with the photo that was chosen.
            Screens.chooseFromContextMenu(activity, 2, R.string.photo_context_menu_share);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The chooser only wraps the real request, so the send action and stream are read from
            // its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
                // The gallery's simple name is the failure message, so a mismatch names the screen
                // it came from.
                assertArrayEquals(gallery.getSimpleName(), Screens.assetBytes(Screens.photoPath(gallery, 2)), in.readAllBytes());
            }
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void pathThatNamesNoAssetIsNotFound() throws Exception {
        // The uri spells out the provider authority and a photo_9.jpg under the gallery's photo
        // folder; the test passes only if the resolver throws FileNotFoundException for it.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
                "content://com.fenromex.LesleyHeroMobileLegendWallpaper.provider.FileAssetProvider/"
                        + Screens.photoFolder(Gallery170284.class) + "photo_9.jpg"));
    }
}
