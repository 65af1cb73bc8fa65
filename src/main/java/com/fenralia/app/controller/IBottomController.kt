package com.fenralia.app.controller

import android.widget.SeekBar

/** The player's bottom controller: what the player tells it to show. Times are in milliseconds. */
interface IBottomController {
    val listener: IControllerListener
    fun onScreenModChange(fullScreen: Boolean)
    fun onPlayerStateChange(isPlaying: Boolean)
    fun onUpdateVideoTimes(position: Int, duration: Int)
    fun setQualityTitle(quality: String)
    fun setTimesTitle(times: String)
    val seekBar: SeekBar?
    fun changFullScreenButtonVisibility(visibility: Int)
    fun setMircoPlayerTime(time: Long, limit: Int)
    fun setLiveProgressBarTimeLimit(hour: Int)
    fun showMute()
    fun onMuteUIChange(mute: Boolean)
    fun setFirstDanmuVisiable(isShow: Boolean)
    fun setDanmuVisiable()
}
