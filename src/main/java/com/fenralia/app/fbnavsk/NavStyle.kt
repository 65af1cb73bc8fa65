package com.fenralia.app.fbnavsk

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.fenralia.app.view.XSmartRefreshLayout

/** The status bar's height when the host draws under it (a translucent status bar), else 0. */
private fun statusBarInset(fragment: Fragment): Int {
    val window = fragment.activity?.window ?: return 0
    if (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == 0) return 0
    val id = fragment.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) fragment.resources.getDimensionPixelSize(id) else 0
}

private fun View.padTop(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

/** Keeps a nav page's content below the status bar when its host draws under it. */
fun Fragment.navPaddingTopMatch(fragment: Fragment = this) {
    fragment.view?.padTop(statusBarInset(fragment))
}

/** The same for a page whose refresh layout (or the given top view) starts the content. */
fun initFStyle(fragment: Fragment, refreshLayout: XSmartRefreshLayout?, topView: View?) {
    (topView ?: refreshLayout)?.padTop(statusBarInset(fragment))
}
