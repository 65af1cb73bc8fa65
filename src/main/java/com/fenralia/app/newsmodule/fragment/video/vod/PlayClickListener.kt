package com.fenralia.app.newsmodule.fragment.video.vod

import android.view.View
import android.view.ViewGroup
import com.fenralia.app.model.news.ArticleItem

/** A tap on a list row's play icon. */
interface PlayClickListener {
    fun onPlayIcoClick(rootView: View?, container: ViewGroup?, item: ArticleItem?)
}
