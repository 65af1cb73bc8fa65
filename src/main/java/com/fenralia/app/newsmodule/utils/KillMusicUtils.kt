package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.content.Intent
import com.fenralia.app.newsmodule.service.AudioLivePlayService
import com.utils.read.ReadNewsObject

/** Stops audio that plays before other audio starts. */
object KillMusicUtils {
    /** Stops the live radio player. */
    fun stopAudioLive(context: Context) {
        context.stopService(Intent(context, AudioLivePlayService::class.java))
    }

    /** Stops on-demand audio: the floating player closes when it holds an item other than a live station (type 10). */
    fun stopAudioVod(context: Context) {
        val reader = ReadNewsObject.getInstance(context)
        if (reader.getArticle() != null && reader.getArticle()?.type != 10) reader.close()
    }
}
