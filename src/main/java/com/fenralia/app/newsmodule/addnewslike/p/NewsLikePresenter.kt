package com.fenralia.app.newsmodule.addnewslike.p

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo

/** Ties an item's like button to the server; the answer goes to likesNumUpdate. */
class NewsLikePresenter(context: Context?, likesNumUpdate: ILikesNumUpdate) {
    val addLikeDataInvoke = AddLikeDataInvoke(likesNumUpdate)

    companion object {
        /**
         * Shows the item's like count and makes a tap on likeView like it, or unlike it when
         * likeView is selected (a signed-out user is sent to sign in). With showEffects, a like
         * also runs onClick.
         */
        @JvmStatic
        @JvmOverloads
        fun initLikes(invoke: AddLikeDataInvoke, likeView: View?, countView: TextView?, item: ArticleItem?,
                      context: Context?, type: Int, showEffects: Boolean = false, onClick: View.OnClickListener? = null) {
            if (item == null || context == null) return
            countView?.text = item.supportCount.toString()
            likeView?.setOnClickListener { v ->
                if (!UserInfo.isLogin(context)) {
                    LoginUtils.invokeLogin(context)
                    return@setOnClickListener
                }
                invoke.addLike(item.id.toString(), UserInfo.getUserInfo(context).userid, type, !v.isSelected)
                if (showEffects && !v.isSelected) onClick?.onClick(v)
            }
        }
    }
}
