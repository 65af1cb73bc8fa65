/*
 * Wraps the question-and-answer server calls behind callbacks. Each public method hands its
 * request, a target class and two callback functions to call, which checks the answer's state and
 * then either maps the JSON or reports failure. The user-list methods share one endpoint and
 * differ only in the kind string they send.
 */
package com.torvarex.answer.api

import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import com.torvarex.answer.entity.AnswerEntityResult
import com.torvarex.answer.entity.AnswerListEntityResult
import com.torvarex.answer.entity.ZhuHuEntityResult
import io.reactivex.Observable
import org.json.JSONObject

/** The question-and-answer calls; answers arrive on the main thread. */
class AnswerDataInvoker {
    interface QuestionCallBack {
        fun onSuccess(answerEntityResult: AnswerEntityResult?)
        fun onError()
    }

    interface ConcernCallBack {
        fun onConcernSucess()
        fun onConcernFailed()
    }

    interface ZhuHuCallBack {
        fun onSuccess(data: ZhuHuEntityResult?)
        fun onError()
    }

    interface AnswerCallBack {
        fun onSuccess(data: AnswerListEntityResult?)
        fun onError()
    }

    /**
     * This is a getter rather than a stored value, so each request fetches the API object from
     * DataInvokeUtil at the moment it is made.
     */
    private val api get() = DataInvokeUtil.getLanmeLorApi()

    /** Questions whose title holds the keyword; isConcern tells whether userid follows each. */
    fun getQuestionList(keyword: String?, userid: String, page: Int, perPage: Int, cb: QuestionCallBack) =
        call(api.getQuestionList(keyword ?: "", userid, page, perPage), AnswerEntityResult::class.java, cb::onSuccess, cb::onError)

    fun getMyZhihuList(userid: String?, page: Int, perPage: Int, cb: ZhuHuCallBack) =
        call(api.getMyAnswerList("dynamic", userid, page, perPage), ZhuHuEntityResult::class.java, cb::onSuccess, cb::onError)

    fun getMyAgreeAnswerList(userid: String?, page: Int, perPage: Int, cb: AnswerCallBack) =
        call(api.getMyAnswerList("agree", userid, page, perPage), AnswerListEntityResult::class.java, cb::onSuccess, cb::onError)

    fun getMyReplyList(userid: String?, page: Int, perPage: Int, cb: AnswerCallBack) =
        call(api.getMyAnswerList("reply", userid, page, perPage), AnswerListEntityResult::class.java, cb::onSuccess, cb::onError)

    fun getMyQuestionList(userid: String?, page: Int, perPage: Int, cb: QuestionCallBack) =
        call(api.getMyAnswerList("question", userid, page, perPage), AnswerEntityResult::class.java, cb::onSuccess, cb::onError)

    fun getMyConcernQuestionList(userid: String?, page: Int, perPage: Int, cb: QuestionCallBack) =
        call(api.getMyAnswerList("concern", userid, page, perPage), AnswerEntityResult::class.java, cb::onSuccess, cb::onError)

    /** Follows the question, or unfollows it when followed already. */
    fun addConcern(id: Int, userid: String, type: Int, cb: ConcernCallBack) =
        call(api.addConcern(id, userid, type), JSONObject::class.java, { cb.onConcernSucess() }, cb::onConcernFailed)

    /**
     * A false or missing state and any stream error all end in fault. On success, a JSONObject
     * target gets the raw answer unchanged, and any other class is built by Gson from the whole
     * answer, not just its data. A Gson failure thrown in this lambda goes to RxJava's error
     * handler, so it too ends in fault.
     */
    private fun <T> call(request: Observable<JSONObject>, type: Class<T>, success: (T) -> Unit, fault: () -> Unit) {
        request.compose(RxUtils.schedulersTransformer()).subscribe({
            // The cast to T is unchecked; it holds only because the raw object is passed on just
            // when type is JSONObject.
            @Suppress("UNCHECKED_CAST")
            if (!it.optBoolean("state")) fault()
            else success(if (type == JSONObject::class.java) it as T else Gson().fromJson(it.toString(), type))
        }, { fault() })
    }
}
