package com.torvarex.project.shanshipin.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/** A row of page titles (android:entries), the selected page's in the main colour; a tap turns the pager to that page. */
class PagerIndicator(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var pager: ViewPager2? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
        a.getTextArray(0)?.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setOnClickListener { pager?.currentItem = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        a.recycle()
        onPageSelected(0)
    }

    fun setViewPager2(pager: ViewPager2) {
        this.pager = pager
    }

    fun onPageSelected(position: Int) {
        val main = AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
        for (i in 0 until childCount) (getChildAt(i) as TextView).setTextColor(if (i == position) main else Color.GRAY)
    }
}

/** Shows the pager's page on the indicator as the user swipes. */
fun ViewPager2.bindMagicIndicator(indicator: PagerIndicator) {
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = indicator.onPageSelected(position)
    })
}
