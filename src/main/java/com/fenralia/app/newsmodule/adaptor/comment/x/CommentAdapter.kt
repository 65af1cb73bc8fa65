/*
 * dataList mixes three kinds of entry. ReplyAllTag entries get view type 1 and the tag layout.
 * Every other entry gets type 0 and the reply layout. Binding fills the nickname and content. The
 * like mark is hidden for a NewsCommentItem and shows supportStatus for a ReplyCommentItem.
 * ReplyAllTag rows are inflated but nothing is bound to them.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyAllTag
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.support.SupportManager

/**
 * A comment and its replies: the head comment (NewsCommentItem), the "all replies" row (ReplyAllTag)
 * and the replies (ReplyCommentItem) with the signed-in user's like state. Tapping the head or a reply
 * asks commentReplyListener to reply to it. The article and share settings are kept for the share
 * layer (mShareViewHolder).
 */
class CommentAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var articleId: String? = null
    var replyDetail = false
    var commentReplyListener: CommentReplyListener? = null
    var mShareUrl: String? = null
    var mShareViewHolder: ShareViewHolder? = null
    /**
     * Callers fill this list and notify the adapter. An entry that is neither of the two comment
     * types still gets the reply layout, with nothing bound.
     */
    val dataList: MutableList<Any> = ArrayList()
    private var newsTitle: String? = null
    private var microLive = false
    private var spider = false

    fun setNewsTitle(newsTitle: String?) {
        this.newsTitle = newsTitle
    }

    fun setMicroLive(microLive: Boolean) {
        this.microLive = microLive
    }

    fun setSpider(spider: Boolean) {
        this.spider = spider
    }

    override fun getItemCount() = dataList.size

    /**
     * Only the entry's class decides the type. For example, [comment, tag, reply] gives the types
     * 0, 1, 0.
     */
    override fun getItemViewType(position: Int) = if (dataList[position] is ReplyAllTag) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.aappfactory_item_reply_tag else R.layout.aappfactory_item_reply
        // An anonymous holder is enough because binding looks up its views through itemView each
        // time.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The when has no else branch, so ReplyAllTag and other entries keep the layout exactly as
        // inflated.
        when (val item = dataList[position]) {
            is NewsCommentItem -> bind(view, item.nickname, item.content, null) { commentReplyListener?.onCommentReply(item) }
            is ReplyCommentItem -> bind(view, item.nickname, item.content, item.supportStatus) { commentReplyListener?.onCommentReply(item) }
        }
    }

    /** support null: no like mark (the head comment). */
    private fun bind(view: View, nickname: String?, content: String?, support: Int?, reply: () -> Unit) {
        view.findViewById<TextView>(R.id.reply_nickname).text = nickname
        view.findViewById<TextView>(R.id.reply_content).text = content
        val like = view.findViewById<View>(R.id.reply_like)
        // The head comment passes null for support and hides the mark. Replies always show it.
        like.visibility = if (support == null) View.GONE else View.VISIBLE
        // Reset so that a recycled row starts unselected before SupportManager applies this row's
        // state.
        like.isSelected = false
        SupportManager.setSupportViewWithState(context, support, like)
        // The listener is read when the row is tapped, not when it is bound, so a
        // commentReplyListener set later still takes effect.
        view.setOnClickListener { reply() }
    }
}
