/*
 * Checks that SimpleBottomSheetDialog lists the given items as TextView rows in bitemContainer,
 * accepting either strings or string resource ids. A row tap should dismiss the sheet and report
 * the row's index together with the tagData set before show. The close button should dismiss
 * without reporting anything.
 */
package com.fenralia.app.newsmodule.fragment

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.AppTest
import com.fenralia.app.newsmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

class SimpleBottomSheetDialogTest : AppTest() {
    /**
     * Each entry is one listener call, as index to tag.
     */
    private val clicks = mutableListOf<Pair<Int, Any?>>()
    /**
     * Lazy, so each test builds its own activity and dialog on first use.
     */
    private val dialog by lazy {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SimpleBottomSheetDialog(activity, object : SimpleBottomSheetDialog.ItemClickListener {
            override fun itemClicked(index: Int, tagData: Any?) {
                clicks += index to tagData
            }
        })
    }

    /**
     * Rows are read fresh from the container each time, in display order.
     */
    private fun rows() = dialog.findViewById<LinearLayout>(R.id.bitemContainer)!!.let { c ->
        (0 until c.childCount).map { c.getChildAt(it) as TextView }
    }

    @Test
    fun tappingARowClosesTheSheetAndHandsOverIndexAndTag() {
        dialog.tagData = "answer-7"
        dialog.show(arrayOf("不想看此条", "举报"))
        assertTrue(dialog.isShowing)
        assertEquals(listOf("不想看此条", "举报"), rows().map { it.text.toString() })
        // The first row is drawn in this fixed ARGB colour.
        assertEquals(0xff007aff.toInt(), rows()[0].currentTextColor)
        rows()[1].performClick()
        // Dismissal finishes on the main looper, so it is idled before isShowing is read.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(1 to "answer-7"), clicks)
    }

    @Test
    fun stringIdsShowTheirTextsAndCloseTellsNobody() {
        // Resource ids are resolved to their strings, here the loading and no-content texts.
        dialog.show(arrayOf(R.string.state_loading, R.string.state_no_content))
        assertEquals(listOf("加载中…", "暂无内容"), rows().map { it.text.toString() })
        dialog.findViewById<TextView>(R.id.tv_close)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertTrue(clicks.isEmpty())
    }
}
