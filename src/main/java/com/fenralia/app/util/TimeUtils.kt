package com.fenralia.app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Day checks on dates as the server writes them. */
object TimeUtils {
    /** A programme guide's day, e.g. "2026-12-17". */
    const val YYYYMMDD_2_FORMAT = "yyyy-MM-dd"

    /** True when the date, written in the format, is today. */
    @JvmStatic
    fun isToday(date: String?, format: String): Boolean =
        date != null && date == SimpleDateFormat(format, Locale.CHINA).format(Date())
}
