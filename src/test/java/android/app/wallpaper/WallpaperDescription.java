/*
 * Stand-in for a class that Android 16 added and that Robolectric's WallpaperManager shadow names in
 * its methods: without it, WallpaperManager can't be loaded on the SDK 35 that the tests run on.
 * Nothing uses it.
 */
package android.app.wallpaper;

/**
 * The class is empty and final. Only its presence on the test classpath matters.
 */
public final class WallpaperDescription {
}
