package com.gardavia.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.gardavia.socket.mod.MSG_Comment

/** The room's comments, oldest first under the notice rows (tips); "nickname：content" each. */
class HeBeiCommentAdapter(private val context: Context) : RecyclerView.Adapter<HeBeiCommentAdapter.Holder>() {
    val data: MutableList<MSG_Comment> = ArrayList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /** A page of the server's list (newest first), older than every comment shown: it goes in under the tips. */
    fun setHistory(page: Int, list: MutableList<MSG_Comment>) {
        val at = data.count { it.isTip }
        data.addAll(at, list.reversed())
        notifyItemRangeInserted(at, list.size)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.hebei_item_comment, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val comment = data[position]
        holder.text.text = if (comment.isTip) comment.content else "${comment.nickname ?: ""}：${comment.content ?: ""}"
        holder.text.setTextColor(Color.parseColor(if (comment.isTip) "#E67E22" else "#333333"))
    }
}
