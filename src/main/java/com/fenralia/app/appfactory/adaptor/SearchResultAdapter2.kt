/*
 * Binds article search results for BaseQuickAdapter. Each row shows the title with the keyword
 * marked up as HTML in the server's colour, plus the cover. When the article has an author, it
 * also shows that author's name, avatar and follow state. Taps on the follow button and the author
 * area go to the adapter's child-click listener.
 */
package com.fenralia.app.appfactory.adaptor

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.adaptor.search.SearchListItemRecyclerAdaptor
import com.fenralia.app.newsmodule.model.SpiderArticleItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/** Article results: the author with a follow button (child clicks btn_focus, author_layout), the title with the keyword marked. */
class SearchResultAdapter2(layoutResId: Int) : BaseQuickAdapter<SpiderArticleItem, BaseViewHolder>(layoutResId) {
    var keyWord: String? = null

    override fun convert(helper: BaseViewHolder, item: SpiderArticleItem?) {
        item ?: return
        // The same server colour marks the keyword and paints the button of an author not yet
        // followed.
        val color = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).color
        helper.getView<TextView>(R.id.article_title).text =
            Html.fromHtml(SearchListItemRecyclerAdaptor.parseSearchKwData(item.title, keyWord, color))
        helper.getView<ImageView>(R.id.article_logo).load(item.logo)
        val author = item.spiderInfo
        helper.getView<View>(R.id.author_layout).visibility = if (author == null) View.GONE else View.VISIBLE
        val focus = helper.getView<TextView>(R.id.btn_focus)
        // The follow button copies the author area's visibility, so both hide together when there
        // is no author.
        focus.visibility = helper.getView<View>(R.id.author_layout).visibility
        if (author != null) {
            helper.getView<TextView>(R.id.author_name).text = author.nickName
            helper.getView<ImageView>(R.id.author_avatar).load(author.avatar)
            focus.text = if (author.attention) "已关注" else "+关注"
            focus.setTextColor(if (author.attention) Color.GRAY else Color.parseColor(color))
        }
        // Registered on every bind so that both child views send their clicks to the child-click
        // listener.
        helper.addOnClickListener(R.id.btn_focus, R.id.author_layout)
    }
}
