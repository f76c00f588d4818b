/*
 * Records which store this build targets and turns Google Play style links into the forms other
 * stores and apps take. toAmazonId and getSamsungAppsUrl both read a link through queryValue,
 * which parses it as a market URI so that the link's first word becomes the host and its query
 * holds the values. openMarketLink and openStoreUrl hand URLs to openInBrowser, which throws when
 * no app takes the intent, and they catch that to fall back or to report failure. The mutable
 * store field is read on every isAmazonStore and isSamsungStore call.
 */
package com.mivorio.dev337735.app728689;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The store this build targets, and its links. Store links are given in Google Play's form, such
 * as "details?id=com.example.app".
 */
final class AppStoreUtils {
    enum Store {
        GOOGLE_PLAY,
        AMAZON,
        SAMSUNG
    }

    /**
     * The store this build targets.
     */
    static Store store = Store.GOOGLE_PLAY;

    private AppStoreUtils() {
    }

    static boolean isAmazonStore() {
        return store == Store.AMAZON;
    }

    static boolean isSamsungStore() {
        return store == Store.SAMSUNG;
    }

    /**
     * Amazon's devices take no wallpaper from apps, so its builds offer none.
     */
    static boolean isRestrictedStore() {
        return isAmazonStore();
    }

    /**
     * Amazon's form of a link: "details?id=P" gives "android?p=P" and "search?q=Q" gives
     * "android?s=Q"; any other link gives "".
     */
    static String toAmazonId(String link) {
        // The details form is tried before the search form, so a link that is neither, or a
        // details link without an id, ends as "".
        String id = queryValue(link, "details", "id");
        if (!id.equals("")) {
            return "android?p=" + id;
        }
        String query = queryValue(link, "search", "q");
        return query.equals("") ? "" : "android?s=" + query;
    }

    /**
     * The Samsung Apps link of an app's details link, or "" for any other link.
     */
    static String getSamsungAppsUrl(Context context, String link) {
        String id = queryValue(link, "details", "id");
        return id.equals("") ? "" : "samsungapps://ProductDetail/" + id;
    }

    /**
     * A query value of a Google Play link whose path is the given one, such as "id" of
     * "details?id=P"; "" when the link has another path or lacks the value.
     */
    private static String queryValue(String link, String path, String name) {
        Uri uri = Uri.parse("market://" + link);
        String value = path.equals(uri.getHost()) ? uri.getQueryParameter(name) : null;
        return value == null ? "" : value;
    }

    /**
     * Opens the link in the store's app, else the web URL in the browser, else tells that it can't.
     */
    static void openMarketLink(Context context, String marketUrl, String webUrl) {
        try {
            // The store link goes first, the web URL is tried only when no app takes the store
            // link, and the toast appears only when neither opens.
            openInBrowser(context, marketUrl);
        } catch (ActivityNotFoundException e) {
            try {
                openInBrowser(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the URL to the app that views it. Throws ActivityNotFoundException when none does.
     */
    static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the viewing app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the URL leads to a store: a store app's scheme, or a store's web page of an app.
     */
    static boolean isStoreUrl(String url) {
        // matches needs the whole URL to fit the pattern, which is why each pattern ends in .*,
        // and both http and https are accepted.
        return url.startsWith("market://") || url.startsWith("amzn://") || url.startsWith("samsungapps://")
                || url.matches("https?://play\\.google\\.com/store/.*")
                || url.matches("https?://www\\.amazon\\.com/gp/mas/dl/.*");
    }

    /**
     * Opens a store URL in the app that takes it; a Google Play web page opens in the Play app
     * where there is one. Returns false when no app takes it.
     */
    static boolean openStoreUrl(Context context, String url) {
        // Only the Play apps web prefix is swapped for the market scheme, so the Play app can take
        // the page, and every other URL passes unchanged. Unlike openMarketLink, there is no web
        // fallback.
        String link = url.replaceFirst("^https?://play\\.google\\.com/store/apps/", "market://");
        try {
            openInBrowser(context, link);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
