/*
 * Binds a recommended item's title and logo image into a row of the layout the caller passes,
 * which must contain tv_recommend_title and iv_recommend_logo.
 */
package com.gardavia.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.gardavia.bean.FinalData

/** A recommended item: its picture and title. */
class HeBeiRecommendAdapter(layoutResId: Int) : BaseQuickAdapter<FinalData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: FinalData) {
        helper.getView<TextView>(R.id.tv_recommend_title).text = item.title
        load(helper.getView<ImageView>(R.id.iv_recommend_logo), item.logo)
    }
}
