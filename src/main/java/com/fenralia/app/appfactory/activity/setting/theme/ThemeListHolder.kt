/*
 * Holds one theme list row's views, looked up once when the holder is made: the logo, the
 * selectedTag view and the title.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R

class ThemeListHolder(view: View) : RecyclerView.ViewHolder(view) {
    val logo: ImageView = view.findViewById(R.id.logo)
    val selectedTag: View = view.findViewById(R.id.selectedTag)
    val title: TextView = view.findViewById(R.id.title)
}
