/*
 * Provides a SmartRefreshLayout footer that inflates a layout with one text view and swaps its
 * text as the pull-up gesture changes state. The drag, move, color and animation callbacks are
 * empty, so the footer has no progress animation of its own. onFinish and setNoMoreData return
 * fixed values.
 */
package com.torvarex.answer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvarex.answer.ROTATE_ANIM_DURATION
import com.google.android.answer.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 答案列表刷新布局
 */
class AnswerDetailRefreshFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),RefreshFooter {
    /**
     * This is assigned in init from the inflated layout, so it is non-null once the constructor
     * returns.
     */
    var msgInfo  : TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.answer_detail_refresh_footer,this)
        msgInfo = findViewById(R.id.msgInfo)
    }

    /**
     * With Translate, the footer slides in together with the content instead of sitting behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }
    override fun getView(): View {
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    /**
     * The returned number is how long the refresh layout waits after loading finishes before it
     * closes the footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return ROTATE_ANIM_DURATION
    }

    /**
     * Only three states change the text; in any other state the last text stays shown.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        //传入：旧状态、新状态
        when (newState) {
            RefreshState.PullUpCanceled,RefreshState.PullUpToLoad   -> msgInfo.setText(R.string.pull_to_view_nextpage)
            RefreshState.ReleaseToLoad   -> msgInfo.setText(R.string.release_to_view_lastpage)
            else -> {}
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * Returning true tells the layout the no-more-data state was handled, although the text does
     * not change.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return true
    }


    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }




}
