/*
 * Adjusts the SecondNav tab container in three ways. It marks itself chosen before the base class
 * receives its fragment list. After the base padding step, it pushes the second view-pager
 * container down by the tab layout height when the second tab row is not on the toolbar. It also
 * turns off the real-content margin.
 */
package com.fenralia.app.newsmodule.fragment.newslist

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.newsmodule.R

class NestedNav : SecondNav() {
    override fun setCatalogItemContentList(manager: FragmentManager, list: ArrayList<Fragment>) {
        // Runs before super, so the chosen flag is already set while the base class handles the
        // list.
        setChoosed(true)
        super.setCatalogItemContentList(manager, list)
    }

    override fun setRelayContentViewPadding() {
        super.setRelayContentViewPadding()
        if (secondTabIsNotOnToolBar) {
            val secondViewPagerContainer = mRootView.findViewById<View>(R.id.secondViewPagerContainer)
            if (secondViewPagerContainer != null) {
                val layoutParams = secondViewPagerContainer.layoutParams
                // Only RelativeLayout params get the offset; a missing container or any other
                // params type leaves layout unchanged.
                if (layoutParams != null && layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.topMargin = tableLayoutHeight
                    secondViewPagerContainer.requestLayout()
                }
            }
        }
    }

    override fun needSetRealContentMargin(): Boolean {
        return false
    }
}
