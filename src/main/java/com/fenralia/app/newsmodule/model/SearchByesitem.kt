package com.fenralia.app.newsmodule.model

/** A video in the search results. */
class SearchByesitem {
    var logo: String? = null
    var author: String? = null
    var title: String? = null
    var hitCount = 0
}
