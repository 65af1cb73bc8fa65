package com.fenralia.app.spider

/** Whether the user follows each spider author (by userId): 1 follows, 0 doesn't. */
object SpiderCollection {
    val statusMap: MutableMap<String, Int> = HashMap()
}
