package com.mivorio.dev700274.app809590;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    /** spacing is in dp: half of it on each side of a cell makes the whole gap between two. */
    public GridSpacingDecoration(Context context, float spacing) {
        halfSpacing = Math.round(spacing * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
