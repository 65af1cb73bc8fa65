package com.fenralia.app.assembly.util

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide

fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun toast(ctx: Context, msg: String) {
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("contextToast")
fun Context.toast(msg: String) = toast(this, msg)

/** Loads a picture by its address into the view (an empty address leaves it blank). */
@JvmName("loadUrl")
fun load(imageView: ImageView, url: String?) {
    Glide.with(imageView).load(url).into(imageView)
}

/** Shows a drawable in the view, in place of any picture still loading into it. */
@JvmName("loadDrawable")
fun load(imageView: ImageView, drawable: android.graphics.drawable.Drawable) {
    Glide.with(imageView).load(drawable).into(imageView)
}

/** Loads a picture by its address, showing the drawable while it loads and where there is none. */
fun ImageView.load(url: String?, placeholder: android.graphics.drawable.Drawable?) {
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).fallback(placeholder).into(this)
}

/** Loads a picture by its address into the view, showing the drawable while it loads and where there is none. */
@JvmName("loadUrlWithPlaceholder")
fun load(imageView: ImageView, url: String?, placeholder: android.graphics.drawable.Drawable) = imageView.load(url, placeholder)
