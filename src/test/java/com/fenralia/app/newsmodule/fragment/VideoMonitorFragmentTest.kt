/*
 * Opens the video-monitor nav page for catalog "40" and exercises its camera list. The first page
 * holds 10 rows and load-more brings 12; keyword search filters the list, and a tap plays a camera
 * inline in layout_video. Offline cameras are refused, and failed loads are reported by toast.
 * Removing the page mid-request must leave no stray Rx errors. All data comes from
 * TestBackend.server's "contents" store, and removing entries from it makes requests fail.
 */
package com.fenralia.app.newsmodule.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.fragment.videomonitor.VideoMonitorFragment
import com.fenralia.app.newsmodule.openNavPage
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.v
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class VideoMonitorFragmentTest : AppTest() {
    private fun open(): VideoMonitorFragment {
        // The page fragment is the first one in the host activity's fragment manager.
        val page = openNavPage("videomonitor", "40").supportFragmentManager.fragments[0] as VideoMonitorFragment
        waitUntil { page.v<RecyclerView>(R.id.recyclerView).count() == 10 }
        return page
    }

    @Test
    fun camerasSearchLoadMoreAndPlayInline() {
        val page = open()
        assertEquals(View.VISIBLE, page.v<View>(R.id.title_layout).visibility)
        assertEquals("视频监控", page.v<TextView>(R.id.mTitlebar_name).text.toString())
        val list = page.v<RecyclerView>(R.id.recyclerView)
        // autoLoadMore returns true when it starts a load; the second page adds two rows, giving
        // 12.
        assertTrue(page.v<XSmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        waitUntil { list.count() == 12 }

        page.v<EditText>(R.id.searchText).setText("东门")
        // The search runs on the IME search action, not on text changes.
        page.v<EditText>(R.id.searchText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { list.count() == 2 }
        // The keyword is sent as UTF-8 percent escapes in the query string.
        assertTrue(TestBackend.server.requests.last().contains("keyword=%E4%B8%9C%E9%97%A8"))

        // Row 1 of the filtered results is the camera whose name the title and player placeholder
        // must show.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(View.VISIBLE, page.v<View>(R.id.layout_video).visibility)
        assertEquals("东门停车场", page.v<TextView>(R.id.text_title).text.toString())
        assertEquals("▶ 东门停车场", (page.v<FrameLayout>(R.id.videoContainer).getChildAt(0) as TextView).text.toString())
        assertTrue(list.rowText(1).endsWith("播放中"))
        // Closing hides the player pane, and the top back button finishes the host activity.
        page.v<View>(R.id.text_close).performClick()
        assertEquals(View.GONE, page.v<View>(R.id.layout_video).visibility)
        page.v<View>(R.id.mTop_back).performClick()
        assertTrue(page.requireActivity().isFinishing)
    }

    @Test
    fun anOfflineCameraIsNotPlayedAndAFailedListIsToldOf() {
        val page = open()
        // Row 3 is an offline camera, so a tap gives the offline toast and the video pane stays
        // hidden.
        page.v<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("当前监控已离线，不可查看", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, page.v<View>(R.id.layout_video).visibility)
        // Removing catalog 40's contents makes the refresh fail, which is reported by the
        // fetch-failure toast.
        TestBackend.server.store["contents"]!!.asJsonObject.remove("40")
        page.v<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil { ShadowToast.getTextOfLatestToast() == "拉取数据失败" }
    }

    @Test
    fun aFailedLoadMoreAsksForThatPageAgainAndLeavingDropsTheAnswer() {
        val page = open()
        val refresh = page.v<XSmartRefreshLayout>(R.id.refreshLayout)
        // With "contents" removed the first load-more fails; after restoring it, the next
        // load-more must fetch the same page and reach 12 rows, not skip a page.
        val contents = TestBackend.server.store.remove("contents")!!
        assertTrue(refresh.autoLoadMore())
        waitUntil { ShadowToast.getTextOfLatestToast() == "拉取数据失败" }
        TestBackend.server.store["contents"] = contents
        assertTrue(refresh.autoLoadMore())
        waitUntil { page.v<RecyclerView>(R.id.recyclerView).count() == 12 }
        // The refresh leaves a request in flight while the page is removed; rxErrors must stay
        // empty over the next 500 ms.
        assertTrue(refresh.autoRefresh())
        assertEquals(listOf<Throwable>(), rxErrors { page.parentFragmentManager.beginTransaction().remove(page).commitNow(); idleFor(500) })
    }
}
