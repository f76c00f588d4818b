package com.google.analytics.tracking.android;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Google Analytics v3 SDK's record of which of its calls the app used. */
public class t {
  public enum a {
    EASY_TRACKER_ACTIVITY_START,
    EASY_TRACKER_ACTIVITY_STOP
  }

  private static final t INSTANCE = new t();
  private final Set<a> used = EnumSet.noneOf(a.class);
  private boolean disabled;

  public static t a() {
    return INSTANCE;
  }

  public synchronized void a(a usage) {
    if (!disabled) {
      used.add(usage);
    }
  }

  /** While true, calls are not recorded. */
  public synchronized void a(boolean disable) {
    disabled = disable;
  }
}
