/*
 * Checks the gallery index screen, Gallery121897, under Robolectric. The tests cover the three
 * thumbnails appearing and a tap opening the viewer at that index, the column count on a wide
 * screen, and the long-press menu's share and wallpaper items. The wallpaper flow is checked for
 * denial, grant and the rationale dialog. The helpers are static and package-visible. The grant
 * test installs LegacyMediaProvider before building the activity so that the photo can be inserted
 * into MediaStore by path.
 */
package com.mivorio.dev337735.app728689;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Used to grant the storage permission on the application's shadow in the wallpaper test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the thumbnails, decoded off the main thread, are shown. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // Up to 200 rounds of draining the looper and sleeping 20 ms, about four seconds in all.
        // On timeout it returns without failing, leaving the caller's own asserts to report the
        // missing image.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean shown = true;
            for (ImageView view : views) {
                // &= checks every view, and a single view without a drawable fails the round.
                shown &= view.getDrawable() != null;
            }
            if (shown) {
                return;
            }
            Thread.sleep(20);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream, and closes the
        // stream itself so that callers need not.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The stream of a share chooser, read through FileAssetProvider, is the photo's bytes. */
    static void assertSharesPhoto(Intent chooser, String file) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected bytes come from the asset folder, with file naming one photo in it, so the
        // shared URI must serve that exact file.
        assertArrayEquals(read(app.getAssets().open("Gallery121897/gallery_728689_337735_121897/" + file)),
                read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void indexShowsAThumbnailPerPhotoAndATapOpensTheViewer() throws Exception {
        Gallery121897 activity = Robolectric.buildActivity(Gallery121897.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // In the default screen size all three cells are bound as children at once, one per photo.
        assertEquals(3, recycler.getChildCount());
        ImageView[] thumbnails = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            thumbnails[i] = recycler.getChildAt(i).findViewById(R.id.thumbnail);
        }
        awaitImages(thumbnails);
        for (ImageView thumbnail : thumbnails) {
            assertNotNull(thumbnail.getDrawable());
        }

        recycler.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery121897_Content.class.getName(), viewer.getComponent().getClassName());
        // Tapping the second cell must send position 1 under index_position.
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void columnsRoundUpToFillTheWidth() {
        Gallery121897 activity = Robolectric.buildActivity(Gallery121897.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // min(1920, 1080) / 3 = 360 a side; 1920 / 360 = 5.33 rounds up to 6 columns of 320
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // At mdpi a dp equals a pixel, so the 320 dp cell is 320 pixels wide.
        assertEquals(320, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    /** Long-presses the view and picks the context menu's item at the position. */
    static void pickContextItem(View view, int position) {
        view.performLongClick();
        // The long press must show an AlertDialog with a list. The click goes to the child at that
        // position, and idle runs whatever it posts.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressSharesThePhoto() throws Exception {
        Gallery121897 activity = Robolectric.buildActivity(Gallery121897.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Position 1 of the third cell's menu must share that cell's photo, photo3.jpg.
        pickContextItem(recycler.getChildAt(2), 1);
        assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo3.jpg");
    }

    @Test
    public void longPressWallpaperAsksForStorageThenOffersSetAs() {
        LegacyMediaProvider media = LegacyMediaProvider.install();
        Gallery121897 activity = Robolectric.buildActivity(Gallery121897.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Position 0 is the wallpaper item, and because the permission is not granted, it must
        // first request WRITE_EXTERNAL_STORAGE.
        pickContextItem(recycler.getChildAt(0), 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the denied result can be shown to start nothing.
        shadowOf(activity).clearNextStartedActivities();

        // The result is fed straight to the activity with request code 2, and a denial must start
        // no activity.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting on the application too makes later permission checks pass, not just the result
        // array passed in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The copy was inserted into the provider under a file named wallpaper.jpg. As the first
        // row, its ID is 1, which ends the URI that set-as receives.
        assertEquals("wallpaper.jpg", new File(media.paths.get(0)).getName());
        assertEquals("content://media/external/images/media/1", setAs.getDataString());
    }

    @Test
    public void longPressWallpaperExplainsBeforeAsking() {
        Gallery121897 activity = Robolectric.buildActivity(Gallery121897.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The rationale dialog must come before the permission request, which is made only after
        // OK.
        PhotoViewerTest.assertRationaleDialogAsksOnOk(activity, () -> pickContextItem(recycler.getChildAt(0), 0));
    }
}
