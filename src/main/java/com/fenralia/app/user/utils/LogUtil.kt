package com.fenralia.app.user.utils

import android.util.Log

object LogUtil {
    fun logw(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
