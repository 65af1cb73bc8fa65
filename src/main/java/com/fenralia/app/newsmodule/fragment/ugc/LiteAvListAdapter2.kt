/*
 * Holds the short-video cards of a catalog in an internal list that only grows through addData.
 * Each card shows a cover image and a title. A tap on a card hands its item to NewsItemClickUtils
 * with no catalog.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/** The short-video cards (cover and title) of a catalog; a tap opens the video. */
class LiteAvListAdapter2(private val context: Context) : RecyclerView.Adapter<LiteAvListAdapter2.Holder>() {
    private val data = mutableListOf<ArticleItem>()
    private var navigateId: String? = null
    private var pageIndex = 1

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.liteav_cover)
        val title: TextView = view.findViewById(R.id.liteav_title)
    }

    fun setNavigateId(id: String) {
        navigateId = id
    }

    fun setPageIndex(page: Int) {
        pageIndex = page
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers who change it must notify the
     * adapter themselves.
     */
    fun getData(): MutableList<ArticleItem> = data

    /**
     * Appends after the existing cards instead of replacing them, then redraws the whole list.
     */
    fun addData(list: List<ArticleItem>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.liteav_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.title.text = item.title
        holder.cover.load(item.logo)
        // The listener is set again on each bind, so a recycled holder opens the item it now
        // shows.
        holder.itemView.setOnClickListener { NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, null) }
    }
}
