/*
 * Loads one asset photo for one ImageView in two decode passes: the first reads only the bounds,
 * sampleSize picks the downscale from them, and the second decodes the pixels. doInBackground
 * keeps the PhotoCache passed to execute so that onPostExecute can store the result in it. The
 * photo is then set on the view only if the view still exists and its tag still equals the path,
 * so a view that has moved on to another photo is left alone.
 */
package com.mivorio.dev337735.app728689;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo asset off the main thread, scaled down to fit TextureLimits, and keeps it in the
 * PhotoCache. It sets the photo on its view if the view's tag still names the asset path.
 */
final class ImageLoadTask extends AsyncTask<PhotoCache, Void, BitmapDrawable> {
    /**
     * Weak, so that a pending task doesn't keep a discarded view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String path;
    private final Resources resources;
    private PhotoCache cache;

    ImageLoadTask(ImageView view, String path) {
        viewRef = new WeakReference<ImageView>(view);
        this.path = path;
        resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(PhotoCache... caches) {
        cache = caches[0];
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass returns no bitmap but fills outWidth and
            // outHeight.
            decode(options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // The asset is opened afresh for each pass because the first pass consumes its stream.
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The smallest power of two that brings the photo within the texture limits.
     */
    static int sampleSize(int width, int height) {
        int sampleSize = 1;
        // Integer division against the shared limits: a 5000 by 3000 photo under the 2048 default
        // is still 2500 wide at 2, so 4 is returned, giving 1250 by 750. A size already within the
        // limits returns 1.
        while (width / sampleSize > TextureLimits.maxWidth || height / sampleSize > TextureLimits.maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A failed decode caches nothing and leaves the view unchanged.
        if (drawable == null) {
            return;
        }
        cache.put(path, drawable);
        ImageView view = viewRef.get();
        if (view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
