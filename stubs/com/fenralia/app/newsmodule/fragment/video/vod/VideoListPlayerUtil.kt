// Stand-in for the app's inline list video player (video output can't run here): nothing plays,
// so stopping has nothing to stop.
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.widget.ListView

class VideoListPlayerUtil(val context: Context?, val listView: ListView?) {
    fun stopPlay() {}
}
