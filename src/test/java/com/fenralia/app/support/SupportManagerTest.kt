/*
 * Exercises SupportManager, which keeps per-type maps from id to liked state in supportsMap and
 * answers from them before asking api/support/state. Single views get their selected state set,
 * and article lists get isSupport. Comment lists get supportStatus and a single onResult call. Ids
 * already cached are not requested again, and a failed answer for a single id reads as not liked.
 * Signed-out users and a config with cancelSupport off send no request. supportsMap outlives each
 * test, so it is cleared before every test.
 */
package com.fenralia.app.support

import android.view.View
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.signIn
import com.fenralia.app.waitUntil
import com.fenralia.app.idleFor
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SupportManagerTest : AppTest() {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Only support requests are counted, so other traffic on the backend does not change the sizes
     * asserted.
     */
    private val requests get() = TestBackend.server.requests.filter { it.startsWith("api/support") }
    /**
     * Holds the last state reported for each id through the callback.
     */
    private val answers = HashMap<String, Int>()
    private val record = object : SupportManager.ISupportCall {
        override fun onSupportState(articleId: String, support: Int) { answers[articleId] = support }
    }

    /**
     * A minimal ISupportStatus whose -1 marks a state not yet filled in.
     */
    class Comment(override val supportId: String) : ISupportStatus { override var supportStatus = -1 }

    /**
     * isSupport starts at -1 so a wait can tell when it has been filled; refer sets
     * referTargetLong, which is the key for live items.
     */
    private fun article(id: Long, refer: Long = 0) = ArticleItem().apply { this.id = id; referTargetLong = refer; isSupport = -1 }

    @Before
    fun clearCache() = SupportManager.supportsMap.clear()

    @Test
    fun likeButtonsShowTheSignedInUsersLikesAndFlipFromTheCache() {
        signIn()
        val like = View(ctx)
        val bar = View(ctx).apply { isSelected = true }
        // 2001 is liked on the backend, so the unselected view becomes selected; 2002 is not, so
        // the selected view is cleared.
        SupportManager.initSupportViewState(ctx, 1, "2001", record, like)
        SupportManager.initSupportViewState(ctx, 1, "2002", record, bar)
        waitUntil { answers.size == 2 }
        assertTrue(like.isSelected)
        assertFalse(bar.isSelected)
        assertTrue(requests.contains("api/support/state?ids=2001&uid=u1001&type=1&isList=0"))

        // Flipping the cached 2001 from liked to not liked lets the next init answer at once from
        // the cache, leaving the request count at 2.
        SupportManager.changeSupportState(1, "2001")
        SupportManager.initSupportViewState(ctx, 1, "2001", record, like)
        assertFalse("answered from the cache at once", like.isSelected)
        assertEquals(2, requests.size)

        val list = listOf(article(2001), article(2003), article(2004))
        // 2001 is cached, so only 2003 and 2004 are asked for, as a comma-joined list with
        // isList=1; the result 0, 1, 0 takes 2001's 0 from the flipped cache.
        SupportManager.articleListSupports(1, list, "u1001")
        waitUntil { list.all { it.isSupport >= 0 } }
        assertEquals(listOf(0, 1, 0), list.map { it.isSupport })
        assertTrue(requests.contains("api/support/state?ids=2003%2C2004&uid=u1001&type=1&isList=1"))

        val comments = listOf(Comment("c301"), Comment("c302"))
        var results = 0
        // Comments use type 4 and get one onResult call for the whole list.
        SupportManager.commentListSupports(4, comments, "u1001", object : SupportManager.ICommentSupportCall {
            override fun onResult() { results++ }
        })
        waitUntil { results == 1 }
        assertEquals(listOf(0, 1), comments.map { it.supportStatus })
    }

    @Test
    fun configWithoutCancelSupportAndSignedOutUsersAskNothing() {
        signIn()
        // With cancelSupport turned off and the config reloaded, init clears the view and reports
        // 1 with no request.
        TestBackend.server.store["app_config"]!!.asJsonObject.addProperty("cancelSupport", 0)
        AppFactoryGlobalConfig.loadAppServerConfig()
        val like = View(ctx).apply { isSelected = true }
        SupportManager.initSupportViewState(ctx, 1, "2001", record, like)
        assertFalse(like.isSelected)
        assertEquals(1, answers["2001"])
        SupportManager.setSupportViewWithState(ctx, 1, like)
        assertFalse(like.isSelected)

        // Saving an empty UserInfo signs the user out, after which the live init sends nothing and
        // reports nothing within 200 ms.
        com.fenralia.app.user.model.UserInfo.save(com.fenralia.app.user.model.UserInfo())
        SupportManager.initLiveSupportViewState(ctx, 6, "9001", record, like)
        idleFor(200)
        assertEquals(1, answers.size)
        assertTrue(requests.isEmpty())
    }

    @Test
    fun unknownIdsAskTheServerAndFailuresReadAsNotLiked() {
        // Flipping an id not yet cached stores it as liked, so isSupport answers 1 from the cache.
        SupportManager.changeSupportState(1, "2001")
        SupportManager.isSupport("2001", "u1001", 1, record)
        waitUntil { answers.isNotEmpty() }
        assertEquals(1, answers["2001"])

        // Replacing the store with a non-object makes the answer unusable, and 2003 is reported as
        // 0.
        TestBackend.server.store["supports"] = JsonPrimitive("broken")
        SupportManager.isSupport("2003", "u1001", 1, record)
        waitUntil { answers.size == 2 }
        assertEquals(0, answers["2003"])
        // A null id reports nothing, as the final count of two answers shows.
        SupportManager.isSupport(null, "u1001", 1, record)
        var results = 0
        val comments = listOf(Comment("c302"))
        SupportManager.commentListSupports(4, comments, "u1001", object : SupportManager.ICommentSupportCall {
            override fun onResult() { results++ }
        })
        waitUntil { results == 1 }
        // When the comment request fails the status stays -1, but onResult is still called once.
        assertEquals(-1, comments[0].supportStatus)
        assertEquals(2, answers.size)
    }

    @Test
    fun liveItemsAreKeyedByTheirTargetAndCachedCommentsAnswerAtOnce() {
        val live = listOf(article(1, refer = 9001), article(2, refer = 9002))
        // Live items of type 6 are keyed by referTargetLong, so the cache holds "9001" and "9002"
        // rather than the item ids.
        SupportManager.articleListSupports(6, live, "u1001")
        waitUntil { live.all { it.isSupport >= 0 } }
        assertEquals(listOf(1, 0), live.map { it.isSupport })
        assertEquals(mapOf("9001" to 1, "9002" to 0), SupportManager.supportsMap[6])

        // With every comment id already cached, the answer and onResult come at once, and the only
        // support request is the one from the live list.
        SupportManager.supportsMap[4] = hashMapOf("c301" to 1)
        val cached = listOf(Comment("c301"))
        var results = 0
        SupportManager.commentListSupports(4, cached, "u1001", object : SupportManager.ICommentSupportCall {
            override fun onResult() { results++ }
        })
        assertEquals(1, results)
        assertEquals(1, cached[0].supportStatus)
        assertEquals(1, requests.size)
    }
}
