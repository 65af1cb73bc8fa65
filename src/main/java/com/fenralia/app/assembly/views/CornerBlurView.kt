package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/** An image whose four corners are each rounded on their own. */
class CornerBlurView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /** The corner radii in pixels: top-left, top-right, bottom-left, bottom-right. */
    val corners = FloatArray(4)
    private val clip = Path()

    /** Loads url with all corners rounded by the default radius, or none. */
    fun load(url: String?, round: Boolean) {
        val r = if (round) resources.getDimension(R.dimen.defaultloading_roundradius) else 0f
        load(url, r, r, r, r)
    }

    fun load(url: String?, topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        corners[0] = topLeft
        corners[1] = topRight
        corners[2] = bottomLeft
        corners[3] = bottomRight
        invalidate()
        Glide.with(this).load(url).placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable()).into(this)
    }

    override fun onDraw(canvas: Canvas) {
        val (tl, tr, bl, br) = corners
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()),
            floatArrayOf(tl, tl, tr, tr, br, br, bl, bl), Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }

    /** Loads url with all corners rounded by radius pixels. */
    fun load(url: String?, radius: Int) {
        val r = radius.toFloat()
        load(url, r, r, r, r)
    }
}
