/*
 * Lets the owning fragment notify the attached adapter through the list itself. When no adapter is
 * set, both calls do nothing.
 */
package com.fenralia.app.newsmodule.fragment.nav2

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The list of a BaseRecyclerListFragment: tells its adapter's changes. */
class BaseRecyclerListView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun notifyItemRangeInserted(start: Int, count: Int) {
        adapter?.notifyItemRangeInserted(start, count)
    }
}
