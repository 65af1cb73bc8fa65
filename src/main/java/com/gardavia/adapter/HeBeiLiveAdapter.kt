package com.gardavia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.gardavia.bean.PageList

/** The live feed's rows: time, text and picture (a video row shows its picture; playing is the player's). */
class HeBeiLiveAdapter(val activity: FragmentActivity, list: RecyclerView) :
    BaseQuickAdapter<PageList, BaseViewHolder>(R.layout.hebei_item_live) {

    override fun convert(helper: BaseViewHolder, item: PageList) {
        helper.getView<TextView>(R.id.tv_live_time).text = item.publishdate
        helper.getView<TextView>(R.id.tv_live_content).text = item.content
        val image = helper.getView<ImageView>(R.id.iv_live_image)
        image.visibility = if (item.imagepath.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!item.imagepath.isNullOrEmpty()) load(image, item.imagepath)
    }

    fun playResume() {}

    fun pausePlay() {}

    fun ondestory() {}
}
