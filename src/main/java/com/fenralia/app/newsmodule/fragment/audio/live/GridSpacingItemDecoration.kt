package com.fenralia.app.newsmodule.fragment.audio.live

/** The grid gaps of newsmodule.utils.GridSpacingItemDecoration, given as horizontal and vertical (equal here). */
class GridSpacingItemDecoration(spanCount: Int, horizontal: Int, vertical: Int, includeEdge: Boolean) :
    com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration(spanCount, horizontal, includeEdge)
