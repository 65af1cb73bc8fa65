/*
 * Shows drama records in item_drama_recommend rows. BaseRecyclerAdapter holds the records in its
 * data list, and its clickOn reports row taps with their position to the ItemClickListener.
 */
package com.fenralia.app.newsmodule.drama

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/** The recommended dramas: a poster and a title each. */
class MovieListAdapter2(val context: Context) : BaseRecyclerAdapter<DramaListResponse.Record>(context) {
    /**
     * The holder is anonymous because binding finds its views through itemView each time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drama_recommend, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Attached on every bind. clickOn reads the holder's adapter position when the row is
        // tapped, so a recycled holder reports its current row.
        clickOn(holder)
        val item = getItem(position)
        holder.itemView.findViewById<ImageView>(R.id.drama_logo).load(item.logo)
        holder.itemView.findViewById<TextView>(R.id.drama_title).text = item.title
    }
}
