/*
 * Shows ArticleItem entries in a RecyclerView, each row inflated from movie_item.
 * onCreateViewHolder builds a Holder and hands it once to the base adapter's clickOn.
 * onBindViewHolder fills that holder's title and poster from the base adapter's getItem.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/** The film grid: poster and title. */
class MovieListAdapter(context: Context?) : BaseRecyclerAdapter<ArticleItem>(context) {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.movie_logo)
        val title: TextView = view.findViewById(R.id.movie_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.movie_item, parent, false)).also { clickOn(it) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as Holder).title.text = item.title
        // The poster comes from the item's logo through the shared load extension, and it is
        // reloaded on every bind.
        holder.logo.load(item.logo)
    }
}
