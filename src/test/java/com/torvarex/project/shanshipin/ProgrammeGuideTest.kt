/*
 * Drives the live channel's programme guide under Robolectric. A PopFragment builds one tab and
 * one ProgramListFragment page per day from a ProgramListChanged guide. The list fragment turns a
 * tap on an ended programme into a ProgramClick event. Guides reach the pop either through the
 * default EventBus or through a direct setPopData call, and the tests cover both routes, including
 * while the fragment's view is detached. The builders place programmes relative to the current
 * time, so the hour offsets, not fixed dates, decide which row counts as ended, live or upcoming.
 */
package com.torvarex.project.shanshipin

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.TimeOfDay
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.waitUntil
import com.flyco.tablayout.SlidingTabLayout
import com.torvarex.project.shanshipin.bean.ProgramClick
import com.torvarex.project.shanshipin.bean.ProgramListChanged
import com.torvarex.project.shanshipin.fragment.PopFragment
import com.torvarex.project.shanshipin.fragment.ProgramListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ProgrammeGuideTest : AppTest() {
    @get:Rule val clock = TimeOfDay(9)
    /**
     * Bare host activity; show adds each fragment under test into its content frame.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val clicks = mutableListOf<ProgramClick>()
    /**
     * This collects only while the test object is registered, which happens just in the replay
     * test, so the list stays empty in the guide tests.
     */
    @Subscribe fun onClick(click: ProgramClick) { clicks.add(click) }

    private fun show(fragment: Fragment) {
        // commitNow makes the fragment's view exist on return, and idling the main looper then
        // runs whatever it posted while being created, so the assertions can read its views
        // straight away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
    }

    private fun tap(rows: RecyclerView, position: Int) {
        rows.rowText(position)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Starts from now and shifts by whole days, then by hours; for example time(-1, 0) is this
     * time yesterday and time(0, 2) is two hours from now.
     */
    private fun time(dayOffset: Int, hoursFromNow: Int): Calendar =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, dayOffset); add(Calendar.HOUR_OF_DAY, hoursFromNow) }

    /** Three programmes: one ended, one on now, one later. */
    private fun programmes() = listOf(-3 to -1, -1 to 1, 2 to 3).mapIndexed { i, (from, to) ->
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Ids run 1 to 3 and names 节目0 to 节目2. At 09:00 the pairs give 06:00–08:00 (ended),
        // 08:00–10:00 (on now) and 11:00–12:00 (later). All three stay on today only while the
        // hour leaves three hours on either side.
        ProgramListItem().apply { id = i + 1; name = "节目$i"; starttime = format.format(time(0, from).time); endtime = format.format(time(0, to).time) }
    }

    private fun channel(reviewUrl: String?) = ArticleItem().apply {
        type = 5
        // Either an address list whose first entry carries reviewUrl, or, for null, an empty JSON
        // object, which the replay test expects to end in the failure toast.
        video = if (reviewUrl == null) "{}" else "{\"address\": [{\"reviewUrl\": \"$reviewUrl\"}]}"
    }

    private fun days(vararg offsets: Int, count: Int = 3) = offsets.map { offset ->
        LiveProgramListReciver.ProgramWeekItem().apply {
            val day = time(offset, 0)
            date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.time)
            // DAY_OF_WEEK counts from Sunday = 1, so week runs from 0 for Sunday to 6 for
            // Saturday, the same index the first test uses into its weekday names.
            week = (day.get(Calendar.DAY_OF_WEEK) - 1).toString()
            // Each day gets the first count of the same three programmes, so every page of one
            // guide shows count rows.
            programList = programmes().take(count)
        }
    }

    @Test
    fun guideHasOneTabPerDayWithTodaySelected() {
        val pop = PopFragment()
        show(pop)
        EventBus.getDefault().post(ProgramListChanged(days(-1, 0, 1), channel("rtmp://x/review")))
        ShadowLooper.idleMainLooper()
        val names = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val tabs = pop.requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
        assertEquals(3, tabs.tabCount)
        // Days other than today are titled by weekday; for example, if today is Monday, tab 0
        // reads 星期日 and tab 2 reads 星期二.
        assertEquals(names[time(-1, 0).get(Calendar.DAY_OF_WEEK) - 1], tabs.getTitleView(0).text)
        assertEquals("今日", tabs.getTitleView(1).text)
        assertEquals(names[time(1, 0).get(Calendar.DAY_OF_WEEK) - 1], tabs.getTitleView(2).text)
        // The pager opens on today's page, which is the middle one here.
        assertEquals(1, pop.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertTrue(pop.mFragments.all { it is ProgramListFragment })
        assertEquals(3, (pop.mFragments[1] as ProgramListFragment).programList.size)
    }

    @Test
    fun aNewGuideReplacesTheDaysTabsAndPages() {
        val pop = PopFragment()
        show(pop)
        // Today is the last offset in every guide below, so the last tab must read 今日. A pager
        // child count equal to days means every page's view exists, which the row check through
        // it.view!! depends on.
        fun shows(days: Int, rows: Int) {
            ShadowLooper.idleMainLooper()
            val tabs = pop.requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
            assertEquals(days, tabs.tabCount)
            assertEquals("今日", tabs.getTitleView(days - 1).text)
            assertEquals(days, pop.requireView().findViewById<ViewPager>(R.id.viewpager).childCount)
            pop.mFragments.forEach { assertEquals(rows, it.view!!.findViewById<RecyclerView>(R.id.recycler_program).count()) }
        }
        EventBus.getDefault().post(ProgramListChanged(days(-2, -1, 0), channel(null)))
        shows(3, 3)
        // The direct setter must give the same result as a posted guide; this one has two days of
        // two programmes each.
        pop.setPopData(ProgramListChanged(days(-1, 0, count = 2), channel(null)))
        shows(2, 2)
        EventBus.getDefault().post(ProgramListChanged(days(0, count = 1), channel(null)))
        shows(1, 1)
        // A guide with no view is let go; a view made again shows its pages and takes the next guide.
        activity.supportFragmentManager.beginTransaction().detach(pop).commitNow()
        pop.setPopData(ProgramListChanged(days(0), channel(null)))
        activity.supportFragmentManager.beginTransaction().attach(pop).commitNow()
        shows(1, 1)
        EventBus.getDefault().post(ProgramListChanged(days(-1, 0, count = 2), channel(null)))
        shows(2, 2)
    }

    @Test
    fun tappingAReplayAsksForItsPlaybackUrlAndAFailureToasts() {
        // Registering lets onClick record ProgramClick events. The default bus is process-wide,
        // hence the unregister at the end.
        EventBus.getDefault().register(this)
        // The 7 passed here must come back unchanged as the click's hashCode field.
        val list = ProgramListFragment.getInstance(programmes(), channel("rtmp://x/review"), 7)
        show(list)
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_program)
        assertEquals(3, rows.count())
        // The ended programme is offered as a replay and the current one as live.
        assertTrue(rows.rowText(0).endsWith("节目0|回放"))
        assertTrue(rows.rowText(1).endsWith("节目1|直播中"))
        // Marking the live programme as the current item moves the adapter's selection to its row.
        list.itemUpdate(list.programList[1])
        assertEquals(1, list.programAdapter.selectedIndex)

        // The upcoming programme is tapped first; the single click and the single playback request
        // checked below show that this tap produced neither.
        tap(rows, 2)
        tap(rows, 0)
        // The click is posted asynchronously, so the test polls for it.
        waitUntil(20000) { clicks.isNotEmpty() }
        assertEquals(1, clicks.size)
        // The replay URL is the channel's reviewUrl with a start query appended.
        assertTrue(clicks[0].url.startsWith("rtmp://x/review?start="))
        assertEquals(7, clicks[0].hashCode)
        assertEquals("节目0", clicks[0].programItem!!.name)
        // Exactly one playback lookup reached the backend, the one for the ended programme.
        assertEquals(1, TestBackend.server.requests.count { it.startsWith("api/live/playback") })

        // Same programmes, but the channel's video has no address list, so no replay URL can be
        // built.
        val noReview = ProgramListFragment.getInstance(programmes(), channel(null), 0)
        show(noReview)
        tap(noReview.requireView().findViewById(R.id.recycler_program), 0)
        waitUntil(20000) { ShadowToast.getTextOfLatestToast() == "获取回看地址失败" }
        // The failure posts no ProgramClick, so the count is still the one from the first list.
        assertEquals(1, clicks.size)
        EventBus.getDefault().unregister(this)
    }
}
