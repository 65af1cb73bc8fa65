package com.fenralia.app.newsmodule.adaptor

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** The radio stations as an endless strip: positions run on past the stations and wrap around to the first. */
class GungboAdapter(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    override fun getItemCount() = if (data.isEmpty()) 0 else Int.MAX_VALUE

    override fun getItem(position: Int): ArticleItem? = if (data.isEmpty()) null else data[position % data.size]

    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        helper.getView<TextView>(R.id.station_name).text = item.title
        helper.getView<ImageView>(R.id.station_logo).load(item.logo)
    }
}
