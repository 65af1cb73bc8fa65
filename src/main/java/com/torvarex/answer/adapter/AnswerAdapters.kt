/*
 * Binds the question-and-answer lists to rows through BaseQuickAdapter subclasses: questions with
 * their hot answer and keyword marks, option-bar entries, and the user's activity, answer and
 * question lists. materialMark puts a tag for an answer's first material before its text. Every
 * adapter except MyQuestionAdapter registers child views with addOnClickListener, so taps go to
 * the adapter's child-click listener.
 */
package com.torvarex.answer.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.answer.R
import com.torvarex.answer.entity.AnswerEntity
import com.torvarex.answer.entity.AnswerListEntity
import com.torvarex.answer.entity.QuestionOption
import com.torvarex.answer.entity.ZhuHuEntity

/** The material mark of a row type: 3 (or 5/7 in 我的) picture, 4 (or 6/8) video. */
private fun materialMark(material: String?) = when (material) {
    "img" -> "[图片] "
    "video" -> "[视频] "
    else -> ""
}

/** Questions with their hot answer; showKeyWord marks keyWord in the titles. */
class AnswerAdapter(data: MutableList<AnswerEntity?>) :
    BaseQuickAdapter<AnswerEntity?, BaseViewHolder>(R.layout.answer_question_item, data) {
    /**
     * Both are read only when a row binds, so rows already shown change only after they are
     * rebound.
     */
    var keyWord = ""
    var showKeyWord = false

    override fun convert(helper: BaseViewHolder, item: AnswerEntity?) {
        // A null entry returns before any view is set, so its row keeps whatever it last showed.
        item ?: return
        val title = SpannableString(item.title)
        // An empty keyWord is excluded because indexOf("") returns the same index forever and the
        // loop would never end. For example, "ab" in "abcab" is marked at 0-2 and 3-5.
        var at = if (showKeyWord && keyWord.isNotEmpty()) item.title.indexOf(keyWord) else -1
        while (at >= 0) {
            title.setSpan(ForegroundColorSpan(Color.RED), at, at + keyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching on from the end of the last match keeps the marks from overlapping: "aa"
            // in "aaa" marks only 0-2.
            at = item.title.indexOf(keyWord, at + keyWord.length)
        }
        helper.getView<TextView>(R.id.text_title).text = title
        val reply = item.hotInteractionreply
        helper.getView<TextView>(R.id.text_answer).text =
            if (reply == null) "暂无回答，快来回答吧" else materialMark(reply.firstMaterial) + (reply.content ?: "")
        helper.getView<TextView>(R.id.btn_focus_option).text = if (item.isConcern) "已关注" else "关注"
        helper.addOnClickListener(R.id.text_title, R.id.image_option, R.id.btn_focus_option, R.id.btn_answer_question)
    }
}

/** The option bar's entries; the selected one stands out. */
class OptionAdapter(layoutResId: Int) : BaseQuickAdapter<QuestionOption, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: QuestionOption) {
        val text = helper.getView<TextView>(R.id.text_option)
        text.text = item.option
        // Both colours are set on every bind, so a recycled row never keeps another entry's
        // highlight.
        text.setTextColor(if (item.isSelected) Color.parseColor("#1196DB") else Color.parseColor("#333333"))
        helper.addOnClickListener(R.id.text_option)
    }
}

/** The user's doings (全部). */
class MyZhuhuAdapter(data: MutableList<ZhuHuEntity>) : BaseQuickAdapter<ZhuHuEntity, BaseViewHolder>(R.layout.my_answer_item, data) {
    override fun convert(helper: BaseViewHolder, item: ZhuHuEntity) {
        // Types 3, 5 and 6 all read as agreeing; every other unlisted type, 2 included, reads as
        // having answered.
        helper.getView<TextView>(R.id.text_action).text = when (item.type) {
            1 -> "提问了"
            4 -> "关注了问题"
            3, 5, 6 -> "赞同了回答"
            else -> "回答了问题"
        }
        helper.getView<TextView>(R.id.text_question).text = item.title
        helper.getView<TextView>(R.id.text_content).text = materialMark(item.firstMaterial) + (item.content ?: "")
        helper.addOnClickListener(R.id.text_question)
    }
}

/** Answers the user agreed with (赞同). */
class AgreeAnswerAdapter(data: MutableList<AnswerListEntity>) : AnswerListAdapter(data, "赞同了回答")

/** The user's answers (回答). */
class MyAnswerAdapter(data: MutableList<AnswerListEntity>) : AnswerListAdapter(data, "回答了问题")

/**
 * The agree and answer adapters differ only in the fixed action text shown above each question
 * title and its material-tagged content.
 */
open class AnswerListAdapter(data: MutableList<AnswerListEntity>, private val action: String) :
    BaseQuickAdapter<AnswerListEntity, BaseViewHolder>(R.layout.my_answer_item, data) {
    override fun convert(helper: BaseViewHolder, item: AnswerListEntity) {
        helper.getView<TextView>(R.id.text_action).text = action
        helper.getView<TextView>(R.id.text_question).text = item.title
        helper.getView<TextView>(R.id.text_content).text = materialMark(item.firstMaterial) + (item.content ?: "")
        helper.addOnClickListener(R.id.text_question)
    }
}

/** The user's questions (提问) or, with focus, the questions the user follows (关注). */
class MyQuestionAdapter(layoutResId: Int) : BaseQuickAdapter<AnswerEntity, BaseViewHolder>(layoutResId) {
    var focus = false

    override fun convert(helper: BaseViewHolder, item: AnswerEntity) {
        helper.getView<TextView>(R.id.text_title).text = item.title
        helper.getView<TextView>(R.id.text_state).text = if (focus) "已关注" else "我的提问"
    }
}
