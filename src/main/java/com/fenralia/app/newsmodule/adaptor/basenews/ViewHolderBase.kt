package com.fenralia.app.newsmodule.adaptor.basenews

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a news or component list. */
open class ViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getContext(): Context = itemView.context
}
