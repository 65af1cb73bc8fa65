package com.fenralia.app.model

/** A user in the search results. */
class SearchUserItem {
    var avatar: String? = null
    var nickName: String? = null
    var isAttention = false
}
