/*
 * Opens one photo of Gallery170302 at full size. super.onCreate must come first, as the base class
 * sets the photo_content layout there and findViewById needs it; the drawable then comes from the
 * shared ImageCache, returned at once when cached or set later by a ThumbnailRequest once decoding
 * ends on the cache's thread.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the "index_position" that Gallery170302 hands on.
 */
public class Gallery170302_Content extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery170302_activity_title);

        String [] photos = this.getResources().getStringArray(R.array.Gallery170302_photo_files);
        // For example, an index_position of 2 picks the third name of Gallery170302_photo_files,
        // prefixed with the asset folder; with no extra, index 0 is used.
        String imageResourceName = "Gallery170302/gallery_844001_660548_170302/" + photos [getIntent().getIntExtra("index_position", 0)];
        ImageView photoView = (ImageView) findViewById(R.id.photo);
        // The view is tagged with the requested name, as the gallery's thumbnails are
        photoView.setTag(imageResourceName);
        BitmapDrawable drawable = ImageCache.getInstance(this).getBitmap(imageResourceName, new ThumbnailRequest(photoView, imageResourceName));

        if (drawable != null)
        {
            photoView.setImageDrawable(drawable);
            // Without a hit the drawable is null and the view keeps its tag until the queued
            // decode hands its result back.
            photoView.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return this.getString(R.string.Gallery170302_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
}
