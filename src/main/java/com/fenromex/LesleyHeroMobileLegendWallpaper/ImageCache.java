package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cache of the drawables decoded from the app's assets. A miss is decoded off the main
 * thread and handed to its request on the main thread.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread decodes one asset at a time, in request order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    // Sized in bytes: an eighth of what the process may use.
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Counted in bytes to match the limit. For example, a 1000×1000 ARGB_8888
                    // bitmap counts 4,000,000.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the shared cache holds no activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once, or returns null and hands the drawable to
     * the request once it has been decoded.
     */
    public BitmapDrawable getBitmap(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Misses are not merged: two requests for one path decode it twice, and each request gets
        // its own delivery.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // When the decode fails, the request is dropped: its view keeps its tag and gets
                // no image.
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is written only on the main thread, and before the request
                        // sees the drawable.
                        drawables.put(assetPath, drawable);
                        request.onLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        // The path is relative to the assets folder.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
