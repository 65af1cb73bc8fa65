package com.fenralia.app.newsmodule.broadcast

import android.content.Intent

/** The on-demand audio player's broadcasts, and what a screen that hears them answers. */
class AudioVodBroadcast {
    interface AudioVodBroad {
        fun audioComplete(intent: Intent?)
        fun seekComplete()
        fun updateCurrentTime(intent: Intent?)
        fun togglePauseAudio(intent: Intent?)
    }
}
