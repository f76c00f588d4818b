/*
 * Defines the contract each ad type fills in: isAvailable gates its use, addAdView places it into
 * a list layout, and setupAd and getAdHeight are left to each subclass.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad of one network and kind.
 */
public abstract class AdBase {
    protected abstract boolean isAvailable();

    /**
     * Adds the ad's view to the list. Returns whether one was added.
     */
    public abstract boolean addAdView(Activity activity, ViewGroup list, int layout);

    protected abstract boolean setupAd(Activity activity, View view);

    protected abstract int getAdHeight();
}
