/*
 * Shows a dialog with a row of day labels and, below it, a list of the selected day's programmes.
 * setData stores the week and rebuilds one label per day, then selects the first day. Tapping a
 * label or calling setData goes through showDay, which records the day index, recolours the labels
 * and gives that day's programmes to the adapter. The click listener reports the stored index, so
 * it always matches the list the adapter currently shows.
 */
package com.fenralia.app.newsmodule.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.ProgramAdapter
import com.fenralia.app.util.TimeUtils

/**
 * A station's schedule by day: a row of days (as given, today first) and the chosen day's programmes.
 * A tapped programme goes to onProgramClick with its day's index and its row.
 */
class ProgramDialog(context: Context) : Dialog(context) {
    var isAudio = false
    var onProgramClick: ((ProgramListItem, Int, Int) -> Unit)? = null
    private val days: LinearLayout
    private val rows: RecyclerView
    private val adapter = ProgramAdapter(R.layout.item_program_list)
    private var week: List<LiveProgramListReciver.ProgramWeekItem> = emptyList()
    private var day = 0

    init {
        setContentView(R.layout.dialog_program)
        days = findViewById(R.id.program_days)
        rows = findViewById(R.id.program_rows)
        rows.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(rows)
        // pos indexes the adapter's current data, which showDay last replaced. day is read at
        // click time, so it names the day shown at that moment.
        adapter.setOnItemClickListener { _, _, pos -> onProgramClick?.invoke(adapter.data[pos], day, pos) }
    }

    /** Shows the first day, scrolled to the playing row. */
    fun setData(list: ArrayList<LiveProgramListReciver.ProgramWeekItem>, playPos: Int) {
        week = list
        days.removeAllViews()
        list.forEachIndexed { i, item ->
            days.addView(TextView(context).apply {
                // A date that TimeUtils treats as today gets the fixed label; every other entry
                // shows its raw date string.
                text = if (TimeUtils.isToday(item.date, TimeUtils.YYYYMMDD_2_FORMAT)) "今天" else item.date
                setPadding(24, 16, 24, 16)
                setOnClickListener { showDay(i) }
            })
        }
        // With an empty list no label exists, and getOrNull(0) yields null, which is handed to the
        // adapter as is.
        showDay(0)
        // playPos indexes the first day's rows, because it scrolls only after showDay(0) has
        // loaded them.
        rows.scrollToPosition(playPos)
    }

    private fun showDay(index: Int) {
        day = index
        // The cast assumes every child of days is a TextView, which holds while only setData adds
        // children.
        for (i in 0 until days.childCount) (days.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#3385FF") else Color.parseColor("#333333"))
        // getOrNull guards against an index past the end of week, for example after a shorter list
        // replaces the one a label was built for.
        adapter.setNewData(week.getOrNull(index)?.programList)
    }
}
