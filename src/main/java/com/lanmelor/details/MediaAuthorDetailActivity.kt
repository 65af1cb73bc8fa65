/*
 * Shows one spider CMS author. start puts the id under "author_id", and onCreate requests that
 * author on the io threads. Back on the main thread, it fills the screen title, the name, the
 * introduction and the avatar from the response's "data" object; a failed request only prints its
 * stack trace.
 */
package com.lanmelor.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** A spider CMS author (extra "author_id"): avatar, name and introduction. */
class MediaAuthorDetailActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_media_author_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataInvokeUtil.getLanmeLorApi().getSpiderAuthor(intent.getStringExtra("author_id"))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                // A response without a data object leaves the page unfilled.
                val author = it.optJSONObject("data") ?: return@subscribe
                // optString gives an empty string for a missing key, so a missing name leaves the
                // title and the name view empty.
                title = author.optString("nickName")
                findViewById<TextView>(R.id.author_name).text = author.optString("nickName")
                findViewById<TextView>(R.id.author_brief).text = author.optString("brief")
                findViewById<ImageView>(R.id.author_avatar).load(author.optString("avatar"))
            }, { it.printStackTrace() })
    }

    companion object {
        /** Opens the author's page. */
        @JvmStatic
        fun start(context: Context, userId: String?) {
            context.startActivity(Intent(context, MediaAuthorDetailActivity::class.java).putExtra("author_id", userId))
        }
    }
}
