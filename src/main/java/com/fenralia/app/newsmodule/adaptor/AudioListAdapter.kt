/*
 * Binds each AudioListItem to a row of the layout passed in at construction. That layout must
 * therefore contain audio_title and audio_logo views.
 */
package com.fenralia.app.newsmodule.adaptor

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.kt.AudioListItem
import com.fenralia.app.newsmodule.R

/** A radio station's audio programmes: logo and title. */
class AudioListAdapter(layoutResId: Int) : BaseQuickAdapter<AudioListItem, BaseViewHolder>(layoutResId) {
    /**
     * BaseQuickAdapter calls this for every row it binds. Rows are recycled, so both views are set
     * each time to overwrite the previous item's values.
     */
    override fun convert(helper: BaseViewHolder, item: AudioListItem) {
        helper.getView<TextView>(R.id.audio_title).text = item.title
        helper.getView<ImageView>(R.id.audio_logo).load(item.logo)
    }
}
