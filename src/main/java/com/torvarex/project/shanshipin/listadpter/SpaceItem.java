/*
 * Gives every item view of a RecyclerView the same offset in pixels on all four sides, so two
 * neighbouring cells end up 2 × space apart while the list's edges get space once.
 */
package com.torvarex.project.shanshipin.listadpter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same space around every cell. */
public class SpaceItem extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItem(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
