package com.fenralia.app.reslib.enums

/** The app-wide defaults for which details a list item shows, used when a component names none. */
object GlobalSwitch {
    var allowShowHitCount = true
    var allowShowInteractionCount = true
    var allowShowPublishDate = true
    var allowShowSource = true
    var allowShowComment = true
}
