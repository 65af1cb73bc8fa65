package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.interfaces.ICommentObj

/** What the comment box writes on when a screen opens it for the current article (null: none set). */
object CommentPopFactroy {
    var articleItem: ICommentObj? = null
}
