package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.model.SearchAppResult
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.model.SearchSpiderArticleResult
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The search calls, a page at a time; answers arrive on the main thread. callBack would hear the
 * news part, which no caller here asks for; mobile is the caller's user, which these calls don't need.
 */
class SearchDataInvoker(private val callBack: DataInvokeCallBack<SearchMsgReciver>?, private val mobile: String?) {
    private val calls = CompositeDisposable()

    interface SearchCallBack {
        fun resultData(news: SearchMsgReciver?, app: SearchAppResult?)
        fun fault()
    }

    interface SearchSpiderCallback {
        fun onSuccess(data: SearchSpiderArticleResult?)
        fun onError()
    }

    /** Services (app = true) whose name holds the keyword; news is not searched here. */
    fun searchNewsAndApp(keyword: String, page: Int, perPage: Int, news: Boolean, app: Boolean, callBack: SearchCallBack) {
        if (!app) return
        call(DataInvokeUtil.getLanmeLorApi().searchApp(keyword, page, perPage), SearchAppResult::class.java,
            { callBack.resultData(null, it) }, { callBack.fault() })
    }

    /** Articles whose title holds the keyword; with spiderUserId each author says whether that user follows them. */
    fun searchArticleListNew(keyword: String, spiderUserId: String?, page: Int, perPage: Int, callBack: SearchSpiderCallback) {
        call(DataInvokeUtil.getLanmeLorApi().searchArticle(keyword, spiderUserId, page, perPage),
            SearchSpiderArticleResult::class.java, { callBack.onSuccess(it) }, { callBack.onError() })
    }

    private fun <T> call(request: Observable<JSONObject>, type: Class<T>, success: (T) -> Unit, fault: () -> Unit) {
        calls.add(request.compose(RxUtils.schedulersTransformer()).subscribe({
            if (it.optBoolean("state")) success(Gson().fromJson(it.toString(), type)) else fault()
        }, { fault() }))
    }

    /** Drops the answers still to come. */
    fun destory() {
        calls.clear()
    }
}
