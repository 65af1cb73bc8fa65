/*
 * Fetches one article's detail and passes the parsed ArticleItemReciver to the callback, or the
 * error's message on failure. Both public calls go through detail, which fills in the part each
 * one lacks with an empty string.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** Asks the server for an article's detail (for a user); the callback hears the result or the fault. */
class NewsDetailInvoker(private val callBack: DataInvokeCallBack<ArticleItemReciver>) {
    /**
     * No timestamp is sent here; detail's default leaves it empty.
     */
    fun getArticleByIdWithUid(id: String, catid: String, userid: String?) = detail(id, catid, userid)

    fun getArticleById(id: String, userid: String?, timeStamp: String) = detail(id, "", userid, timeStamp)

    private fun detail(id: String, catid: String, userid: String?, timeStamp: String = "") {
        // id goes through toLong, so an id that is not a number throws NumberFormatException here,
        // before any request is sent.
        DataInvokeUtil.getLanmeLorApi().getArticleDetail(id.toLong(), catid, userid, timeStamp)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ callBack.success(ArticleItemReciver.parse(it)) }, { callBack.fault(it.message) })
    }
}
