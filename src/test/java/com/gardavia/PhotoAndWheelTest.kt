/*
 * Tests PhotoSelectKit2's bottom sheet and the BWheelView day-and-time picker, both hosted in a
 * TestHost that is built for each test instance. Photo tests go from a sheet click through the
 * permission request into PictureSelectorActivity, and back into TestHost.results by hand. Wheel
 * tests open BWheelView with an argument bundle, drag its columns with synthetic touches, and read
 * the timestamp its listener reports or check that none is reported.
 */
package com.gardavia

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.fenralia.app.AppTest
import com.fenralia.app.newsmodule.R
import com.gardavia.util.PhotoSelectKit2
import com.gardavia.view.wheel.BWheelView
import com.hebei.view.WheelViewX
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PhotoAndWheelTest : AppTest() {
    /**
     * Built at construction, so each test instance has its own resumed host. TestHost keeps only
     * RESULT_OK results.
     */
    private val host = Robolectric.buildActivity(TestHost::class.java).setup().get()

    private fun pickerRows(picker: Activity) = picker.findViewById<LinearLayout>(android.R.id.list)

    @Test
    fun photoAsksForStorageThenPickerHandsBackTheChosenPictures() {
        // Images only, with at most two picks.
        val kit = PhotoSelectKit2(host, PictureMimeType.ofImage(), false).apply { max = 2 }
        kit.bottomSheetDialog.show()
        kit.bottomSheetDialog.findViewById<View>(R.id.photo)!!.performClick()
        val asked = shadowOf(host).lastRequestedPermission
        // The photo button asks only for READ_MEDIA_IMAGES.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions.single())
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The permission is granted and the callback is delivered by hand in place of the system
        // dialog. The picker is started from this callback.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, started.intent.component!!.className)
        // After the permission round trip the picker uses request code 1. The next test sees code
        // 0 for photo when the permission is already held.
        assertEquals(1, started.requestCode)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, started.intent).setup().get()
        val layout = pickerRows(picker)
        // The list holds two children: the row container and the confirm view at index 1, with no
        // camera row before them.
        assertEquals("no camera row", 2, layout.childCount)
        val rows = layout.getChildAt(0) as LinearLayout
        (0 until 3).forEach { ((rows.getChildAt(it) as LinearLayout).getChildAt(1) as CheckBox).performClick() }
        assertFalse("past max", ((rows.getChildAt(2) as LinearLayout).getChildAt(1) as CheckBox).isChecked)
        layout.getChildAt(1).performClick()
        // The picker's result is fed to the host explicitly, because an activity result is not
        // routed back here on its own.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val (code, data) = host.results.single()
        assertEquals(1, code)
        // Exactly two LocalMedia come back under EXTRA_RESULT_SELECTION.
        assertEquals(2, data!!.getParcelableArrayListExtra<LocalMedia>(PictureConfig.EXTRA_RESULT_SELECTION)!!.size)
    }

    @Test
    fun cameraAlwaysOpensImagesWithCameraPhotoKeepsTypeAndRefusalOpensNothing() {
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val kit = PhotoSelectKit2(host, PictureMimeType.ofAll(), false)
        // The null entry in selected is left out of the selectionData extra that is passed on.
        kit.selected = listOf(LocalMedia("/sdcard/a.png"), null)
        kit.bottomSheetDialog.show()
        // Camera uses request code 1 with isCamera true, even though the kit was made with ofAll.
        kit.bottomSheetDialog.findViewById<View>(R.id.camera)!!.performClick()
        var started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        assertEquals(true, started.intent.getBooleanExtra("isCamera", false))
        assertEquals(listOf(LocalMedia("/sdcard/a.png")), started.intent.getParcelableArrayListExtra<LocalMedia>("selectionData"))
        kit.bottomSheetDialog.findViewById<View>(R.id.photo)!!.performClick()
        started = shadowOf(host).nextStartedActivityForResult
        // With the permission already held, photo uses request code 0 and isCamera false.
        assertEquals(0, started.requestCode)
        assertEquals(false, started.intent.getBooleanExtra("isCamera", true))
        kit.bottomSheetDialog.findViewById<View>(R.id.tv_cancel)!!.performClick()
        assertFalse(kit.bottomSheetDialog.isShowing)

        // With CAMERA denied, the camera click asks for it, and the denial is delivered.
        shadowOf(host.application).denyPermissions(Manifest.permission.CAMERA)
        kit.bottomSheetDialog.findViewById<View>(R.id.camera)!!.performClick()
        val asked = shadowOf(host).lastRequestedPermission
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Drains every queued for-result start until it gets null; none of them may name a
        // component.
        assertFalse(generateSequence { shadowOf(host).nextStartedActivityForResult }.any { it.intent.component != null })
    }

    private fun openWheel(vararg args: Pair<String, Any>): BWheelView {
        // The arguments go in as a bundle. Idling the main looper lets the dialog fragment create
        // its view before tests read it.
        val wheel = BWheelView().apply { arguments = bundleOf(*args) }
        wheel.show(host.supportFragmentManager, "wheel")
        ShadowLooper.idleMainLooper()
        return wheel
    }

    private fun BWheelView.wheel(id: Int) = requireView().findViewById<WheelViewX>(id)

    private fun drag(view: View, dy: Float) {
        // One gesture at x=10 with every event stamped at the same time: down at y=300, then move
        // and up at 300+dy. A negative dy drags upward.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 300f + dy, MotionEvent.ACTION_UP to 300f + dy)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0)) }
    }

    /**
     * Today's midnight in the default time zone, the base for the day column's values.
     */
    private fun todayMidnight() = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun wheelPresetsFromTheArgumentsAndSubmitsTheChosenTime() {
        // TIME sets the hour and minute columns to 8 and 15, and the day column still opens on 今天.
        val wheel = openWheel("TIME" to "2026-03-01 08:15:00", "TITLE" to "预约时间")
        var chosen = 0L
        wheel.listener = object : BWheelView.OnSelectedListener {
            override fun onSelected(timeStamp: Long) { chosen = timeStamp }
        }
        assertEquals("预约时间", wheel.requireView().findViewById<TextView>(R.id.titleView).text.toString())
        assertEquals("今天", wheel.list1[wheel.wheel(R.id.options1).currentItem].label)
        assertEquals(8, wheel.wheel(R.id.options2).currentItem)
        assertEquals(15, wheel.wheel(R.id.options3).currentItem)
        val hours = wheel.wheel(R.id.options2)
        // height/7 is taken as one row. Dragging hours up two rows moves 8 to 10, and dragging
        // days down one row steps to yesterday.
        drag(hours, -2 * hours.height / 7f)
        drag(wheel.wheel(R.id.options1), wheel.wheel(R.id.options1).height / 7f)
        assertEquals(10, hours.currentItem)
        wheel.requireView().findViewById<View>(R.id.submit).performClick()
        val yesterday = Calendar.getInstance().apply { timeInMillis = todayMidnight(); add(Calendar.DAY_OF_MONTH, -1) }
        // Submit reports yesterday's midnight plus 10 h 15 min, that is midnight + 36,000,000 +
        // 900,000 ms, and then dismisses.
        assertEquals(yesterday.timeInMillis + 10 * 3600_000L + 15 * 60_000L, chosen)
        // The dismissal completes on the next looper pass.
        ShadowLooper.idleMainLooper()
        assertFalse(wheel.isAdded)
    }

    @Test
    fun wheelDaysAreTheLastThirtyMidnightsAndTimeStampWinsAndCancelReportsNothing() {
        // When both are given, TIME_STAMP wins over TIME: the columns show 21 and 40, not 8 and
        // 15.
        val stamp = Calendar.getInstance().apply { set(2026, 0, 3, 21, 40) }.timeInMillis
        val wheel = openWheel("TIME" to "2026-03-01 08:15:00", "TIME_STAMP" to stamp)
        assertEquals(21, wheel.wheel(R.id.options2).currentItem)
        assertEquals(40, wheel.wheel(R.id.options3).currentItem)
        // 31 entries: today and 30 days back, oldest first, so the reversed index equals the
        // number of days back.
        assertEquals(31, wheel.list1.size)
        val day = Calendar.getInstance()
        wheel.list1.reversed().forEachIndexed { back, entry ->
            day.timeInMillis = todayMidnight(); day.add(Calendar.DAY_OF_MONTH, -back)
            assertEquals(day.timeInMillis, entry.value)
            // Past days are labelled M月d日; today, at back 0, is skipped because it reads 今天.
            if (back > 0) assertEquals(SimpleDateFormat("M月d日", Locale.CHINA).format(day.time), entry.label)
        }
        wheel.listener = object : BWheelView.OnSelectedListener {
            // Cancel must dismiss without calling the listener, and this listener fails if it is
            // called.
            override fun onSelected(timeStamp: Long) = throw AssertionError("cancel reported a time")
        }
        wheel.requireView().findViewById<View>(R.id.cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(wheel.isAdded)
    }
}
