/*
 * Shows recommended programmes in item_audio_live_row rows, filled from the list passed in at
 * construction.
 */
package com.fenralia.app.newsmodule.adaptor.audio.live

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** Recommended programmes: logo and title. */
class AudioLiveColumnHomeRecommendListAdapter(data: MutableList<ArticleItem>) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_audio_live_row, data) {
    /**
     * A null item leaves the title empty and passes null to load. Both views are set on every
     * bind, so a recycled row keeps nothing from before.
     */
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        helper.getView<TextView>(R.id.tv_title).text = item?.title
        helper.getView<ImageView>(R.id.iv_logo).load(item?.logo)
    }
}
