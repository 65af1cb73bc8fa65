/*
 * Builds the right-hand pane of the video-live screen as a host would and drives
 * TxqcVideoLiveRightViewControl with a TxqcLiveNavVM. showVideoVodProgram loads the children of
 * the given catalog into channelList and the first channel's programmes into recyclerview, three
 * per page. Meanwhile the rightLoading overlay shows the loading, empty or network-error text. A
 * channel tap reloads the programmes, and a programme tap opens NewsDetailActivity with its
 * ArticleItem under "data". Programme data comes from TestBackend's "live_contents" store, and
 * removing that store makes programme requests fail.
 */
package com.fenralia.app.newsmodule.view

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.databinding.TxqcVideoliveRightviewLayoutBinding
import com.fenralia.app.newsmodule.fragment.navlive.TxqcLiveNavVM
import com.fenralia.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TxqcVideoLiveRightViewControlTest : AppTest() {
    /**
     * Built when the test instance is made, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private lateinit var binding: TxqcVideoliveRightviewLayoutBinding
    private lateinit var vm: TxqcLiveNavVM
    private val overlay get() = binding.root.findViewById<View>(R.id.rightLoading)
    private val overlayText get() = overlay.findViewById<TextView>(R.id.loadingText).text.toString()

    /** The pane as a host sets it up: its layout on screen, the control listening to the refresh layout. */
    private fun pane(catalogId: String): TxqcVideoLiveRightViewControl {
        // Each call rebinds the layout and replaces binding, so overlay and titles follow the
        // latest pane.
        binding = DataBindingUtil.bind(LayoutInflater.from(activity).inflate(R.layout.txqc_videolive_rightview_layout, null))!!
        activity.setContentView(binding.root)
        // The view model is kept so a test can watch its LiveData directly.
        return TxqcVideoLiveRightViewControl(activity, binding, TxqcLiveNavVM().also { vm = it }, catalogId)
            .also { binding.refresh.setOnRefreshLoadMoreListener(it) }
    }

    /**
     * Titles are read from the adapter's data rather than from views, so rows off screen count
     * too.
     */
    private fun titles() = binding.recyclerview.adapter!!.let { a ->
        (0 until a.itemCount).map { ((a as TxqcVideoVodCatalogChildAdapter).data[it] as ArticleItem).title }
    }

    @Test
    fun showsChannelsAndPagesTheChosenOnesProgrammes() {
        val pane = pane("9001")
        // The overlay already shows the loading text before any request is made.
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("加载中…", overlayText)
        pane.showVideoVodProgram()
        waitUntil { overlay.visibility == View.GONE }
        assertEquals(3, binding.channelList.adapter!!.itemCount)
        assertEquals(listOf("卫视新闻联播", "卫视晚间剧场", "卫视综艺大观"), titles())
        // Pages hold three programmes: load-more adds the remaining two for 5, and refresh goes
        // back to the first three.
        assertTrue(binding.refresh.autoLoadMore())
        waitUntil { titles().size == 5 }
        assertTrue(binding.refresh.autoRefresh())
        waitUntil { titles().size == 3 }
        // The recorded paths show the children request for the catalog and the second page of the
        // first channel, 9011, with perPage=3.
        assertTrue(TestBackend.server.requests.containsAll(listOf("api/catalog/children?catalog_id=9001",
            "api/catalog/contents?catalog_id=9011&page=2&perPage=3")))

        // Tapping channel 1 shows the overlay again until that channel's programmes replace the
        // list.
        binding.channelList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        waitUntil { titles() == listOf("都市频道直播", "农民频道直播") }
        binding.recyclerview.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("农民频道直播", opened.getParcelableExtra<ArticleItem>("data")!!.title)

        // hideView hides the whole pane root.
        pane.hideView()
        assertEquals(View.GONE, binding.root.visibility)
    }

    @Test
    fun emptyChannelAndMissingChannelsShowNoContent() {
        pane("9001").showVideoVodProgram()
        waitUntil { overlay.visibility == View.GONE }
        // Channel 2 has no programmes, so the overlay comes back with the no-content text and the
        // list is emptied.
        binding.channelList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { overlay.visibility == View.VISIBLE && overlayText == "暂无内容" }
        assertEquals(0, titles().size)

        // Catalog "404" has no children, so the channel list stays empty and the overlay shows no
        // content.
        pane("404").showVideoVodProgram()
        waitUntil { overlayText == "暂无内容" }
        assertEquals(0, binding.channelList.adapter!!.itemCount)
    }

    @Test
    fun loadsEndAndAFailedLoadMoreAsksForThatPageAgain() {
        pane("9001").showVideoVodProgram()
        waitUntil { titles().size == 3 }
        val contents = TestBackend.server.store.remove("live_contents")!!
        assertTrue(binding.refresh.autoLoadMore())
        // After the failed load-more, the view model's channel child list becomes null.
        waitUntil { vm.getChannelChildListObs().value == null }
        TestBackend.server.store["live_contents"] = contents
        // The retried load-more fetches the page that failed, bringing the list to 5.
        assertTrue(binding.refresh.autoLoadMore())
        waitUntil { titles().size == 5 }
        assertTrue(binding.refresh.autoRefresh())
        waitUntil { titles().size == 3 }
        assertTrue(binding.refresh.autoRefresh())
    }

    @Test
    fun failedFirstPageShowsTheNetworkError() {
        // With no programme store, the first page fails and the overlay shows the tap-to-retry
        // network error text.
        TestBackend.server.store.remove("live_contents")
        pane("9001").showVideoVodProgram()
        waitUntil { overlayText == "网络不给力，点击重试" }
        assertEquals(View.VISIBLE, overlay.visibility)
    }
}
