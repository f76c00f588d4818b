/*
 * AdBase variant with no interstitial: isAvailable, addAdView and setupAd all return false, and
 * getAdHeight returns 0, whatever the arguments.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoInterstitialAd extends AdBase {
  @Override protected boolean isAvailable() { return false; }
  @Override public boolean addAdView(Activity activity, ViewGroup list, int layout) { return false; }
  @Override protected boolean setupAd(Activity activity, View view) { return false; }
  @Override protected int getAdHeight() { return 0; }
}
