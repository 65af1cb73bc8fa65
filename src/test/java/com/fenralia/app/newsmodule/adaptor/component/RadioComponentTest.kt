/*
 * Exercises the radio card, Component50Holder, on liteav page 31 against TestBackend with the
 * clock fixed at nine by TimeOfDay. Tapping a station shows its name and audio grid, starts the
 * player service with its live stream and fetches a week of programmes. A second tap on the same
 * station opens AudioLiveColumnHomeActivity instead. The play button toggles between live play and
 * stop. Schedule rows ignore coming programmes, play the live one, refuse blocked ones with a
 * toast and replay past ones. Each nextPlay takes exactly one started service intent from the
 * shadow application, so intents are checked in the order they were started.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.TimeOfDay
import com.fenralia.app.idleFor
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavFragmentActivity
import com.fenralia.app.newsmodule.activity.AudioLiveColumnHomeActivity
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.openNavPage
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.view.ProgramDialog
import com.fenralia.app.waitUntil
import com.utils.read.ReadNewsObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

class RadioComponentTest : AppTest() {
    /** The player singleton outlives a test: nothing plays when a test opens the card. */
    @Before
    fun noStationPlaying() = ReadNewsObject.getInstance(null).setArticle(null)

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val base get() = TestBackend.server.baseUrl()
    @get:Rule val clock = TimeOfDay(9)
    /**
     * This is index 4 because the clock rule pins the time at 09:00.
     */
    private val live = 4 // 08:00 to 10:00
    /**
     * These are the schedule names in order; names[live] is the name shown in the description
     * while the live programme plays.
     */
    private val names = "早间新闻 新闻纵横 财经早报 午间新闻 健康之声 午后时光 下午茶 晚高峰 晚间新闻 夜色温柔 音乐之夜 夜话".split(" ")
    private lateinit var page: NavFragmentActivity

    /** The radio card of liteav page 31, its first station's schedule loaded. */
    private fun openRadio(): Component50Holder {
        page = openNavPage("liteav", "31")
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView1)
        waitUntil { list.count() == 1 }
        list.rowText(0)
        val holder = list.findViewHolderForAdapterPosition(0) as Component50Holder
        // isLoaded turns true once the first station's schedule has arrived, and later assertions
        // read programList.
        waitUntil { holder.isLoaded }
        return holder
    }

    private fun RecyclerView.tap(position: Int) {
        // A holder exists only for a laid-out row, so the row is scrolled into view and the test
        // waits until it is bound before clicking.
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The first on-screen row whose adapter position modulo 3 equals the station index is tapped.
     * For example, station 1 may be row 1 or row 4, whichever is laid out first.
     */
    private fun Component50Holder.tapStation(station: Int) = recyclerView.tap(
        (0 until recyclerView.childCount).map { recyclerView.getChildAdapterPosition(recyclerView.getChildAt(it)) }.first { it % 3 == station })

    private fun nextPlay(): Intent {
        // The peek waits without consuming anything; nextStartedService then removes exactly one
        // intent from the queue.
        waitUntil { app.peekNextStartedService() != null }
        return app.nextStartedService
    }

    /**
     * The test compares the resource id the play button's drawable was created from, because
     * drawable instances can't be compared directly.
     */
    private fun icon(holder: Component50Holder) = shadowOf(holder.img_kaiguan.drawable).createdFromResId

    private fun Component50Holder.dialogDay(day: Int): RecyclerView {
        itemView.findViewById<View>(R.id.layout_jiemudan).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ProgramDialog
        // Day 0 is today, and higher indices go further back, as the day labels checked below
        // show.
        dialog.findViewById<LinearLayout>(R.id.program_days).getChildAt(day).performClick()
        return dialog.findViewById(R.id.program_rows)
    }

    @Test
    fun selectingAStationLoadsItsWeekAndPlaysItThenASecondTapOpensIt() {
        val holder = openRadio()
        assertEquals("新闻广播", holder.text_title.text.toString())
        // Requests are cleared so the later any() only sees requests caused by the tap.
        TestBackend.server.requests.clear()
        holder.tapStation(1)
        assertEquals("音乐广播", holder.text_title.text.toString())
        assertEquals(listOf("经典老歌", "流行前线"), holder.audioListAdapter.data.map { it.title })
        val play = nextPlay()
        assertEquals(1, play.getIntExtra("Action", 0))
        assertEquals("${base}live/5002.m3u8", play.getStringExtra("url"))
        // The week request asks for today plus six days before, which matches the seven entries in
        // programList with today first.
        assertTrue(TestBackend.server.requests.any { it.contains("live/programs?channel_id=5002&date=${LocalDate.now()}&before=6&after=0") })
        waitUntil { holder.isLoaded }
        assertEquals(LocalDate.now().toString(), holder.programList[0].date)
        assertEquals(7, holder.programList.size)
        assertEquals(R.drawable.icon_audio_live_playing, icon(holder))
        assertTrue(ReadNewsObject.getInstance(page).isPlaying())

        // Tapping the station that is already selected opens its column page instead of restarting
        // playback.
        holder.tapStation(1)
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(AudioLiveColumnHomeActivity::class.java.name, opened.component!!.className)
        assertEquals(5002L, opened.getParcelableExtra<ArticleItem>("data")!!.id)
    }

    @Test
    fun playButtonPlaysTheLiveProgrammePausesAndWaitsForASchedule() {
        val holder = openRadio()
        holder.img_kaiguan.performClick()
        assertEquals("${base}live/5001.m3u8", nextPlay().getStringExtra("url"))
        assertEquals("正在直播：" + names[live], holder.text_desc.text.toString())
        assertEquals(R.drawable.icon_audio_live_playing, icon(holder))

        // A second press stops the service, restores the play icon and clears the live programme's
        // selection.
        holder.img_kaiguan.performClick()
        assertTrue(app.nextStoppedService != null)
        assertEquals(R.drawable.play_zujian, icon(holder))
        assertFalse(holder.programList[0].programList[live].selected)

        holder.tapStation(2)
        nextPlay()
        waitUntil { TestBackend.server.requests.any { it.contains("channel_id=5003") } }
        // Station 3's schedule request has been sent but the schedule is not loaded yet, so
        // pressing play gives the loading toast instead of starting anything.
        idleFor(300)
        holder.img_kaiguan.performClick()
        assertEquals("数据加载中，请稍后", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scheduleRowsIgnoreComingPlayLiveRefuseBlockedAndReplayPast() {
        val holder = openRadio()
        val rows = holder.itemView.findViewById<RecyclerView>(R.id.program_list)
        TestBackend.server.requests.clear()
        // Row 12 airs after 09:00, so tapping it must neither start a service nor send a request,
        // even after 600 ms.
        rows.tap(12)
        idleFor(600)
        assertNull(app.peekNextStartedService())
        assertTrue(TestBackend.server.requests.isEmpty())

        rows.tap(live)
        assertEquals("${base}live/5001.m3u8", nextPlay().getStringExtra("url"))

        // Row 12 of yesterday is blocked: the tap only shows a toast and sends no request.
        holder.dialogDay(1).tap(12)
        assertEquals("节目因版权原因暂不提供收听", ShadowToast.getTextOfLatestToast())
        assertTrue(TestBackend.server.requests.isEmpty())

        // Yesterday's first row is replayed. The first intent carries Action 5, and the second
        // carries the review URL with a start parameter and the ATTACH_DATA flag.
        holder.dialogDay(1).tap(0)
        assertEquals(5, nextPlay().getIntExtra("Action", 0))
        val replay = nextPlay()
        assertTrue(replay.getStringExtra("url")!!.startsWith("${base}review/5001.m3u8?start="))
        assertTrue(replay.getBooleanExtra("android.intent.action.ATTACH_DATA", false))
    }

    @Test
    fun scheduleDialogListsTheWeekByDayAndMovesTheSelection() {
        val holder = openRadio()
        holder.itemView.findViewById<RecyclerView>(R.id.program_list).tap(live)
        nextPlay()
        val rows = holder.dialogDay(2)
        val days = (ShadowDialog.getLatestDialog() as ProgramDialog).findViewById<LinearLayout>(R.id.program_days)
        assertEquals(7, days.childCount)
        assertEquals("今天", (days.getChildAt(0) as TextView).text.toString())
        assertEquals(LocalDate.now().minusDays(2).toString(), (days.getChildAt(2) as TextView).text.toString())
        assertEquals(13, rows.count())
        rows.tap(3)
        // Picking a row closes the dialog and moves the single selection from today's live row to
        // day 2, row 3.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("正在直播：午间新闻", holder.text_desc.text.toString())
        assertTrue(holder.programList[2].programList[3].selected)
        assertFalse(holder.programList[0].programList[live].selected)
    }

    @Test
    fun aShorterScheduleWithoutALiveProgrammePlaysItsFirstAnEmptyOnePlaysLiveAndADestroyedCardLeavesTheBus() {
        // Before the card opens, station 5002 gets a single 22:00 programme and 5003 an empty
        // list.
        TestBackend.server.store["programmes"]!!.asJsonObject.add("5002",
            com.google.gson.JsonParser.parseString("""[{"id":1,"name":"夜话","start":"22:00","minutes":60}]"""))
        TestBackend.server.store["programmes"]!!.asJsonObject.add("5003", com.google.gson.JsonArray())
        val holder = openRadio()
        holder.tapStation(1)
        nextPlay()
        waitUntil { holder.isLoaded }
        holder.img_kaiguan.performClick()
        // After a stop and a replay, a schedule with no programme live at 09:00 falls back to its
        // first entry.
        holder.img_kaiguan.performClick()
        assertEquals("正在直播：夜话", holder.text_desc.text.toString())
        holder.tapStation(2)
        nextPlay()
        waitUntil { holder.isLoaded }
        holder.img_kaiguan.performClick()
        holder.img_kaiguan.performClick()
        // An empty schedule still plays the station's live stream.
        assertEquals("${base}live/5003.m3u8", nextPlay().getStringExtra("url"))
        holder.destroy()
        // destroy must unregister the holder from the default EventBus.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(holder))
    }

    @Test
    fun aStationWithoutAudioAsksForAPastProgrammeWithNoAddress() {
        // The audio field is removed from the second station element, so a past programme's
        // playback request goes out with an empty review_url.
        TestBackend.server.store["contents"]!!.asJsonObject["31"].asJsonObject["components"].asJsonArray[0]
            .asJsonObject["element"].asJsonArray[1].asJsonObject.remove("audio")
        val holder = openRadio()
        holder.tapStation(1)
        waitUntil { holder.isLoaded }
        holder.itemView.findViewById<RecyclerView>(R.id.program_list).tap(0)
        waitUntil { TestBackend.server.requests.any { it.startsWith("api/live/playback?review_url=&") } }
    }

    @Test
    fun audioGridOpensTheTappedItem() {
        val holder = openRadio()
        // The second grid item opens with its own type and catalog id, not the station's.
        holder.audioList.tap(1)
        val opened = shadowOf(page).nextStartedActivity.getParcelableExtra<ArticleItem>("data")!!
        assertEquals(123, opened.type)
        assertEquals(6002, opened.catalogId)
    }
}
