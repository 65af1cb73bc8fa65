package com.fenralia.app.appfactory.fragment.search

/** A page of search results: it searches again for a new keyword from its first page. */
interface ISearch {
    fun updateKeyword(key: String?)
}
