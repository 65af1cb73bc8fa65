package com.fenralia.app.newsmodule.utils

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** A smooth scroll that brings its target row to the start of the list. */
class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference() = SNAP_TO_START

    override fun getVerticalSnapPreference() = SNAP_TO_START
}
