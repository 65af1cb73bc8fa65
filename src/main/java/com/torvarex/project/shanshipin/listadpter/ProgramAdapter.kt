/*
 * Binds one day's programme guide through BaseQuickAdapter. Each row shows a time, the name and a
 * state label from ProgramListItem.getItemState. A row is highlighted when its position equals
 * selectedIndex or its item is marked selected.
 */
package com.torvarex.project.shanshipin.listadpter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R

/** A day's programmes: time, name and state; the selected row (the chosen or live one) is highlighted. */
class ProgramAdapter(layoutResId: Int) : BaseQuickAdapter<ProgramListItem, BaseViewHolder>(layoutResId) {
    /**
     * -1 matches no position, so until it is set only items whose selected flag is true are
     * highlighted.
     */
    var selectedIndex = -1

    override fun convert(helper: BaseViewHolder, item: ProgramListItem) {
        // substring(11, 16) takes characters 11 to 15, the HH:mm part of a "yyyy-MM-dd HH:mm:ss"
        // string. A shorter timestamp throws.
        helper.getView<android.widget.TextView>(R.id.program_time).text = item.starttime.substring(11, 16) + if (audio) "-" + item.endtime.substring(11, 16) else ""
        helper.getView<android.widget.TextView>(R.id.program_name).text = item.name
        helper.getView<android.widget.TextView>(R.id.program_state).text = when (ProgramListItem.getItemState(item)) {
            ProgramListItem.GuideItemState.REPLAY -> "回放"
            ProgramListItem.GuideItemState.LIVE -> "直播中"
            ProgramListItem.GuideItemState.APPOINTMENTED -> "已预约"
            else -> "未开始"
        }
        val selected = helper.adapterPosition == selectedIndex || item.selected
        helper.itemView.isSelected = selected
        helper.getView<android.widget.TextView>(R.id.program_name).setTextColor(if (selected) Color.parseColor("#FFE10415") else Color.parseColor("#FF333333"))
    }

    private var audio = false

    /** Audio rows (the radio component's schedule) show the programme's start and end. */
    fun setAudio(audio: Boolean) {
        this.audio = audio
    }
}
