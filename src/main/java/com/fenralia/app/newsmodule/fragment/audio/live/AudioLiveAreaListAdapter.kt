/*
 * Shows the area grid's cells, each with an item's title and its logo image. Each holder is wired
 * through clickOn as soon as it is made. Binding reads the shared data list by position.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/** The cells of the area grid: icon over name; a tap reaches the ItemClickListener. */
class AudioLiveAreaListAdapter(activity: Activity?) : BaseRecyclerAdapter<Any?>(activity) {
    /**
     * RecyclerView.ViewHolder is abstract, so the holder is an empty anonymous subclass around the
     * inflated cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_audio_live_area, parent, false)) {}
        clickOn(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every element of data must be an ArticleItem; a null or any other type makes the cast
        // throw.
        val item = data[position] as ArticleItem
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        holder.itemView.findViewById<ImageView>(R.id.iv_logo).load(item.logo)
    }
}
