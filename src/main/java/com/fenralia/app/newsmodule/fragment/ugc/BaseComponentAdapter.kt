/*
 * Builds one row per component of a catalog page. A component's type picks its holder: type 26 and
 * type 50 get their own holders, and every other type gets the generic card. The generic card is
 * filled here from the component's raw JSON settings and its element list. Each element becomes a
 * tappable text row that opens through NewsItemClickUtils with the catalog set by setCatalogItem.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.BaseComponentHolder
import com.fenralia.app.newsmodule.adaptor.component.CMPKit
import com.fenralia.app.newsmodule.adaptor.component.Component26Holder
import com.fenralia.app.newsmodule.adaptor.component.Component50Holder
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

/** The components (cards) at the top of a catalog page, one row each, each made by its component type's holder. */
class BaseComponentAdapter<T>(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Passed to every element's click handler; rows bound before it is set get null.
     */
    private var catalogItem: CatalogItem? = null
    private val components = mutableListOf<ComponentItem>()

    fun setCatalogItem(catalogItem: CatalogItem?) {
        this.catalogItem = catalogItem
    }

    /**
     * Copies the given list into the adapter's own list, replacing what was there, then redraws
     * everything.
     */
    fun setData(list: List<ComponentItem>) {
        components.clear()
        components.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = components.size

    /**
     * The component type doubles as the view type, so the numbers 26 and 50 checked in
     * onCreateViewHolder come straight from ComponentItem.type.
     */
    override fun getItemViewType(position: Int) = components[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == 26) return Component26Holder(inflater.inflate(R.layout.component_26, parent, false))
        if (viewType == 50) return Component50Holder(inflater.inflate(R.layout.component_50, parent, false))
        // Any type other than 26 or 50, for example 3, falls through to the generic holder.
        return BaseComponentHolder(inflater.inflate(R.layout.component_base, parent, false), R.layout.component_base_list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = components[position]
        // The three checks are independent ifs, so a holder matching more than one type check is
        // bound by each of them.
        if (holder is BaseComponentHolder) bindCard(holder, item)
        if (holder is Component26Holder) holder.setViewHolderData(item)
        if (holder is Component50Holder) holder.setViewHolderData(item)
    }

    /** The generic card: title and title line from the component's settings, its elements, "more". */
    private fun bindCard(holder: BaseComponentHolder, item: ComponentItem) {
        // The component is handed to the holder before the element list is read further down.
        holder.setComponent(item)
        val data = item.orginDataObject
        val title = holder.getView().findViewById<TextView>(R.id.component_title)
        title.text = item.title
        CMPKit.showLine(title, holder.getView().findViewById(R.id.component_line), data?.optJSONObject("other_field"), item)
        // True only when more_open_detail is exactly 1; a missing key or a null data object gives
        // false.
        holder.moreOpenDetail = data?.optInt("more_open_detail") == 1
        holder.getView().findViewById<ImageView>(R.id.component_more).setOnClickListener(holder)
        val rows = holder.getContainer().findViewById<LinearLayout>(R.id.component_items)
        // Rows from an earlier bind are cleared, because holders are reused for other components.
        rows.removeAllViews()
        for (article in holder.getElementList()) {
            val switch = article.mShowSwitch
            // A detail is kept only when its value is non-null and its show switch is true; a null
            // switch hides all three. The comment count gets a "评" suffix.
            val details = listOfNotNull(
                article.publishDate_format?.takeIf { switch?.allowShowPublishDate == true },
                article.referName?.takeIf { switch?.allowShowSource == true },
                article.commentCount_format?.takeIf { switch?.allowShowComment == true }?.let { "${it}评" },
            )
            val row = TextView(context).apply {
                // With no details the row is just the title; with a date "d" and count "5" it
                // becomes the title, a line break, then "d  5评".
                text = if (details.isEmpty()) article.title else article.title + "\n" + details.joinToString("  ")
                setPadding(0, 12, 0, 12)
                setOnClickListener { NewsItemClickUtils.OpenItemNewsHandle(context, article.type, article, catalogItem) }
            }
            rows.addView(row)
        }
    }
}
