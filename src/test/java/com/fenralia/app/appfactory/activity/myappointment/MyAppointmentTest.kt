/*
 * Robolectric tests of MyAppointment's two tabs against the test backend's appointments, each tab
 * an AppointmentFragment picked by its status. open saves a stored user as signed in and sets up
 * the activity. The helpers read a tab's list, its SmartRefreshLayout and its loading-state image.
 * The tests wait on row counts, which include one header row per date, and on the backend's
 * request log. Together they check paging, refresh, the empty and error states, retrying, and what
 * happens when the screen comes back or is destroyed.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.appfactory.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.fenralia.app.waitUntil
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MyAppointmentTest : AppTest() {
    /**
     * The user is saved inside also, before setup(), so the fragments' first requests already
     * carry that user's id.
     */
    private fun open(user: Int = 0) = Robolectric.buildActivity(MyAppointment::class.java).also {
        UserInfo.save(Gson().fromJson(TestBackend.server.store["users"]!!.asJsonArray[user], UserInfo::class.java))
    }.setup()

    private fun MyAppointment.tab(status: Int) =
        supportFragmentManager.fragments.filterIsInstance<AppointmentFragment>().first { it.status == status }

    private val AppointmentFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val AppointmentFragment.rows get() = list.adapter!!.itemCount
    private val AppointmentFragment.refresh get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
    private val AppointmentFragment.stateImage
        get() = requireView().findViewById<ImageView>(com.fenralia.app.reslib.R.id.loadingImage)

    private fun AppointmentFragment.text(row: Int, id: Int = 0): String {
        // Lets the RecyclerView lay out before the holder is looked up; without it
        // findViewHolderForAdapterPosition can return null and the !! throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the list's layout pass
        val view = list.findViewHolderForAdapterPosition(row)!!.itemView
        return ((if (id == 0) view else view.findViewById<View>(id)) as TextView).text.toString()
    }

    @Test
    fun listsTheUsersAppointmentsUnderTheirDatesPageByPage() {
        val activity = open().get()
        assertEquals("我的预约", activity.findViewById<TextView>(com.fenralia.app.reslib.R.id.title_text).text.toString())
        val tabs = activity.findViewById<ViewGroup>(R.id.mTabLayout)
        assertEquals("预约中", (tabs.getChildAt(0) as TextView).text.toString())
        val booked = activity.tab(1)
        // 25 rows are a full first page of 20 appointments plus one header for each of 5 dates, so
        // row 0 is a date and row 1 is its first appointment.
        waitUntil { booked.rows == 25 } // 20 appointments under 5 dates
        assertEquals("2030.01.05", booked.text(0))
        assertEquals("早间新闻", booked.text(1, R.id.appointment_title))
        assertEquals("已预约", booked.text(1, R.id.appointment_state))
        assertEquals("健康之路", booked.text(2, R.id.appointment_title))
        // The first page is requested as page 1 with 20 per page for u1001, the store's first
        // user.
        assertTrue(TestBackend.server.requests.contains("api/appointment/list?user_id=u1001&status=1&page=1&perPage=20"))

        assertTrue(booked.refresh.autoLoadMore())
        waitUntil { booked.rows == 30 }
        assertFalse("the last page ends loading more", booked.refresh.autoLoadMore())
        assertTrue(booked.refresh.autoRefresh())
        // A refresh reloads page 1 alone, so the count falls from 30 back to 25 instead of
        // growing.
        waitUntil { booked.rows == 25 }

        (tabs.getChildAt(1) as TextView).performClick()
        // Tapping the second tab title turns the ViewPager to page 1.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewpager).currentItem)
        val ended = activity.tab(2)
        waitUntil { ended.rows == 5 }
        assertEquals("2025.12.20", ended.text(0))
        assertEquals("已结束", ended.text(1, R.id.appointment_state))
    }

    @Test
    fun noneShowTheEmptyPictureAndAnErrorOffersARetry() {
        // This user has no ended appointments and 3 booked rows, so one tab shows the empty
        // picture and the other a short list.
        val activity = open(1).get()
        val ended = activity.tab(2)
        waitUntil { ended.stateImage.isShown && ended.stateImage.drawable != null }
        assertEquals(R.drawable.no_appointment, shadowOf(ended.stateImage.drawable).createdFromResId)

        val booked = activity.tab(1)
        waitUntil { booked.rows == 3 }
        // Removing the appointments entry from the store makes the next request end in the
        // network-error picture; the entry is put back before the retry.
        val appointments = TestBackend.server.store.remove("appointments")!!
        assertTrue(booked.refresh.autoRefresh())
        waitUntil { booked.stateImage.isShown == true }
        assertEquals(com.fenralia.app.reslib.R.drawable.state_net_error, shadowOf(booked.stateImage.drawable).createdFromResId)
        TestBackend.server.store["appointments"] = appointments
        // Tapping the state image retries; the same 3 rows come back once the image hides.
        booked.stateImage.performClick()
        waitUntil { !booked.stateImage.isShown && booked.rows == 3 }
    }

    @Test
    fun aFailedLaterPageIsAskedForAgainByLoadingMoreAndByItsRetry() {
        val booked = open().get().tab(1)
        waitUntil { booked.rows == 25 }
        val appointments = TestBackend.server.store.remove("appointments")!!
        assertTrue(booked.refresh.autoLoadMore())
        waitUntil { booked.stateImage.isShown && booked.refresh.state == RefreshState.None }
        assertTrue(booked.refresh.autoLoadMore())
        waitUntil { booked.refresh.state == RefreshState.None }
        // Page 2 was requested twice, by the failed load-more and by the second one, so the failed
        // page is never skipped.
        assertEquals(2, TestBackend.server.requests.count { it.contains("status=1&page=2&") })
        TestBackend.server.store["appointments"] = appointments
        booked.stateImage.performClick()
        // The retry asks for page 2 again and appends it, giving 30 rows, as a successful
        // load-more does.
        waitUntil { !booked.stateImage.isShown && booked.rows == 30 }
    }

    @Test
    fun comingBackAfterLoadingMoreListsEachAppointmentOnceAndLeavingDropsTheAnswer() {
        val controller = open()
        val booked = controller.get().tab(1)
        waitUntil { booked.rows == 25 }
        booked.refresh.autoLoadMore()
        waitUntil { booked.rows == 30 }
        // Pausing and resuming reloads the tab with a third status=1 request after pages 1 and 2.
        // It brings the list back to the first page's 25 rows instead of adding them to the 30
        // already shown.
        controller.pause().resume()
        waitUntil { TestBackend.server.requests.toList().count { it.contains("status=1") } == 3 }
        waitUntil { booked.rows == 25 }
        assertTrue(booked.refresh.autoRefresh())
        // Destroying the activity while a refresh is still running must send nothing to RxJava's
        // global error handler; idleFor gives the late answer time to arrive inside the block.
        assertEquals(listOf<Throwable>(), rxErrors { controller.pause().stop().destroy(); idleFor(500) })
    }
}
