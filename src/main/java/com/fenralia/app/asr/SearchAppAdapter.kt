/*
 * Lists service search results in the given row layout, showing each item's logo and name. Callers
 * assign data directly, and the setter does not refresh the list, so they must notify the adapter
 * afterwards. A single listener, set through setOnItemClickListenerV2, hears taps.
 */
package com.fenralia.app.asr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.model.SearchAppItem

/** Service (app) results: logo and name in the given row layout; a tap goes to OnItemClickListenerV2. */
class SearchAppAdapter(private val context: Context, private val layoutRes: Int) :
    RecyclerView.Adapter<SearchAppAdapter.Holder>() {
    var data: MutableList<SearchAppItem> = ArrayList()
    private var listener: OnItemClickListenerV2? = null

    interface OnItemClickListenerV2 {
        fun onItemClick(position: Int, item: SearchAppItem?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.app_logo)
        val name: TextView = view.findViewById(R.id.app_name)
    }

    fun setOnItemClickListenerV2(listener: OnItemClickListenerV2) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        // The listener is set once per holder. The position is read at tap time, so it follows the
        // row after inserts or removals.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            // NO_POSITION means the row is being removed, so the tap is dropped. getOrNull passes
            // null if data has shrunk in the meantime.
            if (position != RecyclerView.NO_POSITION) listener?.onItemClick(position, data.getOrNull(position))
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = data[position].name
        holder.logo.load(data[position].logo)
    }

    override fun getItemCount() = data.size
}
