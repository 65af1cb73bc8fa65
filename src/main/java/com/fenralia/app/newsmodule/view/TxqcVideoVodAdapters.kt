/*
 * Two list adapters for one pane: one lists channel names and highlights the entry at
 * currentIndex, the other lists a channel's items as a title and an image. Both inflate their rows
 * into the shared Row holder, cast each data entry to the model they expect, and pass the holder
 * to the base adapter's clickOn.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/**
 * Row keeps no view references, so the binders look views up again on every bind.
 */
private class Row(view: View) : RecyclerView.ViewHolder(view)

/** The live pane's channels (CatalogItem), the one at currentIndex marked as chosen. */
class TxqcVideoVodChannelItemAdapter(context: Context) : BaseRecyclerAdapter<Any?>(context) {
    /**
     * This is only read during bind, so a change shows only on rows rebound afterwards; moving
     * from 0 to 2 needs rows 0 and 2 redrawn.
     */
    var currentIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Row(LayoutInflater.from(mContext).inflate(R.layout.txqc_channel_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = holder.itemView as TextView
        val chosen = position == currentIndex
        // The adapter is typed Any?, so any entry that is not a CatalogItem throws
        // ClassCastException here.
        name.text = (data[position] as CatalogItem).catname
        name.setTextColor(if (chosen) 0xFF3385FF.toInt() else 0xFF333333.toInt())
        // The transparent else branch clears the white of a recycled row that was chosen before.
        name.setBackgroundColor(if (chosen) 0xFFFFFFFF.toInt() else 0)
        clickOn(holder)
    }
}

/** The chosen channel's content (ArticleItem): picture and title. */
class TxqcVideoVodCatalogChildAdapter(context: Context) : BaseRecyclerAdapter<Any?>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Row(LayoutInflater.from(mContext).inflate(R.layout.txqc_child_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires every entry to be an ArticleItem; anything else fails at bind time.
        val item = data[position] as ArticleItem
        holder.itemView.findViewById<TextView>(R.id.child_title).text = item.title
        holder.itemView.findViewById<ImageView>(R.id.child_logo).load(item.logo)
        clickOn(holder)
    }
}
