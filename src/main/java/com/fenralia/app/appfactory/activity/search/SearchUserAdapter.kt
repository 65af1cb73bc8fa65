/*
 * Binds user search results to list rows: each row loads the avatar with the default placeholder,
 * shows the nickname with the search keyword highlighted in #3385FF, and picks the follow icon
 * from isAttention. The owner of the adapter sets keyword before rows are bound, and it may be
 * null; it goes straight to the shared highlight helper in SearchListItemRecyclerAdaptor.
 */
package com.fenralia.app.appfactory.activity.search

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.SearchUserItem
import com.fenralia.app.newsmodule.adaptor.search.SearchListItemRecyclerAdaptor
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchUserAdapter(layoutResId: Int) :
    BaseQuickAdapter<SearchUserItem, BaseViewHolder>(layoutResId) {

    var keyword: String? = null


    override fun convert(helper: BaseViewHolder, item: SearchUserItem?) {
        val imgAvatar = helper.getView<ImageView>(R.id.img_avatar)
        val textName = helper.getView<TextView>(R.id.text_name)
        val imgStatus = helper.getView<ImageView>(R.id.img_status)
        item?.let {

            GlideUtils.loadUrl(
                it.avatar, imgAvatar, null,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
            )
            textName.text = Html.fromHtml(SearchListItemRecyclerAdaptor.parseSearchKwData(it.nickName, keyword, "#3385FF"))
            if (it.isAttention) {
                imgStatus.setImageResource(com.fenralia.app.newsmodule.R.drawable.yiguanzhu_yuandian)
            } else {
                imgStatus.setImageResource(com.fenralia.app.newsmodule.R.drawable.guanzhu_yuandian)
            }
            // Registers the status icon as a child view, so taps on it go to the adapter's
            // item-child click listener rather than the row click.
            helper.addOnClickListener(R.id.img_status)

        }

    }
}
