// Stand-in for the app's analytics reporting (an outside statistics service): it logs each read
// report and keeps it in `reports`, sending nothing anywhere.
package com.fenralia.app.reslib.analysis

import android.app.Activity
import android.util.Log
import com.fenralia.app.model.news.ArticleItem

object AnalysisUtils {
    val reports: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    fun readsAnalysis(activity: Activity?, item: ArticleItem?, virtualIncrement: Int) {
        val report = "read id=${item?.id} title=${item?.title} virtualIncrement=$virtualIncrement"
        Log.i("AnalysisUtils", report)
        reports.add(report)
    }
}
