/*
 * A bottom popup with an edit box and a send button. show checks sign-in first. send gathers the
 * text, the user, the type and optionally the article id and reply id into a map and posts it. On
 * success the box clears and closes, and each listener is told; on refusal or network error a
 * toast shows and commentListener hears failed. Callers set articleItem, type, isReply and the
 * reply data before the user sends.
 */
package com.fenralia.app.newsmodule.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import com.fenralia.app.model.interfaces.ICommentObj
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

/**
 * The comment box: a signed-in user writes a comment on articleItem (or, with isReply, a reply to
 * the comment given by setReplyData) and sends it to the server; the listeners hear of the result.
 */
class CommentPopupWindow(private val activity: Activity?) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.comment_popup_window, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    /**
     * Hears only whether sending succeeded.
     */
    interface SubmitCommentListener {
        fun success()
        fun failed()
    }

    /**
     * Hears just the sent text.
     */
    interface OnCommentPublishListener {
        fun onComment(content: String)
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda. It gets the article and catalog ids as
     * strings, or nulls when articleItem is not an ArticleItem.
     */
    fun interface OnCommentListener {
        fun onComment(content: String, articleId: String?, channelId: String?)
    }

    var commentListener: SubmitCommentListener? = null
    var onCommentPublishListener: OnCommentPublishListener? = null
    private var onCommentListener: OnCommentListener? = null
    /**
     * Read by send only when it is an ArticleItem; any other ICommentObj sends no articleId.
     */
    var articleItem: ICommentObj? = null
    /**
     * Sent as "type" exactly as set.
     */
    var type = 1
    /**
     * The reply id is sent only while this is true, so setReplyData alone does not make the
     * comment a reply.
     */
    var isReply = false
    /**
     * The last setReplyData wins; sending does not clear it, so it carries over to the next reply.
     */
    private var replyId: String? = null
    private val edit = contentView.findViewById<EditText>(R.id.commentEdit)

    init {
        // Resize mode lets the keyboard push the box up instead of covering it.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        contentView.findViewById<View>(R.id.commentSend).setOnClickListener { send() }
    }

    fun setOnCommentListener(listener: OnCommentListener) {
        onCommentListener = listener
    }

    fun setReplyData(item: NewsCommentItem) {
        replyId = item.commentid
    }

    fun setReplyData(item: ReplyCommentItem) {
        replyId = item.replyid
    }

    /** Opens the box at the bottom of parent's window; a signed-out user is sent to sign in instead. */
    fun show(parent: View?) {
        // With no activity, the box does not open at all.
        val context = activity ?: return
        if (!UserInfo.isLogin(context)) {
            LoginUtils.invokeLogin(context)
            return
        }
        // Without a parent view, the activity's decor view serves as the anchor.
        showAtLocation(parent ?: context.window.decorView, Gravity.BOTTOM, 0, 0)
        edit.requestFocus()
    }

    private fun send() {
        val context = activity ?: return
        // Empty text is not blocked here; it is posted like any other.
        val content = edit.text.toString()
        val article = articleItem as? ArticleItem
        val user = UserInfo.getUserInfo(context)
        val params = HashMap<String, Any>()
        params["content"] = content
        params["userid"] = user.userid
        // A null nickname is sent as an empty string.
        params["nickname"] = user.nickname.orEmpty()
        params["type"] = type
        // With no ArticleItem, the map has no articleId key at all.
        article?.let { params["articleId"] = it.id }
        if (isReply) replyId?.let { params["replyId"] = it }
        DataInvokeUtil.getLanmeLorApi().addComment(params)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                if (it.optBoolean("state")) {
                    ToastUtil.show(context, "评论成功")
                    // The text is cleared before dismissing so the next open starts empty; content
                    // was captured earlier, so the listeners still receive it.
                    edit.setText("")
                    dismiss()
                    // A null article yields null for both ids.
                    onCommentListener?.onComment(content, article?.id?.toString(), article?.catalogId?.toString())
                    onCommentPublishListener?.onComment(content)
                    commentListener?.success()
                } else {
                    // The box stays open with its text, so the user can try again.
                    ToastUtil.show(context, it.optString("message"))
                    commentListener?.failed()
                }
            }, {
                ToastUtil.show(context, "评论失败")
                commentListener?.failed()
            })
    }
}
