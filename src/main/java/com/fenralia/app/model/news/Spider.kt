package com.fenralia.app.model.news

/** A spider CMS author as an article carries them (spider_user). */
class Spider {
    var userId: String? = null
    var userNickName: String = ""
    var userImage: String = ""
}
