/*
 * Sends addSupport with 1 for a like or 0 for an unlike. The answer's boolean state is read into
 * an AddLikeDataReciver, which goes to updateLikesSuccess. A failed request sends its message to
 * updateLikesFault.
 */
package com.fenralia.app.newsmodule.addnewslike.m

import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.support.SupportManager
import com.fenralia.app.user.utils.RxUtils

/** Sends the signed-in user's like (or unlike) of an item to the server and tells likesNumUpdate the answer. */
class AddLikeDataInvoke(private val likesNumUpdate: ILikesNumUpdate) {
    /**
     * optBoolean yields false when the answer has no state, so a missing field reads as not
     * applied.
     */
    class AddLikeDataReciver {
        var state = false
    }

    fun addLike(id: String, uid: String, type: Int, like: Boolean) {
        DataInvokeUtil.getLanmeLorApi().addSupport(id, uid, type, if (like) 1 else 0)
            .map { AddLikeDataReciver().apply { state = it.optBoolean("state") } }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                // The local like state flips only when the server reports true. updateLikesSuccess
                // is called in both cases.
                if (it.state) SupportManager.changeSupportState(type, id)
                likesNumUpdate.updateLikesSuccess(it)
            }, { likesNumUpdate.updateLikesFault(it.message) })
    }
}
