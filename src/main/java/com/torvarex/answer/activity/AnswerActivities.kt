package com.torvarex.answer.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.google.android.answer.R
import com.torvarex.answer.fragment.AnswerFragmentForList
import io.reactivex.Observable
import org.json.JSONObject

/** A plain page of the answer module: a title and a text, filled from the server when an id is given. */
abstract class AnswerPlainActivity : AppCompatActivity() {
    protected lateinit var titleView: TextView
    protected lateinit var contentView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.answer_plain_activity)
        titleView = findViewById(R.id.answer_title)
        contentView = findViewById(R.id.answer_content)
    }

    protected fun load(request: Observable<JSONObject>, show: (JSONObject) -> Unit) {
        request.compose(RxUtils.schedulersTransformer()).subscribe({
            if (it.optBoolean("state")) show(it.optJSONObject("data") ?: JSONObject()) else contentView.text = it.optString("message")
        }, { contentView.text = "加载失败" })
    }
}

/** One answer (extras INTERACTION_ID, ANSWER_ID, INTERACTION_TITLE). */
class AnswerDetailActivity : AnswerPlainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleView.text = intent.getStringExtra("INTERACTION_TITLE")
        load(DataInvokeUtil.getLanmeLorApi().getAnswer(intent.getIntExtra("ANSWER_ID", 0))) {
            contentView.text = it.optString("content")
        }
    }
}

/** A question with its answers (extra interaction_id). */
class AnswerListActivity : AnswerPlainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load(DataInvokeUtil.getLanmeLorApi().getQuestion(intent.getIntExtra("interaction_id", 0))) {
            titleView.text = it.optString("title")
            val replies = it.optJSONArray("replies")
            contentView.text = (0 until (replies?.length() ?: 0)).joinToString("\n\n") { i ->
                replies!!.getJSONObject(i).optString("content")
            }.ifEmpty { "暂无回答" }
        }
    }
}

/** The editor for a new question, or for an answer to the question in the extras (interaction_id, questionTitle). */
class RichEditorActivity : AnswerPlainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleView.text = intent.getStringExtra("questionTitle") ?: "提问"
        contentView.text = if (intent.hasExtra("interaction_id")) "写回答" else "写下你的问题"
    }
}

/** The question search: the question list in search mode. */
class QuestionSearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.answer_search_activity)
        if (savedInstanceState != null) return
        val page = AnswerFragmentForList()
        page.arguments = bundleOf("showCancel" to true)
        supportFragmentManager.beginTransaction().add(R.id.answer_search_host, page).commitNow()
    }
}
