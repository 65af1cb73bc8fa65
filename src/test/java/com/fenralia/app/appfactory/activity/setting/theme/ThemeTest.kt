/*
 * Exercises ThemeListActivity and ThemeDetailActivity against TestBackend's "themes" store and the
 * theme in use, kept in MMKV under "IN_USE_THEME". openList returns only after the loading view is
 * gone, so each test starts from a loaded first page. The list pages by ten through
 * SmartRefreshLayout. A card tap starts the detail for a result with request code 1001, and
 * applying there returns result 1000, which the list turns into a marked card. Restoring clears
 * the MMKV entry. Both screens refuse changes while the stored theme's schedule is running or the
 * server config turns grey mode on.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

class ThemeTest : AppTest() {
    private fun openList(): ThemeListActivity {
        val activity = Robolectric.buildActivity(ThemeListActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.mLoadingView).visibility == View.GONE }
        return activity
    }

    private val ThemeListActivity.list get() = findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * Gives null when no theme is in use; the restore checks rely on this.
     */
    private fun inUseTheme() = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)

    /**
     * Builds the ThemeMeta the server holds at an index, so tests compare the screens with stored
     * data and not with fixed values.
     */
    private fun serverTheme(index: Int): ThemeMeta =
        Gson().fromJson(TestBackend.server.store["themes"]!!.asJsonArray[index], ThemeMeta::class.java)

    @Test
    fun listPagesByTenRefreshesAndCloses() {
        val activity = openList()
        // The first page is 10 cards; nothing is in use, so no card is marked and the restore
        // button is hidden.
        assertEquals(10, activity.list.adapter!!.itemCount)
        val first = activity.list.findViewHolderForAdapterPosition(0) as ThemeListHolder
        assertEquals("春节红", first.title.text.toString())
        assertEquals(View.GONE, first.selectedTag.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.restore).visibility)

        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        assertTrue(refresh.autoLoadMore())
        // Pages arrive 10 at a time: 10, 20, then 23. The third request asked for page=3, and
        // afterwards autoLoadMore refuses.
        waitUntil { activity.list.adapter!!.itemCount == 20 }
        assertTrue(refresh.autoLoadMore())
        waitUntil { activity.list.adapter!!.itemCount == 23 }
        assertFalse("the last page ends loading more", refresh.autoLoadMore())
        assertTrue(TestBackend.server.requests.contains("api/theme/list?page=3&perPage=10"))

        // A refresh starts again from the first page, so the list drops back to 10 cards.
        assertTrue(refresh.autoRefresh())
        waitUntil { activity.list.adapter!!.itemCount == 10 }
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedOrRefusedLoadMoreEndsLoadingAndAsksForThatPageAgain() {
        val activity = openList()
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // put returns the previous list, which is kept so the real themes can be put back after
        // the failures.
        val themes = TestBackend.server.store.put("themes", JsonPrimitive("broken"))!! // the server fails
        assertTrue(refresh.autoLoadMore())
        waitUntil { refresh.state == RefreshState.None }
        // The route now answers with a refusal instead of failing. The finally block puts the
        // paging route back even if an assertion throws.
        TestBackend.server.route("api/theme/list") { BackendServer.fail("busy") } // an answer with state false
        try {
            assertTrue(refresh.autoLoadMore())
            waitUntil { refresh.state == RefreshState.None }
        } finally {
            TestBackend.server.route("api/theme/list") { BackendServer.pageOf(TestBackend.server.store["themes"]!!.asJsonArray, it) }
        }
        TestBackend.server.store["themes"] = themes
        // The next load-more reaches 20 cards, so neither the failed nor the refused attempt
        // advanced the page counter.
        assertTrue(refresh.autoLoadMore())
        waitUntil { activity.list.adapter!!.itemCount == 20 }
    }

    @Test
    fun detailPreviewsTabsAppliesAndRestores() {
        val list = openList()
        list.list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Tapping card 1 starts the detail for a result with request code 1001.
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)

        var detail = Robolectric.buildActivity(ThemeDetailActivity::class.java, started.intent).setup().get()
        assertEquals("海洋蓝", detail.findViewById<TextView>(R.id.back_home).text.toString())
        val tabs = detail.findViewById<LinearLayout>(R.id.bottomView)
        assertEquals(4, tabs.childCount)
        ((tabs.getChildAt(2) as FrameLayout).getChildAt(0)).performClick()
        val third = serverTheme(1).navigate[2]
        assertEquals(Color.parseColor(third.top_background.color),
            (detail.findViewById<View>(R.id.topView).background as ColorDrawable).color)
        assertEquals(Color.parseColor(third.bottom_background.color), (tabs.background as ColorDrawable).color)

        val start = detail.findViewById<TextView>(R.id.start)
        // Applying stores theme 102, sets result 1000 and finishes the detail. Handing that result
        // to the list sets currentId and shows the selected tag on card 1.
        start.performClick()
        assertEquals("102", inUseTheme()!!.id)
        assertEquals(1000, shadowOf(detail).resultCode)
        assertTrue(detail.isFinishing)
        shadowOf(list).receiveResult(started.intent, 1000, null)
        assertEquals("102", (list.list.adapter as ThemeListAdapter).currentId)
        waitUntil { (list.list.findViewHolderForAdapterPosition(1) as ThemeListHolder?)?.selectedTag?.visibility == View.VISIBLE }

        // Reopened for the theme now in use, the detail's button reads "恢复默认皮肤", and tapping it
        // clears the stored theme.
        detail = Robolectric.buildActivity(ThemeDetailActivity::class.java, started.intent).setup().get()
        val restore = detail.findViewById<TextView>(R.id.start)
        assertEquals("恢复默认皮肤", restore.text.toString())
        restore.performClick()
        assertNull(inUseTheme())
    }

    @Test
    fun restoreDefaultClearsTheInUseTheme() {
        // Storing server theme 3 before opening makes the restore button visible and marks card 3.
        MMKV.defaultMMKV().encode("IN_USE_THEME", serverTheme(3))
        val activity = openList()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.restore).visibility)
        val marked = activity.list.findViewHolderForAdapterPosition(3) as ThemeListHolder
        assertEquals(View.VISIBLE, marked.selectedTag.visibility)
        activity.findViewById<View>(R.id.restore).performClick()
        assertNull(inUseTheme())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changingThemeIsRefusedInGreyModeAndDuringAScheduledTheme() {
        // Times are in seconds. A start 60 s ago and an end an hour ahead put now inside the
        // schedule, so restoring is refused with a toast and 101 stays in use.
        val now = System.currentTimeMillis() / 1000
        val scheduled = serverTheme(0).apply { use_start_time = now - 60; use_end_time = now + 3600 }
        MMKV.defaultMMKV().encode("IN_USE_THEME", scheduled)
        val list = openList()
        list.findViewById<View>(R.id.restore).performClick()
        assertEquals("当前时间段暂不支持修改主题！", ShadowToast.getTextOfLatestToast())
        assertEquals("101", inUseTheme()!!.id)
        list.list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(ThemeDetailActivity::class.java,
            shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        ShadowToast.reset()
        // The detail refuses applying in the same way, so a scheduled theme blocks changes from
        // both screens.
        detail.findViewById<View>(R.id.start).performClick()
        assertEquals("当前时间段暂不支持修改主题！", ShadowToast.getTextOfLatestToast())
        assertEquals("101", inUseTheme()!!.id)

        // Theme 104 has no running schedule, but setting is_grey to 1 and reloading the server
        // config makes restore refuse again.
        MMKV.defaultMMKV().encode("IN_USE_THEME", serverTheme(3))
        TestBackend.server.store["app_config"]!!.asJsonObject.addProperty("is_grey", 1)
        AppFactoryGlobalConfig.loadAppServerConfig()
        ShadowToast.reset()
        openList().findViewById<View>(R.id.restore).performClick()
        assertEquals("当前时间段暂不支持修改主题！", ShadowToast.getTextOfLatestToast())
        assertEquals("104", inUseTheme()!!.id)
    }

    @Test
    fun emptyThemeListShowsNoCards() {
        // An empty list still hides the loading view, so openList returns and no cards are shown.
        TestBackend.server.store["themes"] = JsonArray()
        val activity = openList()
        assertEquals(0, activity.list.adapter!!.itemCount)
    }
}
