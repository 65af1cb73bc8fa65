package com.fenralia.app.newsmodule.model

/** A page of services found. */
class SearchAppResult {
    var data = Data()

    class Data {
        var meta: MutableList<SearchAppItem> = ArrayList()
        var paging = SearchPaging()
    }

    fun haveMore() = data.paging.haveMore()
}

/** Which page of how many a search answer is. */
class SearchPaging {
    var page = 1
    var lastPage = 1

    fun haveMore() = page < lastPage
}
