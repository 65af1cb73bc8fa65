/*
 * Plays a video described by a JSON object in a FrameLayout supplied by the caller.
 * setPlayerContainer must come before setVideoData, because the player is created lazily inside
 * whatever container is current. The close view is raised above the video after each play. Pause,
 * stop and onDestroy all act on that one shared player.
 */
package com.fenralia.app.newsmodule.fragment.videomonitor.vod

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.json.JSONObject
import standin.video.VideoOutput

/** Plays a camera's video (its JSON: url, name) in a container, with the close button kept on top. */
class ContainerPlayerUtil(private val activity: FragmentActivity?) {
    private var container: FrameLayout? = null
    private var closeView: TextView? = null
    private var player: VideoOutput? = null

    fun setPlayerContainer(container: FrameLayout?, closeView: TextView?) {
        // A different container drops the reference to the old player, so the next setVideoData
        // builds a new player inside the new container.
        if (container !== this.container) player = null
        this.container = container
        this.closeView = closeView
    }

    fun setVideoData(video: JSONObject) {
        // getString throws a JSONException when "url" is missing, so nothing plays in that case.
        val url = video.getString("url")
        // With no container set, player stays null, and the calls below do nothing.
        if (player == null) player = container?.let { VideoOutput(it) }
        // The title falls back to the url itself when "name" is absent.
        player?.play(url, video.optString("name", url))
        // The close view is raised after play so that it stays above the video.
        closeView?.bringToFront()
    }

    fun getPlayer(): VideoOutput? = player

    fun pausePlay() {
        player?.pause()
    }

    fun stopPlay() {
        player?.stop()
    }

    fun onDestroy() {
        // The player is set to null after stopping, so a later setVideoData builds a fresh one.
        player?.stop()
        player = null
    }
}
