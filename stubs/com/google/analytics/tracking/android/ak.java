package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the tracker of the Google Analytics v3 SDK, which no registry serves. A hit is a
 * map of fields; it goes to q, which writes it to Logcat, unless the app opted out through u.
 * Nothing leaves the machine.
 */
public class ak {
  private final Context context;
  private final Map<String, String> fields = new HashMap<String, String>();

  ak(Context context) {
    this.context = context.getApplicationContext();
  }

  /** Sets a field that is sent with each later hit; a null value clears it. */
  public void a(String key, String value) {
    if (value == null) {
      fields.remove(key);
    } else {
      fields.put(key, value);
    }
  }

  /** Sends a hit: the set fields, overridden by the hit's own. */
  public void a(Map<String, String> params) {
    if (u.a(context).c()) {
      return;
    }
    Map<String, String> hit = new HashMap<String, String>(fields);
    hit.putAll(params);
    q.a().a(hit);
  }
}
