/*
 * Checks the galleries as a user sees them: every thumbnail shows its own asset's colour, the
 * first gallery's options menu lists and opens the others in order, and a late decode lands only
 * in a view still waiting for that path.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Before
    public void freshProcess() throws Exception {
        // The cache singleton lives in a static field, so it is dropped before each test to keep
        // an earlier test's drawables out.
        Screens.newImageCache();
    }

    @Test
    public void eachGalleryShowsEveryThumbnailInItsAssetsColour() throws Exception {
        for (Class<? extends Activity> gallery : Screens.GALLERIES) {
            Activity activity = Screens.open(gallery);
            RecyclerView recycler = Screens.loadedThumbnails(activity);
            assertEquals(gallery.getSimpleName(), 3, Screens.thumbnailsShown(recycler));
            for (int position = 0; position < 3; position++) {
                ImageView thumbnail = Screens.cell(activity, position).findViewById(R.id.thumbnail);
                // Both sides read the centre pixel, one of the asset decoded directly and one of
                // the thumbnail drawn into a bitmap, so a cell bound to the wrong file shows a
                // different colour.
                assertEquals(gallery.getSimpleName() + " " + position,
                        Screens.assetColour(Screens.photoPath(gallery, position)), Screens.drawnColour(thumbnail));
            }
        }
    }

    @Test
    public void optionsMenuOpensEachOtherGallery() {
        Activity launcher = Screens.open(Gallery170284.class);
        Menu menu = shadowOf(launcher).getOptionsMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Gallery Two", "Gallery Three", "Gallery Four"), titles);

        for (int i = 0; i < menu.size(); i++) {
            // Item ids are indexes in the parent array and the first gallery's own entry is
            // skipped, so menu item i launches the class at i + 1.
            launcher.onOptionsItemSelected(menu.getItem(i));
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Screens.GALLERIES.get(i + 1).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void loadedImageLeavesAViewThatWasBoundToAnotherPath() throws Exception {
        String first = Screens.photoPath(Gallery170284.class, 0);
        String second = Screens.photoPath(Gallery170284.class, 1);
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        rebound.setTag(first);
        waiting.setTag(first);

        assertNull(cache.getBitmap(first, new ThumbnailRequest(rebound, first)));
        assertNull(cache.getBitmap(first, new ThumbnailRequest(waiting, first)));
        // Decoded results reach the views only when the main looper runs inside runUntil, so this
        // retag comes before either request fires.
        rebound.setTag(second);
        Screens.runUntil(() -> waiting.getDrawable() != null);

        assertNull(rebound.getDrawable());
        assertEquals(second, rebound.getTag());
        assertNull(waiting.getTag());
        // Each miss decoded its own drawable; the second post replaced the first in the cache and
        // filled waiting, so the cache returns that same one, and a hit never touches the null
        // request.
        assertEquals(cache.getBitmap(first, null), waiting.getDrawable());
    }
}
