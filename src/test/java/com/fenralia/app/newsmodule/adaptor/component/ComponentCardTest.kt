/*
 * Checks the titled list card and the CMPKit.showLine helper that styles card titles. The first
 * test opens liteav page 30 and reads the card in row 2 as a title followed by two dated elements,
 * with a red title and a visible line. Clicking 'more' starts NavFragmentActivity with another
 * page's id and type. Clicking the second element opens its article in NewsDetailActivity. The
 * second test calls showLine on bare views with different style JSON objects to pin down how the
 * title colour and line visibility are chosen.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavFragmentActivity
import com.fenralia.app.newsmodule.activity.NewsDetailActivity
import com.fenralia.app.newsmodule.openNavPage
import com.fenralia.app.newsmodule.rowText
import com.fenralia.app.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ComponentCardTest : AppTest() {
    @Test
    fun cardShowsStyledTitleElementsWithSwitchesAndOpensMoreAndElements() {
        val host = openNavPage("liteav", "30")
        val list = host.findViewById<RecyclerView>(R.id.mRecyclerView1)
        waitUntil { (list.adapter?.itemCount ?: 0) == 4 }
        // rowText joins the card's texts with | and line breaks, so one string holds the title and
        // both elements with their dates.
        assertEquals("精选专题|城市夜景\n2026-12-01|山间小路\n2026-12-02", list.rowText(2))
        val card = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(Color.parseColor("#E53935"), card.findViewById<TextView>(R.id.component_title).currentTextColor)
        assertEquals(View.VISIBLE, card.findViewById<ImageView>(R.id.component_line).visibility)

        card.findViewById<View>(R.id.component_more).performClick()
        val more = shadowOf(host).nextStartedActivity
        assertEquals(NavFragmentActivity::class.java.name, more.component!!.className)
        // The more link goes to page 40 of type videomonitor, not back to page 30.
        assertEquals("40", more.getStringExtra("id"))
        assertEquals("videomonitor", more.getStringExtra("type"))

        // Child 1 of the element container is the second element, whose article id is 3101.
        card.findViewById<LinearLayout>(R.id.component_items).getChildAt(1).performClick()
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(3101L, detail.getParcelableExtra<ArticleItem>("data")!!.id)
    }

    @Test
    fun titleColourAndLineFollowTheSettings() {
        val title = TextView(RuntimeEnvironment.getApplication())
        val line = ImageView(RuntimeEnvironment.getApplication())
        val item = ComponentItem.parse(JSONObject("""{"title_type":0}"""))
        // With no style object and title_type 0, the title falls back to black and the line is
        // hidden.
        CMPKit.showLine(title, line, null, item)
        assertEquals(Color.BLACK, title.currentTextColor)
        assertEquals(View.GONE, line.visibility)
        // The trailing true changes the outcome. Colour type 2 gives #333333 here instead of
        // #3385FF, and the line stays hidden even though hava_title_line is 1.
        CMPKit.showLine(title, line, JSONObject("""{"title_color_type":2,"hava_title_line":1}"""), item, true)
        assertEquals(Color.parseColor("#333333"), title.currentTextColor)
        assertEquals(View.GONE, line.visibility)
        CMPKit.showLine(title, line, JSONObject("""{"title_color_type":2}"""), item)
        assertEquals(Color.parseColor("#3385FF"), title.currentTextColor)
        CMPKit.showLine(title, line, JSONObject("""{"title_color_type":1}"""), item) // no colour given: black
        assertEquals(Color.BLACK, title.currentTextColor)
    }
}
