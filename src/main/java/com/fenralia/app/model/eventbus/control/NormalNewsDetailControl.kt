package com.fenralia.app.model.eventbus.control

import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Asks the server for an article's detail and posts the result as a sticky ArticleItemReciver (a
 * failed state when the call fails), then its view count as a ReadDataReciver; both carry timeStamp
 * as otherData.
 */
class NormalNewsDetailControl {
    fun getDetail(articleId: Long, catId: String, userId: String?, timeStamp: Any) {
        DataInvokeUtil.getLanmeLorApi().getArticleDetail(articleId, catId, userId, timeStamp.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val result = ArticleItemReciver.parse(answer)
                result.otherData = timeStamp
                EventBus.getDefault().postSticky(result)
                EventBus.getDefault().post(ReadDataReciver().apply {
                    state = result.state
                    reads = answer.optJSONObject("data")?.optLong("hitCount") ?: 0
                    virtualIncrement = answer.optJSONObject("data")?.optInt("virtualIncrement") ?: 0
                    otherData = timeStamp
                })
            }, {
                EventBus.getDefault().postSticky(ArticleItemReciver().apply { otherData = timeStamp })
                EventBus.getDefault().post(ReadDataReciver().apply { otherData = timeStamp })
            })
    }
}
