/*
 * Shows a fixed list of LanmeLorListItem rows in a RecyclerView and picks each row's layout from
 * the type that LanmeLor2PublishStyle.GetLanmeLorItemType gives for its item. The CMSDefault type
 * gets the plain item layout with the base holder. Every other type gets the three-picture layout
 * and holder, and binding calls the holder's update in either case.
 */
package com.lanmelor.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.lanmelor.holder.LanmeLor2DynamicBaseViewHolder
import com.lanmelor.holder.LanmeLor2DynamicImageCol3Holder
import com.lanmelor.model.listitem.LanmeLor2PublishStyle
import com.lanmelor.model.listitem.LanmeLorListItem

/** An account's publish list: picture rows (three pictures) and plain title rows. */
class LanmeLor2DynamicAdapter(val data: List<LanmeLorListItem>) : RecyclerView.Adapter<LanmeLor2DynamicBaseViewHolder>() {
    /**
     * The type number returned here is the viewType that onCreateViewHolder later receives.
     */
    override fun getItemViewType(position: Int) = LanmeLor2PublishStyle.GetLanmeLorItemType(data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanmeLor2DynamicBaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == LanmeLor2PublishStyle.CMSDefault)
            LanmeLor2DynamicBaseViewHolder(inflater.inflate(R.layout.lanmelor2_dynamic_item, parent, false))
        else LanmeLor2DynamicImageCol3Holder(inflater.inflate(R.layout.lanmelor2_dynamic_image_col3, parent, false))
    }

    override fun onBindViewHolder(holder: LanmeLor2DynamicBaseViewHolder, position: Int) = holder.update(data[position])

    override fun getItemCount() = data.size
}
