package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics v3 SDK's hit builder. */
public class z {
  private final Map<String, String> map = new HashMap<String, String>();

  private z(String type) {
    map.put("&t", type);
  }

  /** An event hit; a null label or value is left out. */
  public static z a(String category, String action, String label, Long value) {
    z builder = new z("event");
    builder.map.put("&ec", category);
    builder.map.put("&ea", action);
    if (label != null) {
      builder.map.put("&el", label);
    }
    if (value != null) {
      builder.map.put("&ev", value.toString());
    }
    return builder;
  }

  /** A screen view hit, of the screen set on the tracker. */
  public static z b() {
    return new z("appview");
  }

  public Map<String, String> a() {
    return new HashMap<String, String>(map);
  }
}
