/*
 * Drives SearchResultActivity under Robolectric against TestBackend and checks the three result
 * pages it hosts as fragments tagged "article", "video" and "app". Each test opens the activity
 * with a keyword extra and reaches a page's view through its fragment tag. It then waits for the
 * asynchronous load and reads rows, spans and loading state through the small view extensions
 * below. Paging goes through SmartRefreshLayout.autoLoadMore, and a false return is read as
 * loading more having ended. TestBackend.server's request log and store show what was asked for
 * and what changed. The last two tests use the result adapters and the keyword-marking helper
 * directly, without the activity.
 */
package com.fenralia.app.appfactory.activity.search

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter2
import com.fenralia.app.appfactory.fragment.search.SearchAppFragment
import com.fenralia.app.model.SearchUserItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.adaptor.search.SearchListItemRecyclerAdaptor
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.user.LoginActivity
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.fenralia.app.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.lanmelor.details.MediaAuthorDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvarex.sydst.SydstStatistics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

class SearchTest : AppTest() {
    /**
     * The colour every marked keyword span must carry. The literal is above Int.MAX_VALUE, so
     * Kotlin types it as Long, and toInt keeps the low 32 bits. That gives the same signed Int
     * that ForegroundColorSpan.foregroundColor returns, so the two compare equal.
     */
    private val blue = 0xFF3385FF.toInt()

    /**
     * setup() takes the activity through create, start and resume, so the pages exist and their
     * first requests have started when this returns. The keyword reaches the activity only through
     * the "keyword" extra.
     */
    private fun open(keyword: String): SearchResultActivity = Robolectric.buildActivity(SearchResultActivity::class.java,
        Intent().putExtra("keyword", keyword)).setup().get()

    /**
     * Throws if no fragment carries the tag or its view has not been created, so it is only called
     * once the activity is set up.
     */
    private fun SearchResultActivity.page(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Takes the same path a user does, typing into the search box and tapping go, so every page
     * reloads for the new keyword.
     */
    private fun SearchResultActivity.search(keyword: String) {
        findViewById<EditText>(R.id.search_input).setText(keyword)
        findViewById<View>(R.id.search_go).performClick()
    }

    private fun View.list(id: Int = R.id.recyclerView) = findViewById<RecyclerView>(id)
    /**
     * Counts adapter items rather than laid-out rows, and gives 0 while no adapter is set, so a
     * wait on it can begin before the first answer arrives.
     */
    private fun View.rows(id: Int = R.id.recyclerView) = list(id).adapter?.itemCount ?: 0
    /**
     * Returns true when a load started and false once the layout no longer allows loading more,
     * which the tests treat as the last page. The video page passes R.id.refresh_layout because
     * its layout uses another id.
     */
    private fun View.more(id: Int = R.id.refreshLayout) = findViewById<SmartRefreshLayout>(id).autoLoadMore()
    /**
     * Gives null while the loading view is hidden and its message otherwise. One value then tells
     * a loaded list, "暂无内容" and the retry message apart.
     */
    private fun View.state() = if (findViewById<View>(R.id.mLoadingView).visibility != View.VISIBLE) null
        else findViewById<TextView>(R.id.loadingText).text.toString()
    /**
     * Only laid-out rows have a holder; the !! throws for a row that is not bound yet, which is
     * why tests wait for position 0 first.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Unlike row, this falls back to an empty string when the row or view is missing, so it can be
     * polled inside waitUntil without throwing.
     */
    private fun RecyclerView.text(position: Int, id: Int): CharSequence =
        findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text ?: ""

    /**
     * Pairs the covered text of each ForegroundColorSpan with its colour. The cast fails on plain
     * strings, so it is used only on adapter-built text. For example, "春节返乡路上·第1集" marked for "春节"
     * yields one pair, ("春节", blue).
     */
    private fun CharSequence.marked() = (this as Spanned).getSpans(0, length, ForegroundColorSpan::class.java)
        .map { subSequence(getSpanStart(it), getSpanEnd(it)).toString() to it.foregroundColor }

    @Test
    fun shortVideoSearchPagesMarksTheKeywordAndOpensAVideo() {
        val activity = open("春节")
        // The video tab is selected before the page is looked up by its "video" tag.
        activity.findViewById<View>(R.id.tab_video).performClick()
        val page = activity.page("video")
        val list = page.list(R.id.content)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(20, page.rows(R.id.content))
        assertEquals(listOf("春节" to blue), list.text(0, R.id.title).marked())
        assertEquals("春节返乡路上·第1集", list.text(0, R.id.title).toString())
        // Row 0's meta fields are read in the order date, browse count, comment count and
        // duration.
        assertEquals(listOf("2026-01-20 08:00", "1200浏览", "12评", "01:00"),
            listOf(R.id.date, R.id.browse, R.id.comment, R.id.duration).map { list.text(0, it).toString() })

        // The first page held 20 rows and one load-more brings 23. The next autoLoadMore returning
        // false shows the results have ended.
        assertTrue(page.more(R.id.refresh_layout))
        waitUntil { page.rows(R.id.content) == 23 }
        assertFalse("the last page ends loading more", page.more(R.id.refresh_layout))

        // A tap starts NewsDetailActivity with the row's ArticleItem in the "data" extra. id,
        // type, comment count, referTarget and catalogId must all carry over.
        list.row(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        val item = started.getParcelableExtra<ArticleItem>("data")!!
        assertEquals(listOf(3001L, 5, 12L, "1", 41), listOf(item.id, item.type, item.commentCount, item.referTarget, item.catalogId))

        // A new keyword replaces the list instead of appending, so the page drops to the 2
        // matching rows and the marking follows the new word.
        activity.search("返乡")
        waitUntil { page.rows(R.id.content) == 2 }
        assertEquals(listOf("返乡" to blue), list.text(0, R.id.title).marked())
    }

    @Test
    fun appSearchPagesByTenAndRecordsTheChosenService() {
        val activity = open("查询")
        activity.findViewById<View>(R.id.tab_app).performClick()
        val page = activity.page("app")
        // The app page loads 10 rows, and one load-more adds 3 for 13. The request for page 2
        // carries the keyword URL-encoded as UTF-8 with perPage=10.
        waitUntil { page.rows() == 10 }
        assertTrue(page.more())
        waitUntil { page.rows() == 13 }
        assertFalse(page.more())
        assertTrue(TestBackend.server.requests.contains(
            "api/search/app?keyword=${URLEncoder.encode("查询", "UTF-8")}&page=2&perPage=10"))

        waitUntil { page.list().findViewHolderForAdapterPosition(1) != null }
        assertEquals("公积金查询", page.list().text(1, R.id.app_name).toString())
        // Tapping an app row records its id, title and type on the fragment and sets searched,
        // without starting any activity; the type stays empty for this service.
        page.list().row(1).performClick()
        val fragment = activity.supportFragmentManager.findFragmentByTag("app") as SearchAppFragment
        assertEquals(listOf("5002", "公积金查询", ""),
            listOf(fragment.result_content_id, fragment.result_content_title, fragment.result_content_type))
        assertTrue(fragment.searched)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun articleSearchOpensTheArticleReportsItAndShowsItsAuthor() {
        val activity = open("春节")
        val page = activity.page("article")
        val list = page.list()
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The article page is the one shown without selecting a tab, and it pages like the app
        // page: 10 rows, then 13, then no more.
        assertEquals(10, page.rows())
        assertEquals(listOf("春节" to blue), list.text(0, R.id.article_title).marked())
        assertEquals("城市观察", list.text(0, R.id.author_name).toString())
        assertTrue(page.more())
        waitUntil { page.rows() == 13 }
        assertFalse(page.more())

        // Tapping row 0 opens the article with id 6001 and type 1. The browse report reaches
        // SydstStatistics asynchronously, so it is polled, and the activity keeps the same id and
        // type as text.
        list.row(0).performClick()
        val item = shadowOf(activity).nextStartedActivity.getParcelableExtra<ArticleItem>("data")!!
        assertEquals(6001L to 1, item.id to item.type)
        waitUntil { SydstStatistics.reports.any { it.startsWith("browse column=51 id=6001 type=1") } }
        assertEquals(listOf("6001", "1"), listOf(activity.result_content_id, activity.result_content_type))

        // The author area starts an activity whose "author_id" extra is a2001. That intent then
        // builds MediaAuthorDetailActivity, which loads and shows the author's name.
        list.row(0).findViewById<View>(R.id.author_layout).performClick()
        val author = shadowOf(activity).nextStartedActivity
        assertEquals("a2001", author.getStringExtra("author_id"))
        val detail = Robolectric.buildActivity(MediaAuthorDetailActivity::class.java, author).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.author_name).text.toString() == "城市观察" }
    }

    @Test
    fun followAsksASignedOutUserToSignInAndTogglesTheAuthorForASignedInOne() {
        val activity = open("春节")
        val list = activity.page("article").list()
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // While signed out, the follow button shows the "请先登录" toast and starts LoginActivity for
        // a result, without calling the server.
        list.row(0).findViewById<View>(R.id.btn_focus).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // Saving the first stored user signs in. Searching again makes the page send
        // spider_userid=s1001, and the answer marks row 1's author as already followed.
        val user = TestBackend.server.store["users"]!!.asJsonArray[0]
        UserInfo.save(Gson().fromJson(user, UserInfo::class.java))
        activity.search("春节")
        waitUntil { TestBackend.server.requests.any { it.contains("spider_userid=s1001") } }
        waitUntil { list.text(1, R.id.btn_focus).toString() == "已关注" }
        assertEquals("+关注", list.text(0, R.id.btn_focus).toString())

        // Reads the server's follow list for s1001 as JSON text, so each tap's effect is checked
        // on the server and not only on screen.
        val follows = { TestBackend.server.store["spider_follows"]!!.asJsonObject["s1001"].toString() }
        list.row(0).findViewById<View>(R.id.btn_focus).performClick()
        waitUntil { list.text(0, R.id.btn_focus).toString() == "已关注" }
        assertTrue((list.adapter as SearchResultAdapter2).data[3].spiderInfo.attention)
        // Following appends a2001 after the already followed a2002, and unfollowing removes only
        // a2001.
        assertEquals("[\"a2002\",\"a2001\"]", follows())
        list.row(0).findViewById<View>(R.id.btn_focus).performClick()
        waitUntil { list.text(0, R.id.btn_focus).toString() == "+关注" }
        assertEquals("[\"a2002\"]", follows())
    }

    @Test
    fun everyPageShowsNoResultsAndErrorsAndShortVideosRetry() {
        val activity = open("无此关键词")
        val pages = listOf("article", "video", "app").map { activity.page(it) }
        // A keyword with no matches leaves all three pages showing "暂无内容".
        waitUntil { pages.all { it.state() == "暂无内容" } }

        // Removing the three store entries makes every page's request fail, and each page then
        // shows the retry message.
        listOf("short_videos", "search_apps", "search_articles").forEach { TestBackend.server.store.remove(it) }
        activity.search("春节")
        waitUntil { pages.all { it.state() == "网络不给力，点击重试" } }

        // After reset, tapping the video page's loading view retries only that page. The retry
        // brings 20 rows back and hides the loading view.
        TestBackend.reset()
        pages[1].findViewById<View>(R.id.mLoadingView).performClick()
        waitUntil { pages[1].rows(R.id.content) == 20 }
        assertEquals(null, pages[1].state())
    }

    @Test
    fun aFailedLaterShortVideoPageIsAskedForAgainAndLeavingDropsTheAnswer() {
        val activity = open("春节")
        val page = activity.page("video")
        waitUntil { page.rows(R.id.content) == 20 }
        // Without short_videos, the load-more for page 2 fails. The following wait passes once
        // autoLoadMore returns true again, meaning the failed load ended and a new one could
        // start.
        TestBackend.server.store.remove("short_videos")
        assertTrue(page.more(R.id.refresh_layout))
        waitUntil { page.more(R.id.refresh_layout) }
        TestBackend.server.store["short_videos"] = JsonPrimitive("broken") // the server fails
        // While the store holds a value that is not a list, two more load-mores are started and
        // each fails the same way.
        repeat(2) { waitUntil { page.more(R.id.refresh_layout) } }
        TestBackend.reset()
        // After reset, an answer may already be on its way, or another load-more may be needed.
        // Polling both conditions keeps starting load-mores until the 23rd row arrives.
        waitUntil { page.rows(R.id.content) == 23 || page.more(R.id.refresh_layout) }
        waitUntil { page.rows(R.id.content) == 23 }
        assertEquals(null, page.state())

        activity.search("返乡")
        val video = activity.supportFragmentManager.findFragmentByTag("video")!!
        // After a new search, the video fragment is removed and the looper runs for 500 ms.
        // rxErrors must collect nothing, so an answer arriving after the fragment has left raises
        // no error.
        assertEquals(listOf<Throwable>(), rxErrors { activity.supportFragmentManager.beginTransaction().remove(video).commitNow(); idleFor(500) })
    }

    @Test
    fun userAndVideoRowsMarkTheKeywordShowFollowStateAndHandOnTheStatusTap() {
        // A plain Activity hosts a bare RecyclerView. Measuring and laying it out at 720×1280
        // binds the rows so their holders exist.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val users = SearchUserAdapter(R.layout.search_user_item).apply {
            keyword = "小"
            setNewData(listOf(SearchUserItem().apply { nickName = "小明"; isAttention = true },
                SearchUserItem().apply { nickName = "大小王" }))
        }
        var tapped = -1
        // Only taps on img_status record a position, so the check below proves that tap is handed
        // to the child-click listener.
        users.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.img_status) tapped = position }
        list.adapter = users
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        // "大小王" holds "小" once, at index 1, and only that character is marked.
        assertEquals(listOf("小" to blue), list.text(1, R.id.text_name).marked())
        val icons = (0..1).map { shadowOf(list.row(it).findViewById<ImageView>(R.id.img_status).drawable).createdFromResId }
        // isAttention true shows yiguanzhu_yuandian; the unset second user shows guanzhu_yuandian.
        assertEquals(listOf(R.drawable.yiguanzhu_yuandian, R.drawable.guanzhu_yuandian), icons)
        list.row(1).findViewById<View>(R.id.img_status).performClick()
        assertEquals(1, tapped)

        // The video adapter marks the keyword in both author and title, and shows hitCount 2048
        // unchanged in text_like.
        list.adapter = SearchVideoAdapter(R.layout.search_video_item).apply {
            keyword = "春"
            setNewData(listOf(SearchByesitem().apply { author = "春风"; title = "早春二月"; hitCount = 2048 }))
        }
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        assertEquals(listOf("春" to blue), list.text(0, R.id.text_name).marked())
        assertEquals(listOf("春" to blue), list.text(0, R.id.text_title).marked())
        assertEquals("2048", list.text(0, R.id.text_like).toString())
    }

    @Test
    fun keywordMarkingDropsSpacesAndLeavesTextWithoutAKeyword() {
        // parseSearchKwData returns HTML text that wraps every match in a font tag of the given
        // colour.
        val mark = { text: String?, kw: String?, color: String -> SearchListItemRecyclerAdaptor.parseSearchKwData(text, kw, color) }
        // Spaces are dropped from the keyword, so "春 节" matches "春节", and both occurrences are
        // wrapped.
        assertEquals("<font color=\"#F00\">春节</font>快乐<font color=\"#F00\">春节</font>", mark("春节快乐春节", "春 节", "#F00"))
        // With no match or a null keyword the text comes back unchanged, and null text gives an
        // empty string.
        assertEquals("新年", mark("新年", "春节", "#F00"))
        assertEquals("新年", mark("新年", null, "#F00"))
        assertEquals("", mark(null, "春节", "#F00"))
    }
}
