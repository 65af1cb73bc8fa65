/*
 * Tests the micro-live comment tab opened in NavFragmentActivity with an article taken from the
 * test server's JSON store. The helper parses the store entry into an ArticleItem, runs a hook,
 * and then starts the activity with the item as the data extra. Results are checked both in the UI
 * and in the store. The cases cover view-count reporting, the author block and following, comment
 * paging, the empty and failure states with retry, posting after sign-in, and like toggling with
 * toasts.
 */
package com.torvarex.project.shanshipin

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.idleFor
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavFragmentActivity
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.signIn
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.lanmelor.details.MediaAuthorDetailActivity
import com.torvarex.project.shanshipin.fragment.ShanShiPinMicroLiveComment
import com.torvarex.project.shanshipin.listadpter.ShanShiPinMicroLiveCommentAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MicroLiveCommentTest : AppTest() {
    /**
     * A getter, so each access reads the server's current store, including changes made by handled
     * requests.
     */
    private val store get() = TestBackend.server.store
    private fun article(index: Int) = store["articles"]!!.asJsonArray[index].asJsonObject

    /** The comment tab of the store's index'th article, alone in its host. */
    private fun open(index: Int = 0, before: () -> Unit = {}): AppCompatActivity {
        // Replacing {base} points the item's URLs at the running test server.
        val item = ArticleItem.parse(article(index).toString().replace("{base}", TestBackend.server.baseUrl()))
        // The hook runs after parsing, so a store change made there alters only what the server
        // returns, not the item passed in.
        before()
        val intent = Intent(RuntimeEnvironment.getApplication(), NavFragmentActivity::class.java)
            .putExtra("type", "microlivecomment").putExtra("id", "c60").putExtra("data", item)
        return Robolectric.buildActivity(NavFragmentActivity::class.java, intent).setup().get()
    }

    /**
     * The row count comes from the comment list's adapter.
     */
    private val AppCompatActivity.count get() = findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the loading view's text while it is visible and an empty string otherwise, so an
     * empty string means the state view is hidden.
     */
    private fun AppCompatActivity.state() = findViewById<View>(R.id.mLoadingView).let { if (it.visibility == View.VISIBLE) texts(it) else "" }
    /**
     * Concatenates all TextView texts depth-first in child order, with no separator.
     */
    private fun texts(v: View): String = if (v is TextView) v.text.toString()
    else if (v is android.view.ViewGroup) (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) } else ""

    @Test
    fun readReportViewCountAndTheAuthorBlock() {
        // The store's hitCount is raised to 20000 while the item keeps its own, so the displayed
        // value shows which one is used.
        val activity = open { article(0).addProperty("hitCount", 20000) }
        assertEquals("城市观察", activity.text(R.id.author))
        // The read is counted on the server; the detail's count then replaces the item's (1280).
        waitUntil(20000) { article(0)["hitCount"].asLong == 20001L && activity.text(R.id.likeCount) == "5" }
        // Either value is accepted, since the detail may be fetched before or after the increment.
        assertTrue(activity.text(R.id.hitCount) in listOf("20000人次观看", "20001人次观看"))

        activity.findViewById<View>(R.id.userIcon).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MediaAuthorDetailActivity::class.java.name, next.component!!.className)
        // The author click passes the author id a2001 to the author detail activity.
        assertEquals("a2001", next.getStringExtra("author_id"))

        signIn()
        val attention = activity.findViewById<View>(R.id.attention)
        // Lists the author ids that user s1001 follows in the store.
        fun follows() = store["spider_follows"]!!.asJsonObject["s1001"].asJsonArray.map { it.asString }
        attention.performClick()
        waitUntil(20000) { attention.isSelected }
        // Following switches the button's drawable to the followed resource and adds the author to
        // the store; a second click reverses both.
        assertEquals(R.drawable.shanshipin_microlive_attention_followed, shadowOf((attention as ImageView).drawable.current).createdFromResId)
        assertTrue("a2001" in follows())
        attention.performClick()
        waitUntil(20000) { !attention.isSelected }
        assertFalse("a2001" in follows())
    }

    @Test
    fun commentsNewestFirstLoadMoreUntilTheEnd() {
        val activity = open()
        val refresh = activity.findViewById<XSmartRefreshLayout>(R.id.refresh)
        waitUntil(20000) { activity.count == 10 }
        // Newest first: row 0 shows the commenter and the newest text, joined by rowText.
        assertEquals("李明|给城市观察点赞", activity.findViewById<RecyclerView>(R.id.recyclerview).rowText(0))
        refresh.autoLoadMore()
        waitUntil(20000) { activity.count == 12 }
        refresh.autoLoadMore()
        // The page-3 request is made but brings nothing. After 300 ms the count is still 12 and
        // loading more is refused.
        waitUntil(20000) { TestBackend.server.requests.any { it.startsWith("api/comment/list") && it.contains("page=3") } }
        idleFor(300)
        assertEquals(12, activity.count)
        assertFalse(refresh.autoLoadMore())
    }

    @Test
    fun noCommentsShowTheEmptyViewAndAFailureOffersARetry() {
        val empty = open(1)
        waitUntil(20000) { empty.state() == "暂无内容" }
        // Article 1 has no comments and its author block is hidden.
        assertEquals(View.GONE, empty.findViewById<View>(R.id.attentionLayout).visibility)

        // Without comments in the store, the list request fails; restoring them and tapping the
        // state view retries the load and hides the view.
        val comments = store.remove("comments")!!
        val activity = open()
        waitUntil(20000) { activity.state() == "网络不给力，点击重试" }
        store["comments"] = comments
        activity.findViewById<View>(R.id.mLoadingView).performClick()
        waitUntil(20000) { activity.count == 10 && activity.state() == "" }
    }

    @Test
    fun letMeSayNeedsSignInThenPostsAndTheListShowsTheComment() {
        val activity = open()
        waitUntil(20000) { activity.count == 10 }
        activity.findViewById<View>(R.id.letmeSay).performClick()
        // Signed out, the input opens the login activity instead of a box.
        assertEquals("com.fenralia.app.user.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)

        signIn()
        activity.findViewById<View>(R.id.letmeSay).performClick()
        // The first fragment is the comment fragment, whose popup holds the input box.
        val box = (activity.supportFragmentManager.fragments[0] as ShanShiPinMicroLiveComment).commentPopup
        assertTrue(box.isShowing)
        box.contentView.findViewById<EditText>(R.id.commentEdit).setText("现场太热闹了")
        box.contentView.findViewById<View>(R.id.commentSend).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // The posted comment appears at the top of the adapter's data.
        waitUntil(20000) { (list.adapter as ShanShiPinMicroLiveCommentAdapter).data[0].content == "现场太热闹了" }
        assertEquals("李明|现场太热闹了", list.rowText(0))
        // The store now holds the comment against article 6001.
        assertTrue(store["comments"]!!.asJsonArray.any { it.asJsonObject["content"].asString == "现场太热闹了" && it.asJsonObject["articleId"].asString == "6001" })
    }

    @Test
    fun likeAndUnlikeChangeTheCountWithAToast() {
        signIn()
        val activity = open()
        val like = activity.findViewById<View>(R.id.likeAction)
        // True when the store has a support record for user u1001 on article 6001.
        fun liked() = store["supports"]!!.asJsonArray.any { it.asJsonObject["userid"].asString == "u1001" && it.asJsonObject["id"].asString == "6001" }
        waitUntil(20000) { activity.text(R.id.likeCount) == "5" && like.visibility == View.VISIBLE }
        assertFalse(like.isSelected)
        like.performClick()
        // Liking raises the count by one, shows a toast, selects the button and adds the support
        // record; unliking undoes all four.
        waitUntil(20000) { activity.text(R.id.likeCount) == "6" }
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        assertTrue(like.isSelected && liked())
        like.performClick()
        waitUntil(20000) { activity.text(R.id.likeCount) == "5" }
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast())
        assertFalse(like.isSelected || liked())
    }
}
