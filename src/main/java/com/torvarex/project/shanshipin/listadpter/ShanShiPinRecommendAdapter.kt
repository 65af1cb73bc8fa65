/*
 * Shows recommended accounts (PageRecords) as cards in a RecyclerView, reusing the follow-type
 * card layout. The avatar, nickname and intro are bound from the record at each position.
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
import com.fenralia.app.newsmodule.guanzhu.PageRecords

/** Recommended accounts as cards: avatar, name and intro. */
class ShanShiPinRecommendAdapter(private val context: Context, private val data: List<PageRecords>) : RecyclerView.Adapter<ShanShiPinRecommendAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val name: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.shanshipin_follow_type_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.avatar.load(item.userImage)
        holder.name.text = item.userNickName
        // The Holder keeps only the avatar and name views, so the intro view is looked up again on
        // every bind. The layout must contain tvIntro for this line to work.
        holder.itemView.findViewById<TextView>(R.id.tvIntro).text = item.userDescription
    }

    override fun getItemCount() = data.size
}
