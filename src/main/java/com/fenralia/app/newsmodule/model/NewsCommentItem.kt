package com.fenralia.app.newsmodule.model

import com.fenralia.app.model.interfaces.ICommentObj
import com.fenralia.app.model.news.JsonParcelable

/** A comment on an article, as the comment lists show it. */
class NewsCommentItem : JsonParcelable(), ICommentObj {
    var commentid: String? = null
    var content: String? = null

    companion object {
        @JvmField
        val CREATOR = creator(NewsCommentItem::class.java)
    }

    /** Who wrote it. */
    var nickname: String? = null
}
