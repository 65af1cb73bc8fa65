package com.torvarex.sydst

/** Statistics reporting, found through ARouter. */
interface ISydstProvider {
    fun statisticsBrowseOpen(columnId: String, id: String, type: Int, publishDate: String?, title: String?, url: String?)
}
