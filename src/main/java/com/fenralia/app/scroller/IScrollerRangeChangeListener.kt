package com.fenralia.app.scroller

/** Hears a page's scroll range change (scrollFlag as HqyNavFragment.setScrollerFlag takes it). */
interface IScrollerRangeChangeListener {
    fun onScrollRangeChange(scrollFlag: Int)
}
