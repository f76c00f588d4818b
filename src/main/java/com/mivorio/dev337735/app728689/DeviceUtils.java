/*
 * Decides whether the device can set a wallpaper through the set-as chooser or must use the system
 * wallpaper chooser, and opens that chooser.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * Device checks for setting the wallpaper.
 */
final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Whether the device takes a photo through the "set as" (ATTACH_DATA) chooser: from Gingerbread.
     */
    static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Amazon's devices have no "set as" app and take no wallpaper from apps: the user picks it in
     * the system's wallpaper chooser.
     */
    static boolean hasWallpaperWorkaround() {
        // The check goes by the device maker, not by the store of the build, so a Google Play
        // build on such a device takes this path too. The match ignores case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static void applyWallpaperWorkaround(Activity activity) {
        try {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    activity.getString(R.string.set_as_chooser_title)));
        } catch (ActivityNotFoundException e) {
            // With no app for SET_WALLPAPER the chooser can't start, so the user gets a long toast
            // and nothing crashes.
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
