/*
 * Provides a SmartRefreshLayout header that mirrors the footer for the pull-down gesture. It
 * inflates a layout with one text view and switches its text between a pull prompt and a release
 * prompt. The other callbacks are empty, and onFinish returns the shared ROTATE_ANIM_DURATION
 * delay.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 答案列表刷新布局
 */
class AnswerDetailRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),RefreshHeader {
    /**
     * This is set in init from the inflated header layout before any state callback can arrive.
     */
    var msgInfo  : TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.answer_detail_refresh_header,this)
        msgInfo = findViewById(R.id.msgInfo)
    }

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
     * This is the delay the layout waits after the refresh completes before it collapses the
     * header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return ROTATE_ANIM_DURATION
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        //传入：旧状态、新状态
        when (newState) {
            // None is included so the pull prompt is restored once a refresh ends and the header
            // returns to rest.
            RefreshState.None,RefreshState.PullDownToRefresh   -> msgInfo.setText(R.string.pull_to_back_lastpage)
            // The release prompt appears once the drag passes the trigger distance set by
            // setHeaderTriggerRate.
            RefreshState.ReleaseToRefresh   -> msgInfo.setText(R.string.rlease_to_back_lastpage)
            else -> {}
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }


    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }




}
