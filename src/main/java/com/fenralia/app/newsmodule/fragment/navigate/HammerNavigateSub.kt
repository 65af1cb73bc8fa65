package com.fenralia.app.newsmodule.fragment.navigate

import com.fenralia.app.nav2.fragment.HqyNavFragment

/** A third-level nav page; a banner below it colours its background. */
abstract class HammerNavigateSub : HqyNavFragment() {
    open fun setNavigateBgColor(color: Int) {
        view?.setBackgroundColor(color)
    }
}
