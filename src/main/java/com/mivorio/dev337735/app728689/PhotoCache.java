/*
 * Keeps decoded photos in memory by asset path for the whole process, with one instance made
 * lazily under the class lock. On a hit, getDrawable returns the cached drawable. On a miss, it
 * starts the given ImageLoadTask with this cache as its argument, and the task calls put once its
 * decode succeeds.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One per app: the decoded photos by asset path, shared by the index and the viewer.
 */
final class PhotoCache {
    private static PhotoCache instance;

    /**
     * Sized in bytes: an eighth of the memory the app may use.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Counts the bitmap's bytes to match the byte-sized limit: a 1000 by 1000
                    // ARGB_8888 bitmap counts 4,000,000.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private PhotoCache() {
    }

    static synchronized PhotoCache getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoCache();
        }
        return instance;
    }

    /**
     * The cached drawable of the asset path, or null after starting the task, which keeps the
     * drawable here and sets it on its view.
     */
    BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // A miss returns null at once while the task decodes on the shared thread pool, so
            // several photos load in parallel. Two misses on one path each start their own task.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
