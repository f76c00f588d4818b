/*
 * Robolectric tests that drive the photo viewer activity through its intent extra, its pager and
 * its options and context menus. They check page titles and captions, sharing, and the
 * set-as-wallpaper flow with its storage permission and rationale dialog. The helpers viewer,
 * page, text and swipe build the screen at a chosen index, read a page's fragment from the
 * adapter, find a view in that fragment, and move the pager. Several checks reuse helpers from
 * GalleryIndexTest and SectionsTest, and the wallpaper tests also install LegacyMediaProvider or
 * WallpaperManagerShadow.
 */
package com.mivorio.dev337735.app728689;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * One permission, used both as the set to grant and as the permissions argument handed to
     * onRequestPermissionsResult; assertRationaleDialogAsksOnOk compares against it too.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the whole create, start and resume sequence, so the returned activity already
     * shows the page named by the index_position extra.
     */
    private ActivityController<Gallery121897_Content> viewer(int index) {
        Intent intent = new Intent(app, Gallery121897_Content.class).putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery121897_Content.class, intent).setup();
    }

    private static PhotoViewerFragment page(Gallery121897_Content activity, int index) {
        // Only pages the pager has already built can be read; the caption test reads page 1 right
        // after opening on page 0, relying on the pager building that neighbour as well.
        return (PhotoViewerFragment) activity.adapter.fragmentReferences.get(index).get();
    }

    private static View text(PhotoViewerFragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static void swipe(Gallery121897_Content activity, int index) {
        // Passing false jumps without animation; idling the main looper then runs the posted work,
        // so the new page's views exist before anything reads them.
        activity.viewPager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewerOpensOnThePhotoAndSwipesToTheNext() throws Exception {
        Gallery121897_Content activity = viewer(1).get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Green Square", ((TextView) text(page(activity, 1), R.id.title)).getText().toString());

        swipe(activity, 2);
        PhotoViewerFragment next = page(activity, 2);
        assertEquals("Blue Triangle", ((TextView) text(next, R.id.title)).getText().toString());
        assertEquals("A blue triangle on a pale ground.", ((TextView) text(next, R.id.caption)).getText().toString());
        // The photo is loaded off the main thread, so the drawable is only checked after
        // awaitImages has waited for it.
        GalleryIndexTest.awaitImages(next.photoView);
        assertNotNull(next.photoView.getDrawable());
    }

    @Test
    public void captionsItemHidesCaptionsOnEveryPageAcrossRotation() {
        ActivityController<Gallery121897_Content> controller = viewer(0);
        Gallery121897_Content activity = controller.get();
        // One press of the captions item hides the caption box on the pages already built, and
        // page 2, built only after the swipe, also starts hidden, so the setting is shared by all
        // pages rather than kept per page.
        SectionsTest.optionsMenu(activity).performIdentifierAction(R.id.captions, 0);
        assertEquals(View.INVISIBLE, text(page(activity, 0), R.id.caption_box).getVisibility());
        assertEquals(View.INVISIBLE, text(page(activity, 1), R.id.caption_box).getVisibility());
        swipe(activity, 2);
        assertEquals(View.INVISIBLE, text(page(activity, 2), R.id.caption_box).getVisibility());

        // recreate() stands for a configuration change such as rotation: the pager position 2 and
        // the hidden captions must both survive it, and a second press must show the captions
        // again on both pages.
        activity = controller.recreate().get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, text(page(activity, 2), R.id.caption_box).getVisibility());
        SectionsTest.optionsMenu(activity).performIdentifierAction(R.id.captions, 0);
        assertEquals(View.VISIBLE, text(page(activity, 2), R.id.caption_box).getVisibility());
        assertEquals(View.VISIBLE, text(page(activity, 1), R.id.caption_box).getVisibility());
    }

    @Test
    public void shareFromTheMenuAndTheContextMenuStreamsThePhoto() throws Exception {
        Gallery121897_Content activity = viewer(0).get();
        SectionsTest.optionsMenu(activity).performIdentifierAction(R.id.share, 0);
        // Page 0 shared from the options menu must stream photo1.jpg; page 1 shared through
        // context item 1 on its photo view must stream photo2.jpg.
        GalleryIndexTest.assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo1.jpg");

        swipe(activity, 1);
        GalleryIndexTest.pickContextItem(page(activity, 1).photoView, 1);
        GalleryIndexTest.assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo2.jpg");
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesUnderAUniqueName() {
        // install() returns the provider, whose paths list is read back at the end to see the
        // names the copies were saved under.
        LegacyMediaProvider media = LegacyMediaProvider.install();
        Gallery121897_Content activity = viewer(0).get();
        Menu menu = SectionsTest.optionsMenu(activity);
        menu.performIdentifierAction(R.id.set_as_wallpaper, 0);
        // The first press only requests the storage permission; clearing the started activities
        // means the later checks see only what the permission result triggers.
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();

        // A denied result must start nothing.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission is granted to the app before the granted result arrives, so any
        // permission check inside the handler also passes. The started intent wraps an ATTACH_DATA
        // intent pointing at the first media row.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("content://media/external/images/media/1", setAs.getDataString());

        // A second press, with the permission already held, copies the photo again; the second
        // copy gets a numeric suffix, wallpaper.jpg then wallpaper1.jpg, so the first file is
        // kept.
        menu.performIdentifierAction(R.id.set_as_wallpaper, 0);
        assertEquals("wallpaper.jpg", new File(media.paths.get(0)).getName());
        assertEquals("wallpaper1.jpg", new File(media.paths.get(1)).getName());
    }

    @Test
    @Config(shadows = WallpaperManagerShadow.class)
    public void withoutASetAsAppThePhotoGoesToTheWallpaperManager() throws Exception {
        LegacyMediaProvider.install();
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent; with
        // no set-as app present, the viewer must fall back to writing the photo through
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery121897_Content activity = viewer(2).get();
        SectionsTest.optionsMenu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        // The viewer was opened at index 2, so the bytes the shadow received must equal the asset
        // photo3.jpg.
        assertArrayEquals(GalleryIndexTest.read(app.getAssets().open("Gallery121897/gallery_728689_337735_121897/photo3.jpg")),
                WallpaperManagerShadow.wallpaper);

        // the system tells of the change
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to the screen's receiver, which must show the confirming
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    /** The storage rationale dialog that ask opens shows its message; Cancel drops the request, OK makes it. */
    static void assertRationaleDialogAsksOnOk(Activity activity, Runnable ask) {
        Application app = RuntimeEnvironment.getApplication();
        // Forcing the rationale flag makes ask open the explanation dialog instead of requesting
        // the permission straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        ask.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After Cancel and an idle, no permission request may have been made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A second run opens a fresh dialog; only its OK button may lead to the actual permission
        // request.
        ask.run();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rationaleDialogAsksOnOkAndDropsOnCancel() {
        Gallery121897_Content activity = viewer(0).get();
        Menu menu = SectionsTest.optionsMenu(activity);
        // Each run of the lambda presses set as wallpaper on the same menu, so both rounds of the
        // helper go through the viewer's own request path.
        assertRationaleDialogAsksOnOk(activity, () -> menu.performIdentifierAction(R.id.set_as_wallpaper, 0));
    }
}
