/*
 * Shows tabs of subscribed-account categories, with an account list under each tab. On creation it
 * asks LanmeLorDetailController for the categories, using the current user's token and id. The
 * callback fills titles and fragments in the same order, builds TabViewPagerAdapter over those
 * lists and binds the TabLayout to the ViewPager. The pager stays empty until that callback has
 * run.
 */
package com.torvarex.project.shanshipin.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvarex.project.shanshipin.fragment.ShanShiPinAttentionAccountList
import com.google.android.material.tabs.TabLayout
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberType

class ShanShiPinAttentionMoreActivity :BaseBackActivity(){

    /**
     * Assigned only inside the callback, so reading it before the categories arrive throws, as it
     * is lateinit.
     */
    private lateinit var tabViewPagerAdapter: TabViewPagerAdapter
    /**
     * Parallel to fragments: index i in both comes from the same category entry, and the adapter
     * reads both by position.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutResID(): Int {
        return R.layout.shanshipin_attention_more
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanmeLorDetailController().getPublicNumberType(UserInfo.getUserInfo(this).access_token,
                UserInfo.getUserInfo(this).userid,object : IGetSubscribeNumberTypeCallback{
            override fun updateNumberType(publicNumberType: PublicNumberType?) {
                // Relies on a non-null result. Each meta entry adds its authorTagName as a tab
                // title and an account list page carrying its authorTagId, so three entries give
                // three tabs in the order received.
                val meta = publicNumberType!!.data.meta
                for (type in meta) {
                    titles.add(type.authorTagName)
                    val page = ShanShiPinAttentionAccountList()
                    page.setTagId(type.authorTagId)
                    fragments.add(page)
                }

                tabViewPagerAdapter = TabViewPagerAdapter(titles, fragments, supportFragmentManager)
                findViewById<ViewPager>(R.id.viewPager).adapter = tabViewPagerAdapter
                findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
                findViewById<TabLayout>(R.id.tab)
                        .setTabTextColors(resources.getColor(R.color.light_black_color), DefaultBgUtil.getTintColor(this@ShanShiPinAttentionMoreActivity))
                tabViewPagerAdapter.notifyDataSetChanged()
            }

            override fun updateNumberTypeError() {

            }
        })


        // Wired on creation, so the back button works whether or not the categories ever arrive.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    class TabViewPagerAdapter(private val titles: List<String>, private val list: List<Fragment>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        /**
         * The empty body skips the base class's removal, so a page's fragment is kept after it
         * scrolls away.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        }
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, ShanShiPinAttentionMoreActivity::class.java)
            context.startActivity(intent)
        }
    }
}
