/*
 * Taps the second thumbnail of each gallery, checks the intent it starts, then builds the photo
 * screen from that intent and waits for its photo.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {

    @Before
    public void freshProcess() throws Exception {
        Screens.newImageCache();
    }

    @Test
    public void tapOnTheSecondThumbnailShowsThatPhoto() throws Exception {
        for (Class<? extends Activity> gallery : Screens.GALLERIES) {
            Activity activity = Screens.open(gallery);
            Screens.cell(activity, 1).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(gallery.getName() + "_Content", started.getComponent().getClassName());
            // The -1 default makes a missing extra fail here rather than pass as 0, which the
            // photo screen would read as the first photo.
            assertEquals(1, started.getIntExtra("index_position", -1));
            // Robolectric only records a started intent, so the test builds the photo screen
            // itself; getIntent then returns that intent.
            Activity photoScreen = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            ImageView photo = photoScreen.findViewById(R.id.photo);
            // The photo decodes on the cache's own thread, so the main looper is run until it
            // lands.
            Screens.runUntil(() -> photo.getDrawable() != null);
            assertEquals(activity.getTitle(), photoScreen.getTitle());
            assertEquals(gallery.getSimpleName(), Screens.assetColour(Screens.photoPath(gallery, 1)), Screens.drawnColour(photo));
        }
    }
}
