package com.fenralia.app.newsmodule.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.torvarex.project.shanshipin.bean.AudioStatusChanged
import org.greenrobot.eventbus.EventBus
import standin.video.VideoOutput

/**
 * Plays a radio station's live stream, or a replay of it, in the background. Extra "Action": 1 plays
 * "url", 2 pauses, 3 resumes, 5 stops the stream before a replay. Each change is posted as an
 * AudioStatusChanged. The sound goes to the output stand-in (standin.video.VideoOutput).
 */
class AudioLivePlayService : Service() {
    private lateinit var output: VideoOutput

    override fun onCreate() {
        super.onCreate()
        output = VideoOutput(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getIntExtra("Action", 0)) {
            1 -> output.play(intent.getStringExtra("url"))
            2 -> output.pause()
            3 -> output.resume()
            5 -> output.stop()
        }
        EventBus.getDefault().post(AudioStatusChanged(output.isPlaying))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        output.stop()
        EventBus.getDefault().post(AudioStatusChanged(false))
        super.onDestroy()
    }
}
