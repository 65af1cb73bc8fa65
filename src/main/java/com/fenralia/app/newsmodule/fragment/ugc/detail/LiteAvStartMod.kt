package com.fenralia.app.newsmodule.fragment.ugc.detail

import com.fenralia.app.model.news.ArticleItem

/** What the short-video player opens with: the videos in order, the one to show, the pages loaded and their list. */
class LiteAvStartMod(
    val items: ArrayList<ArticleItem>, val position: Int, val pageIndex: Int, val mode: Int, val source: String?,
    val catalogMod: CatalogMod
)

/** The list the videos come from: a catalog, or a user's works of the statuses in linkageParam ("2", "1,4,5"). */
class CatalogMod(val catalogId: String?, val userId: String?, val linkageParam: String)
