/*
 * Provides a SmartRefreshLayout preset with the answer header and footer, with over-scroll and
 * auto-load turned off. The only constructor takes a Context and an AttributeSet, the form used
 * when the layout is inflated from XML.
 */
package com.torvarex.answer.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AnswerRefreshLayout(
    context: Context, attrs: AttributeSet?
) : SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(AnswerDetailRefreshHeader(context))
        setRefreshFooter(AnswerDetailRefreshFooter(context))
        setEnableOverScrollDrag(false)
        setEnableOverScrollBounce(false)
        // Loading more starts only from an explicit pull-up and release, never by reaching the
        // list end.
        setEnableAutoLoadMore(false)
        setEnableNestedScroll(true)
        setEnableScrollContentWhenLoaded(true)
        setEnableFooterFollowWhenNoMoreData(true)
        //触发刷新距离 与 高度 的比率
        setHeaderTriggerRate(0.3f)
        // The footer uses the same ratio as the header, so both gestures need the same share of
        // the drag distance.
        setFooterTriggerRate(0.3f)
    }
}
