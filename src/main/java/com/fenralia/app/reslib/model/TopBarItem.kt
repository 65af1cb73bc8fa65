package com.fenralia.app.reslib.model

/** An item of the top bar as the app config lists it. */
class TopBarItem {
    var logo: String? = null
}
