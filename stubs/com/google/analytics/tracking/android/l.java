package com.google.analytics.tracking.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the Google Analytics v3 SDK's activity tracker, one per app. The app's own
 * Analytics.onActivityStart and onActivityStop keep its fields.
 */
public class l extends ak {
  private static l instance;

  /** Whether an activity of the app is in front; the timer task clears it. */
  public boolean j;
  /** Activities started and not yet stopped. */
  public int b;
  /** Session timeout in ms: 0 starts a session on each return to the app, a negative never. */
  public long c = 30000L;
  /** When the last activity stopped, by g. */
  public long d;
  /** Screen names by activity class name. */
  public final Map<String, String> e = new HashMap<String, String>();
  public final ScreenNames f;
  public final Clock g = new Clock();
  public Timer h;
  public a i;
  /** Whether the next hit starts a new session. */
  public boolean k;
  /** Whether each activity start sends a screen hit. */
  public boolean a_5 = true;

  private l(Context context) {
    super(context);
    f = new ScreenNames(context.getApplicationContext());
  }

  public static synchronized l a(Context context) {
    if (instance == null) {
      instance = new l(context);
    }
    return instance;
  }

  /** Cancels the timer that waits for an activity to start. */
  public void a() {
    if (h != null) {
      h.cancel();
      h = null;
    }
  }

  @Override
  public void a(Map<String, String> params) {
    if (k) {
      params = new HashMap<String, String>(params);
      params.put("&sc", "start");
      k = false;
    }
    super.a(params);
  }

  /** Runs when no activity started within the wait after the last stop: the app left the front. */
  public final class a extends TimerTask {
    public a(byte unused) {
    }

    @Override
    public void run() {
      j = false;
    }
  }

  public static final class Clock {
    public long a() {
      return System.currentTimeMillis();
    }
  }

  /** An activity's screen name is the label it declares in the manifest; null without one. */
  public static final class ScreenNames {
    private final Context context;

    ScreenNames(Context context) {
      this.context = context;
    }

    public String a(String className) {
      try {
        ActivityInfo info = context.getPackageManager()
            .getActivityInfo(new ComponentName(context.getPackageName(), className), 0);
        return info.labelRes != 0 ? context.getString(info.labelRes) : null;
      } catch (PackageManager.NameNotFoundException e) {
        return null;
      }
    }
  }
}
