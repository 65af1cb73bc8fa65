/*
 * Checks two dialog helpers on a bare host activity. The first is the BottomSheet action sheet,
 * which stacks one text row per Module between dividers under an optional title. The second is
 * PopKit's choice popup, which dims the host window while shown. Each action records its label in
 * taps, so the tests can tell which one ran.
 */
package com.utils

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.AppTest
import com.fenralia.app.newsmodule.R
import com.gardavia.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class SheetAndPopupTest : AppTest() {
    private val host = Robolectric.buildActivity(TestHost::class.java).setup().get()
    private val taps = mutableListOf<String>()

    @Test
    fun actionSheetListsItemsInTheirColoursAndATapClosesThenRuns() {
        // The third module has no action; the tap below goes to the second module.
        BottomSheet.show(host, "操作", BottomSheet.Module("删除", "#FF0000") { taps.add("删除") },
            BottomSheet.Module("举报", "#333333") { taps.add("举报") }, BottomSheet.Module("收藏", "#3385FF"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("操作", dialog.findViewById<TextView>(R.id.titleTextView).text.toString())
        val items = dialog.findViewById<LinearLayout>(R.id.sheetItemContainer)
        assertEquals("3 items, 2 dividers", 5, items.childCount)
        val delete = items.getChildAt(0) as TextView
        // A Module's hex colour string becomes its row's text colour; #FF0000 is Color.RED.
        assertEquals(Color.RED, delete.currentTextColor)
        // Dividers between rows are one pixel high.
        assertEquals(1, items.getChildAt(1).layoutParams.height)
        (items.getChildAt(2) as TextView).performClick()
        // Index 2 is the second item, after a divider; the tap closes the sheet and runs only that
        // module's action.
        assertFalse(dialog.isShowing)
        assertEquals(listOf("举报"), taps)
    }

    @Test
    fun untitledSheetHidesTheTitleAndCancelRunsNothing() {
        BottomSheet.show(host, BottomSheet.Module("删除", "#FF0000") { taps.add("删除") })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.titleTextView).visibility)
        // A single module gets no divider.
        assertEquals(1, dialog.findViewById<LinearLayout>(R.id.sheetItemContainer).childCount)
        dialog.findViewById<View>(R.id.cancelTextView).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(taps.isEmpty())
    }

    @Test
    fun choicePopupDimsSplitsButtonsEquallyAndRestoresOnTap() {
        val pop = PopKit.chose(host, "提示", "确定删除这条评论吗？", PopKit.ChoseItem("取消", Color.GRAY) { taps.add("取消") },
            PopKit.ChoseItem("删除", Color.RED) { taps.add("删除") })
        assertTrue(pop.isShowing)
        // Showing the popup dims the host window to alpha 0.6, and each way of closing it must
        // restore 1.
        assertEquals(0.6f, host.window.attributes.alpha)
        val view = pop.contentView
        assertEquals("确定删除这条评论吗？", view.findViewById<TextView>(R.id.tx_content).text.toString())
        val buttons = view.findViewById<LinearLayout>(R.id.itemLayout)
        // Two buttons with a divider between them; each button has weight 1, so they share the
        // width equally.
        assertEquals(3, buttons.childCount)
        listOf(0, 2).forEach { assertEquals(1f, (buttons.getChildAt(it).layoutParams as LinearLayout.LayoutParams).weight) }
        buttons.getChildAt(2).performClick()
        assertFalse(pop.isShowing)
        assertEquals(1f, host.window.attributes.alpha)
        assertEquals(listOf("删除"), taps)

        val untitled = PopKit.chose(host, null, "仅内容", PopKit.ChoseItem("好", Color.BLUE) {})
        assertEquals(View.GONE, untitled.contentView.findViewById<View>(R.id.tx_title).visibility)
        assertEquals(1, untitled.contentView.findViewById<LinearLayout>(R.id.itemLayout).childCount)
        untitled.dismiss()
        // A dismiss from code restores the alpha as well, not only a button tap.
        assertEquals(1f, host.window.attributes.alpha)
    }
}
