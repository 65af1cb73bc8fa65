/*
 * Binds each program entry to a row with a rounded logo, its name and a layout_bofangzhong marker.
 * The row's left inset depends on whether the item is first in data. The logo is loaded through
 * GlideUtils with the app's default drawable, and isSelected decides both the marker's visibility
 * and the title color.
 */
package com.fenralia.app.newsmodule.drama

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class ZongyiAdapter(layoutResId: Int) : BaseQuickAdapter<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean,BaseViewHolder>(layoutResId) {

    override fun convert(
        helper: BaseViewHolder,
        item: DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean?
    ) {
        val imgLogo = helper.getView<ImageView>(R.id.img_logo)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val contentLayout = helper.getView<ConstraintLayout>(R.id.layout_content)
        val bofangzhong = helper.getView<ConstraintLayout>(R.id.layout_bofangzhong)

        // indexOf compares by equality against data, so the first equal entry decides: position 0
        // gets dimen15 and any other position gets dimen10.
        val position = data.indexOf(item)
        val padding15 = mContext.resources.getDimensionPixelSize(R.dimen.dimen15)
        val padding10 = mContext.resources.getDimensionPixelSize(R.dimen.dimen10)

        if(position!=0){
            contentLayout.setPadding(padding10,0,0,0)
        }else{
            contentLayout.setPadding(padding15,0,0,0)
        }

        //对图片设置圆角
        val transform = GlideRoundTransform(mContext, mContext.resources.getDimension(R.dimen.dimen5))
        // A new rounded transform is built on each bind, and getDimension returns the dimen5
        // radius already in pixels.
        GlideUtils.loadUrl(
            item?.logo,
            imgLogo,
            null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
            false,
            false,
            transform
        )
        textTitle.text = item?.name

        // GONE rather than INVISIBLE frees the marker's space in unselected rows, and both
        // branches reset the title color for recycled holders.
        if(item?.isSelected!!){
            bofangzhong.visibility = View.VISIBLE
            textTitle.setTextColor(Color.parseColor("#3385FF"))
        }else{
            bofangzhong.visibility = View.GONE
            textTitle.setTextColor(Color.parseColor("#000000"))
        }


    }
}
