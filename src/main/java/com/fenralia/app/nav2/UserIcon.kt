package com.fenralia.app.nav2

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenralia.app.user.model.UserInfo

/** Shows the signed-in user's avatar in the view (round in a round XUserView), keeping the current image until it arrives. */
fun loadUserIcon(view: ImageView, userInfo: UserInfo) {
    val request = Glide.with(view).load(userInfo.avatar).placeholder(view.drawable)
    (if (view is XUserView && view.isCircle) request.circleCrop() else request).into(view)
}
