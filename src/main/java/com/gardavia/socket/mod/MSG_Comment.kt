package com.gardavia.socket.mod

/** A comment of a live room, as the server lists it or pushes it to the room; a tip is the room's notice row. */
class MSG_Comment {
    var id: String? = null
    var content: String? = null
    var nickname: String? = null
    var userid: String? = null
    var createTime: Long = 0
    var isTip: Boolean = false
}
