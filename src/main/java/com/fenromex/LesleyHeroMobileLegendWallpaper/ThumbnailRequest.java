package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An ImageView waiting for the drawable of an asset. The view's tag names the path it waits for;
 * a view that has since been bound to another path keeps its image.
 */
public class ThumbnailRequest {

    private final ImageView view;
    private final String assetPath;

    public ThumbnailRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable) {
        // Comparing with equals copes with a null tag: a view that is not waiting, or was rebound,
        // is left as it is.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag makes a second delivery for the same path do nothing.
            view.setTag(null);
        }
    }
}
