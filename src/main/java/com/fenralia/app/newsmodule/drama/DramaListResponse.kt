package com.fenralia.app.newsmodule.drama

/** A page of dramas (the recommendations): state 200 and the records. */
class DramaListResponse(var state: Int = 0, var data: Data = Data()) {
    class Data(var pageRecords: MutableList<Record> = mutableListOf())

    class Record(var id: Long = 0, var title: String? = null, var logo: String? = null)
}
