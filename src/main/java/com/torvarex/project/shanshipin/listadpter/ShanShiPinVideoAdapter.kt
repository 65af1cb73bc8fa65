/*
 * Binds a list of LanmeLorListItem rows to cells inflated from shanshipin_video_item. Each cell
 * hands its item's articleItem.logo to the load extension on the ivAvatar image and shows
 * articleItem.title in tvName. The adapter reads the constructor's list directly, so whoever
 * changes that list must notify the adapter.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.listitem.LanmeLorListItem

/** The followed accounts' videos: cover and title. */
class ShanShiPinVideoAdapter(private val context: Context, private val data: List<LanmeLorListItem>) : RecyclerView.Adapter<ShanShiPinVideoAdapter.Holder>() {
    /**
     * Looks both views up once per inflated cell, so binding only sets their content.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val name: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.shanshipin_video_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // position indexes data directly; getItemCount reports data.size, which keeps it in range.
        val item = data[position]
        holder.avatar.load(item.articleItem.logo)
        holder.name.text = item.articleItem.title
    }

    override fun getItemCount() = data.size
}
