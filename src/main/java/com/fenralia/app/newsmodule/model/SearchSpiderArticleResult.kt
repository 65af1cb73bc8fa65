/*
 * Holds one page of article hits with its paging. haveMore is true while page is below lastPage,
 * for example on page 2 of 3.
 */
package com.fenralia.app.newsmodule.model

/** A page of articles found. */
class SearchSpiderArticleResult {
    var data = Data()

    class Data {
        var meta: List<SpiderArticleItem> = ArrayList()
        var paging = SearchPaging()
    }

    fun haveMore() = data.paging.haveMore()
}
