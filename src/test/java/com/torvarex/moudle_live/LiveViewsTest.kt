/*
 * Drives the live-module views under Robolectric and judges them by what they render and which
 * listeners fire. The confirm pops are shown, clicked and checked for closing. The player and the
 * poster load pictures from the test server, and pixels are sampled once the asynchronous load
 * lands. The blur transformation is called directly on a two-colour bitmap. The date wheel sheet
 * is shown through the fragment manager with bundle arguments. Waiting relies on waitUntil polling
 * and on idling the main looper, so that posted work runs before the assertions.
 */
package com.torvarex.moudle_live

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.waitUntil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hebei.view.WheelViewX
import com.torvarex.moudle_live.view.LiveNoticePop
import com.torvarex.moudle_live.view.StartLivePop
import com.torvarex.moudle_live.view.player.XVideoView
import com.torvarex.moudle_live.view.player.v.PosterView
import com.torvarex.moudle_live.view.wheel.BWheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/**
 * Native graphics mode is needed because the tests read real pixel values from drawn bitmaps. The
 * fixed qualifiers pin the screen size and density, so the sizes and coordinates checked below
 * stay the same from run to run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveViewsTest : AppTest() {
    /**
     * One activity per test instance is the context and host for every view; each helper's
     * setContentView replaces whatever it showed before.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val attrs = Robolectric.buildAttributeSet().build()
    /**
     * The tests expect the picture served for a colour name to be filled with that colour, and
     * they use a name such as no-picture to make a load fail.
     */
    private fun img(rgb: String) = TestBackend.server.baseUrl() + "img/$rgb.png"

    @Test
    fun confirmPopsCloseOnCancelAndCallTheListenerOnOk() {
        // Both pops share this counter, so the expected 0, 1 and 2 count OK clicks across the
        // whole test: cancel adds nothing, and each OK adds one and also closes its pop.
        var oks = 0
        val notice = LiveNoticePop(activity).apply { listener = object : LiveNoticePop.OkListener { override fun onOk() { oks++ } } }
        notice.show()
        notice.setTitle("预约的直播即将开始")
        assertEquals("预约的直播即将开始", notice.contentView.findViewById<TextView>(R.id.title).text.toString())
        notice.contentView.findViewById<View>(R.id.cancel).performClick()
        assertFalse(notice.isShowing)
        assertEquals(0, oks)
        // The notice is shown again so that the OK path can be checked after the cancel path.
        notice.show()
        notice.contentView.findViewById<View>(R.id.ok).performClick()
        assertEquals(1, oks)
        assertFalse(notice.isShowing)

        val start = StartLivePop(activity).apply { listener = object : StartLivePop.OkListener { override fun onOk() { oks++ } } }
        start.show()
        assertTrue(start.isShowing)
        start.contentView.findViewById<View>(R.id.ok).performClick()
        assertEquals(2, oks)
        assertFalse(start.isShowing)
    }

    @Test
    fun playerBackdropIsABlurredCopyOrBlackOnFailure() {
        val player = XVideoView(activity, attrs)
        activity.setContentView(player)
        // The player's first child is the container whose background carries the backdrop and
        // which holds the render view.
        val container = player.getChildAt(0)
        player.setBackDrawable(img("CC3300"))
        // Even after three seconds the background must still be unset, because the result is
        // expected to be applied on the main thread rather than from the loading thread.
        Thread.sleep(3000)
        assertEquals("set on the main thread", null, container.background)
        waitUntil(20000) { container.background is BitmapDrawable }
        val backdrop = (container.background as BitmapDrawable).bitmap
        // Blurring a single-colour picture keeps that colour, so the backdrop's centre pixel must
        // equal the source colour exactly.
        assertEquals(Color.parseColor("#CC3300"), backdrop.getPixel(backdrop.width / 2, backdrop.height / 2))
        player.setBackDrawable(img("no-picture"))
        // A picture that fails to load falls back to a plain black backdrop.
        waitUntil(20000) { (container.background as? ColorDrawable)?.color == Color.BLACK }
        // Starting twice must not add a second render view: the container ends with exactly one
        // child.
        player.start()
        player.start()
        assertEquals("one render view, beneath the rest", 1, (container as FrameLayout).childCount)
    }

    @Test
    fun blurMixesNeighbouringColoursOnADownscaledCopy() {
        val sharp = Bitmap.createBitmap(64, 8, Bitmap.Config.ARGB_8888)
        // The source is 64x8, red on the left half and blue on x 32..64 after the clip.
        Canvas(sharp).apply { drawColor(Color.RED); clipRect(32, 0, 64, 8); drawColor(Color.BLUE) }
        val blurred = BlurTransformation(activity).transform(activity, BitmapResource.obtain(sharp, BitmapPoolAdapter())!!, 1920, 1080).get()
        // The 1920x1080 sizes passed in do not set the result's size: a width of 16 means the
        // 64-pixel source was scaled down by four.
        assertEquals(16, blurred.width)
        // Pixel 8 of 16 sits on the red-blue boundary, so the blur must leave both channels at
        // middling levels (60..200), while pixel 0 stays more red than blue.
        val edge = blurred.getPixel(8, 1)
        assertTrue(Color.red(edge) in 60..200 && Color.blue(edge) in 60..200)
        assertTrue(Color.red(blurred.getPixel(0, 1)) > Color.blue(blurred.getPixel(0, 1)))
    }

    /**
     * Shows a 400x300 poster, loads a green picture over a gray placeholder with the given cut
     * mode, and waits for the picture. Unless the mode is 2, it also waits for the backdrop. It
     * then draws the view into a bitmap for pixel checks.
     */
    private fun poster(imgCut: Int): Bitmap {
        val poster = PosterView(activity, attrs)
        activity.setContentView(poster, FrameLayout.LayoutParams(400, 300))
        poster.load(img("2E7D32"), ColorDrawable(Color.GRAY), imgCut)
        waitUntil(20000) { poster.iv.drawable is BitmapDrawable && (imgCut == 2 || poster.bgImage.drawable is BitmapDrawable) }
        // Idling runs any pending posts before the draw, so the snapshot reflects the loaded
        // drawables.
        ShadowLooper.idleMainLooper()
        return Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).also { poster.draw(Canvas(it)) }
    }

    @Test
    fun posterHasRoundedCornersOverABlurredBackdropOrIsCentreCropped() {
        val green = Color.parseColor("#2E7D32")
        // Mode 0: a transparent top-left pixel shows the rounded corner and the centre is the
        // picture. A point at x=20 beside the poster is the blurred backdrop, still green because
        // the source has one colour.
        var shot = poster(0)
        assertEquals(0, Color.alpha(shot.getPixel(0, 0)))
        assertEquals(green, shot.getPixel(200, 150))
        assertEquals("backdrop beside the poster", green, shot.getPixel(20, 150))

        // Mode 2 fills the whole view: the corner is green, the backdrop is hidden, and the
        // picture bitmap is 720x405, a 16:9 size.
        shot = poster(2)
        assertEquals(green, shot.getPixel(0, 0))
        // The content's first child is this poster, because the helper's setContentView replaced
        // the mode-0 one.
        val cropped = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as PosterView
        assertEquals(View.GONE, cropped.bgImage.visibility)
        val picture = (cropped.iv.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(720, 405), listOf(picture.width, picture.height))
    }

    /**
     * Passes the pairs as the sheet's arguments bundle and idles the looper, so the fragment
     * transaction commits and requireView works in the tests.
     */
    private fun wheel(vararg args: Pair<String, Any>): BWheelView {
        val sheet = BWheelView().apply { arguments = bundleOf(*args) }
        sheet.show(activity.supportFragmentManager, "wheel")
        ShadowLooper.idleMainLooper()
        return sheet
    }

    private fun BWheelView.wheel(id: Int) = requireView().findViewById<WheelViewX>(id)

    @Test
    fun dateWheelOffersTodayAndNinetyDaysAndHandsBackTheChosenTime() {
        val sheet = wheel("TIME" to "2026-03-08 14:30:00", "TITLE" to "开播时间")
        var chosen = 0L
        sheet.listener = object : BWheelView.OnSelectedListener { override fun onSelected(timeStamp: Long) { chosen = timeStamp } }
        assertEquals("开播时间", sheet.requireView().findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals(AppFactoryGlobalConfig.getAppServerConfigInfo(activity).mainColor,
            sheet.requireView().findViewById<TextView>(R.id.submit).currentTextColor)
        // dayList holds 91 entries, with the first labelled as today. The loop checks that each
        // value is one calendar day after the previous one, adding a day of year through Calendar
        // rather than a fixed 24 hours.
        assertEquals(91, sheet.dayList.size)
        assertEquals("今天", sheet.dayList[0].toString())
        assertEquals(listOf("0时", "23时", "0分", "59分"), listOf(sheet.hourList[0], sheet.hourList[23], sheet.minuteList[0], sheet.minuteList[59]).map { it.toString() })
        for (k in 1 until 91) {
            val day = Calendar.getInstance().apply { timeInMillis = sheet.dayList[k - 1].value; add(Calendar.DAY_OF_YEAR, 1) }
            assertEquals("day $k follows day ${k - 1}", day.timeInMillis, sheet.dayList[k].value)
        }
        // TIME sets the hour and minute wheels to 14 and 30; the item index equals the hour or
        // minute because both lists start at 0.
        assertEquals(14, sheet.wheel(R.id.options2).currentItem)
        assertEquals(30, sheet.wheel(R.id.options3).currentItem)

        val days = sheet.wheel(R.id.options1)
        val t = SystemClock.uptimeMillis()
        // A 110-pixel upward drag over 50 ms moves the day wheel on by exactly one item, to
        // tomorrow.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 190f, 0))
        assertEquals(1, days.currentItem)
        // Submit reports tomorrow at the wheels' 14:30, with seconds and milliseconds zero, as
        // epoch milliseconds, and closes the sheet.
        sheet.requireView().findViewById<View>(R.id.submit).performClick()
        val tomorrow = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 14); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        assertEquals(tomorrow.timeInMillis, chosen)
        ShadowLooper.idleMainLooper()
        // Any of the three states counts as closed, since dismissal may still be in progress when
        // this is checked.
        assertTrue(sheet.isRemoving || sheet.dialog == null || !sheet.dialog!!.isShowing)
    }

    @Test
    fun timeStampWinsOverTimeAndABadTimeKeepsNowAndTheSheetDoesNotDrag() {
        // Today at 07:05; the seconds are left as they are because only the hour and minute wheels
        // are checked.
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 5) }.timeInMillis
        // When both are given, TIME_STAMP decides the wheels and TIME is ignored.
        var sheet = wheel("TIME" to "2026-03-08 14:30:00", "TIME_STAMP" to at)
        assertEquals(7, sheet.wheel(R.id.options2).currentItem)
        assertEquals(5, sheet.wheel(R.id.options3).currentItem)
        assertFalse((sheet.dialog as BottomSheetDialog).behavior.isDraggable)
        sheet.dismiss()

        val now = Calendar.getInstance()
        // A TIME that cannot be parsed leaves the wheels at the current hour and minute.
        sheet = wheel("TIME" to "tomorrow evening")
        assertEquals(now.get(Calendar.HOUR_OF_DAY), sheet.wheel(R.id.options2).currentItem)
        assertEquals(now.get(Calendar.MINUTE), sheet.wheel(R.id.options3).currentItem)
        // Cancel closes the sheet as well.
        sheet.requireView().findViewById<View>(R.id.cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)
    }
}
