/*
 * Opens a single photo full screen: the base class sets the photo_content layout, then the photo's
 * asset path is built from the gallery's file list and the position in the starting intent, and
 * the shared ImageCache supplies the drawable either at once or later through a ThumbnailRequest
 * bound to the view.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the "index_position" that Gallery170284 hands on.
 */
public class Gallery170284_Content extends AndromoActivity {

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery170284_activity_title);

    String[] photoList = getResources().getStringArray(R.array.Gallery170284_photo_files);
    // A missing extra reads as 0, the first photo; a position outside the array throws
    // ArrayIndexOutOfBoundsException.
    String photoFile = "Gallery170284/gallery_844001_660548_170284/" + photoList[getIntent().getIntExtra("index_position", 0)];
    ImageView photo = (ImageView) findViewById(R.id.photo);
    // As in the gallery's thumbnails, the tag names the file that the view waits for.
    photo.setTag(photoFile);
    BitmapDrawable loadedDrawable = ImageCache.getInstance(this).getBitmap(photoFile, new ThumbnailRequest(photo, photoFile));
    if (loadedDrawable != null) {
      photo.setImageDrawable(loadedDrawable);
      // On a cache hit no request will ever fire, so the tag is cleared here just as
      // ThumbnailRequest.onLoaded clears it.
      photo.setTag(null);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery170284_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_content);
  }
}
