/*
 * Keeps its own mutable list of micro-live comments and binds each row's nickname and text from
 * it. setData replaces the whole list at once.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem

/** The micro-live comments: who wrote each one and what, white on black. */
class ShanShiPinMicroLiveCommentAdapter(private val context: Context) : RecyclerView.Adapter<ShanShiPinMicroLiveCommentAdapter.Holder>() {
    /**
     * The adapter owns this ArrayList, so later changes to a list passed to setData do not reach
     * the rows.
     */
    val data: MutableList<NewsCommentItem> = ArrayList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.commentName)
        val content: TextView = view.findViewById(R.id.commentContent)
    }

    /** Shows these comments in place of the ones shown. */
    fun setData(list: List<NewsCommentItem>) {
        // Nothing here notifies the RecyclerView, so a notify call is needed after setData before
        // the shown rows change.
        data.clear()
        data.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.shanshipin_microlive_comment_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = data[position].nickname
        holder.content.text = data[position].content
    }

    override fun getItemCount() = data.size
}
