/*
 * Binds each program entry to a row that only shows its orderNumber in text_num and styles that
 * number by isSelected, with no position-dependent padding.
 */
package com.fenralia.app.newsmodule.drama

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse

class DianshujuMoreAdapter(layoutResId: Int) : BaseQuickAdapter<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean,BaseViewHolder>(layoutResId) {

    override fun convert(
        helper: BaseViewHolder,
        item: DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean?
    ) {
        val textNum = helper.getView<TextView>(R.id.text_num)
        textNum.text = item?.orderNumber.toString()

        // Each branch sets both the background and the text color, so a reused holder drops the
        // styling of whatever item it showed before.
        if(item?.isSelected!!){
            textNum.background = mContext.resources.getDrawable(R.drawable.bg_dianshiju_selected)
            textNum.setTextColor(Color.parseColor("#3385FF"))
        }else{
            textNum.background = mContext.resources.getDrawable(R.drawable.bg_dianshiju_normal)
            textNum.setTextColor(Color.parseColor("#00001E"))
        }

    }


}
