/*
 * Shows catalogs as a single-choice list. Tapping either a row or its checkbox makes that catalog
 * the selection, redraws every row and passes the choice to the listener.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

class BaoLiaoLanMuAdapter(val listener: OnLanMuSelected) : RecyclerView.Adapter<BaoLiaoLanMuHolder>() {
    val data = mutableListOf<Catalog>()
    var selected:Catalog?=null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaoLiaoLanMuHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bl_lanmu_item, parent, false)
        return BaoLiaoLanMuHolder(view)
    }

    override fun onBindViewHolder(holder: BaoLiaoLanMuHolder, position: Int) {
        val item = data.get(position);
        holder.title.text = item.name
        // A row is checked when its catalog equals selected, so a null selection leaves every row
        // unchecked.
        holder.checkBox.isChecked = item==selected
        holder.itemView.setOnClickListener {
            selected = item
            // The full refresh is what unchecks the previously selected row.
            notifyDataSetChanged();
            listener.onLanMuSelected(selected)
        }
        holder.checkBox.setOnClickListener{
            selected = item
            notifyDataSetChanged();
            listener.onLanMuSelected(selected)
        }
    }
}
