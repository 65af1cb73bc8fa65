/*
 * Lists a column's programmes in item_audio_live_row rows. The row whose adapter position equals
 * selectPosition gets red text and is marked selected. Every other row gets dark grey text and is
 * not selected.
 */
package com.fenralia.app.newsmodule.adaptor.audio.live

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** A column's programmes; the row at the selected position (the one playing) is highlighted. */
class AudioLiveColumnHomeProgrammeListAdapter(data: MutableList<ArticleItem>) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_audio_live_row, data) {
    /**
     * -1 matches no position, so no row is highlighted until setSelectPosition is called.
     */
    private var selectPosition = -1
    private var maxCount = 0

    /**
     * Only stores the position. Rows show the change once they are bound again, for example after
     * notifyDataSetChanged.
     */
    fun setSelectPosition(position: Int) {
        selectPosition = position
    }

    /** The column's programme count (the server's total). */
    fun setMaxCount(count: Int) {
        maxCount = count
    }

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        // Both the colour and isSelected are set on every bind, so a recycled row drops an earlier
        // highlight.
        val selected = helper.adapterPosition == selectPosition
        helper.getView<TextView>(R.id.tv_title).text = item?.title
        helper.getView<TextView>(R.id.tv_title).setTextColor(if (selected) Color.parseColor("#E53935") else Color.parseColor("#333333"))
        helper.getView<ImageView>(R.id.iv_logo).load(item?.logo)
        helper.itemView.isSelected = selected
    }
}
