package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.component.ComponentItem

/** A row of the component list that shows one component; a click on it is the card's "more". */
abstract class XAbsComponentHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    open fun setComponent(componentItem: ComponentItem) {}

    open fun isDetail(): Boolean = false
}
