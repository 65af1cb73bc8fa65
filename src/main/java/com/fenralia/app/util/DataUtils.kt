/*
 * Treats two floats as equal when they differ by less than 1e-6.
 */
package com.fenralia.app.util

import kotlin.math.abs

object DataUtils {
    @JvmStatic
    fun isFloatEquals(a: Float, b: Float): Boolean = abs(a - b) < 1e-6f
}
