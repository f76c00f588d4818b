/*
 * Records the maximum bitmap width and height from the first hardware-accelerated draw into
 * TextureLimits, then removes itself from its parent, so it acts as a one-shot probe.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {
    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }
        // Assumes the parent is a ViewGroup; removing the view ends any further draws.
        ViewGroup parent = (ViewGroup)getParent();
        parent.removeView(this);
        setWillNotDraw(true);
    }
}
