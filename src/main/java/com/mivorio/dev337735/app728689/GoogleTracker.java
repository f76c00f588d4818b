/*
 * Singleton wrapper around a Google Analytics tracker, used by Analytics for custom dimensions and
 * events. init builds the tracker only when it gets a non-null context and the static enabled flag
 * is set. On the first such setup it writes the negation of u's c() into the enable_analytics
 * preference, calls q.a().a(300), and installs an n as the default uncaught-exception handler.
 * Until a tracker exists, setCustomDimension and sendEvent do nothing.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;

public final class GoogleTracker {
  private static boolean enabled = false;
  /**
   * setCustomDimension checks disabled, and so does Analytics through isDisabled; sendEvent
   * ignores it and checks only enabled.
   */
  private static boolean disabled = true;
  private Context appContext;
  private com.google.analytics.tracking.android.ak tracker;

  com.google.analytics.tracking.android.u gaInstance;

  // singleton instance holder
  public static GoogleTracker getInstance() {
    return Holder.INSTANCE;
  }
  private GoogleTracker() {}

  public static boolean isDisabled() {
    return disabled;
  }

  public void init(Context context) {
    boolean first = appContext == null;

    if (context != null && enabled) {
      appContext = context.getApplicationContext();
      gaInstance = com.google.analytics.tracking.android.u.a(context);
      tracker = gaInstance.a("", "");

      // anonymize the IP and report the app version
      tracker.a("&aip", "1");
      tracker.a("&av", "5.0.11");
    }

    if (first && tracker != null) {
      boolean optedOut = com.google.analytics.tracking.android.u.a(appContext).c();
      Analytics.setAnalyticsEnabledPref(appContext, !optedOut);

      com.google.analytics.tracking.android.q.a().a(300);

      // The current default handler is read and passed to n before the new handler replaces it.
      Thread.setDefaultUncaughtExceptionHandler(new com.google.analytics.tracking.android.n(tracker,
          com.google.analytics.tracking.android.q.a(), Thread.getDefaultUncaughtExceptionHandler(), appContext));
    }
  }

  public void setCustomDimension(String dimension) {
    if (tracker != null) {
      if (enabled && !disabled) {
        tracker.a("&cd", dimension);
        tracker.a(com.google.analytics.tracking.android.z.b().a());
      }
    }
  }

  public void sendEvent(String category, String action, String label, Long value) {
    if (tracker != null) {
      if (enabled) {
        // default the label to the package name
        if (label == null) {
          label = "com.mivorio.dev337735.app728689";
        }

        tracker.a(com.google.analytics.tracking.android.z.a(category, action, label, value).a());
      }
    }
  }

  private static final class Holder {
    public static final GoogleTracker INSTANCE = new GoogleTracker();
  }
}
