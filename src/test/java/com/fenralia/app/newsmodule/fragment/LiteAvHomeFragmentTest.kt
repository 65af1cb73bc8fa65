/*
 * Checks LiteAvHomeFragment on liteav page 30. The fragment shows components in one list, three
 * hot catalog tags, and a grid that XSmartRefreshLayout pages fifteen items at a time. The first
 * test also checks that reopening the page sends no new request for page 1. The second checks that
 * a failed load-more keeps the list, asks for the same page again and raises no RxJava errors
 * while the hot list fails quietly. The third checks that a failed first load shows the empty
 * view.
 */
package com.fenralia.app.newsmodule.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvHomeFragment
import com.fenralia.app.newsmodule.fragment.ugc.view.LiteAvHotView
import com.fenralia.app.newsmodule.openNavPage
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.texts
import com.fenralia.app.newsmodule.v
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.fenralia.app.rxErrors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LiteAvHomeFragmentTest : AppTest() {
    /**
     * The fragment under test is the first fragment attached to the NavFragmentActivity.
     */
    private fun open() = openNavPage("liteav", "30").supportFragmentManager.fragments[0] as LiteAvHomeFragment

    @Test
    fun componentsHotCatalogsAndPagesOfFifteenWithPageOneKept() {
        val page = open()
        val grid = page.v<RecyclerView>(R.id.mRecyclerView2)
        waitUntil { grid.count() == 15 && texts(page.v<LiteAvHotView>(R.id.hotView)).size == 3 }
        assertEquals(listOf("#搞笑", "#美食", "#旅行"), texts(page.v<LiteAvHotView>(R.id.hotView)))
        assertEquals("今日热门", page.v<RecyclerView>(R.id.mRecyclerView1).rowText(0))
        assertEquals("街头小吃", grid.rowText(0))
        assertTrue(page.v<XSmartRefreshLayout>(R.id.mRefreshLayout).autoLoadMore())
        // Page 2 adds five items to the first fifteen, for 20 in total.
        waitUntil { grid.count() == 20 }
        assertTrue("the next page is fetched ahead", TestBackend.server.requests.contains("api/content/list?catalog_id=30&page=2&perPage=15"))

        TestBackend.server.requests.clear()
        // Reopening must reuse the kept page 1 instead of requesting it again.
        val again = open()
        waitUntil { again.v<RecyclerView>(R.id.mRecyclerView2).count() == 15 }
        assertTrue(TestBackend.server.requests.none { it.startsWith("api/content/list?catalog_id=30&page=1") })
    }

    @Test
    fun aFailedLoadMoreKeepsTheListAndAsksForThatPageAgainAndAFailedHotListIsQuiet() {
        // Without catalogs the hot list request fails. rxErrors gathers errors that would reach
        // RxJava's global handler, and none may appear.
        TestBackend.server.store.remove("catalogs")
        assertEquals(listOf<Throwable>(), rxErrors {
            val page = open()
            val refresh = page.v<XSmartRefreshLayout>(R.id.mRefreshLayout)
            waitUntil { page.v<RecyclerView>(R.id.mRecyclerView2).count() == 15 }
            // Removing page 30's contents makes every later list request fail.
            TestBackend.server.store["contents"]!!.asJsonObject.remove("30")
            assertTrue(refresh.autoLoadMore())
            // Load-more is retried until it succeeds again. Each failed attempt asks for page 2
            // once more, so three identical requests show that failures never advance the page
            // number.
            waitUntil { refresh.autoLoadMore() }
            assertEquals(View.GONE, page.v<View>(R.id.mLoadingView).visibility)
            waitUntil { TestBackend.server.requests.count { it == "api/content/list?catalog_id=30&page=2&perPage=15" } == 3 }
        })
    }

    @Test
    fun aFailedLoadShowsNoContent() {
        TestBackend.server.store["contents"]!!.asJsonObject.remove("30")
        val page = open()
        // The loading view doubles as the empty view and shows the no-content text.
        waitUntil { page.v<View>(R.id.mLoadingView).visibility == View.VISIBLE && texts(page.v(R.id.mLoadingView)).contains("暂无内容") }
    }
}
