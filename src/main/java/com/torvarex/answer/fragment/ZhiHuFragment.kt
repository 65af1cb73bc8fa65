/*
 * Builds a tab screen with a ViewPager holding one page under a sliding tab strip, plus a
 * horizontal list of filter options shown in a panel. Reselecting the current tab reveals the
 * panel. Picking an option that is not already selected makes it the only selected one, passes it
 * to the page's ZhiHuItemFragment through updateData, and renames the first tab. Any tap on an
 * option or on the panel hides the panel again. initView must fill mTitles and mFragments before
 * the pager adapter reads them by position.
 */
package com.torvarex.answer.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvarex.answer.adapter.OptionAdapter
import com.torvarex.answer.entity.QuestionOption
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.answer.R
import kotlinx.android.synthetic.main.fragment_zhihu.*

class ZhiHuFragment : AnswerBaseFragment() ,View.OnClickListener{
    // The layout provides contentViewPager, slidingTabLayout, layout_option and recyclerView,
    // which are reached through the synthetic accessors.
    override fun getLayoutResID(): Int {
        return R.layout.fragment_zhihu
    }
    // mFragments and mTitles are read in parallel by index in MyPagerAdapter, so they must keep
    // the same length; choosing an option rewrites mTitles[0].
    private val mFragments = ArrayList<Fragment>()//viewpage的fragments
    private val mTitles = ArrayList<String>()//标题
    // Color.parseColor gives a non-null Int to a val, so the let block in initView always runs.
    val mainColor: Int? = Color.parseColor("#1196DB")
    private val optionAdapter = OptionAdapter(R.layout.option_item)

    // The first page. After the screen is made again the pager shows the restored instance
    // instead, so updateData looks the page up in the child fragment manager.
    private val myFragment = ZhiHuItemFragment()

    override fun initView() {
        mTitles.add("动态")
        mFragments.add(myFragment)

        val answerFragmentForList = AnswerFragmentForList()
        answerFragmentForList.showCancel()
        val b = Bundle()
        b.putBoolean("showCancel", false)
        answerFragmentForList.arguments = b

        val mAdapter =
            MyPagerAdapter(childFragmentManager)
        contentViewPager.adapter = mAdapter
        // The limit equals the page count, which is 1 here, so the single page is never detached
        // while off screen.
        contentViewPager.offscreenPageLimit = mTitles.size
        mainColor?.let {
            slidingTabLayout.setTextSelectColor(it)
            slidingTabLayout.setIndicatorColor(it)
            slidingTabLayout.setIndicatorWidth(25f)
            slidingTabLayout.setIndicatorCornerRadius(0.6f)
            slidingTabLayout.setIndicatorHeight(2f)
            slidingTabLayout.setTextsize(16f)

        }
        slidingTabLayout.setViewPager(contentViewPager)



        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                Log.e("onTabSelect", "位置$position")
            }

            // Only reselecting the tab that is already current opens the option panel; a normal
            // tab change only logs.
            override fun onTabReselect(position: Int) {
                Log.e("onTabReselect", "位置$position")
                layout_option.visibility = View.VISIBLE
            }
        })
        layout_option.setOnClickListener(this)
        initRecycler()
    }



    private fun initRecycler() {
        val data = ArrayList<QuestionOption>()
            data.add(QuestionOption("全部",true))
            data.add(QuestionOption("赞同",false))
            data.add(QuestionOption("关注",false))
            data.add(QuestionOption("提问",false))
            data.add(QuestionOption("回答",false))

        optionAdapter.addData(data)

        // The options sit in one horizontal row, in the order they were added.
        recyclerView.layoutManager =LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        optionAdapter.bindToRecyclerView(recyclerView)

        // Example: with 全部 selected, tapping 赞同 at position 1 clears every flag and sets index 1.
        // It then calls updateData("赞同") and sets mTitles[0] to "赞同". Tapping 全部 later sets the
        // title back to "动态". Tapping the option that is already selected skips all of this and
        // only hides the panel.
        optionAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item =adapter.getItem(position) as QuestionOption
            val selected = item.isSelected
            if(!selected){
                val datas =optionAdapter.data
                for( i in 0..datas.size-1){
                    datas[i].isSelected =false
                }
                optionAdapter.data[position].isSelected =true

                updateData(item.option)
                if(item.option =="全部"){
                    mTitles[0]="动态"
                }else{
                mTitles[0]=item.option
                }
                // The tab strip rebuilds its tabs from the pager's page titles, so it shows the
                // new mTitles[0].
                slidingTabLayout.notifyDataSetChanged()
            }
            layout_option.visibility= View.GONE
            // This runs on every tap, so the selection highlight is redrawn even when nothing
            // changed.
            optionAdapter.notifyDataSetChanged()
        }
    }

    // The fragment manager's copy is used when one is attached; myFragment is the fallback before
    // the pager has added it.
    private fun updateData(option: String) {
        (childFragmentManager.fragments.filterIsInstance<ZhiHuItemFragment>().firstOrNull() ?: myFragment).updateType(option)
    }


    override fun onClick(v: View) {
        // Only layout_option registers this listener, so this check always passes in the current
        // code.
        if(v== layout_option){
            layout_option.visibility = View.GONE
        }
    }

    // getItem hands back the instances built in initView rather than new ones; the manager calls
    // it only for a position it has not yet stored.
    private inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

}
