/*
 * Holds AdPlacement, whose only value, CONTENT, has ordinal 0.
 */
package com.mivorio.dev337735.app728689;

final class AdSettings {
    private AdSettings() {
    }

    /**
     * Where on a screen an ad goes.
     */
    enum AdPlacement {
        CONTENT
    }
}
