/*
 * An abstract control row for the player controllers, whose children are added in
 * property-declaration order. The player drives it through IBottomController callbacks that set
 * texts, selection and the seek bar. Subclasses reuse text() and format() and override the empty
 * time hooks.
 */
package com.fenralia.app.controller

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * The row the bottom controllers share: play/pause, time, seek bar, quality and speed titles, mute,
 * danmu and full-screen buttons (a button's isSelected is its on state). Mute and danmu start hidden.
 */
abstract class BottomControlView(context: Context, override val listener: IControllerListener) :
    LinearLayout(context), IBottomController {
    val playButton = text("播放")
    val timeText = text("00:00/00:00")
    /**
     * With weight 1, the seek bar takes all the width the wrapping labels leave.
     */
    override val seekBar: SeekBar = SeekBar(context).also { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
    val qualityText = text("")
    val timesText = text("")
    val muteButton = text("静音").apply { visibility = View.GONE }
    val danmuButton = text("弹幕").apply { visibility = View.GONE }
    val fullScreenButton = text("全屏")

    /**
     * The new label is appended to the row at once, so the order of calls sets each label's
     * position.
     */
    protected fun text(label: String) = TextView(context).apply { text = label; setPadding(12, 0, 12, 0) }
        .also { addView(it) }

    /**
     * Minutes are not wrapped at 60, so 3,725,000 ms shows as 62:05.
     */
    protected fun format(ms: Long) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)

    override fun onScreenModChange(fullScreen: Boolean) {
        fullScreenButton.isSelected = fullScreen
    }

    override fun onPlayerStateChange(isPlaying: Boolean) {
        playButton.isSelected = isPlaying
        playButton.text = if (isPlaying) "暂停" else "播放"
    }

    override fun onUpdateVideoTimes(position: Int, duration: Int) {
        timeText.text = format(position.toLong()) + "/" + format(duration.toLong())
        // Max is set before progress so that a position past the old max is not clamped against
        // it.
        seekBar.max = duration
        seekBar.progress = position
    }

    override fun setQualityTitle(quality: String) {
        qualityText.text = quality
    }

    override fun setTimesTitle(times: String) {
        timesText.text = times
    }

    override fun changFullScreenButtonVisibility(visibility: Int) {
        fullScreenButton.visibility = visibility
    }

    /**
     * Empty here; a subclass with that kind of time display overrides it.
     */
    override fun setMircoPlayerTime(time: Long, limit: Int) {}

    override fun setLiveProgressBarTimeLimit(hour: Int) {}

    override fun showMute() {
        muteButton.visibility = View.VISIBLE
    }

    override fun onMuteUIChange(mute: Boolean) {
        muteButton.isSelected = mute
    }

    override fun setFirstDanmuVisiable(isShow: Boolean) {
        danmuButton.isSelected = isShow
    }

    override fun setDanmuVisiable() {
        danmuButton.visibility = View.VISIBLE
    }
}
