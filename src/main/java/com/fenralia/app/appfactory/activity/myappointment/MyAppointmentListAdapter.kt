/*
 * Shows one list that mixes String date headers with AppointmentData.Meta rows. getItemViewType
 * tells them apart by type: 0 is a header TextView built in code, and 1 is the inflated
 * appointment row. Assigning metas replaces the whole list, while addMetas appends another page;
 * both refresh every row.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.nav2.utils.DateUtils

/** The appointments of one status as one list of rows: date headers (Strings) and the appointments under them. */
class MyAppointmentListAdapter(val context: Context, val status: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var metas = ArrayList<Any>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun addMetas(list: List<Any>) {
        metas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = metas.size

    override fun getItemViewType(position: Int) = if (metas[position] is String) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 0) TextView(context).apply {
            val pad = Utility.dpToPx(context, 12f)
            setPadding(pad, pad, pad, pad / 2)
            setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        } else LayoutInflater.from(context).inflate(R.layout.item_my_appointment, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = metas[position]
        if (item is String) {
            (holder.itemView as TextView).text = item
            return
        }
        item as AppointmentData.Meta
        holder.itemView.findViewById<TextView>(R.id.appointment_title).text = item.title
        // start_time is in seconds and is multiplied by 1000 to get milliseconds, so 1,700,000,000
        // becomes 1,700,000,000,000. A missing channel name leaves just the time.
        holder.itemView.findViewById<TextView>(R.id.appointment_time).text =
            DateUtils.getDate(item.start_time * 1000, "HH:mm") + "  " + (item.channel_name ?: "")
        // Status 2 labels every row 已结束 whatever its booking. Otherwise the empty string clears
        // any label that a reused row still shows.
        holder.itemView.findViewById<TextView>(R.id.appointment_state).text =
            if (status == 2) "已结束" else if (item.isAppointment) "已预约" else ""
    }
}
