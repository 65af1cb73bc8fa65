package com.fenralia.app.newsmodule.utils.spider

import android.content.Context
import android.view.View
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
     * them (1), or, given a follow button (view), when it is selected. The server keeps it;
     * statusMap, the listener and the button's selected state hear the new state.
     */
    @JvmOverloads
    fun attention(context: Context, userId: String?, listener: AttentionListener?, view: View? = null) {
        if (userId == null) return
        val follow = if (view != null) !view.isSelected else SpiderCollection.statusMap[userId] != 1
        DataInvokeUtil.getLanmeLorApi().spiderAttention(UserInfo.getUserInfo(context).spider_userid, userId, if (follow) 1 else 0)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                if (it.optBoolean("state")) {
                    SpiderCollection.statusMap[userId] = if (follow) 1 else 0
                    view?.isSelected = follow
                    listener?.onAttention(userId, follow)
                } else {
                    ToastUtil.show(context, it.optString("message"))
                }
            }, { ToastUtil.show(context, "网络不给力") })
    }
}
