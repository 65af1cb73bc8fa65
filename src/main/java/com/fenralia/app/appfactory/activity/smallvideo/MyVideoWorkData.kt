package com.fenralia.app.appfactory.activity.smallvideo

/** One of the user's short-video works; status 1 in review, 4 passed review, 5 failed review. */
class MyVideoWorkData {
    var id = 0L
    var title: String? = null
    var logo: String? = null
    var tipImage: String? = null
    var tipVideoAdress: String? = null
    var duration: String? = null
    var author: String? = null
    var location: String? = null
    var catalogName = ""
    var favorCount_format = ""
    var status = 0
}
