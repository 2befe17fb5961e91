package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens do when setting a wallpaper can't go through the "set as" chooser.
 */
public final class WallpaperFallback {

    /** Platforms before Gingerbread set the wallpaper directly, not through the chooser. */
    public static boolean isChooserAvailable() {
        // This always returns false, so callers never take the branch it guards.
        return false;
    }

    /** When no app takes the chooser, the wallpaper is set directly, not through this screen. */
    public static boolean isEnabled() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void show(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
