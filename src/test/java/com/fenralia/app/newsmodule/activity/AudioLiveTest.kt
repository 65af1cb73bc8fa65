/*
 * Exercises the audio-live screens against the test backend's stored contents. The area grid pages
 * through catalog 70 and opens an area list. The area list pages through the area's own catalog
 * and opens a column home. The column home loads the column detail and shows intro, programme and
 * recommend tabs. Tests check which requests were made and what each list, web view, title bar and
 * started activity shows, including paging, retry, highlighting of the playing programme, and a
 * column switch after recreation.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.idleFor
import com.fenralia.app.waitUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.read.ReadNewsObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AudioLiveTest : AppTest() {
    /**
     * Reads one stored item of the given catalog from the server's JSON store and converts it to
     * an org.json object for ArticleItem.parse.
     */
    private fun item(catalog: String, index: Int): ArticleItem = ArticleItem.parse(JSONObject(
        TestBackend.server.store["contents"]!!.asJsonObject[catalog].asJsonObject["items"].asJsonArray[index].toString()))

    /**
     * True when a single recorded request contains every part as a substring; parts spread over
     * different requests do not count.
     */
    private fun requested(vararg parts: String) = TestBackend.server.requests.any { r -> parts.all { it in r } }

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * instantiateItem returns the page's fragment so its view can be searched; requireView throws
     * if that view is not created yet.
     */
    private fun ViewPager.page(i: Int) = (adapter!!.instantiateItem(this, i) as androidx.fragment.app.Fragment).requireView()

    /**
     * Scrolls first and waits for the holder, because a row off screen has none to click.
     */
    private fun RecyclerView.tap(position: Int) {
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun areaGridPagesAndOpensTheAreaLiveList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NavFragmentActivity::class.java)
            .putExtra("type", "audioarea").putExtra("id", "70")
        val activity = Robolectric.buildActivity(NavFragmentActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page has 20 areas; loading more is expected to add 2, giving 22.
        waitUntil { grid.adapter!!.itemCount == 20 }
        assertTrue(activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        waitUntil { grid.adapter!!.itemCount == 22 }
        assertTrue(requested("api/content/list", "catalog_id=70", "page=2"))
        grid.tap(0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AreaLiveListActivity::class.java.name, started.component!!.className)
        // The tapped area's title is passed on as the "title" extra.
        assertEquals("北京", started.getStringExtra("title"))
    }

    @Test
    fun areaLiveListPagesRetriesAndOpensAnItem() {
        val open = { area: ArticleItem ->
            val intent = Intent(RuntimeEnvironment.getApplication(), AreaLiveListActivity::class.java)
                .putExtra("title", area.title).putExtra("data", area)
            Robolectric.buildActivity(AreaLiveListActivity::class.java, intent).setup().get()
        }
        // The area list for the first area of catalog 70 is expected to page catalog 71 at 20 per
        // page.
        val activity = open(item("70", 0))
        assertEquals("北京", activity.title)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 20 }
        assertTrue(activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        waitUntil { list.adapter!!.itemCount == 22 }
        assertTrue(requested("catalog_id=71", "page=2", "perPage=20"))
        // Page 2 returned only 2 items, so no further load is expected.
        assertFalse(activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()) // the last page
        list.tap(1)
        assertEquals(AudioLiveColumnHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // An area without a catalog of its own: the server refuses "", the empty view shows; a tap retries.
        val empty = open(ArticleItem().apply { title = "空" })
        val state = empty.findViewById<View>(R.id.mLoadingView)
        waitUntil { state.visibility == View.VISIBLE && empty.findViewById<TextView>(com.fenralia.app.reslib.R.id.loadingText).text == "暂无内容" }
        // Clearing the log makes sure the wait below sees only the retry's request.
        TestBackend.server.requests.clear()
        state.performClick()
        waitUntil { requested("catalog_id=", "page=1") }
    }

    private fun openColumn(item: ArticleItem): AudioLiveColumnHomeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioLiveColumnHomeActivity::class.java)
            .putExtra("data", item).putExtra("catalogItem", CatalogItem().apply { catid = "71" })
        return Robolectric.buildActivity(AudioLiveColumnHomeActivity::class.java, intent).setup().get()
    }

    @Test
    fun columnHomeShowsProgrammesIntroFromDetailAndShares() {
        // Catalog 71 plus the catalogItem id open the column of the first stored column.
        val activity = openColumn(item("71", 0))
        assertEquals("北京广播1台", activity.findViewById<TextView>(R.id.tv_title).text)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The pager opens on the programme tab at index 1, not on the intro.
        assertEquals(1, pager.currentItem)
        assertEquals("节目", pager.adapter!!.getPageTitle(1))
        val programmes = pager.page(1).list(R.id.recyclerview)
        waitUntil { programmes.adapter!!.itemCount == 20 }
        // Opening the column is expected to fetch its detail by id and catid, and the programme
        // list from catalog 73.
        assertTrue(requested("api/content/detail", "id=7100", "catid=71"))
        assertTrue(requested("api/content/list", "catalog_id=73", "page=1"))

        // The intro tab shows the column's HTML.
        pager.currentItem = 0
        // The intro page's view may not be built until the pager reaches it, so the test waits for
        // the web view.
        waitUntil { activity.findViewById<WebView>(R.id.webView) != null }
        val web = activity.findViewById<WebView>(R.id.webView)
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("全天播出") == true }

        // Its own top bar only; collapsing the header fades it in with grey icons and a light status bar, expanding undoes it.
        assertEquals(View.GONE, activity.findViewById<View>(com.fenralia.app.reslib.R.id.title_bar).visibility)
        val appBar = activity.findViewById<AppBarLayout>(R.id.appBarLayout)
        // Pairs the title bar background's alpha with whether the light status-bar flag is set.
        val bar = { activity.findViewById<View>(R.id.view_titlebar_bg).alpha to (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0) }
        // The second argument turns off the animation, so the offset changes at once.
        appBar.setExpanded(false, false)
        waitUntil { bar() == 1f to true }
        assertEquals(R.drawable.icon_program_home_back_gray, shadowOf(activity.findViewById<ImageView>(R.id.iv_back).drawable).createdFromResId)
        appBar.setExpanded(true, false)
        waitUntil { bar() == 0f to false }

        activity.findViewById<View>(R.id.iv_share).performClick()
        assertTrue(activity.sharePopGridWindow!!.isShowing)
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun programmeTabLoadsMoreHighlightsThePlayingOneAndRecommendTabSwitchesTheColumn() {
        // ReadNewsObject is a shared player state; the article is set before the column opens so
        // the list can mark it.
        ReadNewsObject.getInstance(null).setArticle(item("73", 21)) // the player is on the 22nd programme
        val activity = openColumn(item("71", 0))
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val programmes = pager.page(1)
        waitUntil { programmes.list(R.id.recyclerview).adapter!!.itemCount == 20 }
        assertTrue(programmes.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // 20 rows plus 2 more means the playing programme is row 21 of the second page.
        waitUntil { programmes.list(R.id.recyclerview).adapter!!.itemCount == 22 }
        // Yields null while the row has no bound holder, so the waits compare with true or false.
        val row = { i: Int -> programmes.list(R.id.recyclerview).run { scrollToPosition(i); findViewHolderForAdapterPosition(i)?.itemView?.isSelected } }
        waitUntil { row(21) == true }
        waitUntil { row(1) == false }
        ReadNewsObject.getInstance(null).close() // the floating player closes: no row is highlighted
        waitUntil { row(21) == false }
        programmes.list(R.id.recyclerview).tap(21)
        assertEquals(NewsDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The recommend tab at index 2 is expected to list catalog 71, the column's own catalog.
        pager.currentItem = 2
        val recommend = pager.page(2)
        waitUntil { recommend.list(R.id.recyclerview).adapter!!.itemCount == 20 }
        assertTrue(requested("api/content/list", "catalog_id=71", "page=1"))
        recommend.list(R.id.recyclerview).tap(3)
        // Tapping the fourth recommendation switches the column in place; its detail is requested
        // by id 7103.
        waitUntil { activity.findViewById<TextView>(R.id.tv_title).text == "北京广播4台" }
        assertTrue(requested("api/content/detail", "id=7103"))
    }

    @Test
    fun aRecreatedColumnHomeKeepsTheLastColumnPickedWhileAnEarlierOneIsOnItsWay() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioLiveColumnHomeActivity::class.java)
            .putExtra("data", item("71", 0)).putExtra("catalogItem", CatalogItem().apply { catid = "71" })
        // recreate() destroys and rebuilds the activity, so the rebuilt instance must load the
        // column again.
        val activity = Robolectric.buildActivity(AudioLiveColumnHomeActivity::class.java, intent).setup().recreate().get()
        waitUntil { requested("api/content/detail", "id=7100") }
        idleFor(300)
        // Two column changes are made back to back while earlier loads may still be running.
        activity.changeProgramToUpdateUI(item("71", 3))
        activity.changeProgramToUpdateUI(ArticleItem().apply { id = 9999; title = "新栏目"; content = "<p>新简介</p>" })
        waitUntil { requested("api/content/detail", "id=9999") }
        idleFor(300)
        val web = activity.findViewById<ViewPager>(R.id.viewPager).page(0).findViewById<WebView>(R.id.webView)
        // The intro must end with the last picked column's text, not the one of an earlier load.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL!!.data.contains("新简介"))
    }

    @Test
    fun introTabShowsTheDetailsContent() {
        // The item's own content is replaced, yet the intro is expected to show the text from the
        // detail request.
        val activity = openColumn(item("71", 0).apply { content = "<p>列表摘要</p>" })
        val web = activity.findViewById<ViewPager>(R.id.viewPager).page(0).findViewById<WebView>(R.id.webView)
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("全天播出") == true }
    }
}
