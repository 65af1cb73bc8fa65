package com.fenralia.app.controller.microlive

import android.content.Context
import com.fenralia.app.controller.BottomControlView
import com.fenralia.app.controller.IControllerListener

/** The micro-live controller: the time played out of a limit (in seconds) that the seek bar spans. */
class MicroLiveControlView(context: Context, listener: IControllerListener) : BottomControlView(context, listener) {
    override fun setMircoPlayerTime(time: Long, limit: Int) {
        timeText.text = format(time) + "/" + format(limit * 1000L)
        seekBar.max = limit * 1000
        seekBar.progress = time.toInt()
    }
}
