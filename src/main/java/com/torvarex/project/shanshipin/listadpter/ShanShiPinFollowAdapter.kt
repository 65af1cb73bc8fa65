/*
 * Lists followed accounts in a RecyclerView, one row per PublicNumber. Each row's avatar view gets
 * the image url through the load extension, with the nickname beside it.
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
import com.lanmelor.model.attentionlist.PublicNumber

/** The followed accounts in a row: avatar and name. */
class ShanShiPinFollowAdapter(private val context: Context, private val data: List<PublicNumber>) : RecyclerView.Adapter<ShanShiPinFollowAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val name: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.shanshipin_follow_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Rows bind by position straight from the list given at construction, so the list and the
        // adapter's change notifications must stay in step.
        val item = data[position]
        holder.avatar.load(item.userImage)
        holder.name.text = item.userNickName
    }

    override fun getItemCount() = data.size
}
