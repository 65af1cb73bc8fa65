package com.fenralia.app.newsmodule.model.baoliao.list.list

/** A picture or video of a user's report: its (cover) image and whether it is a video. */
class BaoNiaoMedia(var img: String? = null, var isVideo: Boolean = false)
