/*
 * Drives the home NavigateActivity as the test backend's navigation configures it. One tab row
 * holds eight labels, and each tab shows the fragment at the same index in pages. The tests click
 * tabs, wait for each page's lists to fill from the server, and check the page types. They also
 * cover the radio tab's cards, and a nested second-level tab row whose pages sit below it.
 */
package com.fenralia.app.newsmodule

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.newsmodule.adaptor.component.Component50Holder
import com.fenralia.app.newsmodule.fragment.newslist.NestedNav
import com.fenralia.app.newsmodule.fragment.video.vod.MovieFragment
import com.fenralia.app.newsmodule.fragment.videomonitor.VideoMonitorFragment
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvHomeFragment
import com.fenralia.app.waitUntil
import com.gardavia.HeBeiXMLDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigateActivityTest : AppTest() {
    @Test
    fun homeTabsFollowTheServersNavigation() {
        val home = openHome()
        val tabs = home.findViewById<LinearLayout>(R.id.nav_tabs)
        // The labels and their order are expected to come from the server's navigation.
        assertEquals(listOf("片库", "小视频", "监控", "电视", "电台", "问答", "关注", "广播"), texts(tabs))
        tabs.getChildAt(1).performClick()
        val liteAv = home.pages[1] as LiteAvHomeFragment
        // Only the chosen tab's page is expected to be visible.
        assertTrue(liteAv.isVisible && !home.pages[0].isVisible)
        waitUntil { liteAv.v<RecyclerView>(R.id.mRecyclerView2).count() == 15 }
        tabs.getChildAt(2).performClick()
        val monitor = home.pages[2] as VideoMonitorFragment
        // The monitor page hides its title bar only when it is hosted in the home.
        assertEquals("in the home the title bar is hidden", android.view.View.GONE, monitor.v<android.view.View>(R.id.title_layout).visibility)
        waitUntil { monitor.v<RecyclerView>(R.id.recyclerView).count() == 10 }
        // The page classes expected for tabs 4, 5 and 6, in that order.
        val kinds = listOf(com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveAreaListFragment::class.java,
            com.torvarex.answer.fragment.AnswerFragmentForList::class.java,
            com.torvarex.project.shanshipin.fragment.ShanShiPinAttentionPublishList::class.java)
        kinds.forEachIndexed { i, kind ->
            tabs.getChildAt(4 + i).performClick()
            // Pages may be created lazily, so the test waits for both the type and the visibility.
            waitUntil { kind.isInstance(home.pages[4 + i]) && home.pages[4 + i].isVisible }
        }
    }

    @Test
    fun radioTabHoldsTheRadioCardAndALiveRoom() {
        val home = openHome()
        home.findViewById<LinearLayout>(R.id.nav_tabs).getChildAt(7).performClick()
        val page = home.pages[7] as LiteAvHomeFragment
        val items = page.v<RecyclerView>(R.id.mRecyclerView2)
        // The radio tab is expected to have one card in the upper list and three items in the
        // lower one.
        waitUntil { page.v<RecyclerView>(R.id.mRecyclerView1).count() == 1 && items.count() == 3 }
        // rowText runs first to lay out the list, so that the holder at position 0 exists for the
        // type check.
        assertTrue(page.v<RecyclerView>(R.id.mRecyclerView1).run { rowText(0); findViewHolderForAdapterPosition(0) } is Component50Holder)
        assertEquals("图文直播间", items.rowText(2))
        items.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Tapping the live-room item is expected to start HeBeiXMLDetailActivity.
        assertEquals(HeBeiXMLDetailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun secondLevelTabsPutTheirPagesBelowTheRow() {
        // The first home page is expected to be the nested second-level navigation.
        val nested = openHome().pages[0] as NestedNav
        val row = nested.v<LinearLayout>(R.id.secondTabs)
        assertEquals(listOf("电影", "电视剧"), texts(row))
        // The pager container is pushed down by a top margin equal to the row's height, which is
        // only known after layout, so the test waits.
        waitUntil { row.height > 0 && (nested.v<android.view.View>(R.id.secondViewPagerContainer).layoutParams as RelativeLayout.LayoutParams).topMargin == row.height }
        // The offset comes from the margin alone; padding as well would push the pages down twice.
        assertEquals(0, nested.v<android.view.View>(R.id.secondViewPager).paddingTop)
        val films = nested.childFragmentManager.fragments.filterIsInstance<MovieFragment>()
        assertEquals("电影", films.first().catalogItem!!.catname)
        row.getChildAt(1).performClick()
        // Clicking the second tab must resume a MovieFragment for that catalog name.
        waitUntil { nested.childFragmentManager.fragments.filterIsInstance<MovieFragment>().any { it.catalogItem!!.catname == "电视剧" && it.isResumed } }
    }
}
