/*
 * A horizontal like control: a square icon whose colour follows this layout's selected state, with
 * a count text beside it. The like request reports back through ILikesNumUpdate. A successful
 * answer toggles selection, moves the item's supportCount by one and notifies the listener; a
 * failed state or a fault shows a toast instead.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.ToastUtil

/**
 * The like button with its count badge. Selected while the user likes the item; the like request's
 * answer (ILikesNumUpdate) flips it, moves the count and tells the like listener.
 */
class LikeBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ILikesNumUpdate {

    fun interface OnClickLike {
        fun onLike(like: Boolean, articleId: String?, channelId: String?)
    }

    var showText = true
    private val badge = TextView(context)
    private var item: ArticleItem? = null
    private var clickLike: OnClickLike? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        // The icon size is 22 dp in pixels, so at density 3 it is a 66 px square.
        val size = (22 * resources.displayMetrics.density).toInt()
        addView(ImageView(context).apply {
            setImageDrawable(StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(Color.parseColor("#E94B4B")))
                addState(intArrayOf(), ColorDrawable(Color.parseColor("#BDBDBD")))
            })
            // The icon copies the parent's selected state, so setting isSelected on this layout
            // switches its colour.
            isDuplicateParentStateEnabled = true
        }, LayoutParams(size, size))
        badge.setTextColor(Color.parseColor("#666666"))
        addView(badge)
    }

    fun showBadgeText(show: Boolean) {
        // The badge shows only when both the argument and showText are true. Changing showText
        // later has no effect until this is called again.
        badge.visibility = if (show && showText) VISIBLE else GONE
    }

    fun getBadgeTextView(): TextView = badge

    fun setArticleItem(item: ArticleItem?) {
        this.item = item
    }

    fun setLikeNum(item: ArticleItem?) {
        updateLikesNum(item?.supportCount ?: 0)
    }

    fun setmButtonClickLike(listener: OnClickLike) {
        clickLike = listener
    }

    override fun updateLikesNum(value: Int) {
        badge.text = value.toString()
    }

    override fun updateLikesFault(data: Any?) {
        ToastUtil.show(context, "点赞失败")
    }

    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
        // A reply whose state is false goes to the fault path, leaving the selection and count
        // unchanged.
        if (!data.state) return updateLikesFault(data)
        isSelected = !isSelected
        item?.let {
            // The count follows the new selection: liking takes 5 to 6, and unliking takes it back
            // to 5.
            it.supportCount += if (isSelected) 1 else -1
            updateLikesNum(it.supportCount)
        }
        clickLike?.onLike(isSelected, item?.id?.toString(), item?.catalogId?.toString())
    }
}
