package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** A content item's own page: its title and content, for the types without a screen of their own. */
class NewsDetailActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_news_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getParcelableExtra<ArticleItem>("data")
        title = item?.title
        findViewById<TextView>(R.id.news_title).text = item?.title
        findViewById<TextView>(R.id.news_content).text = Html.fromHtml(item?.content ?: "")
    }
}
