package com.mivorio.dev337735.app728689;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for Flurry analytics events.
 */
public final class FlurryHelper {
  /**
   * Logs a page view event.
   * @param pageName The activity type to attach; skipped when null or empty
   */
  public static void trackPageView(String pageName) {
    // Every call in this class is gated on the same check that isAvailable returns.
    if (com.flurry.android.a.a()) {
      Map<String, String> parameters = new HashMap<String, String>();
      parameters.put("package_name", "com.mivorio.dev337735.app728689");
      // An empty name is treated like null and the activity_type key is left out.
      if (pageName != null && !pageName.equals("")) {
        parameters.put("activity_type", pageName);
      }
      com.flurry.android.a.a("page_view", parameters);
    }
  }

  public static boolean isAvailable() {
    return com.flurry.android.a.a();
  }

  public static void endSession() {
    if (com.flurry.android.a.a()) {
      com.flurry.android.a.b();
    }
  }

  public static void trackBannerAd() {
    if (com.flurry.android.a.a()) {
      Map<String, String> parameters = new HashMap<String, String>();
      parameters.put("package_name", "com.mivorio.dev337735.app728689");
      com.flurry.android.a.a("banner_ad", parameters);
    }
  }
}
