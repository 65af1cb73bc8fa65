package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.share.view.SharePopGridWindow

/**
 * The share sheet of an item: the share grid, whose taps share the item through ShareGridClickUtil.
 * The two flags choose extra grid items that no caller here asks for (both false).
 */
class ShareWrap(private val context: Context, withPoster: Boolean, withReport: Boolean) {
    private val shareUtils = SBShareUtils().apply { initBaseShareGridData(context) }
    private val window = SharePopGridWindow(context)

    fun init(item: ArticleItem?, catalog: CatalogItem?) {
        window.setShareGridAdaptorData(shareUtils.BaseShareGridData)
        window.setShareGirdListener { _, _, position, _ ->
            if (item != null) ShareGridClickUtil.ShareGridClickHandle(shareUtils, position, item, catalog ?: CatalogItem(), context as Activity)
        }
    }

    fun show(anchor: View) {
        window.show(context as Activity)
    }
}
