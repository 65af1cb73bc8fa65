package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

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
        Glide.with(this).load(url).fitCenter().into(this)
        // an 8-pixel copy stretched over the view reads as a blur
        Glide.with(this).load(url).override(8).centerCrop().into(object : CustomViewTarget<CornerBlurView, Drawable>(this) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                view.background = null
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                view.background = null
            }
        })
    }
}
