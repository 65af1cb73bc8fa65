package com.fenralia.app.assembly.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of given fragments. A new adapter over new fragments shows them, not the old ones; needDestory false keeps pages alive off screen. */
open class CatalogContentFragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var needDestory = true
    private val ids = fragments.map { System.identityHashCode(it).toLong() }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemId(position: Int): Long = ids[position]

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (needDestory) super.destroyItem(container, position, `object`)
    }
}
