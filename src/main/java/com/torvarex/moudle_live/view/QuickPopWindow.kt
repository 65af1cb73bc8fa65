package com.torvarex.moudle_live.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A full-screen pop over a shadow: the layout onResLayout() names, bound by setView() when shown.
 * The shadow's darkness is shadowAlpha() (0 clear, 1 black).
 */
abstract class QuickPopWindow(val context: Context) : PopupWindow(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

    val mRootView: View = LayoutInflater.from(context).inflate(onResLayout(), null)

    init {
        contentView = mRootView
        isFocusable = true
    }

    open fun shadowAlpha(): Float = 0.5F

    abstract fun onResLayout(): Int

    abstract fun setView()

    /** Binds the views, then shows the pop over the window that holds anchor. */
    fun show(anchor: View = (context as Activity).window.decorView) {
        setView()
        setBackgroundDrawable(ColorDrawable((shadowAlpha() * 255).toInt() shl 24))
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
