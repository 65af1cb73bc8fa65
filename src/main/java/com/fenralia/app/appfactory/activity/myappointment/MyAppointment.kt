/*
 * Shows the user's appointments in two swipeable tabs, each an AppointmentFragment built with its
 * own STATUS argument: 1 for the first tab and 2 for the second. The fragments and their titles
 * are made once in onCreate and handed to a FragmentPagerAdapter by position. The tab layout is
 * then bound to the pager so that it shows those titles.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity

class MyAppointment : BaseBackActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_appointment
    }

    override fun getContent_show_top_color(): String? {
        // Besides returning the colour string, this call sets the title bar background to white.
        mTitileBar.setBackgroundColor(resources.getColor(com.fenralia.app.newsmodule.R.color.white))
        return "#FF333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的预约")
        val fragmentList = ArrayList<Fragment>()
        // STATUS becomes the fragment's status, which it sends with every list request and gives
        // to its adapter.
        var bookedFragment = AppointmentFragment().apply {
            arguments = Bundle().apply {
                putInt("STATUS",1)
            }
        }
        var endedFragment = AppointmentFragment().apply {
            arguments = Bundle().apply {
                putInt("STATUS",2)
            }
        }
        fragmentList.add(bookedFragment)
        fragmentList.add(endedFragment)

        // Titles match fragmentList by index, so the two must keep the same order and length.
        val titles = arrayOf("预约中","已结束")
        // getItem returns the instances built above, so each page's arguments are the ones set
        // there.
        val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        findViewById<XTabLayout>(R.id.mTabLayout).setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.style_blue))
        // Bound after the pager has its adapter, so the tabs are built from getPageTitle.
        findViewById<XTabLayout>(R.id.mTabLayout)?.setupWithViewPager(findViewById(R.id.viewpager))
    }
}
