/*
 * Loads one page of replies under a comment, PER_PAGE at a time, and gives the callback a
 * ReplyListHelper with the current page, the last page and the parsed replies. The community
 * variant sends no user or type. A missing paging object or key falls back to the requested page.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.model.ReplyListHelper
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Loads a page of the replies under a head comment; the community (spider) list is asked by comment and page alone. */
class ReplyCommentListDataInvoker(private val callback: DataInvokeCallBack<ReplyListHelper>?) {
    fun getCommunityReplyCommentList(commentId: String, page: Int) = load(commentId, page, null, null)

    fun getReplyCommentList(userId: String?, type: Int, commentId: String, page: Int) = load(commentId, page, userId, type)

    private fun load(commentId: String, page: Int, userId: String?, type: Int?) {
        DataInvokeUtil.getLanmeLorApi().getReplyCommentList(commentId, page, PER_PAGE, userId, type)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val data = json.optJSONObject("data")
                // A false state and a missing data object both count as failure, and both report
                // the server's message.
                if (!json.optBoolean("state") || data == null) {
                    callback?.fault(json.optString("message"))
                    return@subscribe
                }
                val paging = data.optJSONObject("paging")
                // A missing meta array is parsed as "[]", so the list is empty rather than null.
                val replies: List<ReplyCommentItem> = Gson().fromJson(data.optJSONArray("meta")?.toString() ?: "[]",
                    object : TypeToken<List<ReplyCommentItem>>() {}.type)
                // Without paging, requesting page 3 yields current page 3 and last page 3, which a
                // caller would read as the final page.
                callback?.success(ReplyListHelper(paging?.optInt("currentPage", page) ?: page,
                    paging?.optInt("lastPage", page) ?: page, replies))
            }, { callback?.fault(it.message.orEmpty()) })
    }

    companion object {
        /**
         * The page size sent with every request.
         */
        const val PER_PAGE = 10
    }
}
