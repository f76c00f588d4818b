/*
 * Robolectric tests of the HTML screen: which asset page it opens, how its WebViewClient routes
 * links, back through page history, geolocation, the refresh item, downloads, and how
 * NestedScrollWebView passes drag distance to a nesting parent. open builds the screen with an
 * optional NAVIGATION_PAGE extra. client fetches the WebViewClient the screen installed, so tests
 * call its callbacks directly instead of loading real pages. TouchShadow watches the WebView's own
 * onTouchEvent during the drag test.
 */
package com.mivorio.dev337735.app728689;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String PAGES = "file:///android_asset/Html70656/";
    private final Application app = RuntimeEnvironment.getApplication();

    private Html70656 open(String page) {
        Intent intent = new Intent(app, Html70656.class);
        // A null page leaves the extra out, so the screen opens its default index.html.
        if (page != null) {
            intent.putExtra("com.mivorio.dev337735.app728689.NAVIGATION_PAGE", page);
        }
        return Robolectric.buildActivity(Html70656.class, intent).setup().get();
    }

    private static WebViewClient client(Html70656 activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    private static void pressBack(Html70656 activity) {
        // Both the down and the up event are sent through the activity, so its own key handling
        // sees a complete back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensOnItsStartPage() {
        Html70656 activity = open(null);
        assertEquals(PAGES + "index.html", activity.webView.getUrl());
        assertEquals("About", activity.getTitle().toString());
    }

    @Test
    public void navigationPageMustStayInTheAssetFolder() {
        // The extra is resolved inside the asset folder; a path climbing out with "..", written
        // plainly or percent-encoded as %2E%2E, must fall back to index.html.
        assertEquals(PAGES + "page2.html", open("/page2.html").webView.getUrl());
        assertEquals(PAGES + "index.html", open("/../x").webView.getUrl());
        assertEquals(PAGES + "index.html", open("/%2E%2E/x").webView.getUrl());
    }

    @Test
    public void linksGoToTheirAppsAndPagesLoadInTheScreen() {
        Html70656 activity = open(null);
        WebView webView = activity.webView;
        // tel:, mailto: and market: links must be reported as handled and start an outside
        // activity, a tel: link as ACTION_DIAL. An asset page is also reported as handled, but
        // loads in the same WebView.
        assertTrue(client(activity).shouldOverrideUrlLoading(webView, "tel:+15550100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        assertTrue(client(activity).shouldOverrideUrlLoading(webView, "mailto:support@example.com"));
        assertEquals("mailto:support@example.com", shadowOf(activity).getNextStartedActivity().getDataString());

        String store = "market://details?id=com.mivorio.dev337735.app728689";
        assertTrue(client(activity).shouldOverrideUrlLoading(webView, store));
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(client(activity).shouldOverrideUrlLoading(webView, PAGES + "page2.html"));
        assertEquals(PAGES + "page2.html", webView.getUrl());

        // With checkActivities(true) no dialer resolves, so starting the dial intent throws; the
        // screen must catch that and show a toast instead.
        shadowOf(app).checkActivities(true);
        assertTrue(client(activity).shouldOverrideUrlLoading(webView, "tel:+15550100"));
        assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWalksThePageHistoryThenLeaves() {
        Html70656 activity = open(null);
        // Robolectric's WebView keeps no history of its own: record the pages as an engine would
        shadowOf(activity.webView).pushEntryToHistory(PAGES + "index.html");
        // page2.html is loaded, then pushed to the history, so the history holds two entries for
        // the back presses to walk.
        client(activity).shouldOverrideUrlLoading(activity.webView, PAGES + "page2.html");
        shadowOf(activity.webView).pushEntryToHistory(PAGES + "page2.html");
        // The first back returns to index.html and keeps the screen; the second, with no page left
        // to go back to, must finish it.
        pressBack(activity);
        assertEquals(PAGES + "index.html", activity.webView.getUrl());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void geolocationIsRefusedWhileItIsOff() {
        Html70656 activity = open(null);
        // The answer starts as true, so the test fails unless invoke is called with allow false.
        final boolean[] answer = {true};
        shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow;
                    }
                });
        assertFalse(answer[0]);
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() {
        Html70656 activity = open(null);
        MenuItem refresh = SectionsTest.optionsMenu(activity).findItem(R.id.refresh);
        // The start of a page load must expand the refresh item's action view, and the end of the
        // load must collapse it again.
        client(activity).onPageStarted(activity.webView, PAGES + "index.html", null);
        assertTrue(refresh.isActionViewExpanded());
        client(activity).onPageFinished(activity.webView, PAGES + "index.html");
        assertFalse(refresh.isActionViewExpanded());

        SectionsTest.optionsMenu(activity).performIdentifierAction(R.id.refresh, 0);
        // Pressing refresh must reload the WebView exactly once.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void downloadGoesToAnAppThatViewsIt() {
        Html70656 activity = open(null);
        String url = "https://example.com/guide.pdf";
        // Arguments are URL, user agent, an empty content disposition, MIME type and length. The
        // screen must open an ACTION_VIEW intent carrying that URL and MIME type.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 1000);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    /** Notes whether the page's touch handler was given an event already handed back to the pool. */
    @Implements(WebView.class)
    public static class TouchShadow extends ShadowWebView {
        /**
         * Set with |= so one recycled event marks the whole run; it is static and never cleared.
         */
        static boolean sawRecycledEvent;

        @Implementation(methodName = "onTouchEvent")
        protected boolean pageTouched(MotionEvent event) {
            // Reads MotionEvent's private mRecycled field by reflection. Returning false means the
            // page itself consumes nothing.
            sawRecycledEvent |= ReflectionHelpers.<Boolean>getField(event, "mRecycled");
            return false;
        }
    }

    @Test
    @Config(shadows = TouchShadow.class)
    public void dragHandsWhatThePageCannotScrollToTheParent() {
        final int[] parentGot = new int[2];
        // This parent accepts every nested scroll and records the consumed and unconsumed vertical
        // distance of the last onNestedScroll call.
        FrameLayout parent = new FrameLayout(app) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                parentGot[0] = dyConsumed;
                parentGot[1] = dyUnconsumed;
            }
        };
        NestedScrollWebView webView = new NestedScrollWebView(app);
        parent.addView(webView);
        // Starting at scrollY 10 leaves the page only 10 pixels it can still scroll back up.
        webView.scrollTo(0, 10);
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        // The finger moves from y 500 to 530, 30 pixels down, which scrolls toward the top; both
        // values therefore come out negative.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 530, 0));
        // Dragged 30 down from scrollY 10: the page takes 10, the parent is left 20
        assertArrayEquals(new int[] {-10, -20}, parentGot);
        // No event handed to the WebView's own onTouchEvent may already have been recycled.
        assertFalse(TouchShadow.sawRecycledEvent);
    }
}
