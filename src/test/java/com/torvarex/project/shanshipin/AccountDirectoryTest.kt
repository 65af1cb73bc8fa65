/*
 * Checks the account directory screen against the test server. Tabs come from the tags. Each tab's
 * page shows accounts in a two-column grid that loads 20, then 5 more, and then stops. A login
 * event reloads the first page, and a tag with no accounts shows the empty state. Requests
 * recorded by the server are filtered by path to confirm the page and tag_id query parameters.
 */
package com.torvarex.project.shanshipin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.texts
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.google.android.material.tabs.TabLayout
import com.torvarex.project.shanshipin.activity.ShanShiPinAttentionMoreActivity
import com.torvarex.project.shanshipin.fragment.ShanShiPinAttentionAccountList
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

class AccountDirectoryTest : AppTest() {
    /**
     * Returns the recorded request strings that begin with the path, including their query
     * strings.
     */
    private fun requests(path: String) = TestBackend.server.requests.filter { it.startsWith(path) }

    @Test
    fun directoryHasATabPerTagAndEachPagePagesItsAccountsInTwoColumns() {
        val activity = Robolectric.buildActivity(ShanShiPinAttentionMoreActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab)
        waitUntil(20000) { tabs.tabCount == 3 }
        // The tab titles must match the three tags in the server's order.
        assertEquals(listOf("政务", "媒体", "生活"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        ShadowLooper.idleMainLooper()
        // The first account-list fragment found belongs to the first tab and must be resumed by
        // now.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ShanShiPinAttentionAccountList>().first()
        assertTrue(page.isResumed)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv)
        // The first page holds 20 accounts, fetched with page=1 for tag t1.
        waitUntil(20000) { list.count() == 20 }
        assertEquals(2, (list.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        assertTrue(requests("api/publicnumber/list").any { it.contains("page=1") && it.contains("tag_id=t1") })

        val refresh = page.requireView().findViewById<XSmartRefreshLayout>(R.id.xrl)
        refresh.autoLoadMore()
        // Loading more appends page 2's 5 accounts, making 25. That page is short, so a further
        // autoLoadMore returns false.
        waitUntil(20000) { list.count() == 25 }
        assertTrue(requests("api/publicnumber/list").any { it.contains("page=2") })
        assertFalse("the last page ends loading more", refresh.autoLoadMore())

        // Signing in reloads the first page.
        EventBus.getDefault().post(LoginEvent())
        waitUntil(20000) { list.count() == 20 }

        // A tag with no accounts shows the empty view.
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 2
        ShadowLooper.idleMainLooper()
        // getItem(2) gives the third tab's page, whose loading view must show the empty text once
        // its empty list arrives.
        val empty = (pager.adapter as ShanShiPinAttentionMoreActivity.TabViewPagerAdapter).getItem(2)
        val state = empty.requireView().findViewById<View>(R.id.mLoadingView)
        waitUntil(20000) { state.visibility == View.VISIBLE && texts(state).contains("暂无内容") }
    }
}
