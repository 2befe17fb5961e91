/*
 * Starts the intent's screen from the given activity; AndromoActivity's options menu launches
 * through it.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
