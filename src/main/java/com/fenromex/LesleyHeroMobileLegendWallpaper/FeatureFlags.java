package com.fenromex.LesleyHeroMobileLegendWallpaper;

/**
 * The app's switches.
 */
public final class FeatureFlags {

    /** The "set as wallpaper" action is on. */
    public static boolean isWallpaperDisabled() {
        // This is a constant, so callers guarded by it always take the enabled branch.
        return false;
    }
}
