/*
 * Lists one day's programmes from the BaseRecyclerAdapter's items, one row per programme. Each row
 * shows the start time, the name and a state label. The row at chooseIndex gets a tinted
 * background and a coloured name.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.news.ProgramListItem.GuideItemState
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/** A day's programmes: start time, name and state (replay, live, book, booked); the chosen row is marked. */
class NavLiveProgramListAdapter(context: Context?) : BaseRecyclerAdapter<ProgramListItem>(context) {
    /**
     * The value -1 matches no position, so no row is marked until the owner sets an index.
     */
    var chooseIndex = -1
    var livingIndex = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.program_time)
        val name: TextView = view.findViewById(R.id.program_name)
        val state: TextView = view.findViewById(R.id.program_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.navlive_program_item, parent, false)).also { clickOn(it) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder as Holder
        // Needs starttime to be at least 16 characters long, and shows the five characters
        // starting at index 11.
        holder.time.text = item.starttime.substring(11, 16)
        holder.name.text = item.name
        // REPLAY, LIVE and APPOINTMENTED each have their own label, and every other state falls to
        // the book label.
        holder.state.text = when (ProgramListItem.getItemState(item)) {
            GuideItemState.REPLAY -> "回放"
            GuideItemState.LIVE -> "直播中"
            GuideItemState.APPOINTMENTED -> "已预约"
            else -> "预约"
        }
        // Both colours are set on every bind, so a recycled row loses an earlier mark.
        val chosen = position == chooseIndex
        holder.itemView.setBackgroundColor(if (chosen) Color.parseColor("#FFF1E8") else Color.WHITE)
        holder.name.setTextColor(if (chosen) Color.parseColor("#FD4E03") else Color.parseColor("#333333"))
    }
}
