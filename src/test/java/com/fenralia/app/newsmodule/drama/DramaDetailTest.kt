/*
 * Drives DramaDetailActivity for several drama ids served by TestBackend. It covers the header and
 * collapsible description, the episode picker chosen by item type, the deleted view, and episode
 * selection kept in step across the inline list, the 'more' grid and the player's picker. It also
 * covers moving to the next episode when a video ends, recommendations that reopen the screen
 * through a new intent, the bottom bar counts and a connection failure. An earlier screen's sticky
 * EventBus detail would fill the next screen, so sticky events are cleared before each test and
 * before a second id is opened in the same test.
 */
package com.fenralia.app.newsmodule.drama

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.waitUntil
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DramaDetailTest : AppTest() {
    /**
     * This is the highlight colour for the playing episode in every list.
     */
    private val blue = Color.parseColor("#3385FF")

    @Before
    fun forgetEarlierDetails() = EventBus.getDefault().removeAllStickyEvents()

    /**
     * Every screen gets an article of type 21 and catalogue 7; the detail request then carries
     * catid=7.
     */
    private fun intent(id: Long) = Intent(RuntimeEnvironment.getApplication(), DramaDetailActivity::class.java)
        .putExtra("data", ArticleItem().apply { this.id = id; type = 21 }).putExtra("catalog", CatalogItem().apply { catid = "7" })

    /**
     * By default a screen counts as loaded once its title is filled and the bottom bar is shown;
     * callers can pass their own predicate.
     */
    private fun open(id: Long, loaded: (DramaDetailActivity) -> Boolean = { it.text(R.id.text_title).isNotEmpty() && it.bar.isShown }) =
        Robolectric.buildActivity(DramaDetailActivity::class.java, intent(id)).setup().also { c -> waitUntil { loaded(c.get()) } }

    private fun DramaDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private val DramaDetailActivity.bar get() = findViewById<View>(R.id.style_bottom_bar)
    /**
     * An empty string stands in for a missing URL, so endsWith checks fail instead of throwing.
     */
    private val DramaDetailActivity.url get() = playUtil!!.videoView.url ?: ""
    private fun DramaDetailActivity.row(list: Int, pos: Int): View {
        findViewById<RecyclerView>(list).scrollToPosition(pos)
        waitUntil { findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos) != null }
        return findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /**
     * Returns the indices of the episodes marked selected; every check expects exactly one.
     */
    private fun DramaDetailActivity.selected() = dsjAdapter.data.indices.filter { dsjAdapter.data[it].isSelected }

    @Test
    fun detailShowsTheDramaAndHandsTheFirstEpisodeToThePlayer() {
        val drama = open(3001).get()
        assertEquals("山海长歌", drama.text(R.id.text_title_more))
        assertEquals("古装 | 2023上映", drama.text(R.id.text_time))
        val desc = drama.findViewById<View>(R.id.text_desc)
        assertEquals(View.GONE, desc.visibility)
        drama.findViewById<View>(R.id.text_zhankai).performClick()
        assertEquals(View.VISIBLE, desc.visibility)
        assertTrue(drama.findViewById<View>(R.id.icon_zhankai).isSelected)
        drama.findViewById<View>(R.id.text_zhankai).performClick()
        assertEquals(View.GONE, desc.visibility)

        // The first episode goes straight to the player and starts playing.
        assertTrue(drama.url.endsWith("video/3001/1.mp4") && drama.playUtil!!.videoView.isPlaying)
        assertEquals("更新至6集/共12集", drama.text(R.id.text_more))
        val first = drama.row(R.id.recyclerView_xuanji, 0).findViewById<TextView>(R.id.text_num)
        assertEquals("1" to blue, first.text.toString() to first.currentTextColor)
        // Unselected episodes use #00001E, while the playing first episode is blue.
        assertEquals(Color.parseColor("#00001E"), drama.row(R.id.recyclerView_xuanji, 1).findViewById<TextView>(R.id.text_num).currentTextColor)
        assertTrue(TestBackend.server.requests.contains("spider/drama/detail?id=3001&tenantId=fenralia"))
    }

    @Test
    fun itemTypeDecidesThePickerAndAMissingTypeShowsNoNull() {
        val film = open(3003).get()
        // 3003 is a single video, so there is no episode picker in the page or in the player.
        assertEquals(View.GONE, film.findViewById<View>(R.id.layout_xuanji).visibility)
        assertEquals(View.GONE, film.playUtil!!.chooseBtn.visibility)
        film.playUtil!!.videoView.finish()
        assertEquals("a single video offers a replay", View.VISIBLE, film.playUtil!!.replayBtn.visibility)

        val variety = open(3002).get()
        // A variety show lists titled rows, and only the playing first row shows the now-playing
        // marker.
        assertEquals("更多", variety.text(R.id.text_more))
        val row = variety.row(R.id.recyclerView_xuanji, 0)
        assertEquals("开场特辑", row.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layout_bofangzhong).visibility)
        assertEquals(View.GONE, variety.row(R.id.recyclerView_xuanji, 1).findViewById<View>(R.id.layout_bofangzhong).visibility)

        // The fourth stored drama is the record behind 3004. Removing its type leaves the time
        // text starting with the separator instead of a null.
        val series = TestBackend.server.store["dramas"]!!.asJsonArray[3].asJsonObject["seriesDto"].asJsonObject
        assertEquals("都市", open(3004).get().text(R.id.text_time))
        series.remove("type")
        series.addProperty("releaseYear", "2022")
        assertEquals(" | 2022上映", open(3004).get().text(R.id.text_time))
    }

    @Test
    fun deletedOrMissingArticleShowsTheDeletedViewWhoseBackCloses() {
        // Both a deleted article (3005) and an unknown id (9999) must show the deleted layout,
        // whose back button finishes the screen.
        for (id in listOf(3005L, 9999L)) {
            EventBus.getDefault().removeAllStickyEvents()
            val gone = open(id) { it.findViewById<View>(R.id.content_deleted_layout).isShown }.get()
            gone.findViewById<View>(R.id.deleted_back).performClick()
            assertTrue(gone.isFinishing)
        }
        assertTrue(TestBackend.server.requests.any { it.startsWith("api/article/detail?id=9999&catid=7") })
        // A screen opened without waiting for a load also shows an empty title for the missing
        // drama.
        assertEquals("the missing drama fills nothing", "", Robolectric.buildActivity(DramaDetailActivity::class.java, intent(9999)).setup().get().text(R.id.text_title))
    }

    @Test
    fun pickingAnEpisodeHighlightsItEverywhereAndTheEndPlaysTheNext() {
        val drama = open(3001).get()
        // Row 2 of the inline list is episode 3. Its selection shows up in the 'more' adapter, the
        // player URL and the picker's text colour.
        drama.row(R.id.recyclerView_xuanji, 2).performClick()
        assertEquals(listOf(2), drama.selected())
        assertTrue(drama.dsjMoreAdaptr.data[2].isSelected && !drama.dsjMoreAdaptr.data[0].isSelected)
        assertTrue(drama.url.endsWith("3001/3.mp4"))
        assertEquals(blue, (drama.playUtil!!.picker.getChildAt(2) as TextView).currentTextColor)

        drama.findViewById<View>(R.id.text_more).performClick()
        assertEquals(View.VISIBLE, drama.findViewById<View>(R.id.layout_more).visibility)
        assertEquals(6, (drama.findViewById<RecyclerView>(R.id.recyclerView_more).layoutManager as GridLayoutManager).spanCount)
        // Picking from the six-column grid moves the selection to index 4, which is episode 5.
        drama.row(R.id.recyclerView_more, 4).performClick()
        assertEquals(listOf(4), drama.selected())
        assertTrue(drama.url.endsWith("3001/5.mp4"))
        drama.findViewById<View>(R.id.img_close).performClick()
        assertEquals(View.GONE, drama.findViewById<View>(R.id.layout_more).visibility)

        val player = drama.playUtil!!
        player.chooseBtn.performClick()
        assertEquals(View.VISIBLE, player.pickerPanel.visibility)
        player.picker.getChildAt(1).performClick()
        // Picking in the player's own panel also switches to full screen and hides the panel.
        assertTrue(player.isFull && player.pickerPanel.visibility == View.GONE)
        assertEquals(listOf(1), drama.selected())
        assertTrue(drama.url.endsWith("3001/2.mp4"))

        // The end of a video plays the next episode and shows the next logo.
        player.videoView.finish()
        assertEquals(listOf(2), drama.selected())
        assertTrue(drama.url.endsWith("3001/3.mp4"))
        assertEquals(View.VISIBLE, player.nextLogo.visibility)
        // Child 5 is the sixth and last released episode, since six of twelve are out. Its end
        // changes neither the URL nor the selection.
        player.picker.getChildAt(5).performClick()
        player.videoView.finish()
        assertTrue("the last episode's end plays nothing more", drama.url.endsWith("3001/6.mp4") && drama.selected() == listOf(5))
    }

    @Test
    fun varietyRowsFollowThePickAndTheEnd() {
        val variety = open(3002).get()
        variety.row(R.id.recyclerView_xuanji, 2).performClick()
        assertTrue(variety.url.endsWith("3002/3.mp4"))
        variety.playUtil!!.videoView.finish()
        assertTrue(variety.url.endsWith("3002/4.mp4"))
        assertEquals(listOf(3), variety.zyMoreAdapter.data.indices.filter { variety.zyMoreAdapter.data[it].isSelected })
        val row = variety.row(R.id.recyclerView_xuanji, 3)
        assertEquals(blue, row.findViewById<TextView>(R.id.text_title).currentTextColor)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layout_bofangzhong).visibility)
    }

    @Test
    fun recommendationsReopenTheScreenForTheTappedDrama() {
        val controller = open(3001) { it.recommendAdapter!!.itemCount > 0 && it.text(R.id.text_title).isNotEmpty() }
        val drama = controller.get()
        assertEquals(3, (drama.findViewById<RecyclerView>(R.id.recyclerView_tuijian).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("周末欢乐汇", "远方的灯塔", "城市之光"), drama.recommendAdapter!!.data.take(3).map { it.title })
        assertTrue(TestBackend.server.requests.any { it.startsWith("spider/drama/recommend") && "articleId=3001" in it && "pageNamber=1" in it })
        // Episode 3 is picked first so the reopen can be seen to reset the selection.
        drama.row(R.id.recyclerView_xuanji, 2).performClick()

        drama.row(R.id.recyclerView_tuijian, 2).performClick()
        val started = shadowOf(drama).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, started.component!!.className)
        assertEquals(21 to 3004L, started.getParcelableExtra<ArticleItem>("data")!!.let { it.type to it.id })
        // The started intent is delivered to the same activity instead of building a second one.
        controller.newIntent(started)
        // Once reopened, 3004's title is shown and its recommendations number fifteen, with the
        // previous drama first.
        waitUntil { drama.text(R.id.text_title) == "城市之光" && drama.recommendAdapter!!.itemCount == 15 }
        assertEquals("山海长歌", drama.recommendAdapter!!.data[0].title)
        drama.row(R.id.recyclerView_xuanji, 1).performClick()
        assertEquals("the new drama's picks start from its first episode", listOf(1), drama.selected())
        assertTrue(drama.url.endsWith("3004/2.mp4"))
    }

    @Test
    fun bottomBarShowsTheArticlesLikesCommentsAndShare() {
        // A saved user makes the detail request carry userid=u1001.
        UserInfo.save(Gson().fromJson("{\"userid\":\"u1001\"}", UserInfo::class.java))
        val drama = open(3001).get()
        assertEquals("128", drama.text(R.id.style_like))
        assertEquals("16", drama.text(R.id.style_comment))
        assertTrue(drama.findViewById<View>(R.id.style_comment).isShown && drama.findViewById<View>(R.id.style_share).isShown)
        assertTrue(TestBackend.server.requests.any { it.startsWith("api/article/detail?id=3001&catid=7&userid=u1001") })
        EventBus.getDefault().removeAllStickyEvents() // 3001's sticky detail would fill the next screen's bar first
        assertFalse("nothing to share without an address", open(3003).get().findViewById<View>(R.id.style_share).isShown)
    }

    @Test
    fun unreachableLibraryToastsAndLeavesTheScreenEmpty() {
        val base = System.getProperty("server.base.url")
        // Nothing listens on port 1 of localhost, so the library call fails with a
        // ConnectException. The property is restored in finally so later tests reach TestBackend
        // again.
        System.setProperty("server.base.url", "http://127.0.0.1:1/")
        try {
            val drama = open(3001) { ShadowToast.getTextOfLatestToast() != null }.get()
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"))
            assertEquals("", drama.text(R.id.text_title))
        } finally {
            System.setProperty("server.base.url", base)
        }
    }
}
