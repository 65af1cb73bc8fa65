package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** A picture from the network, over a default ground and with a default picture until (or unless) it loads. */
open class NetImageViewE @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    var defaultBackGroundColor = Color.TRANSPARENT
    var defaultDrawable: Drawable? = null

    fun setDefaultRes() {
        setBackgroundColor(defaultBackGroundColor)
        setImageDrawable(defaultDrawable)
    }

    fun load(url: String?) {
        Glide.with(this).load(url).placeholder(defaultDrawable).error(defaultDrawable).into(this)
    }
}
