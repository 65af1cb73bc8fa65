/*
 * Tests ArticleShareActivity, which lists an author menu's articles from api/author/menu/content
 * with paging, refresh and a loading view. The file also tests the three-image rows of
 * LanmeLor2DynamicAdapter. open builds the screen from the string extras user_id, menu_id and
 * menu_type. To check failures and retries, tests remove the backend's author_articles entry and
 * put it back. The last test places sample rows in a plain RecyclerView on TestHost and checks
 * which pictures and count flag each holder shows.
 */
package com.lanmelor

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.waitUntil
import com.fenralia.app.idleFor
import com.gardavia.TestHost
import com.lanmelor.adapter.LanmeLor2DynamicAdapter
import com.lanmelor.details.ArticleShareActivity
import com.lanmelor.holder.LanmeLor2DynamicImageCol3Holder
import com.lanmelor.model.listitem.LanmeLorListItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AuthorListAndImageRowTest : AppTest() {
    private fun open(vararg extras: Pair<String, String>): ArticleShareActivity {
        val intent = Intent().apply { extras.forEach { putExtra(it.first, it.second) } }
        return Robolectric.buildActivity(ArticleShareActivity::class.java, intent).setup().get()
    }

    /**
     * state is the loading, empty and error view; stateText reads its message.
     */
    private val ArticleShareActivity.list get() = findViewById<ListView>(R.id.listView)
    private val ArticleShareActivity.state get() = findViewById<View>(R.id.mLoadingView)
    private fun ArticleShareActivity.stateText() = state.findViewById<TextView>(R.id.loadingText).text.toString()

    @Test
    fun authorMenuListPagesRefreshesAndOpensAnItem() {
        val page = open("user_id" to "u1001", "menu_id" to "m1", "menu_type" to "1")
        // The first page holds 10 articles, requested as page 1 for user u1001 and menu m1.
        waitUntil { page.list.count == 10 }
        assertEquals("城市新闻早知道", (page.list.adapter.getItem(0) as ArticleItem).title)
        assertTrue(TestBackend.server.requests.contains("api/author/menu/content?userId=u1001&menuId=m1&page=1"))
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Page 2 adds 4 rows (14 in all) and is the last page, so another load-more is refused.
        assertTrue(refresh.autoLoadMore())
        waitUntil { page.list.count == 14 }
        assertFalse("page 2 is the last", refresh.autoLoadMore())
        // sharedItems grows along with the list, to 14.
        assertEquals(14, page.sharedItems.size)

        // Position 3 opens NewsDetailActivity with that row's article, id 5004.
        page.list.performItemClick(null, 3, 0)
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(5004L, opened.getParcelableExtra<ArticleItem>("data")!!.id)

        // A refresh resets the list to the first 10 and hides the state view.
        assertTrue(refresh.autoRefresh())
        waitUntil { page.list.count == 10 }
        assertEquals(View.GONE, page.state.visibility)
        // A failed pull ends, so the next pull is taken.
        TestBackend.server.store.remove("author_articles")
        assertTrue(refresh.autoRefresh())
        waitUntil { page.state.visibility == View.VISIBLE }
        // After the failure the layout is back in state None, so a new pull would start.
        assertEquals(RefreshState.None, refresh.state)
    }

    @Test
    fun aFailedLoadMoreAsksForThatPageAgain() {
        val page = open("user_id" to "u1001", "menu_id" to "m1", "menu_type" to "1")
        waitUntil { page.list.count == 10 }
        // The articles are kept so they can be restored once the failure has shown.
        val articles = TestBackend.server.store.remove("author_articles")!!
        assertTrue(page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        waitUntil { page.state.visibility == View.VISIBLE }
        // With the data back, the retry brings the list from 10 to 14. The failed load did not
        // move on to a later page.
        TestBackend.server.store["author_articles"] = articles
        assertTrue(page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        waitUntil { page.list.count == 14 }
    }

    @Test
    fun emptyMenuErrorAnswerOtherMenuTypesAndShowSwitches() {
        // An author with no content in this menu gets the empty text.
        var page = open("user_id" to "u1002", "menu_id" to "m9", "menu_type" to "1")
        waitUntil { page.state.visibility == View.VISIBLE }
        assertEquals("暂无内容", page.stateText())

        // With no user_id the load fails and shows the retry text.
        page = open("menu_id" to "m1", "menu_type" to "1")
        waitUntil { page.state.visibility == View.VISIBLE }
        assertEquals("网络不给力，点击重试", page.stateText())

        // menu_type 2 still sends the menu request but shows neither rows nor the state view.
        page = open("user_id" to "u1001", "menu_id" to "m1", "menu_type" to "2")
        waitUntil { TestBackend.server.requests.any { it.contains("menuId=m1") } }
        idleFor(300)
        assertEquals(0, page.list.count)
        assertEquals(View.GONE, page.state.visibility)

        // Setting show_source to 1 and reloading the config gives loaded items allowShowSource,
        // while hit count stays off.
        TestBackend.server.store["app_config"]!!.asJsonObject.addProperty("show_source", 1)
        AppFactoryGlobalConfig.loadAppServerConfig()
        page = open("user_id" to "u1001", "menu_id" to "m2", "menu_type" to "1")
        waitUntil { page.list.count == 1 }
        val switch = (page.list.adapter.getItem(0) as ArticleItem).mShowSwitch
        assertTrue(switch.allowShowSource)
        assertFalse(switch.allowShowHitCount)
        // Resetting the backend and reloading the config keeps this change out of later tests.
        TestBackend.reset()
        AppFactoryGlobalConfig.loadAppServerConfig()
    }

    private fun item(type: Int, init: ArticleItem.() -> Unit) = LanmeLorListItem(ArticleItem().apply { this.type = type; init() })

    @Test
    fun threeImageRowsShowStylePicturesOrPhotoSetPicturesWithTheCountFlag() {
        val base = TestBackend.server.baseUrl()
        val rows = listOf(
            item(1) {
                title = "三图"; image_counts = 5
                // A style path list with a null second entry: image2 stays empty and image3 gets a
                // ColorDrawable.
                cmsCustomStyle = ArticleItem.CmsCustomStyle().apply { imgPath = listOf("${base}img/E57373.png", null) }
            },
            item(2) { title = "图集"; image = """[{"src":"${base}img/81C784.png"},{"src":"${base}img/64B5F6.png"}]""" },
            item(2) { title = "坏图集"; image = "not json" },
            item(1) { title = "纯文字" })
        val host = Robolectric.buildActivity(TestHost::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); adapter = LanmeLor2DynamicAdapter(rows) }
        host.setContentView(list)
        // The idle lets the list bind all four rows before the holders are looked up.
        idleFor(100)
        val holders = (0..3).map { list.findViewHolderForAdapterPosition(it)!! }
        val three = holders[0] as LanmeLor2DynamicImageCol3Holder
        val photos = holders[1] as LanmeLor2DynamicImageCol3Holder
        val broken = holders[2] as LanmeLor2DynamicImageCol3Holder
        // Only BitmapDrawable counts as a picture that has loaded; placeholders are ColorDrawable.
        fun ImageView.loaded() = drawable is BitmapDrawable
        waitUntil { three.image1.loaded() && photos.image1.loaded() && photos.image2.loaded() }
        assertEquals(View.VISIBLE, three.photoFlag.visibility)
        // image_counts 5 shows the flag with the text 5图.
        assertEquals("5图", three.photoNumb.text.toString())
        assertEquals(null, three.image2.drawable)
        assertTrue(three.image3.drawable is ColorDrawable)
        // The photo set hides the count flag, and its missing third picture is a placeholder.
        assertEquals(View.GONE, photos.photoFlag.visibility)
        assertTrue(photos.image3.drawable is ColorDrawable)
        assertTrue(broken.imageViews.all { it.drawable is ColorDrawable })
        assertEquals("纯文字", holders[3].itemView.findViewById<TextView>(R.id.dynamic_title).text.toString())
    }
}
