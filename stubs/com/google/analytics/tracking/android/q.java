package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Google Analytics v3 SDK's dispatcher: it writes queued hits to Logcat, each at
 * once while the dispatch period is 0, else with the first hit after a period has passed, or on c().
 */
public class q {
  private static final q INSTANCE = new q();
  private final List<Map<String, String>> pending = new ArrayList<Map<String, String>>();
  private int periodSeconds;
  private long lastDispatch;

  public static q a() {
    return INSTANCE;
  }

  public synchronized void a(int periodSeconds) {
    this.periodSeconds = periodSeconds;
  }

  /** Dispatches the queued hits now. */
  public synchronized void c() {
    for (Map<String, String> hit : pending) {
      // Nothing leaves the device here, unlike the SDK, which sends hits to the Analytics servers.
      Log.i("GoogleAnalytics", "hit " + new TreeMap<String, String>(hit));
    }
    pending.clear();
    lastDispatch = System.currentTimeMillis();
  }

  synchronized void a(Map<String, String> hit) {
    pending.add(hit);
    if (System.currentTimeMillis() - lastDispatch >= periodSeconds * 1000L) {
      c();
    }
  }

  /** Drops the queued hits, once the app opted out. */
  synchronized void b() {
    pending.clear();
  }
}
