/*
 * Stores the running Application in a static field during onCreate, so getInstance returns null
 * before then. It also initialises analytics and applies the stored opt-out straight after init.
 */
package com.mivorio.dev337735.app728689;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Analytics.init(this);
        // the stored enable_analytics preference decides the opt-out
        Analytics.syncOptOut(this);

        com.flurry.android.a.a(this, new FlurryLaunchListener());
    }
}
