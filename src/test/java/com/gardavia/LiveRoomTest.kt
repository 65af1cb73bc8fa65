/*
 * Drives the live-room screen end to end under Robolectric against TestBackend. openRoom opens it
 * the way a list click would: it passes a type 30 item to NewsItemClickUtils, rebuilds the
 * activity from the intent that call started, and waits for the live feed to fill. Tests reach the
 * pages through room.pages (0 comments, 1 live feed, 2 recommendations). They act on those pages
 * with clicks, pull-to-refresh and JSON messages that push sends over the backend's room socket.
 * The controller field is set by openRoom, so openRoom must run before a test pauses or destroys
 * the room.
 */
package com.gardavia

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.google.gson.JsonParser
import android.view.View
import android.widget.EditText
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.signIn
import com.fenralia.app.user.LoginActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.newsmodule.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.video.VideoOutput

class LiveRoomTest : AppTest() {
    /**
     * Set by openRoom and kept so that a test can pause, resume, stop and destroy the same room it
     * opened.
     */
    private lateinit var controller: ActivityController<HeBeiXMLDetailActivity>

    private fun openRoom(): HeBeiXMLDetailActivity {
        // A bare Activity only serves as the context that the click handler starts the room from;
        // its next started intent is read straight after.
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Type 30 must route to HeBeiXMLDetailActivity. The id 9001 matters later, because push
        // addresses room "9001" on the socket.
        NewsItemClickUtils.OpenItemNewsHandle(app, 30, ArticleItem().apply { id = 9001; title = "图文直播间" }, CatalogItem())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HeBeiXMLDetailActivity::class.java.name, intent.component!!.className)
        // Building from the captured intent keeps every extra that the click handler put on it.
        controller = Robolectric.buildActivity(HeBeiXMLDetailActivity::class.java, intent).setup()
        val room = controller.get()
        // Elvis binds tighter than the comparison, so an adapter that is not yet set counts as
        // zero rows and the wait goes on.
        waitUntil { feed(room).adapter?.itemCount ?: 0 > 0 }
        return room
    }

    /**
     * Both helpers cast page 1 to HeBeiLiveFragment. feed also throws while that fragment's list
     * is still null.
     */
    private fun feed(room: HeBeiXMLDetailActivity) = (room.pages[1] as HeBeiLiveFragment).recyclerView!!

    private fun live(room: HeBeiXMLDetailActivity) = room.pages[1] as HeBeiLiveFragment
    /**
     * Row ids in adapter order, which is the order in which the feed shows them.
     */
    private fun rowIds(room: HeBeiXMLDetailActivity) = live(room).adapter!!.data.map { it.id }

    @Test
    fun feedPagesNewestFirstAndTabOneFlipsTheOrder() {
        val room = openRoom()
        // The room opens on the live page at index 1, not on comments at 0.
        assertEquals(1, room.findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem)
        // The first page holds ten rows, newest first, from 5014 down to 5005.
        assertEquals((5014L downTo 5005L).toList(), rowIds(room))
        // autoLoadMore returns true only when it starts a load. The next page brings four more
        // rows (14 in all) and ends at 5001.
        assertTrue(live(room).requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).autoLoadMore())
        waitUntil { rowIds(room).size == 14 }
        assertEquals(5001L, rowIds(room).last())
        assertTrue(TestBackend.server.requests.contains("spider/live/articles"))

        val tabs = room.findViewById<XTabLayout>(R.id.hebei_live_tabs)
        val tab = tabs.getTabAt(1)!!
        val title = tab.customView!!.findViewById<TextView>(R.id.ttvv)
        val down = tab.customView!!.findViewById<ImageView>(R.id.iv_down)
        // The arrow drawable in the default descending state is kept, so that a swap can later be
        // detected by identity.
        val litDown = down.drawable
        // A selected tab's title is drawn in a colour other than the unselected one, which is
        // checked at 82.
        assertTrue(title.currentTextColor != 0xFF666666.toInt())
        tab.customView!!.performClick() // reselect: ascending
        // Ascending does not reverse the 14 loaded rows. It reloads a fresh ten-row first page
        // from the oldest, 5001 through 5010.
        waitUntil { rowIds(room).firstOrNull() == 5001L }
        assertEquals((5001L..5010L).toList(), rowIds(room))
        assertFalse(down.drawable === litDown)

        // Moving to tab 2 clears tab 1's selected colour but must not reset its sort direction.
        tabs.getTabAt(2)!!.customView!!.performClick()
        assertEquals(2, room.findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem)
        assertEquals(0xFF666666.toInt(), title.currentTextColor)
        tab.customView!!.performClick() // back: the arrows still show ascending
        // Reselecting the tab after the trip away keeps the ascending direction.
        assertTrue(room.isUp())
        assertFalse(down.drawable === litDown)
    }

    /** Sends a message to room 9001 over the stand-in's WebSocket: {"type", "data"}. */
    private fun push(type: String, data: String, userid: String = "") {
        val rooms = TestBackend.server.rooms()
        // Waits until the room has a socket client for 9001. A message sent before the screen
        // connects reaches nobody, and the count assert below would fail.
        waitUntil { rooms.clients("9001") > 0 }
        // data is inlined raw, so callers pass JSON, either an object or a bare number as in the
        // mute test. userid is appended only when it is non-empty.
        val message = """{"type":"$type","data":$data${if (userid.isEmpty()) "" else ",\"userid\":\"$userid\""}}"""
        // push returns how many clients received the message; at least one must have.
        assertTrue(rooms.push("9001", JsonParser.parseString(message).asJsonObject) > 0)
    }

    @Test
    fun pushedFeedRowsUpdateDeleteAndInsert() {
        val room = openRoom()
        val fragment = live(room)
        // status 1 on an id already in the feed replaces that row's content in place.
        push("live", """{"id":5012,"status":1,"publishdate":"1797400000000","content":"改过的"}""")
        waitUntil { fragment.adapter!!.data.first { it.id == 5012L }.content == "改过的" }
        // status 0 removes the row with that id.
        push("live", """{"id":5013,"status":0,"publishdate":"1797400000000"}""")
        waitUntil { !rowIds(room).contains(5013L) }
        // An unknown id with status 1 is inserted at the top of the feed.
        push("live", """{"id":6000,"status":1,"publishdate":"1797400000000","content":"新的"}""")
        waitUntil { rowIds(room).first() == 6000L }
        // The publishdate pushed as epoch milliseconds reaches the adapter formatted as yyyy-MM-dd
        // HH:mm:ss.
        assertTrue(fragment.adapter!!.data[0].publishdate.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Nothing lays the list out on its own here. Measuring and laying it out at 1080x1920
        // creates the row views so their text can be read.
        feed(room).measure(1080, 1920); feed(room).layout(0, 0, 1080, 1920)
        assertTrue(texts(feed(room).getChildAt(0)).contains("新的"))
    }

    @Test
    fun aVideoRowPlaysInTheRowAndPausesResumesAndStopsWithTheRoom() {
        val room = openRoom()
        // A row that carries a videopath gets an inline player.
        push("live", """{"id":6001,"status":1,"publishdate":"1797400000000","videopath":"http://v.example/6001.mp4"}""")
        waitUntil { rowIds(room).first() == 6001L }
        feed(room).measure(1080, 1920); feed(room).layout(0, 0, 1080, 1920)
        // The player is the first child of the row's video frame.
        val player = feed(room).getChildAt(0).findViewById<android.widget.FrameLayout>(R.id.fl_live_video).getChildAt(0) as VideoOutput
        assertTrue(player.isShown && player.isPlaying && player.url == "http://v.example/6001.mp4")
        // Pausing the activity pauses the player, and resuming it plays again.
        controller.pause()
        assertFalse(player.isPlaying)
        controller.resume()
        assertTrue(player.isPlaying)
        // Tearing the room down releases the player: its url is cleared and it is not playing.
        controller.pause().stop().destroy()
        assertTrue(player.url == null && !player.isPlaying)
    }

    @Test
    fun recommendationsGridPagesAndOpensItems() {
        val room = openRoom()
        val fragment = room.pages[2] as HeBeiRecommedFragment
        // The first page is 20 items, requested with type 15, page 1 and 20 per page.
        waitUntil { fragment.adapter?.itemCount == 20 }
        assertTrue(TestBackend.server.requests.contains("api/live/recommend?type=15&page=1&perPage=20"))
        // The second page adds 5 items, after which the next load-more is refused.
        assertTrue(fragment.requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).autoLoadMore())
        waitUntil { fragment.adapter?.itemCount == 25 }
        assertFalse(fragment.requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).autoLoadMore())
        val list = fragment.recyclerView!!
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Clicking the first cell opens NewsDetailActivity with that item's ArticleItem under
        // "data"; 9101 is the first recommendation's id.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(room).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(9101L, opened.getParcelableExtra<ArticleItem>("data")!!.id)
    }

    @Test
    fun leavingTheRoomWhileListsLoadDropsTheirAnswers() {
        HeBeiCommentFragment().setUserVisibleHint(true) // as a pager marks its first page, before the view
        val room = openRoom()
        val fragment = comments(room)
        val recommend = room.pages[2] as HeBeiRecommedFragment
        waitUntil { recommend.adapter?.itemCount == 20 }
        // A comment pull and a recommendation load-more are both started, and the room is
        // destroyed before either answers.
        assertTrue(fragment.requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh())
        assertTrue(recommend.requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).autoLoadMore())
        // The errors collected during teardown, plus 700 ms of idling for the late answers to
        // land, must be empty.
        assertEquals(listOf<Throwable>(), rxErrors { controller.pause().stop().destroy(); idleFor(700) })
    }

    /** Opens the comments tab once its first page and the article's detail are in. */
    private fun comments(room: HeBeiXMLDetailActivity): HeBeiCommentFragment {
        room.findViewById<XTabLayout>(R.id.hebei_live_tabs).getTabAt(0)!!.customView!!.performClick()
        val fragment = room.pages[0] as HeBeiCommentFragment
        // Eleven rows are one tip row plus ten comments, as the next test shows.
        waitUntil { fragment.adapter?.itemCount == 11 && box(fragment).hasOnClickListeners() }
        return fragment
    }

    private fun box(fragment: HeBeiCommentFragment) = fragment.requireView().findViewById<TextView>(R.id.tv_letme_say)
    private fun rows(fragment: HeBeiCommentFragment) = fragment.adapter!!.data.map { it.content }

    @Test
    fun commentsPageOlderOnPullAndPushedOnesAppear() {
        val fragment = comments(openRoom())
        // Row 0 is a tip. Comments follow oldest first, so the first page holds comments 3 through
        // 12.
        assertTrue(fragment.adapter!!.data[0].isTip)
        assertEquals(listOf("直播间第3条评论", "直播间第12条评论"), listOf(rows(fragment)[1], rows(fragment).last()))
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // The pull loads the older page. It adds two rows, 11 to 13, and puts comment 1 right
        // after the tip.
        assertTrue(refresh.autoRefresh())
        waitUntil { fragment.adapter!!.itemCount == 13 }
        assertEquals("直播间第1条评论", rows(fragment)[1])
        assertFalse(refresh.autoRefresh()) // no older page
        // Exactly two list requests were sent: the first page and the older one. The refused pull
        // sent none.
        assertTrue(TestBackend.server.requests.count { it.startsWith("spider/comment/list") } == 2)

        // A pushed comment is appended at the end of the list.
        push("comment", """{"id":"900","content":"推送的评论","nickname":"王芳"}""")
        waitUntil { rows(fragment).last() == "推送的评论" }
        val tint = fragment.requireView().findViewById<ImageView>(R.id.rlNewsTint)
        // The idle gives a delayed new-comment button time to appear if it were going to.
        idleFor(300)
        assertEquals(View.GONE, tint.visibility) // the reader was at the newest: no button
        fragment.autoScroll = false // the reader scrolled up to older comments
        push("comment", """{"id":"901","content":"又一条","nickname":"李明"}""")
        waitUntil { tint.visibility == View.VISIBLE }
        // Clicking the button hides it again.
        tint.performClick()
        assertEquals(View.GONE, tint.visibility)
    }

    @Test
    fun commentBoxSignsInFirstThenPostsAndTheBarCollectsAndLikes() {
        val room = openRoom()
        val fragment = comments(room)
        // While signed out, the box opens LoginActivity instead of the editor.
        box(fragment).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(room).nextStartedActivity.component!!.className)

        signIn()
        box(fragment).performClick()
        // Once signed in, the same click shows a CommentPopupWindow.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as CommentPopupWindow
        assertTrue(popup.isShowing)
        assertFalse(room.redVisible)
        popup.contentView.findViewById<EditText>(R.id.commentEdit).setText("我的评论")
        popup.contentView.findViewById<View>(R.id.commentSend).performClick()
        waitUntil { rows(fragment).last() == "我的评论" } // stored, then pushed to the room
        assertFalse(popup.isShowing)
        // The stored comment carries article id 9001 and the typed text.
        assertTrue(TestBackend.server.store["comments"].toString().contains("\"articleId\":\"9001\",\"content\":\"我的评论\""))

        // Collecting stores a collection entry whose source_id is 9001.
        fragment.requireView().findViewById<ImageView>(R.id.image_bottom_collect).performClick()
        waitUntil { TestBackend.server.store["collections"].toString().contains("\"source_id\":\"9001\"") }
        val like = fragment.requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView)
        // countLimit counts running like bursts. The burst that starts when the tab opens must end
        // (within 10 s) before the click, so that the like's own burst is counted alone.
        waitUntil { fragment.countLimit == 1 } // the burst on first showing the tab
        waitUntil(10000) { fragment.countLimit == 0 }
        like.performClick()
        assertEquals(1, fragment.countLimit) // the like's burst
        // The like selects the badge and its count reads 9.
        waitUntil { like.isSelected && like.getBadgeTextView().text == "9" }
        assertTrue(TestBackend.server.store["supports"].toString().contains("\"userid\":\"u1001\",\"type\":1,\"id\":\"9001\""))
    }

    @Test
    fun mutingTheViewerOrTheRoomDisablesTheBox() {
        // Signing in first makes this viewer u1001, the id that the forbidden messages target.
        signIn()
        val box = box(comments(openRoom()))
        // forbidden 1 for this viewer disables the box with the muted text, and 0 restores it.
        push("forbidden", "1", "u1001")
        waitUntil { box.text == "禁言中..." && !box.isEnabled }
        push("forbidden", "0", "u1001")
        waitUntil { box.text == "评论一下" && box.isEnabled }
        push("forbidden", "1", "u1002") // another viewer
        // commentFlag 0 mutes the whole room with its own text, and 1 reopens the box.
        push("commentFlag", "0")
        waitUntil { box.text == "全员禁言中..." && !box.isEnabled }
        push("commentFlag", "1")
        waitUntil { box.text == "评论一下" && box.isEnabled }
    }
}
