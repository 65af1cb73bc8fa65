/*
 * Tests MyWorksListAdapter on a plain activity with the four works parsed from the JSON below. It
 * covers the title, duration and catalog label of each row, the review label chosen by status when
 * the adapter type is 2, and what a tap does. Outside selection mode a tap starts
 * LiteAvDetailActivity with a LiteAvStartMod as JSON under START_MOD. In selection mode a tap
 * toggles the work and reports the chosen positions.
 */
package com.fenralia.app.appfactory.activity.smallvideo

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.appfactory.R
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvStartMod
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MyWorksListAdapterTest : AppTest() {
    private val works = """[{"id":31,"title":"城市夜景","duration":"00:35","catalogName":"城市","status":1},
        {"id":32,"title":"家常菜","duration":"01:10","catalogName":"美食","status":4},
        {"id":33,"title":"海边日落","duration":"00:20","catalogName":"","status":5},
        {"id":34,"title":"山间小路","duration":"00:48","catalogName":"旅行","status":2}]"""

    private lateinit var activity: Activity
    private lateinit var list: RecyclerView

    /**
     * Each call builds a new activity and list and replaces both fields, so later reads see only
     * the latest adapter. The first stored user is signed in before binding, since the start mod
     * carries the user id. Idling the main looper lays the rows out.
     */
    private fun show(type: Int) = MyWorksListAdapter(Robolectric.buildActivity(Activity::class.java).setup().get(), type).also {
        UserInfo.save(Gson().fromJson(TestBackend.server.store["users"]!!.asJsonArray[0], UserInfo::class.java))
        activity = it.context as Activity
        list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = it }
        activity.setContentView(list)
        it.setMetas(Gson().fromJson(works, Array<MyVideoWorkData>::class.java).toList())
        shadowOf(activity.mainLooper).idle()
    }

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id)
    /**
     * Consumes the next started intent, so it is read once per tap. peekNextStartedActivity below
     * leaves the intent in place for this.
     */
    private fun opened() = Gson().fromJson(shadowOf(activity).nextStartedActivity
        .getStringExtra(LiteAvDetailActivity.START_MOD), LiteAvStartMod::class.java)

    @Test
    fun showsTheWorksAndATapPlaysTheTappedOne() {
        val adapter = show(2)
        adapter.pageIndex = 2
        assertEquals("城市夜景", text(0, R.id.title).text.toString())
        assertEquals("00:35", text(0, R.id.tvNewsTip).text.toString())
        assertEquals("#城市", (row(0).findViewById<android.view.ViewGroup>(R.id.ll_labels).getChildAt(0) as TextView).text.toString())
        // A work with an empty catalogName adds no label.
        assertEquals(0, row(2).findViewById<android.view.ViewGroup>(R.id.ll_labels).childCount)

        row(1).performClick()
        val intent = shadowOf(activity).peekNextStartedActivity()
        val detail = Robolectric.buildActivity(LiteAvDetailActivity::class.java, intent).setup().get()
        assertEquals("家常菜", detail.findViewById<TextView>(R.id.news_title).text.toString())
        val mod = opened()
        // The start mod carries all four works, the tapped position 1, and the pageIndex set on
        // the adapter beforehand. Its linkageParam is "1,4,5" for type 2, against "2" for type 1
        // below.
        assertEquals(listOf(31L, 32L, 33L, 34L), mod.items.map { it.id })
        assertEquals(1, mod.position)
        assertEquals(2, mod.pageIndex)
        assertEquals("u1001", mod.catalogMod.userId)
        assertEquals("1,4,5", mod.catalogMod.linkageParam)
    }

    @Test
    fun reviewLabelsShowOnlyForType2ByStatus() {
        show(2)
        // For type 2, statuses 1, 4 and 5 each get a review label and status 2 hides it; type 1
        // hides it for every row.
        assertEquals(listOf("审核中，请耐心等候", "审核通过，请等待后台发布", "审核未通过，请重新上传"),
            (0..2).map { text(it, R.id.tv_label_review).text.toString() })
        assertEquals(View.GONE, text(3, R.id.tv_label_review).visibility)
        show(1)
        assertEquals(View.GONE, text(0, R.id.tv_label_review).visibility)
        row(0).performClick()
        assertEquals("2", opened().catalogMod.linkageParam)
    }

    @Test
    fun inSelectionModeTapsChooseWorksInsteadOfPlaying() {
        val adapter = show(2)
        var chosen = listOf<Int>()
        adapter.setSelectCallBack(object : MyWorksListAdapter.SelectedListener {
            override fun haveSelected(select: ArrayList<Int>) { chosen = select.toList() }
        })
        // After showCheckBox(true) and idling, taps toggle selection: 0 then 2 gives [0, 2], and
        // tapping 0 again leaves [2]. getSelectedWorks maps positions to works 31 and 33, and no
        // activity starts.
        adapter.showCheckBox(true)
        shadowOf(activity.mainLooper).idle()
        assertEquals(View.VISIBLE, row(0).findViewById<CheckBox>(R.id.cb).visibility)
        row(0).performClick()
        row(2).performClick()
        assertEquals(listOf(0, 2), chosen)
        assertEquals(listOf(31L, 33L), adapter.getSelectedWorks().map { it.id })
        row(0).performClick()
        assertEquals(listOf(2), chosen)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
