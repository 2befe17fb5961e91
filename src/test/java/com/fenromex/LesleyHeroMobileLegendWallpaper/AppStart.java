/*
 * Starts whichever activity the manifest marks as the launcher, lets the shared image cache finish
 * its thumbnails, then draws the window into a bitmap. Native graphics mode makes the drawing and
 * PNG encoding produce real pixels.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start in Robolectric, its host here: opens the launcher screen, waits for its
 * thumbnails, prints its title and thumbnail count and saves target/screen.png.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Returns null when no activity of the package handles the launcher category, and the next
        // line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and visible, so its window is
        // laid out and has a size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView recycler = Screens.loadedThumbnails(activity);

        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + Screens.thumbnailsShown(recycler));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
