/*
 * Tests the question-and-answer module against TestBackend. It covers the question list opened
 * through openNavPage, the search screen, ZhiHuFragment's "my Q&A" list with its option bar, and
 * the pull header and footer of AnswerDetailActivity. Rows are read through rowText, which is
 * called before the view holder at a position is looked up. Failures are made by removing
 * answer_questions from the store and putting it back. signIn turns the follow, answer and ask
 * buttons from the login route into real requests and screens.
 */
package com.torvarex.answer

import android.content.Intent
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.openNavPage
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.texts
import com.fenralia.app.signIn
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.fenralia.app.waitUntil
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.answer.R
import com.google.gson.JsonPrimitive
import com.torvarex.answer.activity.AnswerDetailActivity
import com.torvarex.answer.activity.AnswerListActivity
import com.torvarex.answer.activity.QuestionSearchActivity
import com.torvarex.answer.activity.RichEditorActivity
import com.torvarex.answer.adapter.AnswerAdapter
import com.torvarex.answer.adapter.MyQuestionAdapter
import com.torvarex.answer.fragment.ZhiHuFragment
import com.torvarex.answer.view.AnswerRefreshLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AnswerTest : AppTest() {
    private val store get() = TestBackend.server.store
    /**
     * Finds a stored question by id in the answer_questions array; throws if no id matches.
     */
    private fun question(id: Int) = store["answer_questions"]!!.asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    private fun openList(): FragmentActivity {
        // Opens the qa page and returns once its first ten questions are shown.
        val activity = openNavPage("answer", "qa")
        waitUntil { activity.findViewById<RecyclerView>(R.id.recyclerView).count() == 10 }
        return activity
    }

    private val FragmentActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)
    private fun FragmentActivity.row(position: Int): View {
        // rowText runs first; row then throws if that position still has no holder.
        list.rowText(position)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun FragmentActivity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun questionListPagesOpensAnswersAndHidesQuestions() {
        val activity = openList()
        // A row's visible texts are joined with "|". A question with no answer shows the
        // placeholder, and a picture answer is prefixed with [图片].
        assertEquals("关于北京，你有什么看法？（1）|暂无回答，快来回答吧|关注|回答", activity.list.rowText(0))
        assertEquals("关于上海，你有什么看法？（2）|[图片] 上海的回答1：说说我的经历。|关注|回答", activity.list.rowText(1))
        val adapter = activity.list.adapter as AnswerAdapter
        // Row type from the hot answer: none 1, picture 3, video 4, text 2.
        assertEquals(listOf(1, 3, 4, 2), adapter.data.take(4).map { it!!.type })
        // A failed load-more asks for the same page again.
        val questions = store.remove("answer_questions")!!
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // The failed page shows the retry text in the shared loading view.
        waitUntil { activity.findViewById<TextView>(com.fenralia.app.reslib.R.id.loadingText)?.text == "网络不给力，点击重试" }
        store["answer_questions"] = questions
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // The retry fetches page 2: 10 more rows, the first with id 111.
        waitUntil { activity.list.count() == 20 }
        assertEquals(111, adapter.data[10]!!.id)
        assertTrue(TestBackend.server.requests.any { it.startsWith("api/answer/question/list") && it.contains("page=2") })

        // A row with an answer opens AnswerDetailActivity with the question id and the id of that
        // question's first reply.
        activity.row(1).performClick()
        val detail = activity.next()
        assertEquals(AnswerDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(102, detail.getIntExtra("INTERACTION_ID", 0))
        assertEquals(question(102)["replies"].asJsonArray[0].asJsonObject["id"].asInt, detail.getIntExtra("ANSWER_ID", 0))
        // Row 0 has no answer, so clicking the row starts nothing, while its title opens
        // AnswerListActivity.
        activity.row(0).performClick()
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        activity.row(0).findViewById<View>(R.id.text_title).performClick()
        assertEquals(AnswerListActivity::class.java.name, activity.next().component!!.className)

        // 不想看此条: the row goes now and stays away on the next load.
        activity.row(0).findViewById<View>(R.id.image_option).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "不想看此条")
        // The list drops from 20 to 19 at once. A refresh then reloads page 1 without id 101,
        // leaving 9 rows.
        assertEquals(19, activity.list.count())
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil { activity.list.count() == 9 }
        assertFalse(adapter.data.any { it!!.id == 101 })
        // 举报 reports the asker.
        activity.row(0).findViewById<View>(R.id.image_option).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "举报")
        // The report needs a reason picked in a second dialog. The stored report names u1002, the
        // asker of the row now first.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "广告骚扰")
        waitUntil { store["reports"] != null }
        assertEquals("u1002", store["reports"]!!.asJsonArray[0].asJsonObject["userId"].asString)
    }

    private fun clickText(root: View, text: String) {
        // Depth-first search for the first TextView whose text equals text; the click throws if
        // none is found.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else if (v is android.view.ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
        find(root)!!.performClick()
    }

    @Test
    fun followAnswerAndAskNeedSignInAndFollowToggles() {
        val activity = openList()
        // While signed out, follow shows the login toast and opens LoginActivity.
        activity.row(0).findViewById<View>(R.id.btn_focus_option).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals("com.fenralia.app.user.LoginActivity", activity.next().component!!.className)
        activity.findViewById<View>(R.id.btn_ask_question).performClick()
        assertEquals("com.fenralia.app.user.LoginActivity", activity.next().component!!.className)
        // None of the signed-out clicks reached the concern API.
        assertFalse(TestBackend.server.requests.any { it.startsWith("api/answer/concern") })

        signIn()
        activity.row(0).findViewById<View>(R.id.btn_focus_option).performClick()
        // Row 1's option menu is opened between the two follows, so both follow requests are in
        // flight together.
        activity.row(1).findViewById<View>(R.id.image_option).performClick()
        activity.row(1).findViewById<View>(R.id.btn_focus_option).performClick()
        // Both rows are followed, each by its own answer.
        waitUntil { (0..1).all { activity.row(it).findViewById<TextView>(R.id.btn_focus_option).text.toString() == "已关注" } }
        assertTrue(question(101)["concerns"].asJsonArray.contains(JsonPrimitive("u1001")))
        // A second click unfollows and removes u1001 from the question's concerns.
        activity.row(0).findViewById<View>(R.id.btn_focus_option).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消关注" }
        assertFalse(question(101)["concerns"].asJsonArray.contains(JsonPrimitive("u1001")))

        // Answering opens RichEditorActivity with question 102 under the lower-case key
        // interaction_id.
        activity.row(1).findViewById<View>(R.id.btn_answer_question).performClick()
        val editor = activity.next()
        assertEquals(RichEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(102, editor.getIntExtra("interaction_id", 0))
        activity.findViewById<View>(R.id.btn_ask_question).performClick()
        assertEquals(RichEditorActivity::class.java.name, activity.next().component!!.className)
        activity.findViewById<View>(R.id.searchText).performClick()
        assertEquals(QuestionSearchActivity::class.java.name, activity.next().component!!.className)
    }

    @Test
    fun serverErrorShowsTheErrorState() {
        // With no questions stored, the first load shows the retry text.
        store.remove("answer_questions")
        val activity = openNavPage("answer", "qa")
        waitUntil { activity.findViewById<TextView>(com.fenralia.app.reslib.R.id.loadingText)?.text == "网络不给力，点击重试" }
    }

    @Test
    fun searchHighlightsTheKeywordAndCancelCloses() {
        val activity = Robolectric.buildActivity(QuestionSearchActivity::class.java).setup().get()
        // The search screen shows its finish button, hides the ask button, and sends no answer
        // request before a search.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.text_finish).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_ask_question).visibility)
        assertFalse(TestBackend.server.requests.any { it.startsWith("api/answer") })
        val search = activity.findViewById<EditText>(R.id.searchText)
        search.setText("北京")
        // The IME search action sends the keyword percent-encoded in the query, and three
        // questions match.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { activity.list.count() == 3 }
        assertTrue(TestBackend.server.requests.any { it.contains("keyword=%E5%8C%97%E4%BA%AC") })
        activity.list.rowText(0)
        val title = activity.list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text_title).text as Spanned
        // The first span in the title starts at index 2, where the keyword follows the
        // two-character prefix 关于.
        assertEquals(2, title.getSpanStart(title.getSpans(0, title.length, Any::class.java)[0]))
        search.setText("没有这个")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match shows the state view.
        waitUntil { activity.findViewById<View>(R.id.mLoadingView).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.text_finish).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun myQaListsEachKindAndOpensItems() {
        signIn()
        // The fragment is hosted in a bare FragmentActivity. The pager is measured by hand at
        // 1080x1800 so that its pages are created.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ZhiHuFragment()).commitNow()
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
        val page = activity.findViewById<View>(R.id.contentViewPager)
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        val list = { page.findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil { list().count() == 10 }
        assertEquals("提问了|关于北京，你有什么看法？（1）|", list().rowText(0))
        list().rowText(0).let { list().findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        assertEquals(AnswerListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The first tab's view; clicking it opens the option bar.
        val tab = (tabs.getChildAt(0) as LinearLayout).getChildAt(0)
        tab.performClick()
        val bar = activity.findViewById<View>(R.id.layout_option)
        assertEquals(View.VISIBLE, bar.visibility)
        val options = bar.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("全部|赞同|关注|提问|回答", (0 until 5).joinToString("|") { options.rowText(it) })
        // Option 1 closes the bar, retitles tab 0 to 赞同, and reloads the list with agree items.
        options.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.text_option).performClick()
        assertEquals(View.GONE, bar.visibility)
        assertEquals("赞同", tabs.getTitleView(0).text.toString())
        waitUntil { list().count() == 10 && list().rowText(0).startsWith("赞同了回答") }
        // A failed load-more asks for the same page again.
        val questions = store.remove("answer_questions")!!
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // The load-more fails against the emptied store. Waiting for the second agree request and
        // idling lets the failure land before the data returns.
        waitUntil { TestBackend.server.requests.count { it.startsWith("api/answer/my/agree") } == 2 }
        idleFor(500)
        store["answer_questions"] = questions
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // The retry loads the same second page: 10 + 4 = 14 rows.
        waitUntil { list().count() == 14 }
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(AnswerDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getIntExtra("ANSWER_ID", 0) > 5000)

        // 提问 leaves out the blocked question.
        com.torvarex.answer.utils.BlockUtils.addUserBlockItem(activity, "101")
        tab.performClick()
        options.rowText(3)
        options.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.text_option).performClick()
        assertEquals("提问", tabs.getTitleView(0).text.toString())
        waitUntil { list().count() == 9 && list().rowText(0).endsWith("我的提问") }
        assertEquals("关于新闻，你有什么看法？（3）|我的提问", list().rowText(0))
        // 关注 picked (and failing) while the 提问 answer is on its way: that answer is not shown.
        fun pick(i: Int) { options.rowText(i); options.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.text_option).performClick() }
        // Thread.sleep lets the 提问 request reach the backend before the data is removed and 关注 is
        // picked; the list must end empty.
        pick(0); pick(3); Thread.sleep(1000); store.remove("answer_questions"); pick(2)
        idleFor(1000)
        assertTrue((list().adapter as MyQuestionAdapter).data.isEmpty())
    }

    @Test
    fun myQaOptionsWorkWhenTheScreenIsMadeAgainBeforeItsListArrives() {
        signIn()
        // The activity is recreated after the first measure, before the list has arrived. The new
        // screen must still load and switch lists without any Rx error.
        val crashes = rxErrors {
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ZhiHuFragment()).commitNow()
            // page finds and measures the pager again on each call, since recreate replaces the
            // whole view tree.
            val page = { controller.get().findViewById<View>(R.id.contentViewPager).apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY)) } }
            page()
            controller.recreate()
            val list = { page().findViewById<RecyclerView>(R.id.recyclerView) }
            waitUntil { list().count() == 10 }
            val options = controller.get().findViewById<View>(R.id.layout_option).findViewById<RecyclerView>(R.id.recyclerView)
            options.rowText(1)
            options.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.text_option).performClick()
            waitUntil { list().rowText(0).startsWith("赞同了回答") }
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun answerPagePullViewsTellWhatReleaseDoes() {
        // Opens answer 5001 of question 102 directly, without going through the list.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), AnswerDetailActivity::class.java)
            .putExtra("INTERACTION_ID", 102).putExtra("ANSWER_ID", 5001).putExtra("INTERACTION_TITLE", "关于上海")
        val activity = Robolectric.buildActivity(AnswerDetailActivity::class.java, intent).setup().get()
        waitUntil { texts(activity.window.decorView).contains("上海的回答1：说说我的经历。") }
        val layout = activity.findViewById<AnswerRefreshLayout>(R.id.answer_refresh)
        // The refresh layout is laid out at 1000x1000 so that header and footer have room to move.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1000, 1000)
        val header = layout.refreshHeader!!.view.findViewById<TextView>(R.id.msgInfo)
        val footer = layout.refreshFooter!!.view.findViewById<TextView>(R.id.msgInfo)
        // Each touch is a single event at x=500 with the current uptime.
        fun touch(action: Int, y: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 500f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 400f)
        touch(MotionEvent.ACTION_MOVE, 500f)
        // A 100 px pull shows the header's pull text, and 320 px shows its release text. Lifting
        // the finger brings the pull text back.
        assertEquals("下拉回到上一页", header.text.toString())
        touch(MotionEvent.ACTION_MOVE, 720f)
        assertEquals("释放回到上一页", header.text.toString())
        touch(MotionEvent.ACTION_UP, 720f)
        assertEquals("下拉回到上一页", header.text.toString())
        touch(MotionEvent.ACTION_DOWN, 600f)
        touch(MotionEvent.ACTION_MOVE, 550f)
        // A 50 px upward drag shows the footer's pull text, and 350 px shows its release text.
        // Moving back to 550 and lifting ends on the pull text.
        assertEquals("上拉查看下一页", footer.text.toString())
        touch(MotionEvent.ACTION_MOVE, 250f)
        assertEquals("释放查看下一页", footer.text.toString())
        touch(MotionEvent.ACTION_MOVE, 550f)
        touch(MotionEvent.ACTION_UP, 550f)
        assertEquals("上拉查看下一页", footer.text.toString())
    }
}
