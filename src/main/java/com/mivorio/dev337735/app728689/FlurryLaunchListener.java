/*
 * When the callback a() runs, it first calls a.a with the package_name pair and then logs
 * app_launch with a one-entry map that holds the same pair.
 */
package com.mivorio.dev337735.app728689;

import java.util.HashMap;
import java.util.Map;

// logs the app launch to Flurry
final class FlurryLaunchListener implements com.flurry.android.b {
  @Override
  public final void a() {
    com.flurry.android.a.a("package_name", "com.mivorio.dev337735.app728689");
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("package_name", "com.mivorio.dev337735.app728689");
    com.flurry.android.a.a("app_launch", parameters);
  }
}
