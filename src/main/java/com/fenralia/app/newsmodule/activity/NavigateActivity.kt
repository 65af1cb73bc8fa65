package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/** The app's home: one bottom tab per navigation entry of the app config, each its nav page. */
class NavigateActivity : AppCompatActivity() {
    val pages = mutableListOf<HqyNavFragment>()
    var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigate)
        val tabs = findViewById<LinearLayout>(R.id.nav_tabs)
        AppFactoryGlobalConfig.getAppServerConfigInfo(this).navigate.forEach { navigate ->
            val catalog = CatalogItem().apply { catid = navigate.catid; catname = navigate.name; this.navigate = navigate }
            val page = newNavFragment(navigate.type, catalog) ?: return@forEach
            val index = pages.size
            pages.add(page)
            tabs.addView(TextView(this).apply {
                text = navigate.name
                gravity = Gravity.CENTER
                setOnClickListener { select(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (pages.isNotEmpty()) select(0)
    }

    /** Shows the tab's page (added the first time) and tells the pages which one is chosen. */
    fun select(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        pages.getOrNull(current)?.let { transaction.hide(it) }
        val page = pages[index]
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.nav_content, page)
        transaction.commitNow()
        pages.getOrNull(current)?.unChosoed()
        current = index
        page.choosed()
        val tabs = findViewById<LinearLayout>(R.id.nav_tabs)
        val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor()
        for (i in 0 until tabs.childCount) (tabs.getChildAt(i) as TextView).setTextColor(if (i == index) mainColor else 0xFF666666.toInt())
    }

    /** The bottom bar takes the colour of the banner at the top of the page. */
    fun refreshNavBarColor(color: Int) {
        findViewById<LinearLayout>(R.id.nav_tabs).setBackgroundColor(color)
    }
}
