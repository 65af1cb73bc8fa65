/*
 * Shows BaoLiaoLanMuSheet, a bottom sheet listing the Catalog columns passed under "CATALOG_LIST"
 * with the one under "CATALOG" checked. Tapping a row or its check box should post a
 * BLCatalogEvent on the default EventBus and close the sheet. The test class is itself the
 * subscriber: open registers it and the @After method unregisters it. A test that opens twice must
 * therefore unregister in between, since EventBus rejects a second registration of the same
 * subscriber.
 */
package com.fenralia.app.newsmodule.fragment.baoliao

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.AppTest
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.frag.BLCatalogEvent
import com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoLanMuSheet
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

class BaoLiaoLanMuSheetTest : AppTest() {
    /**
     * Each catalog posted while the test is registered, in order.
     */
    val posted = mutableListOf<Catalog?>()

    @Subscribe
    fun onChosen(event: BLCatalogEvent) {
        posted += event.catalog
    }

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun catalog(id: String, name: String) = Catalog().apply { this.id = id; this.name = name }
    /**
     * Ids "1" to "3", in the order the sheet must list them.
     */
    private val columns = arrayListOf(catalog("1", "民生"), catalog("2", "交通"), catalog("3", "教育"))

    private fun open(args: android.os.Bundle): Pair<BaoLiaoLanMuSheet, RecyclerView> {
        EventBus.getDefault().register(this)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = BaoLiaoLanMuSheet().apply { arguments = args }
        sheet.show(activity.supportFragmentManager, "lanmu")
        // Showing a DialogFragment completes on the main looper, so it is idled before the view is
        // looked up.
        ShadowLooper.idleMainLooper()
        return sheet to sheet.requireView().findViewById(R.id.listContainer)
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun showsColumnsWithTheCurrentCheckedAndPostsTheTappedOne() {
        // The current catalog is a separate Catalog instance with the same id and name as
        // columns[1], yet row 1 must be the checked one.
        val (sheet, list) = open(bundleOf("CATALOG" to catalog("2", "交通"), "CATALOG_LIST" to columns))
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("教育", list.row(2).findViewById<TextView>(R.id.lanmu_title).text.toString())
        assertEquals(listOf(false, true, false), (0..2).map { list.row(it).findViewById<CheckBox>(R.id.lanmu_check).isChecked })
        // The sheet's container height is set to 800 px.
        assertEquals(800, sheet.dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).layoutParams.height)
        list.row(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("3"), posted.map { it!!.id })
        // After posting the choice the sheet is dismissed and no longer added.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun checkBoxTapChoosesAndNoListShowsNoRows() {
        val (_, list) = open(bundleOf("CATALOG_LIST" to columns))
        assertEquals(listOf(false, false, false), (0..2).map { list.row(it).findViewById<CheckBox>(R.id.lanmu_check).isChecked })
        // Tapping the check box itself posts the choice, like tapping the row.
        list.row(0).findViewById<CheckBox>(R.id.lanmu_check).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("民生"), posted.map { it!!.name })
        // Unregistering first lets the second open register again without error.
        EventBus.getDefault().unregister(this)
        // Without "CATALOG_LIST" the sheet shows no rows, even with a current catalog given.
        assertEquals(0, open(bundleOf("CATALOG" to columns[0])).second.adapter!!.itemCount)
    }
}
