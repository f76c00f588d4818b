package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v3 SDK's entry point, one per app: it gives trackers and keeps
 * the app's opt-out, which stops every hit.
 */
public class u {
  private static u instance;
  private final Context context;
  private boolean optOut;

  private u(Context context) {
    this.context = context;
  }

  public static synchronized u a(Context context) {
    if (instance == null) {
      instance = new u(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Ignores the name and builds a new tracker every call, whereas the SDK reuses the tracker
   * already made for a name.
   */
  public ak a(String name, String trackingId) {
    ak tracker = new ak(context);
    tracker.a("&tid", trackingId);
    return tracker;
  }

  /** Whether the app opted out. */
  public boolean c() {
    return optOut;
  }

  public void a(boolean optOut) {
    this.optOut = optOut;
    if (optOut) {
      q.a().b();
    }
  }
}
