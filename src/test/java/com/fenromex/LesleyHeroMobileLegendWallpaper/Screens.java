package com.fenromex.LesleyHeroMobileLegendWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** What the tests share: the galleries, their photos, a fresh image cache and the ways a user reaches a screen. */
final class Screens {

    static final List<Class<? extends Activity>> GALLERIES = Arrays.asList(
            Gallery170284.class, Gallery170302.class, Gallery170339.class, Gallery170341.class);

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The asset folder that a gallery's photo_files entries live in. */
    static String photoFolder(Class<?> gallery) {
        // The id is the six characters after "Gallery". For example, Gallery170284_Content gives
        // 170284 and the folder Gallery170284/gallery_844001_660548_170284/.
        String id = gallery.getSimpleName().substring("Gallery".length(), "Gallery".length() + 6);
        return "Gallery" + id + "/gallery_844001_660548_" + id + "/";
    }

    /** The asset path of a gallery's photo at the position, read from its photo_files array. */
    static String photoPath(Class<?> gallery, int position) {
        // A screen maps to its gallery's array: Gallery170302_Content reads
        // Gallery170302_photo_files.
        String name = gallery.getSimpleName().substring(0, "Gallery".length() + 6) + "_photo_files";
        int arrayId = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName());
        // A position past the array's end throws ArrayIndexOutOfBoundsException.
        return photoFolder(gallery) + RuntimeEnvironment.getApplication().getResources().getStringArray(arrayId)[position];
    }

    static byte[] assetBytes(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    static int assetColour(String path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeByteArray(assetBytes(path), 0, assetBytes(path).length);
        // Only the centre pixel is compared, so scaling does not matter as long as the centre
        // keeps its colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour that the view draws at its centre. */
    static int drawnColour(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The cell of the thumbnail at the position, once the thumbnails have loaded. */
    static View cell(Activity gallery, int position) throws InterruptedException {
        // A position with no bound holder gives null here and throws.
        return loadedThumbnails(gallery).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long press on the thumbnail, then a tap on the context menu's entry of that title. */
    static void chooseFromContextMenu(Activity gallery, int position, int titleId) throws InterruptedException {
        cell(gallery, position).performLongClick();
        // This runs the long press's posted work, so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every entry with a matching title is clicked, not only the first.
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(gallery.getString(titleId))) {
                menu.clickOnItem(i);
            }
        }
        // This runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the shared ImageCache, as a new process would start without it. */
    static void newImageCache() throws Exception {
        // The field is found by name, so renaming ImageCache's instance field breaks this.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper, as the decoder thread hands its work on, until the condition holds. */
    static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // There are at most 500 rounds, about 5 s of sleeping. It then returns without failing,
        // and callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The sleep gives the decoder thread time to post. idleFor then runs what it posted on
            // the paused main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The gallery's recycler once each thumbnail of its adapter shows a drawable. */
    static RecyclerView loadedThumbnails(Activity gallery) throws InterruptedException {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Every adapter item must be a laid-out child. With more items than fit on screen, this
        // waits the full time.
        runUntil(() -> thumbnailsShown(recycler) == recycler.getAdapter().getItemCount());
        return recycler;
    }

    static int thumbnailsShown(RecyclerView recycler) {
        int shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Only laid-out children are counted, not the whole adapter.
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
