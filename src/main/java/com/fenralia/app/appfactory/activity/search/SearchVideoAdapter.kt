/*
 * Binds video search results to list rows: a cover image with rounded corners, the author and the
 * title with the keyword highlighted in #3385FF, and the hit count. The owner of the adapter
 * assigns keyword before binding, and it may be null; it goes unchanged to the shared highlight
 * helper in SearchListItemRecyclerAdaptor.
 */
package com.fenralia.app.appfactory.activity.search

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.adaptor.search.SearchListItemRecyclerAdaptor
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchVideoAdapter(layoutResId: Int) :
    BaseQuickAdapter<SearchByesitem, BaseViewHolder>(layoutResId) {

    var keyword: String? = null

    override fun convert(helper: BaseViewHolder, item: SearchByesitem?) {

        val imgLogo = helper.getView<ImageView>(R.id.img_logo)
        val imgAvatar = helper.getView<ImageView>(R.id.img_avatar)
        val textName = helper.getView<TextView>(R.id.text_name)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val textLike = helper.getView<TextView>(R.id.text_like)
        // The corner radius is the dimen5 resource, which getDimension converts to pixels, and the
        // default image drawable is passed as well.
        GlideUtils.loadUrl(
            item?.logo, imgLogo, null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), false, false, GlideRoundTransform(
                mContext,
                mContext.getResources().getDimension(com.fenralia.app.newsmodule.R.dimen.dimen5)
            )
        )
        textName.text =
            Html.fromHtml(SearchListItemRecyclerAdaptor.parseSearchKwData(item?.author, keyword, "#3385FF"))
        textTitle.text =
            Html.fromHtml(SearchListItemRecyclerAdaptor.parseSearchKwData(item?.title, keyword, "#3385FF"))
        // The text_like view shows hitCount, the same count the short-video rows label as views.
        textLike.text = item?.hitCount.toString()
    }


}
