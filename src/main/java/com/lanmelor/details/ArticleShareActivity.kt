package com.lanmelor.details

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.model.news.ArticleItem
import com.lanmelor.details.been.menu.AuthorMenuItem
import com.lanmelor.fragment.XLanmeLorFragment

/**
 * An author's page for one menu tab: extras "user_id", "menu_id" and "menu_type" (strings). It
 * hosts the tab's list and keeps the list's items as what it shares.
 */
class ArticleShareActivity : AppCompatActivity() {
    var sharedItems: List<ArticleItem> = emptyList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val menu = AuthorMenuItem(intent.getStringExtra("menu_id"), intent.getStringExtra("menu_type")?.toIntOrNull() ?: 1)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, XLanmeLorFragment.newInstance(menu, intent.getStringExtra("user_id") ?: ""))
                .commitNow()
        }
    }

    fun setShareData(list: MutableList<ArticleItem>) {
        sharedItems = list
    }
}
