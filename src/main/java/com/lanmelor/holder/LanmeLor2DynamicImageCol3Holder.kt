/*
 * Binds a list item into a row of three center-cropped image views plus a photo-count badge.
 * update first runs the base class's update, then picks a branch by the item type that
 * LanmeLor2PublishStyle reports. For CMSThreeImg it takes URLs from the article's custom-style
 * path list and shows the badge when the image count is positive. For CMS_PHOTOS it parses the
 * article's image field as a JSON array of objects with a "src" key and hides the badge. In both
 * branches a slot with no source gets the default drawable, and for other types this method
 * changes none of these views.
 */
package com.lanmelor.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.lanmelor.model.listitem.LanmeLor2PublishStyle
import com.lanmelor.model.listitem.LanmeLorListItem
import org.json.JSONArray
import org.json.JSONObject

class LanmeLor2DynamicImageCol3Holder(itemView: View) : LanmeLor2DynamicBaseViewHolder(itemView) {
    val image1: ImageView = itemView.findViewById(R.id.image1)
    val image2: ImageView = itemView.findViewById(R.id.image2)
    val image3: ImageView = itemView.findViewById(R.id.image3)

    /**
     * 头部图片计数指示器
     */
    val photoFlag: View = itemView.findViewById(R.id.photoFlag)
    val photoNumb: TextView = itemView.findViewById(R.id.photoNumb)
    /**
     * Slot order is fixed, so view i always takes path or array entry i.
     */
    val imageViews:Array<ImageView>

    init {
        imageViews = arrayOf(image1,image2,image3)
        image1.scaleType = ImageView.ScaleType.CENTER_CROP
        image2.scaleType = ImageView.ScaleType.CENTER_CROP
        image3.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun update(lanmeLorListItem: LanmeLorListItem) {
        super.update(lanmeLorListItem)
        val type = LanmeLor2PublishStyle.GetLanmeLorItemType(lanmeLorListItem)

        if(type == LanmeLor2PublishStyle.CMSThreeImg){
            lanmeLorListItem.articleItem?.let {
                 // The badge is shown only for a positive count, but its text is filled in either
                 // way.
                 photoFlag.visibility = if(it.image_counts> 0)  View.VISIBLE else View.GONE
                 photoNumb.text =  itemView.resources.getString(R.string.zimeit2_imgnumfmt,it.image_counts)

                // A missing style or path list gives a size of 0, so all three views get the
                // default drawable; with two paths, views 0 and 1 load them and view 2 gets the
                // default.
                val imgSize = if(it.cmsCustomStyle != null && it.cmsCustomStyle.imgPath!= null ){
                    it.cmsCustomStyle.imgPath.size;
                }else{
                    0
                }
                run {
                    var i = 0
                    while (i < imageViews.size) {
                        if( i <  imgSize ){
                            // A null entry is passed as an empty string, not as the default
                            // drawable.
                            if(null == it.cmsCustomStyle.imgPath[i]){
                                load(imageViews[i],"")
                            }else{
                                load(imageViews[i],it.cmsCustomStyle.imgPath[i])
                            }
                        }else{
                            load(imageViews[i], AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                        }
                        i++
                    }
                }
            }
        }else if(type ==  LanmeLor2PublishStyle.CMS_PHOTOS){

            photoFlag.visibility = View.GONE
            val image = lanmeLorListItem.articleItem.image
            // An empty image string has no pictures, so the three views take the default too.
            var needUseDefaultImage = TextUtils.isEmpty(image)
            if(!TextUtils.isEmpty(image)){
                try {
                    // Given one object in the array, view 0 loads its "src" and views 1 and 2 get
                    // the default. optJSONObject yields null for an entry that is not an object,
                    // so that slot falls back too; optString yields an empty string when "src" is
                    // absent.
                    val jsonArray = JSONArray("" + image)
                    for(i in 0 until imageViews.size){
                        var jsonObject:JSONObject? = null
                        if(i < jsonArray.length()){
                            jsonObject = jsonArray.optJSONObject(i)
                        }
                        if(jsonObject != null){
                            val url = jsonObject.optString("src")
                            load(imageViews[i],url)
                        }else{
                            load(imageViews[i], AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                        }
                    }
                }catch (ex:Exception){
                    //数据异常
                    needUseDefaultImage = true;
                }
            }
            // Set when the string is empty or parsing throws. The loop may already have loaded some
            // views before the exception, so all three are reset to the default drawable together.
            if(needUseDefaultImage){
                for(i in 0 until imageViews.size){
                    load(imageViews[i], AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                }
            }
        }


    }
}
