/*
 * Drives the banner card on the home screen's second tab through Robolectric. The card's title and
 * page counter follow the current page, and idling the main looper for three seconds turns the
 * page. Clicking the page on screen starts NewsDetailActivity with that page's article, and the
 * nav bar background takes the current page's colour. Rebinding the same holder with a parsed
 * ComponentItem moves the colours to the new data. The second test binds pages that carry only an
 * image URL from TestBackend and checks that the colour stored for the third page in colorMap is
 * drawn from its image.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.openHome
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.newsmodule.view.LoopPager
import com.fenralia.app.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

class BannerComponentTest : AppTest() {
    @Test
    fun bannerShowsPagesSwitchesEveryThreeSecondsOpensAPageAndColoursTheBars() {
        val home = openHome()
        home.select(1)
        val list = home.findViewById<RecyclerView>(R.id.mRecyclerView1)
        // The list loads asynchronously and the banner is the fourth row, so the test waits for
        // four items before it looks up a holder.
        waitUntil { (list.adapter?.itemCount ?: 0) == 4 }
        // The result is discarded; the row is read before findViewHolderForAdapterPosition, which
        // returns null for a row that is not bound.
        list.rowText(3)
        val card = list.findViewHolderForAdapterPosition(3)!!.itemView
        val title = card.findViewById<TextView>(R.id.tv_banner_title)
        val position = card.findViewById<TextView>(R.id.position)
        assertEquals("冬日长城", title.text.toString())
        assertEquals("1/3", position.text.toString())
        val bar = home.findViewById<LinearLayout>(R.id.nav_tabs)
        assertEquals(Color.parseColor("#1E88E5"), (bar.background as ColorDrawable).color)

        // Idling exactly 3000 ms gives one automatic turn: the counter goes from 1/3 to 2/3 and
        // the bar takes the second page's colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals("付费 新年音乐会", title.text.toString())
        assertEquals("2/3", position.text.toString())
        assertEquals(Color.parseColor("#43A047"), (bar.background as ColorDrawable).color)

        val pager = card.findViewById<LoopPager>(R.id.banner).viewPager
        // The move is made without smooth scrolling, so the counter changes at once and 3/3 can be
        // checked on the next line.
        pager.setCurrentItem(pager.currentItem + 1, false)
        assertEquals("3/3", position.text.toString())
        // The pager has no real size under Robolectric, so it is measured and laid out at
        // 1080x600. The child whose left edge equals scrollX is the page on screen, and clicking
        // it opens the third page's article, id 3202.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 600)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(3202L, opened.getParcelableExtra<ArticleItem>("data")!!.id)

        // The holder bound to another banner takes that banner's colours.
        val other = ComponentItem.parse(JSONObject("""{"type":26,"element":[{"id":1,"title":"新","icon_color":"#F4511E"},{"id":2,"title":"二"}]}"""))
        (list.findViewHolderForAdapterPosition(3) as Component26Holder).setViewHolderData(other)
        // The rebind updates the title, so the test waits for it. The bar colour then comes from
        // the first element's icon_color, and the second element has none.
        waitUntil { title.text.toString() == "新" }
        assertEquals(Color.parseColor("#F4511E"), (bar.background as ColorDrawable).color)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pagesWithoutAColourTakeTheirOwnImagesColour() {
        val list = openHome().apply { select(1) }.findViewById<RecyclerView>(R.id.mRecyclerView1)
        waitUntil { (list.adapter?.itemCount ?: 0) == 4 }
        list.rowText(3)
        val holder = list.findViewHolderForAdapterPosition(3) as Component26Holder
        // Each page's title is the hex string its PNG is named after, and each URL points at
        // TestBackend.
        val icons = listOf("E53935", "43A047", "1E88E5").map { "{\"title\":\"$it\",\"icon\":\"${TestBackend.server.baseUrl()}img/$it.png\"}" }
        holder.setViewHolderData(ComponentItem.parse(JSONObject("{\"type\":26,\"element\":$icons}")))
        val pager = holder.banner.viewPager
        pager.setCurrentItem(pager.currentItem + 1, false)
        // NATIVE graphics mode lets Robolectric decode real pixels. The test waits until every
        // laid-out page shows a BitmapDrawable before it moves on, because a colour can only be
        // taken from a decoded image.
        waitUntil { (0 until pager.childCount).all { pager.getChildAt(it).findViewById<ImageView>(R.id.image_banner).drawable is BitmapDrawable } }
        pager.setCurrentItem(pager.currentItem + 1, false) // the third page, whose image is blue
        waitUntil { holder.colorMap[2] != null }
        val c = holder.colorMap[2]!!
        // A colour taken from an image need not match #1E88E5 exactly, so the check only asks for
        // blue above 0xC0 and red below 0x40. The hex string is the failure message.
        assertTrue(Integer.toHexString(c), Color.blue(c) > 0xC0 && Color.red(c) < 0x40)
    }
}
