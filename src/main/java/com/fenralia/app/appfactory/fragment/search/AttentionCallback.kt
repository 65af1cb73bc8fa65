/*
 * Reacts to a follow change by giving every article row by that author the new state, then
 * redrawing the list.
 */
package com.fenralia.app.appfactory.fragment.search

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter2
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import java.lang.ref.WeakReference

/** Shows a follow change in the article results: every row of that author takes the new state. */
class AttentionCallback(fragment: Fragment) : SpiderKit.AttentionListener {
    /**
     * Held weakly so that a pending callback does not keep a closed fragment alive.
     */
    private val fragment = WeakReference(fragment)

    override fun onAttention(userId: String, attention: Boolean) {
        // Returns quietly when the fragment is gone, its view is destroyed, or the list holds
        // another adapter.
        val list = fragment.get()?.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        val adapter = list.adapter as? SearchResultAdapter2 ?: return
        adapter.data.filter { it.spiderInfo?.userId == userId }.forEach { it.spiderInfo.attention = attention }
        adapter.notifyDataSetChanged()
    }
}
