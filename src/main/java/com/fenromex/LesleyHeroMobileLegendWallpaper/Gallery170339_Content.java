/*
 * Displays the chosen photo of Gallery170339: the file name at the intent's position is joined to
 * its asset folder, and the view is filled from the shared ImageCache now or when the background
 * decode finishes. The other overrides mark this as a detail screen with a toolbar and no menu of
 * top-level screens.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the "index_position" that Gallery170339 hands on.
 */
public class Gallery170339_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery170339_activity_title);

        // Prepend the asset folder to the filename.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery170339_photo_files);
        String partialUri = "Gallery170339/gallery_844001_660548_170339/" + photoFiles[getIntent().getIntExtra("index_position", 0)];

        // The tag records which path this view is waiting for.
        ImageView photoView = (ImageView) findViewById(R.id.photo);
        photoView.setTag(partialUri);
        // getInstance keeps only the application context, so passing the activity here does not
        // tie the cache to this screen.
        BitmapDrawable b = ImageCache.getInstance(Gallery170339_Content.this).getBitmap(partialUri, new ThumbnailRequest(photoView, partialUri));
        if (b != null) {
            photoView.setImageDrawable(b);
            photoView.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery170339_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        // False keeps the base class from adding other screens to the options menu and from
        // launching one on a menu tap.
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
