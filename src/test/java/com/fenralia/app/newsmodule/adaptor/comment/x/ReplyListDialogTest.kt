/*
 * Tests ReplyListDialogFragment, which shows a head comment, a "全部回复" tag and its replies, paged
 * from the test backend. Each test opens the dialog in a fresh AppCompatActivity and reads rows by
 * creating and binding holders directly from the adapter. The tests cover paging and refresh,
 * failure and late answers, like marks for a signed-in user, posting replies through a popup, and
 * sign-in for signed-out users. They also cover event-driven reload and close for the isSpider
 * mode. Opened dialogs are tracked and dismissed after each test.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.fenralia.app.signIn
import com.fenralia.app.support.SupportManager
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.google.gson.JsonObject
import com.torvarex.project.shanshipin.bean.OnCommentRemove
import com.torvarex.project.shanshipin.bean.OnCommentUpdate
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class ReplyListDialogTest : AppTest() {
    /**
     * Every dialog opened by a test, so that close() can dismiss those still added.
     */
    private val opened = mutableListOf<ReplyListDialogFragment>()
    /**
     * Getters read the backend each time, so they see requests and comments added during a test.
     */
    private val requests get() = TestBackend.server.requests
    private val comments get() = TestBackend.server.store["comments"]!!.asJsonArray

    @Before
    fun forgetLikes() = SupportManager.supportsMap.clear()

    @After
    fun close() = opened.filter { it.isAdded }.forEach { it.dismissAllowingStateLoss(); ShadowLooper.idleMainLooper() }

    /**
     * The head comment always uses the same text and nickname; only its id and the extra bundle
     * arguments change.
     */
    private fun open(vararg args: Pair<String, Any?>, id: String = "701") = ReplyListDialogFragment().also {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val head = NewsCommentItem().apply { commentid = id; content = "这条新闻说得很清楚"; nickname = "王芳" }
        it.arguments = bundleOf("NEWS_COMMENT_ITEM" to head, *args)
        it.show(host.supportFragmentManager, "reply")
        // Idling runs the show transaction, so the dialog's view exists when it is returned.
        ShadowLooper.idleMainLooper()
        opened += it
    }

    private val ReplyListDialogFragment.list get() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
    private val ReplyListDialogFragment.refresh get() = requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)

    /** The rows as shown: "nickname:content" (+ " ♥" when liked), or the tag's text. */
    private fun ReplyListDialogFragment.rows(): List<Pair<String, View>> {
        // Each position gets a new holder from the adapter, independent of what the RecyclerView
        // has laid out. A row that is itself a TextView is the tag row.
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { pos ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(pos)).also { adapter.bindViewHolder(it, pos) }
            val v = holder.itemView
            val text = if (v is TextView) v.text.toString() else v.findViewById<TextView>(R.id.reply_nickname).text.toString() + ":" +
                v.findViewById<TextView>(R.id.reply_content).text + if (v.findViewById<View>(R.id.reply_like).isSelected) " ♥" else ""
            text to v
        }
    }

    /**
     * Counts the adapter's data, head and tag included.
     */
    private fun ReplyListDialogFragment.size() = (list.adapter as CommentAdapter).dataList.size
    /**
     * Index 2 is the first reply after the head and the tag, which is the newest one.
     */
    private fun ReplyListDialogFragment.newest() = ((list.adapter as CommentAdapter).dataList.getOrNull(2) as? ReplyCommentItem)?.content

    private fun ReplyListDialogFragment.texts() = rows().map { it.first }

    @Test
    fun theHeadAndItsRepliesLoadPageByPageAndRefreshStartsAgain() {
        val dialog = open()
        // 12 = head + tag + the 10 replies of the first page (perPage=10).
        waitUntil(20000) { dialog.size() == 12 }
        assertEquals(listOf("王芳:这条新闻说得很清楚", "全部回复", "王芳:回复712", "李明:回复711"), dialog.texts().take(4))
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.mLoadingView).visibility)
        assertTrue(requests.contains("api/comment/replies?commentId=701&page=1&perPage=10&type=1"))
        assertFalse(requests.any { it.startsWith("api/support") }) // signed out: no like states

        assertTrue(dialog.refresh.autoLoadMore())
        // The second page holds one more reply, giving 13.
        waitUntil(20000) { dialog.size() == 13 }
        assertEquals("李明:回复702", dialog.texts().last())
        assertFalse(dialog.refresh.autoLoadMore()) // page 2 of 2: no more

        assertTrue(dialog.refresh.autoRefresh())
        waitUntil(20000) { dialog.size() == 12 }
        // A refresh starts over from page 1, so page 1 is now requested twice.
        assertEquals(2, requests.count { it.startsWith("api/comment/replies?commentId=701&page=1&") })
    }

    @Test
    fun aFailedFirstPageHidesTheSpinnerAndAnAnswerAfterClosingIsDropped() {
        // Without the stored comments the first page fails; the store is restored right after.
        val all = TestBackend.server.store.remove("comments")!!
        val dialog = open()
        waitUntil(20000) { dialog.requireView().findViewById<View>(R.id.mLoadingView).visibility == View.GONE }
        TestBackend.server.store["comments"] = all
        // A dialog dismissed at once gets its answer after closing; that answer must raise nothing
        // that rxErrors collects.
        assertEquals(listOf<Throwable>(), rxErrors { open().dismissAllowingStateLoss(); idleFor(1000) })
    }

    @Test
    fun aSignedInUserSeesTheRepliesTheyLike() {
        signIn(0)
        val dialog = open()
        waitUntil(20000) { requests.any { it.startsWith("api/support/state") } }
        waitUntil(20000) { dialog.texts().any { it.endsWith("♥") } }
        assertEquals(listOf("王芳:回复712 ♥"), dialog.texts().filter { it.endsWith("♥") })
        // The ids of the first page are sent comma-joined, with the comma URL-encoded as %2C.
        assertTrue(requests.any { it.startsWith("api/support/state?ids=712%2C711%2C710") && it.endsWith("&uid=u1001&type=4&isList=1") })
    }

    @Test
    fun replyingToTheHeadAndToAReplyPostsItAndTheListShowsIt() {
        signIn(0)
        val dialog = open()
        waitUntil(20000) { dialog.size() == 12 }
        // The nickname shown for the signed-in user's reply is expected to be 李明.
        fun reply(row: Int, text: String) {
            dialog.rows()[row].second.performClick()
            val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
            assertTrue(pop.isShowing)
            pop.contentView.findViewById<EditText>(R.id.commentEdit).setText(text)
            pop.contentView.findViewById<View>(R.id.commentSend).performClick()
            waitUntil(20000) { dialog.newest() == text }
            assertEquals("李明:$text", dialog.texts()[2])
            assertFalse(pop.isShowing)
        }
        // Row 0 is the head, so this reply goes to comment 701.
        reply(0, "谢谢分享")
        // After the first post the rows are head, tag, the new reply, 712, then 711, so row 4 is
        // 711.
        reply(4, "说得对") // the reply 711
        val (head, second) = comments.toList().takeLast(2).map { it as JsonObject }
        // A reply to the head has the head's id as both replyId and headId.
        assertEquals(listOf("谢谢分享", "701", "701", "u1001"), listOf("content", "replyId", "headId", "userid").map { head[it].asString })
        assertEquals(listOf("说得对", "711", "701", "2002"), listOf("content", "replyId", "headId", "articleId").map { second[it].asString })
        // The newest reply is listed first, and the like on 712 stays after the list reloads.
        assertEquals(listOf("李明:说得对", "李明:谢谢分享", "王芳:回复712 ♥"), dialog.texts().subList(2, 5))
    }

    @Test
    fun anUnknownCommentStaysAloneASignedOutReplyAsksForSignInAndCloseCloses() {
        // Id 999 has no stored replies.
        val dialog = open(id = "999")
        waitUntil(20000) { requests.any { it.contains("commentId=999") } }
        // Gives the empty answer time to arrive before the rows are checked.
        idleFor(500)
        // With no replies, the tag row is not shown either.
        assertEquals(listOf("王芳:这条新闻说得很清楚"), dialog.texts())
        assertFalse(dialog.refresh.autoLoadMore())
        dialog.rows()[0].second.performClick()
        // A signed-out tap on a row is expected to start the login activity.
        assertEquals(ModuleReferenceConfig.LoginActivity, shadowOf(dialog.requireActivity()).nextStartedActivity.component!!.className)
        dialog.requireView().findViewById<View>(R.id.iv_back).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aCommentUpdateReloadsTheSpiderListAndARemovalClosesIt() {
        val dialog = open("isSpider" to true)
        waitUntil(20000) { dialog.size() == 12 }
        // In spider mode the replies request is expected without the type=1 parameter.
        assertTrue(requests.contains("api/comment/replies?commentId=701&page=1&perPage=10"))
        comments.add(JsonObject().apply {
            addProperty("id", "713"); addProperty("headId", "701"); addProperty("content", "新回复"); addProperty("nickname", "张伟")
        })
        // OnCommentUpdate is expected to reload the list and pick up the reply just stored.
        EventBus.getDefault().post(OnCommentUpdate())
        waitUntil(20000) { dialog.newest() == "新回复" }
        assertEquals("张伟:新回复", dialog.texts()[2])
        // OnCommentRemove is expected to close the dialog.
        EventBus.getDefault().post(OnCommentRemove())
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
    }
}
