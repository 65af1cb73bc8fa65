/*
 * Lays out media thumbnails in a grid of one, two or three columns and rounds an image's corners
 * only where its cell sits on the grid's outer edge. onBindViewHolder passes each item and its
 * position to the holder's setItemData. That method sizes the image from the screen width and
 * column count. It then picks corner radii from the column count, the item count from getData()
 * and the position. A column count of -1 (the default) or any other unknown value is sized and
 * loaded like a single column.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoMedia
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class BaoLiaoListGridAdapter : BaseRecyclerAdapterX<BaoNiaoMedia> {

    constructor(context: Context) : super(context) {}
    constructor(context: Context, spancount: Int) : this(context) {
        this.spancount = spancount
    }

    /**
     * Set only by the two-argument constructor.
     */
    var spancount = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.baoniao_list_inner_recycerview_item, parent, false)
        return BaoLiaoGridItemHolder(inflate)
    }


    inner class BaoLiaoGridItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var baoniaotupian = itemView.findViewById<CornerBlurView>(R.id.baoniaotupian)
        var videoTag = itemView.findViewById<TextView>(R.id.videoTag)
        private val defaultLoading: Drawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        var round: Float = itemView.resources.getDimension(R.dimen.defaultloading_roundradius)
        fun setItemData(position: Int, baoNiaoMedia: BaoNiaoMedia) {

            var rate = 0f
            var width = 0f
            // Height is width divided by rate, so width holds the ratio numerator times the
            // available width. With one column on a 1080-pixel-wide screen, 9 × 1080 / 16 = 607.5,
            // truncated to 607, which is a 16:9 box.
            when {
                spancount == 1 -> {
                    rate = 16f
                    width = 9f * Utility.getScreenSize(itemView.context)[0]
                }
                spancount == 2 -> {
                    rate = 165f
                    width = 108f * ((Utility.getScreenSize(itemView.context)[0] - context.resources.getDimension(R.dimen.dimen26)) / 2)
                }
                spancount == 3 -> {
                    rate = 109f
                    // For two or three columns, the column width is the screen width less dimen26,
                    // split evenly. A 327-pixel column in three columns gives 327 × 84 / 109 =
                    // 252.
                    width = 84f * ((Utility.getScreenSize(itemView.context)[0] - context.resources.getDimension(R.dimen.dimen26)) / 3)
                }
                else -> {
                    rate = 16f
                    width = 9f * Utility.getScreenSize(itemView.context)[0]
                }
            }
            val itemHeight: Float = width / rate
            val layoutParams = baoniaotupian.layoutParams
            layoutParams.height = itemHeight.toInt()
            // The params are assigned back so the view takes the new height, and a recycled holder
            // is resized on every bind.
            baoniaotupian.layoutParams = layoutParams
            // Visibility is set in both cases because holders are reused, so a tag left visible by
            // a video item would otherwise stay on a picture.
            val visibility = if (baoNiaoMedia.isVideo) View.VISIBLE else View.GONE
            videoTag.visibility = visibility

            val img = baoNiaoMedia.img
            // Only the corners on the outer edge of the grid are rounded
            when {
                spancount == 1 -> {
                    baoniaotupian.load(img,true)
                }
                // The four radii follow the order the position cases use: top-left, top-right,
                // bottom-left, bottom-right.
                spancount == 3 -> {
                    when {
                        // In a single row, the first cell rounds both left corners and the third
                        // both right corners; no position past 2 can occur at this size.
                        getData().size <= 3 -> {
                            when(position){
                                0-> {
                                    baoniaotupian.load(img,round,0f,round,0f)
                                }
                                1->{
                                    baoniaotupian.load(img,0f,0f,0f,0f)
                                }
                                2->{
                                    baoniaotupian.load(img,0f,round,0f,round)
                                }
                            }
                        }
                        // With two rows of up to three, positions 0 and 2 round the top outer
                        // corners, 3 and 5 the bottom outer ones, and 1 and 4 stay square.
                        getData().size<=6-> {
                            when (position) {
                                0 -> {
                                    baoniaotupian.load(img, round, 0f, 0f, 0f)
                                }
                                1,-> {
                                    baoniaotupian.load(img, 0f, 0f, 0f, 0f)
                                }
                                2 -> {
                                    baoniaotupian.load(img, 0f, round, 0f, 0f)
                                }
                                3->{
                                    baoniaotupian.load(img,0f,0f,round,0f)
                                }
                                4->{
                                    baoniaotupian.load(img,0f,0f,0f,0f)
                                }
                                5->{
                                    baoniaotupian.load(img,0f,0f,0f,round)
                                }
                            }
                        }
                        else->{
                            // With more than six items, positions 0–2 are treated as the top row
                            // and 6–8 as the bottom row. Every other position, including any past
                            // 8, loads square.
                            when(position){
                                0->{
                                    baoniaotupian.load(img,round,0f,0f,0f)
                                }
                                1->{
                                    baoniaotupian.load(img,0f,0f,0f,0f)
                                }
                                2->{
                                    baoniaotupian.load(img,0f,round,0f,0f)
                                }
                                6->{
                                    baoniaotupian.load(img,0f,0f,round,0f)
                                }
                                7->{
                                    baoniaotupian.load(img,0f,0f,0f,0f)
                                }
                                8->{
                                    baoniaotupian.load(img,0f,0f,0f,round)
                                }
                                else ->{
                                    baoniaotupian.load(img,0f,0f,0f,0f)
                                }
                            }
                        }
                    }
                }
                spancount == 2 -> {
                   when{
                       // Two columns follow the same scheme: one row for up to two items, two rows
                       // for up to four.
                       getData().size<=2->{
                           when(position){
                               0->{
                                   baoniaotupian.load(img,round,0f,round,0f)
                               }
                               1->{
                                   baoniaotupian.load(img,0f,round,0f,round)
                               }
                           }
                       }
                       getData().size<=4->{
                           when(position){
                               0->{
                                   baoniaotupian.load(img,round,0f,0f,0f)
                               }
                               1->{
                                   baoniaotupian.load(img,0f,round,0f,0f)
                               }
                               2->{
                                   baoniaotupian.load(img,0f,0f,round,0f)
                               }
                               3->{
                                   baoniaotupian.load(img,0f,0f,0f,round)
                               }
                           }
                       }
                       else->{
                           // More than four items in two columns use the same two-argument load as
                           // a single column.
                           baoniaotupian.load(img,true)
                       }
                   }
                }
                else -> {
                    baoniaotupian.load(img, true)
                }
            }

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base binding runs first, and only holders created by onCreateViewHolder are filled.
        // The !! throws if getItem returns null for this position.
        super.onBindViewHolder(holder, position)
        if (holder is BaoLiaoGridItemHolder) {
            val item = getItem(position)
            holder.setItemData(position,item!!)
        }
    }
}
