package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** A picture with rounded corners; blurred, it shows whole on a blurred copy of itself that fills the view. */
class CornerBlurView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        val radius = 4 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        clipToOutline = true
    }

    fun load(url: String?, blur: Boolean) {
        if (!blur) {
            Glide.with(this).load(url).centerCrop().into(this)
            return
        }
        Glide.with(this).load(url).fitCenter().listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                         dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // an 8-pixel copy stretched over the view reads as a blur
                background = (resource as? BitmapDrawable)?.let { BitmapDrawable(resources, Bitmap.createScaledBitmap(it.bitmap, 8, 8, true)) }
                return false
            }
        }).into(this)
    }
}
