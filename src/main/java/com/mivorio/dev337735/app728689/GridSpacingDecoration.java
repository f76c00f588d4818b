/*
 * Insets every grid cell by the same pixel amount on all four sides, so neighbours end twice that
 * apart and the outer edge gets one inset.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells 2dp apart: 1dp on each side of each cell.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    GridSpacingDecoration(Context context) {
        // One dp in pixels, rounded: a density of 1.5 gives 2 px and a density of 2.75 gives 3 px.
        spacing = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
