/*
 * Binds each program entry to a numbered row: orderNumber fills text_num, layout_content gets a
 * wider left inset on the first row, and isSelected picks the highlighted or normal look for the
 * number.
 */
package com.fenralia.app.newsmodule.drama

import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse

class DianshujuAdapter(layoutResId: Int) : BaseQuickAdapter<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean,BaseViewHolder>(layoutResId) {

    override fun convert(
        helper: BaseViewHolder,
        item: DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean?
    ) {

        val textNum = helper.getView<TextView>(R.id.text_num)
        val contentLayout = helper.getView<ConstraintLayout>(R.id.layout_content)
        textNum.text = item?.orderNumber.toString()

        // Position is found by searching data for an equal item, so the first equal entry decides:
        // index 0 gets the dimen15 inset and any later index gets dimen10.
        val position = data.indexOf(item)
        val padding15 = mContext.resources.getDimensionPixelSize(R.dimen.dimen15)
        val padding10 = mContext.resources.getDimensionPixelSize(R.dimen.dimen10)

        if(position!=0){
            contentLayout.setPadding(padding10,0,0,0)
        }else{
            contentLayout.setPadding(padding15,0,0,0)
        }

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's styling.
        if(item?.isSelected!!){
            textNum.background = mContext.resources.getDrawable(R.drawable.bg_dianshiju_selected)
            textNum.setTextColor(Color.parseColor("#3385FF"))
        }else{
            textNum.background = mContext.resources.getDrawable(R.drawable.bg_dianshiju_normal)
            textNum.setTextColor(Color.parseColor("#00001E"))
        }
    }
}
