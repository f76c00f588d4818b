/*
 * Routes app lifecycle and event calls to up to three analytics paths, each switched by a static
 * flag: a Google Analytics tracker driven directly, the GoogleTracker singleton, and OtherSdk.
 * init should run first, because sendEvent and setCustomDimension do nothing while appContext is
 * null. The user's choice is stored in default shared preferences under enable_analytics, and
 * syncOptOut and onPreferenceChanged pass it on to u.a(context).a.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class Analytics {
  private static Context appContext;

  /**
   * This class never reassigns any of the three flags, so with these values only the
   * analyticsEnabled paths run here.
   */
  private static boolean analyticsEnabled = true;
  private static boolean gaEnabled = false;
  private static boolean otherEnabled = false;

  static void init(Context context) {
    appContext = context;

    if (gaEnabled) {
      GoogleTracker.getInstance().init(context);
    }

    if (otherEnabled) {
      // placeholder: OtherSdk does nothing
      OtherSdk handler = OtherSdk.Holder.INSTANCE;
    }
  }

  /**
   * Gets the tracker with l.a(activity) and updates its fields, sends an appview hit when a_5 is
   * set, then gives sectionName to GoogleTracker as its custom dimension.
   */
  static void onActivityStart(Activity activity, String sectionName) {
    if (analyticsEnabled) {
      com.google.analytics.tracking.android.l tracker = com.google.analytics.tracking.android.l.a(activity);
      com.google.analytics.tracking.android.t.a()
          .a(com.google.analytics.tracking.android.t.a.EASY_TRACKER_ACTIVITY_START);
      // activity-start bookkeeping of the GA tracker
      tracker.a();
      // k is set only when j is false, b is 0, and either c is 0 or g.a() is past d + c, where d
      // is the g.a() value onActivityStop saved; e.g. with c=30000 and d=1000, g.a()=40000 sets k
      // but g.a()=20000 does not.
      if (!tracker.j && tracker.b == 0
          && !(tracker.c != 0L && (tracker.c <= 0L || tracker.g.a() <= tracker.d + tracker.c))) {
        tracker.k = true;
      }
      // j and b change only after the test, so the test sees their values from before this start.
      tracker.j = true;
      tracker.b++;
      if (tracker.a_5) {
        Map<String, String> params = new HashMap<>();
        params.put("&t", "appview");
        com.google.analytics.tracking.android.t.a().a(true);
        String canonicalName = activity.getClass().getCanonicalName();
        String screenName;
        // Screen names are cached in e by canonical class name: a miss asks f.a, falls back to the
        // canonical name when that returns null, and stores the result so later starts skip f.
        if (tracker.e.containsKey(canonicalName)) {
          screenName = tracker.e.get(canonicalName);
        } else {
          screenName = tracker.f.a(canonicalName);
          if (screenName == null) {
            screenName = canonicalName;
          }
          tracker.e.put(canonicalName, screenName);
        }
        tracker.a("&cd", screenName);
        tracker.a(params);
        com.google.analytics.tracking.android.t.a().a(false);
      }
    }

    if (gaEnabled) {
      GoogleTracker handler = GoogleTracker.getInstance();
      if (!GoogleTracker.isDisabled()) {
        handler.setCustomDimension(sectionName);
      }
    }

    if (otherEnabled) {
      // placeholder: OtherSdk does nothing
      OtherSdk handler = OtherSdk.Holder.INSTANCE;
    }
  }

  /**
   * Reverses onActivityStart's count: b drops by one, d gets the current g.a() for the next
   * start's test, and once b is 0 a new task i is scheduled one second out on a fresh Timer.
   */
  static void onActivityStop(Activity activity) {
    if (analyticsEnabled) {
      com.google.analytics.tracking.android.l tracker = com.google.analytics.tracking.android.l.a(activity);
      com.google.analytics.tracking.android.t.a()
          .a(com.google.analytics.tracking.android.t.a.EASY_TRACKER_ACTIVITY_STOP);
      // activity-stop bookkeeping of the GA tracker; starts a timer once no activity is active
      tracker.b--;
      // The clamp stops an unmatched stop from leaving b negative: b=0 becomes -1, then 0, and the
      // timer still starts.
      tracker.b = Math.max(0, tracker.b);
      tracker.d = tracker.g.a();
      if (tracker.b == 0) {
        tracker.a();
        tracker.i = tracker.new a((byte) 0);
        tracker.h = new Timer("waitForActivityStart");
        tracker.h.schedule(tracker.i, 1000L);
      }
    }

    if (gaEnabled) {
      GoogleTracker handler = GoogleTracker.getInstance();
      if (!GoogleTracker.isDisabled()) {
        handler.sendEvent("", "", "", 0L);
      }
    }

    if (otherEnabled) {
      // placeholder: OtherSdk does nothing
      OtherSdk handler = OtherSdk.Holder.INSTANCE;
    }
  }

  static void logEvent(String category, String event) {
    if (gaEnabled) {
      GoogleTracker handler = GoogleTracker.getInstance();
      if (!GoogleTracker.isDisabled()) {
        handler.sendEvent(category, event, null, null);
      }
    }
  }

  /**
   * Sends through both event paths, the direct tracker with a null label and then GoogleTracker,
   * then calls flush, which acts only when otherEnabled is set.
   */
  static void trackEvent(String category, String event) {
    sendEvent(category, event, null);
    logEvent(category, event);
    flush();
  }

  /**
   * Builds the hit with z.a(category, event, label, null).a() and hands it to the tracker for
   * appContext.
   */
  static void sendEvent(String category, String event, String label) {
    if (analyticsEnabled && appContext != null) {
      com.google.analytics.tracking.android.l.a(appContext)
          .a(com.google.analytics.tracking.android.z.a(category, event, label, null).a());
    }
  }

  /**
   * Unlike onActivityStart, this skips the isDisabled check; GoogleTracker.setCustomDimension
   * applies its own enabled and disabled test.
   */
  static void trackDimension(String dimension) {
    if (gaEnabled) {
      GoogleTracker handler = GoogleTracker.getInstance();
      handler.setCustomDimension(dimension);
    }
  }

  static void setCustomDimension(String dimension) {
    if (analyticsEnabled && appContext != null) {
      com.google.analytics.tracking.android.ak tracker = com.google.analytics.tracking.android.l.a(appContext);
      tracker.a("&cd", dimension);
      tracker.a(com.google.analytics.tracking.android.z.b().a());
    }
  }

  static boolean isTrackingEnabled() {
    return analyticsEnabled || gaEnabled || otherEnabled;
  }

  static void flush() {
    if (otherEnabled) {
      // placeholder: OtherSdk does nothing
      OtherSdk handler = OtherSdk.Holder.INSTANCE;
    }
  }

  static void dispatch() {
    if (otherEnabled) {
      // placeholder: OtherSdk does nothing
      OtherSdk handler = OtherSdk.Holder.INSTANCE;
    }
  }

  static void syncOptOut(Context context) {
    // Sends the negated preference, the same call that onPreferenceChanged makes with optOut;
    // nothing is sent when no flag is set.
    if (isTrackingEnabled()) {
      boolean optIn = isAnalyticsEnabled(context);
      com.google.analytics.tracking.android.u.a(context).a(!optIn);
    }
  }

  /**
   * Returns false for a null context, and true when enable_analytics has never been written.
   */
  static boolean isAnalyticsEnabled(Context context) {
    boolean enabled = false;

    if (context != null) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      if (preferences != null) {
        enabled = preferences.getBoolean("enable_analytics", true);
      }
    }

    return enabled;
  }

  static void setAnalyticsEnabledPref(Context context, boolean enable) {
    if (context != null) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      if (preferences != null) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("enable_analytics", enable);
        editor.commit();
      }
    }
  }

  /**
   * optOut goes to u.a(context) first; then, if gaEnabled is set (it is checked before
   * otherEnabled), the Disabled event and q.a().c() run before gaInstance.a(optOut), and the
   * Enabled event runs after it.
   */
  static void onPreferenceChanged(Context context, boolean optOut) {
    com.google.analytics.tracking.android.u.a(context).a(optOut);

    if (gaEnabled) {
      if (optOut) {
        trackEvent("Analytics", "Disabled in Prefs");

        // force the pending hits out
        com.google.analytics.tracking.android.q.a().c();
      }

      GoogleTracker handler = GoogleTracker.getInstance();
      // gaInstance stays null until GoogleTracker.init has run with a context while its enabled
      // flag is set.
      if (handler.gaInstance != null) {
        handler.gaInstance.a(optOut);
      }

      if (!optOut) {
        trackEvent("Analytics", "Enabled in Prefs");
      }
    } else if (otherEnabled) {
      if (optOut) {
        trackEvent("Analytics", "Disabled in Prefs");

        // force the pending hits out
        com.google.analytics.tracking.android.q.a().c();
      }

      // placeholder: OtherSdk does nothing
      OtherSdk handler = OtherSdk.Holder.INSTANCE;

      if (!optOut) {
        trackEvent("Analytics", "Enabled in Prefs");
      }
    }
  }

  static void trackAdMobReceived() {
    trackEvent("AdMob", "Received");
  }
  static void trackAdMobFailed() {
    trackEvent("AdMob", "Failed (Nothing Received)");
  }
  static void trackAdMobClick() {
    trackEvent("AdMob", "Clicked");
  }
}
