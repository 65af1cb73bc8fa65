package com.fenralia.app.newsmodule.model

import com.fenralia.app.support.ISupportStatus

/** A reply to a comment, with the like state of the signed-in user. */
class ReplyCommentItem : ISupportStatus {
    var replyid: String? = null
    var content: String? = null
    private var mainComment: String? = null

    override val supportId: String get() = replyid.orEmpty()
    override var supportStatus: Int = 0

    fun setMainComment(mainComment: String?) {
        this.mainComment = mainComment
    }

    var nickname: String? = null
}
