/*
 * Binds a publish-list row by putting the item's article title into dynamic_title. A null
 * articleItem leaves the title empty, and subclasses override update to bind more views.
 */
package com.lanmelor.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.lanmelor.model.listitem.LanmeLorListItem

/** A publish-list row: the item's title; subclasses add their pictures. */
open class LanmeLor2DynamicBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun update(lanmeLorListItem: LanmeLorListItem) {
        itemView.findViewById<TextView>(R.id.dynamic_title).text = lanmeLorListItem.articleItem?.title
    }
}
