package com.fenralia.app.newsmodule.utils.spider

import android.content.Context
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.spider.SpiderCollection
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/** Following spider CMS authors, for the signed-in user. */
object SpiderKit {
    interface AttentionListener {
        fun onAttention(userId: String, attention: Boolean)
    }

    /**
     * Follows the author, or unfollows them when SpiderCollection.statusMap says the user follows
     * them (1). The server keeps it; statusMap and the listener hear the new state.
     */
    fun attention(context: Context, userId: String?, listener: AttentionListener?) {
        if (userId == null) return
        val follow = SpiderCollection.statusMap[userId] != 1
        DataInvokeUtil.getLanmeLorApi().spiderAttention(UserInfo.getUserInfo(context).spider_userid, userId, if (follow) 1 else 0)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                if (it.optBoolean("state")) {
                    SpiderCollection.statusMap[userId] = if (follow) 1 else 0
                    listener?.onAttention(userId, follow)
                } else {
                    ToastUtil.show(context, it.optString("message"))
                }
            }, { ToastUtil.show(context, "网络不给力") })
    }
}
