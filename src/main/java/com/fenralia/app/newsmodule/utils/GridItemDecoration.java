package com.fenralia.app.newsmodule.utils;

/** The grid spacing of GridSpacingItemDecoration under the name the short-video list uses. */
public class GridItemDecoration extends GridSpacingItemDecoration {
    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
