/*
 * Tracks whether the signed-in user has collected one item and flips that state on the server.
 * checkCollection loads the current state into collected. collection sends the opposite of
 * collected, so checkCollection should run first; otherwise the first tap always asks to collect.
 * Each answer reaches the listener as a status, as a success carrying the new state, or as an
 * error message.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/**
 * The collect button of an item: asks the server whether the signed-in user collected it, and
 * collects or uncollects it on a tap (a signed-out user is sent to sign in). The listener hears each.
 */
class CollectionController(
    private val context: Context, extra: Any?, private val item: ArticleItem?, private val listener: CollectStatusListener
) {
    interface CollectStatusListener {
        fun onCollectionStatus(sourceId: String?, collected: Boolean)
        fun onCollectionOk(sourceId: String?, collected: Boolean, msg: String?)
        fun onCollectionErr(msg: String?)
    }

    /**
     * Changes only when a check answers or a toggle succeeds.
     */
    private var collected = false
    /**
     * This is null when the item or its id is null.
     */
    private val sourceId get() = item?.id?.toString()

    fun checkCollection() {
        val user = UserInfo.getUserInfo(context)
        // A signed-out user is reported as not collected, and no request is made.
        if (!user.isLogin) return listener.onCollectionStatus(sourceId, false)
        DataInvokeUtil.getLanmeLorApi().getCollectionState(user.userid, sourceId)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                // Only collected == 1 counts as collected. A missing data object or field gives
                // false.
                collected = it.optJSONObject("data")?.optInt("collected") == 1
                listener.onCollectionStatus(sourceId, collected)
            }, { listener.onCollectionErr(it.message) })
    }

    fun collection() {
        if (!UserInfo.isLogin(context)) return LoginUtils.invokeLogin(context)
        // The fourth argument is the target state. For example, collected true sends 0 to
        // uncollect.
        DataInvokeUtil.getLanmeLorApi().addCollection(UserInfo.getUserInfo(context).userid, 1, sourceId, if (collected) 0 else 1)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                if (it.optBoolean("state")) {
                    // The flag flips only when state is true. A refused answer leaves it unchanged
                    // and reports the server's message.
                    collected = !collected
                    listener.onCollectionOk(sourceId, collected, it.optString("message"))
                } else {
                    listener.onCollectionErr(it.optString("message"))
                }
            }, { listener.onCollectionErr(it.message) })
    }
}
