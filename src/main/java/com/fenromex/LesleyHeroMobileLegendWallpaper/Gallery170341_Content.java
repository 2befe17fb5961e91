/*
 * Shows the photo of Gallery170341 picked by the intent's index_position, loading it through the
 * shared ImageCache. The image arrives either at once from the cache or later on the main thread,
 * and the view's tag decides whether a late result is still wanted.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the "index_position" that Gallery170341 hands on.
 */
public class Gallery170341_Content extends AndromoActivity
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery170341_activity_title);

		final String[] images = getResources().getStringArray(R.array.Gallery170341_photo_files);
		final String largePath = "Gallery170341/gallery_844001_660548_170341/" + images[getIntent().getIntExtra("index_position", 0)];
		final ImageView photo = (ImageView) findViewById(R.id.photo);

		// The tag records which path this view is waiting for.
		photo.setTag(largePath);
		// A miss queues a decode on the cache's single thread and returns null; if the asset can't
		// be opened, no result ever arrives and the view stays empty.
		BitmapDrawable loaded = ImageCache.getInstance(this).getBitmap(largePath, new ThumbnailRequest(photo, largePath));
		if (loaded != null)
		{
			photo.setImageDrawable(loaded);
			photo.setTag(null);
		}
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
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
	protected boolean isParentReachable()
	{
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery170341_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Read by the base class even while isParentReachable is false: onOptionsItemSelected
		// fetches it before that check.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
