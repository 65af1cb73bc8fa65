package com.fenralia.app.model.eventbus.control

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/** Asks the server for an article's detail and posts the result as a sticky ArticleItemReciver (a failed state when the call fails). */
class NormalNewsDetailControl {
    fun getDetail(articleId: Long, catId: String, userId: String?, timeStamp: Any) {
        DataInvokeUtil.getLanmeLorApi().getArticleDetail(articleId, catId, userId, timeStamp.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val result = ArticleItemReciver()
                result.state = answer.optBoolean("state")
                result.code = answer.optString("code", null)
                answer.optJSONObject("data")?.let { result.articleItem = Gson().fromJson(it.toString(), ArticleItem::class.java) }
                EventBus.getDefault().postSticky(result)
            }, { EventBus.getDefault().postSticky(ArticleItemReciver()) })
    }
}
