package com.fenralia.app.controller.live

import android.content.Context
import android.view.View
import com.fenralia.app.controller.BottomControlView
import com.fenralia.app.controller.IControllerListener

/**
 * The live channel controller: the seek bar spans the look-back hours (in seconds, at the live edge
 * when set), the programme button shows once there are programmes, and the label tells live from
 * a look-back that succeeded.
 */
class NewLiveControlView(context: Context, listener: IControllerListener) :
    BottomControlView(context, listener), IProgramList {
    var programs: MutableList<IProgram> = ArrayList()
    val liveLabel = text("直播")
    val programButton = text("节目单").apply { visibility = View.GONE }
    private var lookBackStart: String? = null

    override fun setLiveProgressBarTimeLimit(hour: Int) {
        seekBar.max = hour * 3600
        seekBar.progress = seekBar.max
    }

    override fun setProgramList(programs: MutableList<IProgram>) {
        this.programs = programs
        programButton.visibility = if (programs.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun setProgramComponentLookBack(startFormat: String?) {
        lookBackStart = startFormat
    }

    override fun onLookBackResult(success: Boolean) {
        liveLabel.text = if (success && lookBackStart != null) "回看 $lookBackStart" else "直播"
    }
}
