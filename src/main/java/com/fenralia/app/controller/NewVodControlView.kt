package com.fenralia.app.controller

import android.content.Context
import android.view.View

/** The on-demand video controller. */
class NewVodControlView(context: Context, listener: IControllerListener) : BottomControlView(context, listener) {
    /** hide = true hides the quality title. */
    fun setQualityTitleHide(hide: Boolean) {
        qualityText.visibility = if (hide) View.GONE else View.VISIBLE
    }
}
