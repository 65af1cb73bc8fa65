package com.gardavia.bean

/** One row of an article's live feed (listed by the server or pushed to the room). */
class PageList {
    var id: Long = 0
    var status: Int = 1
    var publishdate: String = ""
    var content: String? = null
    var imagepath: String? = null
    var type: Int = 0
    var videopath: String? = null
}

/** A page of the live feed (state 200 when it is good). */
class HeBeiLiveImageTextListData {
    var state: Int = 0
    lateinit var data: Data

    class Data {
        var currentPage: Int = 1
        var hasNextPage: Boolean = false
        var pageCount: Int = 0
        var pageRecords: MutableList<PageList> = ArrayList()
    }
}

/** A recommended item of the room. */
class FinalData {
    var id: Long = 0
    var type: Int = 0
    var title: String? = null
    var logo: String? = null
    var appCustomParams: Any? = null
}

/** A page of recommended items. */
class HeBeiLiveRecommendListData {
    var state: Boolean = false
    lateinit var data: Data

    class Data {
        lateinit var paging: Paging
        var meta: List<FinalData> = ArrayList()
    }

    class Paging {
        var currentPage: Int = 1
        var lastPage: Int = 1
    }
}

/** The room's article as the comment reports (ReportManager.send_video_danmu) tell it. */
class ListData {
    var liveSourceId: Long = 0
    var articleId: Long = 0
    var authorId: String? = null
    var title: String? = null
    var type: Int = 0
    var userNick: String? = null
}
