/*
 * Holds a shared, mutable maximum bitmap size that ImageLoadTask.sampleSize reads on every call,
 * so a change affects only the decodes made after it.
 */
package com.mivorio.dev337735.app728689;

/**
 * The largest bitmap a canvas takes, recorded by MaxTextureSizeView and MaxTextureSizeLinearLayout.
 * Photos are decoded to fit it.
 */
final class TextureLimits {
    /**
     * A plain default until a hardware-accelerated canvas reports its own.
     */
    static int maxWidth = 2048;
    static int maxHeight = 2048;

    private TextureLimits() {
    }
}
