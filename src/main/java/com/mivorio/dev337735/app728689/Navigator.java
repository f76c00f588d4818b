/*
 * Routes screen starts through one static method, which only calls startActivity on the given
 * activity.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.content.Intent;

final class Navigator {
    private Navigator() {
    }

    /**
     * Starts the screen that the intent names.
     */
    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
