// Stand-in for the statistics service's button reports (can't be had here): takes them and sends them nowhere.
package com.eventTrack

object DataCollectRequestButtonClickExpansion {
    fun operateLike(className: String, tap: Int, articleId: String?, channelId: String?, nickname: String?, userid: String?) {
    }

    fun operateComment(className: String, action: Int, catalogId: String, articleItemId: String, content: String,
                       nickname: String?, articleId: String?, userid: String?, channelId: String?) {
    }
}
