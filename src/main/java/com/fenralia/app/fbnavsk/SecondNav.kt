package com.fenralia.app.fbnavsk

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.newNavFragment

/**
 * A second level of navigation: a tab row of the navigate's sub-catalogs (categoryChildren), each a
 * nav page of its own kind, in a pager below the row.
 */
open class SecondNav : HqyNavFragment() {
    /** The tab row sits over the content rather than in the toolbar. */
    var secondTabIsNotOnToolBar = true
    var tableLayoutHeight = 0
    private var chosen = false
    private val pages = ArrayList<Fragment>()

    override fun getLayoutResID() = R.layout.second_nav

    override fun initView() {
        val navigate = getNavigate() ?: fragmentArguments?.getParcelable<CatalogItem>("catalog")?.getNavigate()
        val tabs = findViewById<LinearLayout>(R.id.secondTabs)
        val list = ArrayList<Fragment>()
        navigate?.categoryChildren?.forEach { child ->
            val catalog = CatalogItem().apply { catid = child.catid; catname = child.name; this.navigate = navigate }
            val page = newNavFragment(child.type, catalog) ?: return@forEach
            val index = list.size
            list.add(page)
            tabs.addView(TextView(requireContext()).apply {
                text = child.name
                setPadding(32, 20, 32, 20)
                setOnClickListener { this@SecondNav.findViewById<ViewPager>(R.id.secondViewPager).currentItem = index }
            })
        }
        setCatalogItemContentList(childFragmentManager, list)
        mRootView.post { setRelayContentViewPadding() }
    }

    fun setChoosed(chosen: Boolean) {
        this.chosen = chosen
    }

    /** The pages go into the pager; the first is told it is chosen when this nav is. */
    open fun setCatalogItemContentList(manager: FragmentManager, list: ArrayList<Fragment>) {
        pages.clear()
        pages.addAll(list)
        val pager = findViewById<ViewPager>(R.id.secondViewPager)
        pager.adapter = object : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = choose(position)
        })
        if (chosen) choose(0)
    }

    private fun choose(position: Int) {
        val tabs = findViewById<LinearLayout>(R.id.secondTabs)
        pages.forEachIndexed { i, page ->
            (tabs.getChildAt(i) as TextView?)?.setTextColor(if (i == position) 0xFFFD4E03.toInt() else 0xFF333333.toInt())
            if (i == position) (page as? INaviateState)?.choosed() else (page as? HqyNavFragment)?.unChosoed()
        }
    }

    /** Keeps the pages below the tab row: by the pager's own top padding when needSetRealContentMargin. */
    open fun setRelayContentViewPadding() {
        tableLayoutHeight = findViewById<View>(R.id.secondTabs).height
        if (needSetRealContentMargin()) {
            val pager = findViewById<ViewGroup>(R.id.secondViewPager)
            pager.setPadding(0, tableLayoutHeight, 0, 0)
        }
    }

    open fun needSetRealContentMargin() = true

    /** The pages' pager and its pages, as a banner on one of them reads them. */
    val viewPager: ViewPager? get() = view?.findViewById(R.id.secondViewPager)
    val contentFragmentAdapter: ContentPages get() = ContentPages(pages)

    class ContentPages(val list: List<Fragment?>)

    fun tabView(): View? = view?.findViewById(R.id.secondTabs)

    /** Tab texts in white on a banner colour (immersion), else the normal colours. */
    fun setTabAndEditViewColorWithImmersion(immersion: Boolean) {
        val tabs = tabView() as? LinearLayout ?: return
        val current = viewPager?.currentItem ?: 0
        for (i in 0 until tabs.childCount) (tabs.getChildAt(i) as? TextView)?.setTextColor(
            if (immersion) (if (i == current) Color.WHITE else 0xCCFFFFFF.toInt()) else if (i == current) 0xFFFD4E03.toInt() else 0xFF333333.toInt())
    }

    fun setTableBottomDivideVisible(visible: Boolean) {
        tabView()?.elevation = if (visible) 2f else 0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setTag(R.id.secondNavTag, this)
        super.onViewCreated(view, savedInstanceState)
    }
}
