/*
 * Styles an XTabLayout's custom tab views and keeps the activity's ViewPager on the chosen tab.
 * Each tab view holds a text label, up and down arrow images, and the layout that wraps the
 * arrows. Only the tab at position 1 shows that layout; the others hide it. The sort direction
 * lives in the activity: selecting tab 1 displays it from isUp(), and reselecting tab 1 flips it
 * with setUp and then calls changeOrder.
 */
package com.gardavia

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.fenralia.app.newsmodule.R

/**
 * The four drawables are the plain and lit forms of each arrow. mainColor colors the selected
 * tab's label, and a null drawable makes setImageDrawable show no arrow.
 */
class TabStyleListener(
    private var mainColor: Int,
    private val activity: HeBeiXMLDetailActivity,
    private val upPlain: Drawable?,
    private val downLit: Drawable?,
    private val downPlain: Drawable?,
    private val upLit: Drawable?
) :
    XTabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val textView = tab?.customView?.findViewById<TextView>(R.id.ttvv)
        textView?.setTextColor(mainColor)

        tab?.let {
            val tabNum = tab.position
            // Moving the pager keeps the page in step with the tab the user picked.
            activity.findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem = tabNum
            val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
            val ll_paixu =
                tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            when (tabNum) {
                1 -> {
                    ll_paixu?.visibility = View.VISIBLE
                    // Selecting tab 1 lights the arrow of the current order. Unselecting it shows up
                    // and down plain instead.
                    iv_up?.setImageDrawable(if (activity.isUp()) upLit else upPlain)
                    iv_down?.setImageDrawable(if (activity.isUp()) downPlain else downLit)
                }
                else -> {

                    ll_paixu?.visibility = View.GONE
                }
            }
        }

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val textView = tab?.customView?.findViewById<TextView>(R.id.ttvv)
        // Unselected labels go back to a fixed color, whatever mainColor is.
        textView?.setTextColor(Color.parseColor("#666666"))


        tab?.let {
            val position = tab.position
            activity.findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem = position
            val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
            val ll_paixu =
                tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            when (position) {
                1 -> {
                    ll_paixu?.visibility = View.VISIBLE
                    // Tab 1 keeps its arrows visible when unselected, both in plain form, so
                    // neither direction looks active.
                    iv_up?.setImageDrawable(upPlain)
                    iv_down?.setImageDrawable(downPlain)
                }
                else -> {
                    ll_paixu?.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Only a tap on the tab that is already selected changes the sort order; the first tap just
     * selects it.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {

        tab?.let {
            val tabNum = tab.position
            val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
            val ll_paixu =
                tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            when (tabNum) {
                1 -> {
                    ll_paixu?.visibility = View.VISIBLE
                    // Example: with isUp() true, a reselect lights the down arrow and stores
                    // false, and only then does changeOrder run, with the flag already holding the
                    // new direction.
                    if (activity.isUp()) { //up
                        iv_up?.setImageDrawable(upPlain)
                        iv_down?.setImageDrawable(downLit)
                        activity.setUp(false)
                    } else {
                        //down
                        iv_up?.setImageDrawable(upLit)
                        iv_down?.setImageDrawable(downPlain)
                        activity.setUp(true)
                    }
                    activity.changeOrder()
                }
                else -> {
                    // Reselecting any other tab only hides the arrows.
                    ll_paixu?.visibility = View.GONE
                }
            }
        }

    }
}
