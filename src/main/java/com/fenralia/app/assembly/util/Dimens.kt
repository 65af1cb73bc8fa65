/*
 * Converts whole dp to pixels through Utility.dpToPx, rounded.
 */
package com.fenralia.app.assembly.util

import android.content.Context

fun dp2px(context: Context, dp: Int): Int? = Utility.dpToPx(context, dp.toFloat())
