/*
 * A rounded-corner frame that stacks two ImageViews: bgImage, a full-size blurred copy of the
 * poster, and iv on top with the poster itself. init adds bgImage first, so it draws beneath iv.
 * load chooses the mode by imgCut. The value 2 hides the blurred layer and crops the poster to
 * fill. Any other value applies the corner radius from the dimension resource and loads the
 * blurred copy into bgImage. In every case iv is loaded at a 16:9 size taken from the screen
 * width.
 */
package com.torvarex.moudle_live.view.player.v

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.assembly.views.BlurTransformation
import com.torvarex.moudle_live.R

class PosterView(context: Context, attrs: AttributeSet) : CornerFrameLayout(context, attrs) {

    var iv = ImageView(context)

    var bgImage = ImageView(context)

    fun load(url:String?, placeHolder:Drawable?, imgCut:Int = 0){

        if (imgCut == 2) {
            bgImage.visibility = View.GONE
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
        }else{
            var cornerSize = resources.getDimension(R.dimen.x_player_poster_corner)
            setCornerRadius(cornerSize,cornerSize,cornerSize,cornerSize)
            val requestOptions = RequestOptions()
                    .transform(BlurTransformation(context))
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .override(1920,1080)
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(bgImage)
        }

        val w = getScreenWidth(context)
        // Example: a screen width of 1080 gives 1080 * 9 / 16f = 607.5, which truncates to 607, so
        // the request is 1080x607.
        val requestOptions = RequestOptions().override(w,  (w * 9 / 16f).toInt())
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(iv)
    }


    private fun getScreenWidth(context: Context): Int {

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // screen information.
        val size = Point()
        wm.defaultDisplay.getSize(size)

        // This is the display width in pixels as reported by getSize.
        return size.x
    }

    init {

        bgImage.scaleType = ImageView.ScaleType.CENTER_CROP
        var params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        addView(bgImage, params)

        var iv_params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        iv_params.gravity = Gravity.CENTER
        // Unless imgCut is 2, iv keeps ImageView's default FIT_CENTER scaling. The poster then
        // fits inside the frame, and the blurred bgImage shows in any area it leaves uncovered.
        iv.adjustViewBounds = true;
        addView(iv, iv_params)
    }
}
