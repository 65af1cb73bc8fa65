/*
 * Shows a week of program schedules as swipeable day tabs, with today's tab selected. A
 * ProgramListChanged event received on the main thread through EventBus, or a direct setPopData
 * call, clears and refills data, mTitles and mFragments together. It then either creates
 * MyPagerAdapter and binds the tabs, or notifies both of the change. MyPagerAdapter reads
 * mFragments and mTitles by position, so the two lists must keep the same length and order.
 * initView styles the tabs and rebinds any existing adapter to a newly made view.
 */
package com.torvarex.project.shanshipin.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvarex.project.shanshipin.bean.ProgramListChanged
import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PopFragment : BaseFragment() {
    /**
     * Outlives the view: it is created by the first rebuild that finds a view and reused by
     * initView when the view is made again.
     */
    var pagerAdapter: MyPagerAdapter? = null;
    /**
     * Raised once per rebuild that gets past the view check, from either entry point.
     */
    var testCount = 0
    override fun getLayoutResID(): Int {
        return R.layout.fragment_pop_program
    }

    /**
     * Registered for the whole fragment lifetime, not just the view's. An event that arrives when
     * no view exists is let go.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册
        EventBus.getDefault().register(this);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventClearPosition(event: ProgramListChanged) {
        // The return comes before any clearing, so the lists keep the previous week.
        view ?: return
        testCount++
        data.clear()
        mTitles.clear()
        mFragments.clear()
        data.addAll(event.data)
        var i = 0
        var current = 0
        while (i < data.size) {
            val week = data[i].week
            // The day matching today's formatted date is titled 今日 and selected. If none match,
            // current stays 0 and the first tab is selected. If several match, the last one wins.
            if (data[i].date == DateUtils.getDateFormatProgram()) {
                mTitles.add("今日")
                current = i
            } else {
                mTitles.add(getWeek(week))
            }
            // One ProgramListFragment per day, all sharing the event's articleItem.
            mFragments.add(ProgramListFragment.getInstance(data[i].programList, event.articleItem, 0))
            i++
        }


        // The adapter and tab binding are created only on the first call. Later calls notify the
        // adapter and the tabs.
        if (null == pagerAdapter) {
            pagerAdapter = MyPagerAdapter(childFragmentManager)
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
            val slidingTabLayout = requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
            slidingTabLayout.setViewPager(requireView().findViewById(R.id.viewpager))
        } else {
            pagerAdapter!!.notifyDataSetChanged()
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).notifyDataSetChanged()
        }

        // A limit equal to the page count keeps every day's page alive; seven days give a limit of
        // seven.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mFragments.size
        // Example: seven days with today's date at index 3 give getWeek titles at indexes 0 to 2
        // and 4 to 6, 今日 at 3, and both the pager and the tabs move to 3.
        requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(current, true)
        requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setCurrentTab(current)
    }

    /**
     * Repeats the steps of onEventClearPosition for callers holding the event directly, so the
     * same event gives the same pages either way.
     */
    fun setPopData(event: ProgramListChanged) {
        view ?: return
        testCount++
        data.clear()
        mTitles.clear()
        mFragments.clear()
        data.addAll(event.data)
        var i = 0
        var current = 0
        while (i < data.size) {
            val week = data[i].week
            if (data[i].date == DateUtils.getDateFormatProgram()) {
                mTitles.add("今日")
                current = i
            } else {
                mTitles.add(getWeek(week))
            }
            mFragments.add(ProgramListFragment.getInstance(data[i].programList, event.articleItem, 0))
            i++
        }


        if (null == pagerAdapter) {
            pagerAdapter = MyPagerAdapter(childFragmentManager)
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
            val slidingTabLayout = requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
            slidingTabLayout.setViewPager(requireView().findViewById(R.id.viewpager))
        } else {
            pagerAdapter!!.notifyDataSetChanged()
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).notifyDataSetChanged()
        }

        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mFragments.size
        requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(current, true)
        requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setCurrentTab(current)
    }

    override fun initView() {
        // Null when the fragment has no activity, and then none of the tab styling below is
        // applied.
        val tintColor: Int? = activity?.let { DefaultBgUtil.getTintColor(it) }

        if (tintColor != null) {
            // Selected text uses a fixed color; only the indicator takes the tint color.
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextSelectColor(Color.parseColor("#FFE10415"));
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorColor(tintColor);
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextUnselectColor(Color.parseColor("#FF999999"));
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorWidth(15f);
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorCornerRadius(0.6f);
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorHeight(0f);
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextsize(16f);
        }

        // A view made again takes back the adapter, with the pages it had.
        pagerAdapter?.let {
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = it
            requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(requireView().findViewById(R.id.viewpager))
        }

        // The "test" argument defaults to 0 when the key is missing; with no arguments at all,
        // test is null and the label shows "null".
        val test = arguments?.getInt("test", 0);
        requireView().findViewById<TextView>(R.id.text_test).text = test.toString();

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * The current week's day items, index-aligned with mTitles and mFragments after each rebuild.
     */
    private val data = ArrayList<LiveProgramListReciver.ProgramWeekItem>()
    val mFragments = ArrayList<Fragment>()
    val mTitles = ArrayList<String>()

    /**
     * Inner, so it reads the fragment's lists live on every call and sees each rebuild without
     * being recreated.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        // Every page is replaced on a change: a page's id is its fragment's, so the fragment manager
        // never hands back an old day's fragment for a position.
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getItemId(position: Int): Long {
            return mFragments[position].hashCode().toLong()
        }
    }

    /**
     * Maps the week code to a weekday name: "0" gives 星期日 and "1" to "5" give 星期一 to 星期五, and any
     * other string, including "6", gives 星期六.
     */
    fun getWeek(week: String): String {
        return when (week) {
            "0" -> "星期日"
            "1" -> "星期一"
            "2" -> "星期二"
            "3" -> "星期三"
            "4" -> "星期四"
            "5" -> "星期五"
            else -> "星期六"
        }
    }
}
