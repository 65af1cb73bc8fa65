/*
 * Lays out BaoLiaoListGridAdapter in a grid of span columns and checks each cell's height, which
 * corners of its CornerBlurView are rounded, and the video tag. Each grid call builds a fresh
 * activity and replaces list, so cell and corners read the latest grid. Going by the assertions, a
 * corners list holds four radii in the order top-left, top-right, bottom-left, bottom-right.
 * Rounding applies to the outer corners of each block of rows.
 */
package com.fenralia.app.newsmodule.fragment.baoliao

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoListGridAdapter
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

class BaoLiaoListGridAdapterTest : AppTest() {
    private lateinit var list: RecyclerView

    private fun grid(span: Int, count: Int, videoAt: Int = -1): BaoLiaoListGridAdapter {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = BaoLiaoListGridAdapter(activity, span)
        // Item i gets a distinct image URL; only the item at videoAt is flagged as a video, and -1
        // flags none.
        adapter.getData().addAll((0 until count).map { BaoNiaoMedia("http://127.0.0.1:1/img/$it.png", it == videoAt) })
        list = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, span); this.adapter = adapter }
        activity.setContentView(list)
        ShadowLooper.idleMainLooper()
        return adapter
    }

    /**
     * The cell view is the CornerBlurView inside each item.
     */
    private fun cell(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<CornerBlurView>(R.id.baoniaotupian)
    private fun corners(vararg at: Int) = at.map { cell(it).corners.toList() }
    /**
     * The rounding radius, screen width and gutter are read from the same resources the adapter
     * sizes cells with.
     */
    private val r get() = list.resources.getDimension(R.dimen.defaultloading_roundradius)
    private val screen get() = list.resources.displayMetrics.widthPixels
    private val gutter get() = list.resources.getDimension(R.dimen.dimen26)

    @Test
    fun threeColumnRowIsSizedRoundedOutsideAndTagsTheVideo() {
        grid(3, 3, videoAt = 1)
        // Three columns take 84/109 of a column width, e.g. screen 320 and gutter 26 give (320 −
        // 26) / 3 = 98 and 84 × 98 / 109 ≈ 75.5, truncated to 75.
        assertEquals((84f * ((screen - gutter) / 3) / 109f).toInt(), cell(0).layoutParams.height)
        // On a single row, the left cell rounds both left corners, the right cell both right
        // corners, and the middle cell none.
        assertEquals(listOf(listOf(r, 0f, r, 0f), listOf(0f, 0f, 0f, 0f), listOf(0f, r, 0f, r)), corners(0, 1, 2))
        val tags = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.videoTag).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), tags)
    }

    @Test
    fun heightsFollowTheColumnCount() {
        grid(1, 1)
        // One column is 16:9 across the full screen width with no gutter, e.g. 320 gives 180.
        assertEquals((9f * screen / 16f).toInt(), cell(0).layoutParams.height)
        assertEquals(listOf(r, r, r, r), cell(0).corners.toList())
        grid(2, 2)
        // Two columns take 108/165 of a column width, e.g. (320 − 26) / 2 = 147 and 108 × 147 /
        // 165 ≈ 96.2, truncated to 96.
        assertEquals((108f * ((screen - gutter) / 2) / 165f).toInt(), cell(1).layoutParams.height)
        assertEquals(listOf(listOf(r, 0f, r, 0f), listOf(0f, r, 0f, r)), corners(0, 1))
    }

    @Test
    fun blocksRoundOnlyTheirOuterCorners() {
        grid(2, 4)
        // A two-by-two block rounds one corner per cell: top-left, top-right, bottom-left and
        // bottom-right.
        assertEquals(listOf(listOf(r, 0f, 0f, 0f), listOf(0f, r, 0f, 0f), listOf(0f, 0f, r, 0f), listOf(0f, 0f, 0f, r)),
            corners(0, 1, 2, 3))
        grid(2, 5)
        // A fifth item in two columns sits alone on its row, so all four of its corners are
        // rounded.
        assertEquals(listOf(r, r, r, r), cell(4).corners.toList())
        grid(3, 6)
        // In six items over three columns the corners of the block are cells 0, 2, 3 and 5.
        assertEquals(listOf(listOf(r, 0f, 0f, 0f), listOf(0f, r, 0f, 0f), listOf(0f, 0f, r, 0f), listOf(0f, 0f, 0f, r)),
            corners(0, 2, 3, 5))
        grid(3, 9)
        // With nine items in three columns, the last row rounds only its bottom outer corners and
        // its middle cell none.
        assertEquals(listOf(listOf(0f, 0f, r, 0f), listOf(0f, 0f, 0f, 0f), listOf(0f, 0f, 0f, r)), corners(6, 7, 8))
    }
}
