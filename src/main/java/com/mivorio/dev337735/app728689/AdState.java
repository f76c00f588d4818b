/*
 * Names, as int codes 0 to 3, the moments at which an interstitial's action may run.
 */
package com.mivorio.dev337735.app728689;

/**
 * When an interstitial runs its action: at once, after the ad request, when the ad shows, or when
 * it is dismissed.
 */
final class AdState {
    static final int IMMEDIATE = 0;
    static final int AFTER_REQUEST = 1;
    static final int ON_SHOWN = 2;
    static final int ON_DISMISSED = 3;

    private AdState() {
    }
}
