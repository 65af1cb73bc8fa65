package com.fenralia.app.newsmodule.model

/** A service (app) in the search results. */
class SearchAppItem {
    var id = 0L
    var name: String? = null
    var logo: String? = null
}
