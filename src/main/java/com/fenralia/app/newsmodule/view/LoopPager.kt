/*
 * A FrameLayout around a ViewPager whose adapter reports size*1000 pages for more than one item
 * and maps positions back by modulo. It starts in the middle, so the user can swipe either way for
 * a long time. Each selection is turned into an item index for the handle and restarts a
 * main-thread timer that moves one page on after switchInterval. The timer runs only while
 * autoSwitch is on, switching is not paused, there are two or more items and the view is attached;
 * dragging cancels it. A selection made while detached waits until attach.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** A banner pager that loops over its items and switches on its own every switchInterval ms while autoSwitch is on. */
class LoopPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * index is the caller's own index, passed back on click; it is not the list position.
     */
    class ImageItem(val index: Int, val data: Any?)

    interface OnLooperPagerHandle {
        fun onLoopPageSelectedReallyReallyIndex(index: Int)
        fun onLoopPageSelected(currentPosition: Int)
        fun displayImage(context: Context, item: ImageItem, imageView: View)
        fun createImageView(context: Context, item: ImageItem): View
    }

    val viewPager = ViewPager(context)
    val items: MutableList<ImageItem> = ArrayList()
    var onLooperPagerHandle: OnLooperPagerHandle? = null
    var autoSwitch = false
    /**
     * In milliseconds.
     */
    var switchInterval = 3000
    private var onItemClick: ((LoopPager, Int, View) -> Unit)? = null
    private var paused = false
    /**
     * Set when a page is selected while detached; onAttachedToWindow replays it.
     */
    private var pendingSelect = false
    /**
     * A single Runnable instance, so that removeCallbacks can cancel it.
     */
    private val switcher = Runnable { next() }
    private val handler = Handler(Looper.getMainLooper())

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (isAttachedToWindow) selected(position) else pendingSelect = true
            }
            override fun onPageScrollStateChanged(state: Int) {
                // A finger on the pager holds the switching; it goes on from the page it lands on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) handler.removeCallbacks(switcher) else schedule()
            }
        })
    }

    fun setOnItemClickListener(listener: (LoopPager, Int, View) -> Unit) {
        onItemClick = listener
    }

    /**
     * New items appear only once updateLayout builds a fresh adapter.
     */
    fun addItem(index: Int, data: Any) {
        items.add(ImageItem(index, data))
    }

    /**
     * Stops the timer and drops the adapter along with the items, so no page refers to the cleared
     * list.
     */
    fun cleanAll() {
        handler.removeCallbacks(switcher)
        items.clear()
        viewPager.adapter = null
    }

    /** Builds the pages from the items and shows the first. */
    fun updateLayout() {
        // size is captured here, so items added later without another updateLayout are not counted
        // by the adapter.
        val size = items.size
        viewPager.adapter = object : PagerAdapter() {
            // With 3 items the pager has 3000 pages; a single item gives 1 page and no looping.
            override fun getCount() = if (size > 1) size * 1000 else size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // With 3 items, position 1501 shows item 1, since 1501 % 3 = 1.
                val item = items[position % size]
                // The handle must be set before pages are created, or !! throws.
                val page = onLooperPagerHandle!!.createImageView(context, item)
                // The click reports item.index, not the pager position.
                page.setOnClickListener { onItemClick?.invoke(this@LoopPager, item.index, it) }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        // With no items the adapter has 0 pages and nothing is selected.
        if (size == 0) return
        // With 3 items the start is 1500, which is 0 modulo 3, so the first item shows with 1500
        // pages on each side.
        val start = if (size > 1) size * 500 else 0
        // false jumps to the start without animation.
        viewPager.setCurrentItem(start, false)
        // The first page is announced once the pager is on screen (its holder then sits in its list).
        if (isAttachedToWindow) selected(start) else pendingSelect = true
    }

    fun resumeSwitch() {
        paused = false
        schedule()
    }

    fun pauseSwitch() {
        paused = true
        handler.removeCallbacks(switcher)
    }

    private fun selected(position: Int) {
        if (items.isEmpty()) return
        // For example, with 3 items position 1502 gives index 2.
        val index = position % items.size
        onLooperPagerHandle?.onLoopPageSelectedReallyReallyIndex(index)
        onLooperPagerHandle?.onLoopPageSelected(index)
        schedule()
    }

    private fun schedule() {
        handler.removeCallbacks(switcher)
        // Any earlier post is removed first, so at most one switch is ever pending.
        if (autoSwitch && !paused && items.size > 1 && isAttachedToWindow) handler.postDelayed(switcher, switchInterval.toLong())
    }

    private fun next() {
        // The conditions are checked again because they may have changed between posting and
        // running.
        if (autoSwitch && !paused && items.size > 1) viewPager.currentItem = viewPager.currentItem + 1
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Replays a selection that happened while detached, using the page the pager is on now.
        if (pendingSelect && items.isNotEmpty()) {
            pendingSelect = false
            selected(viewPager.currentItem)
        }
        // Restarts the timer after the view is reattached.
        schedule()
    }

    override fun onDetachedFromWindow() {
        // Stops the timer so that no switch runs against a detached view.
        handler.removeCallbacks(switcher)
        super.onDetachedFromWindow()
    }
}
