/*
 * Routes banner display through a single banner type and offers an empty hook for the end of an
 * interstitial's action.
 */
package com.mivorio.dev337735.app728689;

import android.widget.LinearLayout;

/**
 * The ad network of this build is "none": the banner is NoBannerAd, which adds nothing, so the ad
 * row stays empty.
 */
final class AdHelper {
    private AdHelper() {
    }

    static void showBanner(MivorioActivity activity, LinearLayout layout, AdSettings.AdPlacement placement) {
        AdBase banner = new NoBannerAd();
        // A fresh banner is made on each call, and it is added only if there is a layout, the
        // activity turns ads on and the banner reports itself available.
        if (layout != null && activity.isAdsEnabled() && banner.isAvailable()) {
            banner.addAdView(activity, layout, placement.ordinal());
        }
    }

    /**
     * Called once an interstitial's action has run. With no ad network nothing waits on it.
     */
    static void onInterstitialFinished() {
    }
}
