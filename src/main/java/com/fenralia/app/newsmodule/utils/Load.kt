package com.fenralia.app.newsmodule.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener
import com.fenralia.app.assembly.util.GlideUtils

/** Loads url into the view with the placeholder; the listener hears when the image is ready. */
fun load(iv: ImageView, url: String?, radius: Int, placeholder: Drawable?, listener: RequestListener<Drawable>?) {
    GlideUtils.loadUrl(url, iv, listener, placeholder)
}
