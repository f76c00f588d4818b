/*
 * Holds AudioState, the playback states, whose only value is Paused.
 */
package com.mivorio.dev337735.app728689;

final class AudioPlayback {
    private AudioPlayback() {
    }

    enum AudioState {
        Paused
    }
}
