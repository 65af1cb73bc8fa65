/*
 * Fills each camera cell of a BaseQuickAdapter list from an ArticleItem: its logo, its title and a
 * status line. While isCurrentPlay is set, the status is the fixed playing text. Otherwise the
 * status is read from the item's raw JSON.
 */
package com.fenralia.app.newsmodule.fragment.videomonitor.vod

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** A camera cell: picture, name, its status, and "播放中" while it plays. */
class VideoMonitorAdapter(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        helper.getView<ImageView>(R.id.monitor_logo).load(item.logo)
        helper.getView<TextView>(R.id.monitor_title).text = item.title
        // A missing level (no raw JSON, no AppCustomParams, no movie) gives null and clears the
        // text. Only a missing monitorVideoStatus key yields the default.
        helper.getView<TextView>(R.id.monitor_status).text = if (item.isCurrentPlay) "播放中"
        else item.orginDataObject?.optJSONObject("AppCustomParams")?.optJSONObject("movie")?.optString("monitorVideoStatus", "直播")
    }
}
