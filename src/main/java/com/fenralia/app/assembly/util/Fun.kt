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

@JvmName("loadInto")
fun load(view: ImageView, url: String?) = view.load(url)
