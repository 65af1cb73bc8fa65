/*
 * Wraps three public-account requests of the LanmeLor API in the same pipeline. The response's
 * JSON object is turned back into text, parsed by Gson into the model and paired with its boolean
 * "state", where a missing "state" reads as false. The work runs on the io threads, and the result
 * goes to the caller's callback on the main thread. A null access token or user id is sent as an
 * empty string.
 */
package com.lanmelor.controler

import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberList
import com.lanmelor.model.attentionlist.PublicNumberType

/** The public-account calls: the account tags and a page of a tag's accounts. */
class LanmeLorDetailController {
    /**
     * updateNumberType gets the parsed tags only when the body's state is true; a false state, a
     * failed request and a body Gson can't parse all go to updateNumberTypeError.
     */
    fun getPublicNumberType(accessToken: String?, userid: String?, callback: IGetSubscribeNumberTypeCallback) {
        DataInvokeUtil.getLanmeLorApi().getPublicNumberTags(accessToken ?: "", userid ?: "")
            .map { Gson().fromJson(it.toString(), PublicNumberType::class.java) to it.optBoolean("state") }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ (type, state) -> if (state) callback.updateNumberType(type) else callback.updateNumberTypeError() },
                { callback.updateNumberTypeError() })
    }

    /** A page of a tag's accounts; every answer goes to onRefreshSuccess (the page is in its paging), failures by page. */
    fun getPublicNumberTypeByTagId(accessToken: String?, page: String, perPage: String, tagId: String,
                                   callback: IGetSpecialNumberTypeCallback<PublicNumberList>) {
        // Page "1" counts as a refresh and any other page as load-more, so a failure on "1" calls
        // onRefreshFailed and a failure on "2" calls onLoadMoreFailed.
        DataInvokeUtil.getLanmeLorApi().getPublicNumberList(accessToken ?: "", page, perPage, tagId)
            .map { Gson().fromJson(it.toString(), PublicNumberList::class.java) to it.optBoolean("state") }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ (list, state) ->
                if (state) callback.onRefreshSuccess(list, page)
                else if (page == "1") callback.onRefreshFailed(page) else callback.onLoadMoreFailed(page)
            }, { if (page == "1") callback.onRefreshFailed(page) else callback.onLoadMoreFailed(page) })
    }

    /** The accounts the user follows; the answer goes to onRefreshSuccess, a failure to onRefreshFailed. */
    fun getMyAttentionPublicNumberList(accessToken: String?, page: Int, type: Int, callback: IGetSpecialNumberTypeCallback<PublicNumberList>) {
        // Here page is an Int, and every failure, on any page, goes to onRefreshFailed.
        DataInvokeUtil.getLanmeLorApi().getMyPublicNumbers(accessToken ?: "", page, type)
            .map { Gson().fromJson(it.toString(), PublicNumberList::class.java) to it.optBoolean("state") }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ (list, state) -> if (state) callback.onRefreshSuccess(list, page) else callback.onRefreshFailed(page) },
                { callback.onRefreshFailed(page) })
    }
}
