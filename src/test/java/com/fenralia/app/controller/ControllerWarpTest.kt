/*
 * Checks that ControllerWarp puts exactly one BottomControlView of the requested type into the
 * host layout and forwards player calls to it. The test drives the VOD controller, then swaps in
 * the live one and the micro-live one on the same wrapper, and reads back the child's views.
 * Unknown type codes are expected to fall back to the VOD controller. Programme and live-time
 * calls are expected to take effect only on the live controller.
 */
package com.fenralia.app.controller

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.fenralia.app.AppTest
import com.fenralia.app.controller.live.IProgram
import com.fenralia.app.controller.live.NewLiveControlView
import com.fenralia.app.controller.microlive.MicroLiveControlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ControllerWarpTest : AppTest() {
    /**
     * An empty IControllerListener that relies on the interface's defaults; the test uses its
     * identity to check that the listener survives a controller swap.
     */
    private val player = object : IControllerListener {}
    /**
     * The host layout needs a real activity context so the controllers can inflate their views.
     */
    private val box = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())

    /**
     * The controller is expected to be the host's only child, so index 0 is read; the cast fails
     * if anything else is there.
     */
    private fun shown() = box.getChildAt(0) as BottomControlView

    @Test
    fun playerCallsReachTheControllerOfItsType() {
        val warp = ControllerWarp(box.context, box, player, ControllerWarp.TYPE_NORMAL)
        val vod = shown() as NewVodControlView
        assertEquals(1, box.childCount)
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, vod.layoutParams.width)
        warp.onPlayerStateChange(true)
        warp.onUpdateVideoTimes(65_000, 600_000)
        warp.setQualityTitle("高清")
        warp.setTimesTitle("1.5X")
        warp.onScreenModChange(true)
        warp.changFullScreenButtonVisibility(View.GONE)
        warp.showMute()
        warp.onMuteUIChange(true)
        warp.setDanmuVisiable()
        warp.setFirstDanmuVisiable(true)
        assertEquals("暂停", vod.playButton.text.toString())
        // Times are given in milliseconds: 65_000 ms formats as 01:05 and 600_000 ms as 10:00.
        assertEquals("01:05/10:00", vod.timeText.text.toString())
        assertSame(vod.seekBar, warp.seekBar)
        // The seek bar's progress is expected in the same milliseconds as the time text.
        assertEquals(65_000, warp.seekBar!!.progress)
        assertEquals("高清", vod.qualityText.text.toString())
        assertEquals("1.5X", vod.timesText.text.toString())
        assertTrue(vod.fullScreenButton.isSelected)
        assertEquals(View.GONE, vod.fullScreenButton.visibility)
        assertTrue(vod.muteButton.visibility == View.VISIBLE && vod.muteButton.isSelected)
        assertTrue(vod.danmuButton.visibility == View.VISIBLE && vod.danmuButton.isSelected)
        // Passing true is expected to leave the quality label GONE.
        warp.setQualityVisible(true)
        assertEquals(View.GONE, vod.qualityText.visibility)

        // Switching type is expected to replace the child, not add a second one.
        warp.setControllerType(ControllerWarp.TYPE_LIVE)
        val live = shown() as NewLiveControlView
        assertEquals(1, box.childCount)
        // A limit of 2 is expected to become a progress of 7200, which is 2 × 3600.
        warp.setLiveProgressBarTimeLimit(2)
        warp.setProgramList(mutableListOf(object : IProgram {}))
        warp.setProgramComponentLookBack("08:00")
        warp.onLookBackResult(true)
        assertEquals(7200, live.seekBar.progress)
        assertEquals(View.VISIBLE, live.programButton.visibility)
        assertEquals("回看 08:00", live.liveLabel.text.toString())
        // A false look-back result puts the label back to the live text.
        warp.onLookBackResult(false)
        assertEquals("直播", live.liveLabel.text.toString())

        warp.setControllerType(ControllerWarp.TYPE_MICRO_LIVE)
        // The first argument is in milliseconds and the second in seconds: 30_000 gives 00:30 and
        // 60 gives 01:00.
        warp.setMircoPlayerTime(30_000, 60)
        assertEquals("00:30/01:00", (shown() as MicroLiveControlView).timeText.text.toString())
    }

    @Test
    fun otherTypesGetTheVodControllerAndOnlyLiveTakesProgrammes() {
        // Type code 7 is not one of the constants and is expected to produce the VOD controller.
        val warp = ControllerWarp(box.context, box, player, 7)
        assertTrue(shown() is NewVodControlView)
        assertEquals(View.VISIBLE, shown().qualityText.visibility)
        warp.setProgramList(mutableListOf(object : IProgram {}))
        warp.setLiveProgressBarTimeLimit(2)
        // Programme and time-limit calls made on the VOD controller are expected to leave its seek
        // bar at 0.
        assertEquals(0, shown().seekBar.progress)

        warp.setControllerType(ControllerWarp.TYPE_NORMAL, true)
        assertEquals(1, box.childCount)
        assertEquals(View.GONE, shown().qualityText.visibility)
        warp.setControllerType(ControllerWarp.TYPE_LIVE)
        // The programme list was handed over while the VOD controller was shown, so the new live
        // controller keeps its programme button hidden.
        assertEquals(View.GONE, (shown() as NewLiveControlView).programButton.visibility)
        // The listener given to the constructor is expected to reach a controller created later by
        // a swap.
        assertSame(player, shown().listener)
    }
}
