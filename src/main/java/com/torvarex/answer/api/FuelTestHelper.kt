package com.torvarex.answer.api

import com.fenralia.app.reslib.util.DataInvokeUtil

/** Readies the answer calls: an empty base path means the app's own server (DataInvokeUtil). */
object FuelTestHelper {
    fun initFuel(basePath: String) {
        if (basePath.isNotEmpty()) DataInvokeUtil.init(basePath)
    }
}
