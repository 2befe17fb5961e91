package com.fenromex.LesleyHeroMobileLegendWallpaper;

/**
 * Told by a gallery's thumbnails which photo was tapped.
 */
public interface PhotoClickListener {

    void onPhotoSelected(int position);
}
