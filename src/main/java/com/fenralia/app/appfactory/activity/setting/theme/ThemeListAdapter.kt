/*
 * Holds the themes shown in ThemeListActivity's grid and marks the one whose id equals currentId.
 * currentId is seeded from MMKV in init and is later overwritten by the activity after a theme
 * change. setList clears the data and then goes through addList, so both paths redraw the whole
 * list. Tapping an item opens ThemeDetailActivity for a result with request code 1001, which the
 * activity checks.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.util.load
import com.tencent.mmkv.MMKV

class ThemeListAdapter(val context: Context) : RecyclerView.Adapter<ThemeListHolder>() {
    val data: MutableList<ThemeMeta> = ArrayList()
    /**
     * A null value matches no item, so no item is marked.
     */
    var currentId: String? = null;

    init {
        val theme =
            MMKV.defaultMMKV().decodeParcelable(ThemeManager.IN_USE_THEME, ThemeMeta::class.java)
        if (theme != null) {
            currentId = theme.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeListHolder {
        // The item is not attached here, because RecyclerView attaches it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_theme_style, parent, false)
        return ThemeListHolder(view)
    }

    fun addList(dataSet: List<ThemeMeta>?) {
        if (dataSet != null)
            // A null list leaves data as it is but still notifies, so setList(null) shows an empty
            // grid.
            data.addAll(dataSet)
        notifyDataSetChanged()
    }

    fun setList(dataSet: List<ThemeMeta>?) {
        data.clear()
        addList(dataSet)
    }

    override fun onBindViewHolder(
        holder: ThemeListHolder,
        position: Int
    ) {
        val meta = data[position]
        holder.logo.load(meta.logo)
        // Both branches set visibility, because a recycled holder may still carry the tag from
        // another item.
        if (meta.id == currentId)
            holder.selectedTag.visibility = View.VISIBLE
        else
            holder.selectedTag.visibility = View.GONE
        holder.title.text = meta.title
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ThemeDetailActivity::class.java)
            intent.putExtra("THEME", meta)
            (context as Activity).startActivityForResult(intent, 1001)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
