package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** A picture with rounded corners. With blur the whole picture shows on a dark ground, else it fills the view. */
open class CornerBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, 6 * resources.displayMetrics.density)
        }
    }

    fun load(url: String?, blur: Boolean) {
        scaleType = if (blur) ScaleType.FIT_CENTER else ScaleType.CENTER_CROP
        if (blur) setBackgroundColor(Color.DKGRAY)
        Glide.with(this).load(url).into(this)
    }
}
