package com.fenralia.app.util

import android.view.View

/** Guards against double taps. */
object ClickUtils {
    /** Makes the view unclickable for half a second. */
    @JvmStatic
    fun delayClickable(view: View) {
        view.isClickable = false
        view.postDelayed({ view.isClickable = true }, 500)
    }
}
