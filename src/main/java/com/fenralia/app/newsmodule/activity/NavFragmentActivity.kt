package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R

/** A plain host for one nav page outside the home (extras "type", "id", "title"): the page shows its own title bar and back button. */
class NavFragmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_fragment)
        if (savedInstanceState != null) return
        val catalog = CatalogItem().apply { catid = intent.getStringExtra("id"); catname = intent.getStringExtra("title") }
        val page = newNavFragment(intent.getStringExtra("type"), catalog) ?: return finish()
        page.requireArguments().putBoolean("showBack", true)
        // An item the page shows (extra "data") goes along with its arguments.
        intent.getParcelableExtra<android.os.Parcelable>("data")?.let { page.requireArguments().putParcelable("data", it) }
        supportFragmentManager.beginTransaction().add(R.id.nav_host, page).commitNow()
        page.choosed()
    }
}
