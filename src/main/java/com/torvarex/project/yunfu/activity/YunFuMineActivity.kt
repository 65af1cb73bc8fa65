/*
 * Shows the personal center as a ViewPager2 with two pages, the organization messages and the
 * user's organizations, plus a tab indicator. onCreate sets the title, installs a
 * FragmentStateAdapter built from constructor references, and then ties the pager to the
 * indicator. The overrides give a white title bar and a white status bar.
 */
package com.torvarex.project.yunfu.activity

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torvarex.project.shanshipin.utils.bindMagicIndicator
import com.torvarex.project.yunfu.fragment.YunFuMineOrgFragment
import com.torvarex.project.yunfu.fragment.YunFuOrgMsgHomeFragment
import com.fenralia.app.newsmodule.R
import kotlinx.android.synthetic.main.yunfu_activity_myorganization.*

/**
 * 个人中心
 */
class YunFuMineActivity : YunfuBaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.yunfu_activity_myorganization

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.mine)
        // createFragment makes a new page each time it is asked, as the adapter needs. The order
        // sets the tab order: messages first, then organizations.
        val fragmentList = arrayOf<() -> Fragment>(::YunFuOrgMsgHomeFragment, ::YunFuMineOrgFragment)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // The count comes from the array, so adding a constructor reference adds a page.
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]()
            }
        }
        viewPager.bindMagicIndicator(indicator)
        indicator.setViewPager2(viewPager)
    }

    override fun getContent_show_top_color(): String {
        // As a side effect, this paints the title bar white, and then it returns a dark color
        // string.
        mTitileBar.setBackgroundColor(resources.getColor(R.color.white))
        return "#333333"
    }

    // White, to match the title bar painted above.
    override fun getStatusBarColor() = Color.WHITE

}
