package com.fenralia.app.newsmodule.model

/** One page of a head comment's replies: this page, the number of pages, the replies. */
class ReplyListHelper(val page: Int, val pages: Int, val replyCommentItemList: List<ReplyCommentItem>)
