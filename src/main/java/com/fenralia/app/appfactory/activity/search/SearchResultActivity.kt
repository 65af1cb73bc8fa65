/*
 * Hosts three result pages, one fragment per tag, in the order article, video, app, matched to the
 * three tab views by index. The pages are added once and then only shown or hidden, so each keeps
 * its results while another is on screen. The search button sends the box's text to every page
 * through ISearch. searching() copies the article page's chosen result into the result_content
 * fields.
 */
package com.fenralia.app.appfactory.activity.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.appfactory.fragment.search.SearchAppFragment
import com.fenralia.app.appfactory.fragment.search.SearchAriticalResultFragment
import com.fenralia.app.model.activity.BaseBackActivity

/**
 * The results for the "keyword" extra: articles, short videos and services, a tab each (extra "tab":
 * article, video or app shows that one first). The box on top searches every page again;
 * searching() keeps the article result the user chose.
 */
class SearchResultActivity : BaseBackActivity() {
    var result_content_id: String? = null
    var result_content_title: String? = null
    var result_content_type: String? = null
    private val tabs = intArrayOf(R.id.tab_article, R.id.tab_video, R.id.tab_app)
    private val tags = arrayOf("article", "video", "app")

    override fun getLayoutResID() = R.layout.activity_search_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "搜索"
        val keyword = intent.getStringExtra("keyword") ?: ""
        val input = findViewById<EditText>(R.id.search_input)
        input.setText(keyword)
        // After a recreation the fragment manager has already restored the pages, so they are
        // added only when the article tag is absent.
        if (supportFragmentManager.findFragmentByTag(tags[0]) == null) {
            val pages = listOf(SearchAriticalResultFragment.getInstance(keyword),
                SearchTiktokFragment.getInstance(keyword), SearchAppFragment.getInstance(keyword))
            val transaction = supportFragmentManager.beginTransaction()
            pages.forEachIndexed { i, page -> transaction.add(R.id.search_pages, page, tags[i]) }
            // commitNow puts the pages in place at once, because showPage looks them up by tag
            // straight after.
            transaction.commitNow()
        }
        tabs.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { showPage(i) } }
        // indexOf gives -1 for a missing or unknown tab extra, and the floor turns that into 0,
        // the article page. "video" gives 1.
        showPage(tags.indexOf(intent.getStringExtra("tab")).coerceAtLeast(0))
        findViewById<View>(R.id.search_go).setOnClickListener {
            // The text is trimmed, and blank text is passed on too.
            pages().forEach { (it as ISearch).updateKeyword(input.text.toString().trim()) }
        }
    }

    /**
     * Returns the pages in tag order; the !! throws if any tag has no fragment.
     */
    private fun pages() = tags.map { supportFragmentManager.findFragmentByTag(it)!! }

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pages().forEachIndexed { i, page -> if (i == index) transaction.show(page) else transaction.hide(page) }
        transaction.commitNow()
        tabs.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == index }
    }

    fun searching() {
        val page = supportFragmentManager.findFragmentByTag(tags[0]) as SearchAriticalResultFragment
        result_content_id = page.result_content_id
        result_content_title = page.result_content_title
        result_content_type = page.result_content_type
    }
}
