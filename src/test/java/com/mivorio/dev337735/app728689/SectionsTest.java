/*
 * Robolectric tests of behaviour shared by the app's screens: the section items of the options
 * menu, up navigation, store links for each build store, analytics seen through Logcat and the
 * tracker, interstitial dismissal, the analytics preference and the asset provider's error.
 * optionsMenu is also used by PhotoViewerTest and WebPageTest to reach a screen's menu. Some tests
 * change the static AppStoreUtils.store, so resetStore puts it back to GOOGLE_PLAY after each
 * test, keeping later tests on the default store.
 */
package com.mivorio.dev337735.app728689;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    private static final String STORE_ID = "com.mivorio.dev337735.app728689";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStore() {
        AppStoreUtils.store = AppStoreUtils.Store.GOOGLE_PLAY;
    }

    /** The options menu that the screen's action bar holds. */
    static Menu optionsMenu(Activity activity) {
        // Idling first lets menu work posted to the main looper finish; without it the toolbar's
        // menu could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from the appcompat action bar by that bar's id, so this helper works
        // only on screens whose bar is that Toolbar.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    @Test
    public void optionsMenuOpensEachSection() {
        Gallery121897 activity = Robolectric.buildActivity(Gallery121897.class).setup().get();
        Menu menu = optionsMenu(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only items in SECTION_GROUP are collected, so any other items a screen adds are
            // ignored, and their order must be Photos, About, Rate this app.
            if (item.getGroupId() == MivorioActivity.SECTION_GROUP) {
                titles.add(item.getTitle().toString());
            }
        }
        assertEquals(Arrays.asList("Photos", "About", "Rate this app"), titles);

        // The section items use ids 0, 1 and 2 in menu order: 0 reopens the gallery, 1 opens the
        // HTML screen, 2 opens the store page of this package.
        menu.performIdentifierAction(0, 0);
        assertEquals(Gallery121897.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(1, 0);
        assertEquals(Html70656.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(2, 0);
        assertEquals("market://details?id=" + STORE_ID, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void upInTheViewerReturnsToTheIndex() {
        Gallery121897_Content viewer = Robolectric.buildActivity(Gallery121897_Content.class).setup().get();
        // Up from the viewer must start the index screen and finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertEquals(Gallery121897.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void storeLinkOpensTheStoreOfTheBuild() {
        // runIntent builds the link from AppStoreUtils.store: the default gives a market: link,
        // AMAZON an amzn: link with p=, and SAMSUNG a samsungapps: product link, each ending in
        // the package id.
        new Market207684().runIntent(app);
        assertEquals("market://details?id=" + STORE_ID, shadowOf(app).getNextStartedActivity().getDataString());

        AppStoreUtils.store = AppStoreUtils.Store.AMAZON;
        new Market207684().runIntent(app);
        assertEquals("amzn://apps/android?p=" + STORE_ID, shadowOf(app).getNextStartedActivity().getDataString());

        AppStoreUtils.store = AppStoreUtils.Store.SAMSUNG;
        new Market207684().runIntent(app);
        assertEquals("samsungapps://ProductDetail/" + STORE_ID, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeLinkFallsBackToTheWebPageWithoutAStoreApp() {
        String webUrl = "http://play.google.com/store/apps/details?id=" + STORE_ID;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to a fake browser; with checkActivities(true) the
        // store-scheme intent throws, so runIntent must fall back to the http Play page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), browser);
        shadowOf(app).checkActivities(true);

        new Market207684().runIntent(app);

        assertEquals(webUrl, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyDetailsAndSearchLinksMapToAmazon() {
        // A search link maps to Amazon's s= form, while a developer link has no mapping and gives
        // an empty string. Only the AMAZON store counts as restricted.
        assertEquals("android?s=wallpaper", AppStoreUtils.toAmazonId("search?q=wallpaper"));
        assertEquals("", AppStoreUtils.toAmazonId("developer?id=Mivorio"));
        assertFalse(AppStoreUtils.isRestrictedStore());
        AppStoreUtils.store = AppStoreUtils.Store.AMAZON;
        assertTrue(AppStoreUtils.isRestrictedStore());
    }

    @Test
    public void screenStartAndStopReachAnalytics() {
        ActivityController<Html70656> controller = Robolectric.buildActivity(Html70656.class).setup();
        // Starting the HTML screen must log a GoogleAnalytics line carrying &cd with its class
        // name and a Flurry line with its activity type; logged scans Logcat for these.
        assertTrue(logged("GoogleAnalytics", "&cd=" + Html70656.class.getName()));
        assertTrue(logged("Flurry", "activity_type=HTML Archive"));

        com.google.analytics.tracking.android.l tracker = com.google.analytics.tracking.android.l.a(app);
        // b counts activities started and not yet stopped, so a pause and stop must lower it by
        // exactly one.
        int started = tracker.b;
        controller.pause().stop();
        assertEquals(started - 1, tracker.b);

        // After this preference call, clearing the log leaves only the lines written by the
        // restart, and none of them may contain a hit.
        Analytics.onPreferenceChanged(app, true);
        ShadowLog.clear();
        controller.start();
        assertFalse(logged("GoogleAnalytics", "hit"));
    }

    /**
     * Returns at the first message under tag that contains text; false when the tag has no such
     * message, including when it has no lines at all.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void actionSetToRunOnDismissWaitsForTheAdToClose() {
        // The one-element array lets the lambda count its runs. The subclass reports the ad as
        // loaded and ready and its state as ON_DISMISSED, so show accepts the action. The action
        // must not run on onAdShown, and must run once on onAdDismissed.
        final int[] runs = {0};
        InterstitialHelperBase interstitial = new InterstitialHelperBase() {
            @Override protected int getAdState() { return AdState.ON_DISMISSED; }
            @Override protected boolean canShowAd(Activity activity) { return true; }
            @Override protected boolean isAdLoaded() { return true; }
            @Override protected boolean isAdReady() { return true; }
            @Override protected void loadAd() { }
        };
        assertTrue(interstitial.show(() -> runs[0]++));
        interstitial.onAdShown();
        assertEquals(0, runs[0]);
        interstitial.onAdDismissed();
        assertEquals(1, runs[0]);
    }

    @Test
    public void analyticsFollowsTheStoredPreference() {
        // Analytics is on by default, storing false turns it off, and a null context reports it
        // off rather than failing.
        assertTrue(Analytics.isAnalyticsEnabled(app));
        Analytics.setAnalyticsEnabledPref(app, false);
        assertFalse(Analytics.isAnalyticsEnabled(app));
        assertFalse(Analytics.isAnalyticsEnabled(null));
    }

    @Test
    public void missingAssetFailsWithTheMessage() throws Exception {
        // The URI points at an asset that does not exist: openInputStream must throw
        // FileNotFoundException whose message is the prefix followed by the URI.
        Uri uri = Uri.parse("content://com.mivorio.dev337735.app728689.provider.FileAssetProvider/Gallery121897/none.jpg");
        try {
            app.getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
