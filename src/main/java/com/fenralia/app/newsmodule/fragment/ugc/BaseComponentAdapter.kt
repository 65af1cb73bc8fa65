package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.CatalogItem

/** The components (cards) at the top of a catalog page, one row each. */
class BaseComponentAdapter<T>(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var catalogItem: CatalogItem? = null
    private val components = mutableListOf<ComponentItem>()

    fun setCatalogItem(catalogItem: CatalogItem?) {
        this.catalogItem = catalogItem
    }

    fun setDate(list: List<ComponentItem>) {
        components.clear()
        components.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = components.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply { setPadding(24, 16, 24, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = components[position].title
    }
}
