package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flurry Analytics SDK, whose served versions hold no class a. A session starts
 * with a(Context, b); while it is active, events go to Logcat with the session's properties.
 * Nothing leaves the machine.
 */
public final class a {
  private static final String TAG = "Flurry";
  private static final Map<String, String> properties = new HashMap<String, String>();
  private static boolean active;

  private a() {
  }

  /** Starts a session, then tells the listener. */
  public static synchronized void a(Context context, b listener) {
    active = true;
    Log.i(TAG, "session started for " + context.getPackageName());
    if (listener != null) {
      listener.a();
    }
  }

  /** Whether a session is active. */
  public static synchronized boolean a() {
    return active;
  }

  /** Sets a property of the session. */
  public static synchronized void a(String name, String value) {
    properties.put(name, value);
  }

  public static synchronized void a(String event, Map<String, String> params) {
    if (active) {
      Log.i(TAG, "event " + event + " " + params + " session " + properties);
    }
  }

  /** Ends the session. */
  public static synchronized void b() {
    active = false;
    properties.clear();
    Log.i(TAG, "session ended");
  }
}
