package com.fenralia.app.assembly.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener

/** Loads a picture into a view, with the placeholder while it loads or when it can't. */
object GlideUtils {
    @JvmStatic
    fun loadUrl(url: String?, view: ImageView, listener: RequestListener<Drawable>?, placeholder: Drawable?) =
        loadUrl(url, view, listener, placeholder, false, false, null)

    /** circle crops it round; skipCache loads it afresh; transform (e.g. rounded corners) follows a centre crop. */
    @JvmStatic
    fun loadUrl(url: String?, view: ImageView, listener: RequestListener<Drawable>?, placeholder: Drawable?,
                circle: Boolean, skipCache: Boolean, transform: BitmapTransformation?) {
        var request = Glide.with(view).load(url).placeholder(placeholder).error(placeholder).listener(listener)
            .skipMemoryCache(skipCache)
        if (circle) request = request.circleCrop()
        if (transform != null) request = request.transform(CenterCrop(), transform)
        request.into(view)
    }
}
