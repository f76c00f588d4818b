package com.mivorio.dev337735.app728689;

import android.os.Parcelable;

/**
 * An item of audio playback, as the playback broadcast carries it.
 */
interface AudioItem extends Parcelable {
}
