package com.fenralia.app.newsmodule.adaptor.comment

import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem

/** Hears that the user wants to reply to a comment or to a reply. */
interface CommentReplyListener {
    fun onCommentReply(item: NewsCommentItem)

    fun onCommentReply(item: ReplyCommentItem)
}
