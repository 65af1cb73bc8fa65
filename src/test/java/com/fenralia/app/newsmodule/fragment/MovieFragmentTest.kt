/*
 * Drives MovieFragment, taken from the child fragments of the first home page's NestedNav. The
 * fragment pages a film grid twenty at a time and offers rows of filter chips for year, country
 * and type. Picking chips narrows the grid, and the filters combine. A grid item opens
 * DramaDetailActivity with that film's title. The search box leads to SearchActivity, whose search
 * action passes the keyword on. A failing filter request replaces the grid with the empty view.
 */
package com.fenralia.app.newsmodule.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.drama.DramaDetailActivity
import com.fenralia.app.newsmodule.fragment.newslist.NestedNav
import com.fenralia.app.newsmodule.fragment.video.vod.MovieFragment
import com.fenralia.app.newsmodule.openHome
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.v
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MovieFragmentTest : AppTest() {
    private fun openFilms(): MovieFragment {
        val home = openHome()
        val films = (home.pages[0] as NestedNav).childFragmentManager.fragments.filterIsInstance<MovieFragment>().first()
        // The page is ready once twenty films and four year chips, all plus three years, are
        // shown.
        waitUntil { films.v<RecyclerView>(R.id.recyclerView).count() == 20 && films.v<RecyclerView>(R.id.year_content).count() == 4 }
        return films
    }

    private fun MovieFragment.chip(row: Int, text: String) {
        val chips = v<RecyclerView>(row)
        // Chips are found by label, so chip order doesn't matter; first() throws if no label
        // matches.
        val position = (0 until chips.count()).first { chips.rowText(it) == text }
        chips.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun filmsPageAndFilterByChipsThenOpen() {
        val films = openFilms()
        val grid = films.v<RecyclerView>(R.id.recyclerView)
        assertEquals("长江之歌", grid.rowText(0))
        assertEquals("全部|2024|2023|2022", (0 until 4).joinToString("|") { films.v<RecyclerView>(R.id.year_content).rowText(it) })
        assertTrue(films.v<XSmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // Load-more adds a second page of five films.
        waitUntil { grid.count() == 25 }

        films.chip(R.id.country_content, "中国")
        // The country filter narrows the grid to nine films, and adding the year narrows it to
        // four.
        waitUntil { grid.count() == 9 }
        films.chip(R.id.year_content, "2023")
        waitUntil { grid.count() == 4 }
        assertTrue(TestBackend.server.requests.contains("api/spider/series?tenantid=fenralia"))
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(films.requireActivity()).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, opened.component!!.className)
        // The opened article carries the title shown in the tapped grid row.
        assertEquals(grid.rowText(1), opened.getParcelableExtra<com.fenralia.app.model.news.ArticleItem>("data")!!.title)
    }

    @Test
    fun theSearchBoxOpensTheSearchScreen() {
        val films = openFilms()
        films.v<android.view.View>(R.id.layout_search).performClick()
        // The intent the search box started is fed to a real SearchActivity. The IME search action
        // then starts a results screen with the typed keyword.
        val search = org.robolectric.Robolectric.buildActivity(com.fenralia.app.appfactory.activity.search.SearchActivity::class.java,
            shadowOf(films.requireActivity()).nextStartedActivity).setup().get()
        val input = search.findViewById<android.widget.EditText>(R.id.search_input)
        input.setText("春节")
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertEquals("春节", shadowOf(search).nextStartedActivity.getStringExtra("keyword"))
    }

    @Test
    fun aFailedFilterShowsTheEmptyView() {
        val films = openFilms()
        // The stored tenantid no longer matches the request's tenantid=fenralia, so the next
        // filter request fails.
        TestBackend.server.store["film_library"]!!.asJsonObject.addProperty("tenantid", "other")
        films.chip(R.id.type_content, "喜剧")
        waitUntil { films.v<TextView>(R.id.empty_content).visibility == View.VISIBLE }
        assertEquals(View.GONE, films.v<RecyclerView>(R.id.recyclerView).visibility)
    }
}
