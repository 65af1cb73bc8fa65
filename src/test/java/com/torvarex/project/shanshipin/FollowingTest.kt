/*
 * Exercises the follow panel that NavFragmentActivity hosts for type attention. Signed out, it
 * shows a recommended-account grid that pages 10, 20 and then 28. Signed in, it shows the followed
 * accounts and their videos. Each pause and resume restarts the visible list from page 1, and a
 * sign-in takes effect on the next resume. The server's request log confirms the page numbers, the
 * user token and the id extra c9.
 */
package com.torvarex.project.shanshipin

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavFragmentActivity
import com.fenralia.app.newsmodule.count
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.signIn
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.app.waitUntil
import com.torvarex.project.shanshipin.activity.ShanShiPinAttentionMoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class FollowingTest : AppTest() {
    private fun requests(path: String) = TestBackend.server.requests.filter { it.startsWith(path) }

    @Test
    fun signedOutSeesRecommendationsAndSignedInSeesFollowedAccountsAndTheirVideos() {
        // The id extra c9 is expected to reach every video request made once signed in.
        val intent = Intent(RuntimeEnvironment.getApplication(), NavFragmentActivity::class.java).putExtra("type", "attention").putExtra("id", "c9")
        val controller = Robolectric.buildActivity(NavFragmentActivity::class.java, intent).setup()
        val activity = controller.get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvFollow)
        // Signed out, only the logout panel is visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llLogout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLogin).visibility)
        waitUntil(20000) { grid.count() == 10 }
        assertTrue(grid.rowText(0).startsWith("政务号01"))
        activity.findViewById<XSmartRefreshLayout>(R.id.xrlFollow).autoLoadMore()
        waitUntil(20000) { grid.count() == 20 }
        activity.findViewById<XSmartRefreshLayout>(R.id.xrlFollow).autoLoadMore()
        // The third page adds 8 rows, making 28.
        waitUntil(20000) { grid.count() == 28 }
        // Coming back starts the grid again from its first page.
        controller.pause().resume()
        waitUntil(20000) { grid.count() == 10 }
        // The trailing & matters: page=1& matches only page 1, not page=10 or page=12.
        assertTrue(requests("api/guanzhu/recommend").last().contains("page=1&"))
        activity.findViewById<View>(R.id.tvGoAll).performClick()
        // The button opens the account directory activity.
        assertEquals(ShanShiPinAttentionMoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Signing in elsewhere switches the panel on the next resume.
        signIn(0)
        controller.pause().resume()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llLogin).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLogout).visibility)
        val follows = activity.findViewById<RecyclerView>(R.id.rvUserFollow)
        val videos = activity.findViewById<RecyclerView>(R.id.rvVideo)
        waitUntil(20000) { follows.count() == 3 && videos.count() == 10 }
        // Every video request carries the signed-in token and the id extra.
        assertTrue(requests("api/publicnumber/videos").all { it.contains("access_token=token-u1001") && it.contains("id=c9") })
        activity.findViewById<XSmartRefreshLayout>(R.id.xslVideo).autoLoadMore()
        // The second page adds 2 videos, making 12.
        waitUntil(20000) { videos.count() == 12 }
        assertTrue(requests("api/publicnumber/videos").last().contains("page=2"))
        // Coming back starts the videos again from their first page.
        controller.pause().resume()
        waitUntil(20000) { videos.count() == 10 && requests("api/publicnumber/videos").last().contains("page=1&") }
        activity.findViewById<View>(R.id.tvAllFollow).performClick()
        val more = shadowOf(activity).nextStartedActivity
        assertEquals(ShanShiPinAttentionMoreActivity::class.java.name, more.component!!.className)
        // A non-null resolve shows the directory activity is declared and can be started.
        assertNotNull(activity.packageManager.resolveActivity(more, 0))
    }
}
