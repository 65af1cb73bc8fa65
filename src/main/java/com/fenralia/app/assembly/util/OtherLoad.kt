package com.fenralia.app.assembly.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

/** Loads url (placeholder meanwhile); the listener hears the picture or the failure and puts it where it wants. */
fun otherLoad(context: Context, url: String?, placeholder: Drawable?, listener: RequestListener<Drawable>) {
    Glide.with(context).load(url).placeholder(placeholder).listener(listener).preload()
}
