/*
 * Drives the live-TV tab of the home screen through its programme guide. It checks that rows are
 * marked live, replay, bookable or booked, and that tapping a row plays live or replay on the
 * player placeholder. It also checks that booking goes through sign-in and the backend's
 * appointment store. The helpers run in order: openTv waits for a 12-row guide and a playing
 * player, day switches the date strip and waits for the reload, and tap scrolls until the row's
 * holder exists before clicking it. The tests share TestBackend.server's store and request log.
 */
package com.fenralia.app.newsmodule.fragment

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.TimeOfDay
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.news.ProgramListItem.GuideItemState
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.navlive.NavigateLiveFragment
import com.fenralia.app.newsmodule.openHome
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.v
import com.fenralia.app.user.LoginActivity
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.waitUntil
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NavigateLiveProgramFragmentTest : AppTest() {
    /**
     * Row states are worked out from the current time, so the assertions that row 4 is on air rest
     * on the clock this rule sets.
     */
    @get:Rule val clock = TimeOfDay(9)
    /**
     * A getter, so each use builds a fresh SimpleDateFormat; the tests write starttime and endtime
     * in this pattern.
     */
    private val format get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    private fun openTv(): NavigateLiveFragment {
        val home = openHome()
        // Tab 3 and pages[3] must name the same page.
        home.findViewById<LinearLayout>(R.id.nav_tabs).getChildAt(3).performClick()
        val tv = home.pages[3] as NavigateLiveFragment
        // Both conditions are needed because later assertions read the player overlay as well as
        // the guide rows.
        waitUntil { tv.programFragment()?.adapter?.itemCount == 12 && tv.player?.isPlaying == true }
        return tv
    }

    private fun NavigateLiveFragment.day(index: Int) {
        v<LinearLayout>(R.id.live_days).getChildAt(index).performClick()
        // Clicking a day reloads the guide, which has 12 rows for each day used here.
        waitUntil { programFragment()!!.adapter!!.itemCount == 12 }
    }

    private fun NavigateLiveFragment.tap(row: Int) {
        val list = programFragment()!!.programList!!
        // RecyclerView binds only rows near the viewport, so the row is scrolled in and its holder
        // awaited before the click.
        list.scrollToPosition(row)
        waitUntil { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * The player container's first child is a TextView whose text tells what is playing, e.g. a
     * replay marker followed by the programme name.
     */
    private fun NavigateLiveFragment.screen() = (v<FrameLayout>(R.id.live_player).getChildAt(0) as TextView).text.toString()

    @Test
    fun guideMarksLivePlaysReplaysAndBooksForASignedInUser() {
        val tv = openTv()
        val guide = tv.programFragment()!!
        val live = 4 // 08:00 to 10:00
        assertEquals(live, guide.adapter!!.chooseIndex)
        assertTrue(guide.programList!!.rowText(live).endsWith("直播中"))
        assertEquals("▶ 直播 综合频道 " + guide.adapter!!.getItem(live).name, tv.screen())

        // Day 0 lies before today, so its row 2 has ended and a tap plays it as a replay.
        tv.day(0)
        tv.tap(2)
        assertEquals("▶ 回放 今日说法", tv.screen())

        // Day 2 lies after today, so row 5 is upcoming; with no user signed in, the tap starts
        // LoginActivity for a result with request code 119 instead of booking.
        tv.day(2)
        tv.tap(5)
        val login = shadowOf(tv.requireActivity()).nextStartedActivityForResult
        assertEquals(119, login.requestCode)
        // Robolectric records started activities without launching them, so the login screen is
        // built from the captured intent and filled by hand.
        val form = Robolectric.buildActivity(LoginActivity::class.java, login.intent).setup().get()
        form.findViewById<EditText>(com.fenralia.app.reslib.R.id.login_mobile).setText("13800000001")
        form.findViewById<EditText>(com.fenralia.app.reslib.R.id.login_password).setText("123456")
        form.findViewById<android.view.View>(com.fenralia.app.reslib.R.id.login_submit).performClick()
        waitUntil { form.isFinishing }
        // After login finishes the guide reloads, so the signed-in user's bookings are reflected
        // before row 5 is tapped again.
        waitUntil { guide.adapter!!.itemCount == 12 }

        // The count before booking lets the cancel step prove the added appointment was removed
        // again.
        val before = TestBackend.server.store["appointments"]!!.asJsonArray.size()
        tv.tap(5)
        waitUntil { guide.programList!!.rowText(5).endsWith("已预约") }
        val booked = TestBackend.server.store["appointments"]!!.asJsonArray.last().asJsonObject
        assertEquals("u1001", booked["user_id"].asString)
        assertEquals(guide.adapter!!.getItem(5).id.toString(), booked["playbill_id"].asString)
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast())
        // A second tap on a booked row cancels it: the label returns to the bookable text and the
        // store shrinks back to its earlier size.
        tv.tap(5)
        waitUntil { guide.programList!!.rowText(5).endsWith("|预约") }
        assertEquals(before, TestBackend.server.store["appointments"]!!.asJsonArray.size())
    }

    @Test
    fun programmeStatesFollowTheClock() {
        // Offsets are minutes from now: item(-60, -1) ended a minute ago, so REPLAY; (-5, 5)
        // straddles now, so LIVE; (10, 20) lies ahead, so COMING_SOON, or APPOINTMENTED once
        // booked.
        fun item(startMin: Long, endMin: Long, booked: Boolean = false) = ProgramListItem().apply {
            starttime = format.format(Date(System.currentTimeMillis() + startMin * 60000))
            endtime = format.format(Date(System.currentTimeMillis() + endMin * 60000))
            appointment = booked
        }
        assertEquals(GuideItemState.REPLAY, ProgramListItem.getItemState(item(-60, -1)))
        assertEquals(GuideItemState.LIVE, ProgramListItem.getItemState(item(-5, 5)))
        assertEquals(GuideItemState.COMING_SOON, ProgramListItem.getItemState(item(10, 20)))
        assertEquals(GuideItemState.APPOINTMENTED, ProgramListItem.getItemState(item(10, 20, true)))
    }

    @Test
    fun bookingClosesShortlyBeforeTheStart() {
        // A saved user with only an id is enough for a tap to go to booking rather than to the
        // login screen.
        UserInfo.save(Gson().fromJson("{\"userid\":\"u1001\"}", UserInfo::class.java))
        val tv = openTv()
        tv.day(2)
        val soon = tv.programFragment()!!.adapter!!.getItem(0)
        // Moving the start to 3 minutes ahead puts it inside the 5-minute cutoff the toast names;
        // the adapter's item is edited in place.
        soon.starttime = format.format(Date(System.currentTimeMillis() + 3 * 60000))
        tv.tap(0)
        // This toast uses a custom view, so its text is read from tv_content rather than through
        // getTextOfLatestToast.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(toast, toast.contains("距离直播开始5分钟内"))
        // The refusal happens on the client: no add request reached the backend.
        assertTrue(TestBackend.server.requests.none { it.startsWith("api/appointment/add") })
    }

    @Test
    fun aFailedBookingOrCancelCanBeTriedAgainAndLeavingDropsTheAnswer() {
        UserInfo.save(Gson().fromJson("{\"userid\":\"u1001\"}", UserInfo::class.java))
        val tv = openTv()
        tv.day(2)
        val guide = tv.programFragment()!!
        // With "appointments" gone from the store, booking and cancel requests fail; the saved
        // value is put back to let the retry succeed.
        val all = TestBackend.server.store.remove("appointments")!!
        // The first pass books and the second cancels; in each pass a tap fails, the store is
        // restored, and a second tap must reach the expected label.
        for (state in listOf("已预约", "|预约")) {
            tv.tap(5)
            // Waiting until the failed request is no longer outstanding keeps the retry from being
            // sent while it is still in flight.
            waitUntil { !guide.isRequesting }
            TestBackend.server.store["appointments"] = all
            tv.tap(5)
            waitUntil { guide.programList!!.rowText(5).endsWith(state) }
            TestBackend.server.store.remove("appointments")
        }
        TestBackend.server.store["appointments"] = all
        // This tap leaves a request in flight; removing the guide and idling 500 ms, rxErrors must
        // collect no errors from the late answer.
        tv.tap(5)
        assertEquals(listOf<Throwable>(), rxErrors { tv.childFragmentManager.beginTransaction().remove(guide).commitNow(); idleFor(500) })
    }

    @Test
    fun noChannelOrDayShowsNoProgramme() {
        val guide = com.fenralia.app.newsmodule.fragment.navlive.NavigateLiveProgramFragment()
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // An empty Bundle gives the guide neither a channel nor a day, which should show the
        // noProgram view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, guide.apply { arguments = android.os.Bundle() }).commitNow()
        assertEquals(android.view.View.VISIBLE, guide.v<TextView>(R.id.noProgram).visibility)
        host.finish()
    }
}
