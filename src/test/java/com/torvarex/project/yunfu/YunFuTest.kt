/*
 * Exercises the YunFu membership screens and their view model against the in-process test backend.
 * The tests read and edit the backend's JSON store directly, both to set up server state and to
 * check what each action wrote. Before each test, the first stored user is saved as the signed-in
 * user. The screen tests open the Mine activity, wait for its pager page of messages to bind, and
 * tap a row to start the message detail for result. They then build that detail from the started
 * intent by hand, since Robolectric only records started activities. The model test watches each
 * LiveData of MemberViewModel through a helper that waits for its next posted value.
 */
package com.torvarex.project.yunfu

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.idleFor
import com.fenralia.app.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.torvarex.project.yunfu.activity.JoinOrgMsgDetailActivity
import com.torvarex.project.yunfu.activity.YunFuMineActivity
import com.torvarex.project.yunfu.model.OrgMsgListItem
import com.torvarex.project.yunfu.net.MemberViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class YunFuTest : AppTest() {
    /**
     * These are getters rather than fields, so each use goes back to TestBackend.server.
     */
    private val store get() = TestBackend.server.store
    private val requests get() = TestBackend.server.requests

    @Before
    fun signIn() {
        // Deserialises the first entry of the stored users array; the screens and calls below all
        // run as that user.
        UserInfo.save(Gson().fromJson(store["users"]!!.asJsonArray[0], UserInfo::class.java))
    }

    /**
     * Returns the stored message object itself, so addProperty on it changes what the backend
     * serves next; it throws when no message has that id.
     */
    private fun msg(id: String) = store["yunfu_msgs"]!!.asJsonArray.map { it.asJsonObject }.first { it["id"].asString == id }

    /**
     * Collects shown text from a view tree in depth-first child order. Buttons, being TextViews,
     * count too, and hidden views are left out.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else listOf()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * ViewPager2's fragment adapter keeps only the current page resumed, so the first resumed
     * fragment is the page on screen; this is null until one is resumed.
     */
    private fun YunFuMineActivity.shownPage() = supportFragmentManager.fragments.firstOrNull { it.isResumed }?.view as RecyclerView?

    private fun page(mine: YunFuMineActivity) = mine.shownPage()!!

    private fun openMine(): YunFuMineActivity {
        val mine = Robolectric.buildActivity(YunFuMineActivity::class.java).setup().get()
        // Waits until the first row is bound, that is, until the message list has come back from
        // the backend.
        waitUntil(20000) { mine.shownPage()?.findViewHolderForAdapterPosition(0) != null }
        return mine
    }

    private fun openMessage(mine: YunFuMineActivity, position: Int): JoinOrgMsgDetailActivity {
        waitUntil(20000) { page(mine).findViewHolderForAdapterPosition(position) != null }
        page(mine).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The row must start the detail for result with request code 20; the detail is then built
        // from that same intent, extras included.
        val started = shadowOf(mine).nextStartedActivityForResult
        assertEquals(20, started.requestCode)
        return Robolectric.buildActivity(JoinOrgMsgDetailActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun minePagesMessagesAndOrganisationsUnderAWhiteTitleBar() {
        val mine = openMine()
        assertEquals("我的", mine.title.toString())
        assertEquals(Color.WHITE, mine.window.statusBarColor)
        assertEquals(Color.WHITE, (mine.findViewById<View>(com.fenralia.app.reslib.R.id.title_bar).background as ColorDrawable).color)
        assertEquals(4, page(mine).adapter!!.itemCount)
        assertEquals(listOf("入会申请", "陈静 申请加入 云浮志愿者协会"), texts(page(mine).getChildAt(0)))

        val indicator = mine.findViewById<LinearLayout>(R.id.indicator)
        assertEquals(listOf("组织消息", "我的组织"), texts(indicator))
        // Tapping the second label turns the pager; the wait is for the organisation page, which
        // has two rows.
        indicator.getChildAt(1).performClick()
        waitUntil(20000) { mine.shownPage()?.adapter?.itemCount == 2 }
        assertEquals(1, mine.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // The label that is left behind turns grey.
        assertEquals(Color.GRAY, (indicator.getChildAt(0) as TextView).currentTextColor)
        // Idles further so the new page's rows are shown, since texts skips views that are not
        // shown.
        idleFor(100)
        assertEquals(listOf("云浮志愿者协会", "摄影爱好者"), texts(page(mine)))
    }

    @Test
    fun pendingApplicationIsReadLoggedAndAgreedOnTheServer() {
        val detail = openMessage(openMine(), 0)
        val log = detail.findViewById<LinearLayout>(R.id.msgLog)
        // Opening the detail alone must load one log entry, mark m1 read on the server and set
        // RESULT_OK. All three happen asynchronously, so they are polled together.
        waitUntil(20000) { log.childCount == 1 && !msg("m1")["waitRead"].asBoolean && shadowOf(detail).resultCode == Activity.RESULT_OK }
        assertEquals("消息详情", detail.title.toString())
        assertTrue(texts(detail.window.decorView).containsAll(listOf("陈静 申请加入 云浮志愿者协会", "2026-12-10 09:30  陈静 提交了申请", "拒绝", "同意")))
        // The result label stays hidden while the application is undecided.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.hadAgree).visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        // Agreeing writes userStatus 1 to the message and adds its applicant to the first
        // organisation's members.
        detail.agreeLayoutBind.agree.performClick()
        waitUntil(20000) { detail.findViewById<TextView>(R.id.hadAgree).isShown }
        assertEquals("已同意", detail.findViewById<TextView>(R.id.hadAgree).text.toString())
        assertEquals("1", msg("m1")["userStatus"].asString)
        assertTrue(store["yunfu_orgs"]!!.asJsonArray[0].asJsonObject["members"].asJsonArray.contains(msg("m1")["apply_user"]))
        // The result carries the updated item as a parcelable under ACTION_ATTACH_DATA: same id,
        // status 1, no longer unread.
        val back = shadowOf(detail).resultIntent.getParcelableExtra<OrgMsgListItem>(Intent.ACTION_ATTACH_DATA)!!
        assertEquals(listOf("m1", "1", false), listOf(back.id, back.userStatus, back.waitRead))
    }

    @Test
    fun refusalShowsRefusedAFailedOperationToastsAndAResultShowsItsOwnLayout() {
        val mine = openMine()
        var detail = openMessage(mine, 3)
        // This changes the server after the detail has opened, so the refusal meets a message the
        // backend already holds as 1, and the operation fails.
        msg("m4").addProperty("userStatus", "1")
        detail.findViewById<View>(R.id.refuse).performClick()
        waitUntil(20000) { ShadowToast.getTextOfLatestToast() == "操作失败" && shadowOf(detail).resultCode == Activity.RESULT_OK }
        // After the failure, the returned item keeps the status the detail loaded, 3, not the
        // server's 1.
        assertEquals("3", shadowOf(detail).resultIntent.getParcelableExtra<OrgMsgListItem>(Intent.ACTION_ATTACH_DATA)!!.userStatus)
        // The request did go out, so the failure came from the backend's answer rather than from a
        // check on the device.
        assertTrue(requests.any { it == "api/yunfu/msg/operate" })

        // Set back to 3 so that a fresh Mine list and detail load the message as before; this time
        // refusing succeeds and stores status 2.
        msg("m4").addProperty("userStatus", "3")
        detail = openMessage(openMine(), 3)
        detail.findViewById<View>(R.id.refuse).performClick()
        waitUntil(20000) { msg("m4")["userStatus"].asString == "2" && detail.findViewById<TextView>(R.id.hadAgree).isShown }
        assertEquals("已拒绝", detail.findViewById<TextView>(R.id.hadAgree).text.toString())

        // Reuses the first Mine activity. The message at position 2 has already been agreed, so
        // its detail shows two log entries and the result label in place of the buttons.
        detail = openMessage(mine, 2)
        waitUntil(20000) { detail.findViewById<LinearLayout>(R.id.msgLog).childCount == 2 }
        assertEquals("已同意", detail.findViewById<TextView>(R.id.hadAgree).text.toString())
        assertEquals(View.GONE, detail.agreeLayoutBind.agree.visibility)
        // The data binding stub finds a binding class through the root view's tag, so no view
        // tagged with this class name means that item layout was never inflated into the detail.
        assertNull(detail.window.decorView.findViewWithTag<View>("com.fenralia.app.newsmodule.databinding.YunfuAdapterOrgmsgItemBinding"))
    }

    @Test
    fun memberModelPostsEachAnswerAndFailuresAsTheCodeDoes() {
        val model = MemberViewModel()
        // Returns the next value the LiveData posts after call, null included; Unit marks that
        // nothing has arrived yet, so a null answer can still end the wait.
        fun <T> answer(live: androidx.lifecycle.LiveData<T>, call: () -> Unit): T? {
            var got: Any? = Unit
            val observer = Observer<T> { got = it }
            live.observeForever(observer)
            // observeForever delivers any value already held at once, so the marker is reset after
            // registering; otherwise an earlier answer would be taken for this call's.
            got = Unit
            call()
            waitUntil(20000) { got != Unit }
            live.removeObserver(observer)
            @Suppress("UNCHECKED_CAST") return got as T?
        }
        // Page 1 with page size 5, filtered by the keyword 孙.
        assertEquals(listOf("孙悦"), answer(model.memberListObserver) { model.queryMemberList(1, 5, "孙") }!!.data.meta.map { it.name })
        assertTrue(answer(model.editOrgNameObserver) { model.editOrgName("u1001", "o1", "云浮青年志愿者") }!!.state)
        assertEquals("云浮青年志愿者", store["yunfu_orgs"]!!.asJsonArray[0].asJsonObject["org_name"].asString)
        assertTrue(answer(model.canJoinOrgObserver) { model.userCanJoinOrg("u1008", "o1") }!!.state)
        assertTrue(answer(model.addMembersObserver) { model.addMembersIntoOrg("u1008,u1009", "o1") }!!.state)
        assertTrue(answer(model.deleteMemberObserver) { model.deleteOrgMember("u1001", "u1003", "o1") }!!.state)
        // The add appended both ids and the delete took u1003 out.
        assertEquals("[\"u1001\",\"u1004\",\"u1008\",\"u1009\"]", store["yunfu_orgs"]!!.asJsonArray[0].asJsonObject["members"].toString())
        // Page 2 with page size 2 gives the third and fourth messages.
        assertEquals(listOf("m3", "m4"), answer(model.orgMsgListObserver) { model.getOrgMsgList("u1001", 2, 2) }!!.data.meta.map { it.id })
        assertEquals(3, answer(model.orgUnReadMsgCountObserver) { model.getUnReadMsgNum("u1001") }!!.data.count)
        assertTrue(answer(model.orgReadMsgObserver) { model.readOrgMsg("u1001", "m3") }!!.state)
        // Reading m3 drops the unread count by one, from 3 to 2.
        assertEquals(2, answer(model.orgUnReadMsgCountObserver) { model.getUnReadMsgNum("u1001") }!!.data.count)
        assertEquals(false, answer(model.orgApplyObserver) { model.operationOrgApply("u1002", "1", "m1") }!!.state)

        // With these collections gone, each call below fails, and each observer gets what the
        // model posts on failure: null, a zero count, a null meta, or false.
        store.remove("yunfu_members")
        store.remove("yunfu_msgs")
        assertNull(answer(model.memberListObserver) { model.queryMemberList(1, 5) })
        assertEquals(0, answer(model.orgUnReadMsgCountObserver) { model.getUnReadMsgNum("u1001") }!!.data.count)
        assertNull(answer(model.orgMsgLogObserver) { model.getOrgMsgLog("m1") }!!.data.meta)
        // With an empty message array m1 no longer exists, so reading it is answered with false.
        store["yunfu_msgs"] = JsonArray()
        assertEquals(false, answer(model.orgReadMsgObserver) { model.readOrgMsg("u1001", "m1") }!!.state)
    }
}
