/*
 * Installed only through @Config(shadows = ...), as in PhotoViewerTest's fallback test, so only
 * those tests' WallpaperManager.setStream calls land here.
 */
package com.mivorio.dev337735.app728689;

import android.app.WallpaperManager;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and fails to load on SDK
 * 35: this one takes its place, and keeps the bytes of the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /**
     * Static and never reset, so it holds the last bytes from any test; readers check it right
     * after the call that sets it.
     */
    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        wallpaper = GalleryIndexTest.read(data);
        return 1;
    }
}
