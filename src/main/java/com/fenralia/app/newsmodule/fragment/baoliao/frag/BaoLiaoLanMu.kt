package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

/** Told which column the user picked. */
interface OnLanMuSelected {
    fun onLanMuSelected(catalog: Catalog?)
}

/** Posted on the default EventBus when a column is picked. */
class BLCatalogEvent(val catalog: Catalog?)

/** One column row: its name and a check box. */
class BaoLiaoLanMuHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.lanmu_title)
    val checkBox: CheckBox = view.findViewById(R.id.lanmu_check)
}
