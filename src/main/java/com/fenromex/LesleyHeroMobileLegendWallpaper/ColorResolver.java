package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the screen's theme.
 */
public final class ColorResolver {

    /** The theme's window background colour. */
    public static int resolve(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, data holds the colour itself only when the background is a plain
        // colour. The type is not checked.
        context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }
}
