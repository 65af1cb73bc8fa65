package com.fenralia.app.assembly.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads url into iv at the image's own size (callers size the view from the drawable's intrinsic
 * size), with the placeholder, rounding the corners by radius px when it is above 0; the listener
 * hears the result.
 */
fun loadSrc(iv: ImageView, url: String?, radius: Int, placeholder: Drawable?, listener: RequestListener<Drawable?>) {
    val request = Glide.with(iv).load(url).placeholder(placeholder).override(Target.SIZE_ORIGINAL).listener(listener)
    (if (radius > 0) request.transform(RoundedCorners(radius)) else request).into(iv)
}
