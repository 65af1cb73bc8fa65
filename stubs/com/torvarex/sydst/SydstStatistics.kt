// Stand-in for the statistics SDK behind ISydstProvider (an outside service): it logs each report
// and keeps it in `reports`, sending nothing anywhere.
package com.torvarex.sydst

import android.util.Log

class SydstStatistics : ISydstProvider {
    companion object {
        val reports: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    }

    override fun statisticsBrowseOpen(columnId: String, id: String, type: Int, publishDate: String?, title: String?, url: String?) {
        val report = "browse column=$columnId id=$id type=$type date=$publishDate title=$title url=$url"
        Log.i("SydstStatistics", report)
        reports.add(report)
    }
}
