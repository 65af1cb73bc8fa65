/*
 * Binds each live-feed row: its publish time, its text, a picture shown only when the row has one,
 * and a video frame hidden when it has none. Each VideoOutput the adapter makes is kept in
 * players. That way playResume, pausePlay and ondestory reach every one of them, including those
 * in rows that are off screen.
 */
package com.gardavia.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.gardavia.bean.PageList
import standin.video.VideoOutput

/** The live feed's rows: time, text, picture and a video row's video, played in the row. */
class HeBeiLiveAdapter(val activity: FragmentActivity, list: RecyclerView) :
    BaseQuickAdapter<PageList, BaseViewHolder>(R.layout.hebei_item_live) {
    private val players = ArrayList<VideoOutput>()

    override fun convert(helper: BaseViewHolder, item: PageList) {
        helper.getView<TextView>(R.id.tv_live_time).text = item.publishdate
        helper.getView<TextView>(R.id.tv_live_content).text = item.content
        val image = helper.getView<ImageView>(R.id.iv_live_image)
        image.visibility = if (item.imagepath.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!item.imagepath.isNullOrEmpty()) load(image, item.imagepath)
        val video = helper.getView<FrameLayout>(R.id.fl_live_video)
        video.visibility = if (item.videopath.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A recycled row reuses the VideoOutput that is first in its frame; only a newly made one
        // is added to players.
        val player = video.getChildAt(0) as? VideoOutput ?: VideoOutput(video).also { players.add(it) }
        // play runs only when the URL has changed, so rebinding the same row doesn't restart it; a
        // row without video stops whatever its recycled player held.
        if (item.videopath.isNullOrEmpty()) player.stop() else if (player.url != item.videopath) player.play(item.videopath)
    }

    fun playResume() = players.forEach { it.resume() }

    fun pausePlay() = players.forEach { it.pause() }

    fun ondestory() = players.forEach { it.stop() }
}
