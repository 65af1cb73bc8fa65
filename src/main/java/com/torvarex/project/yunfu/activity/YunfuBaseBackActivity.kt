package com.torvarex.project.yunfu.activity

import android.view.View
import android.view.ViewGroup
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.reslib.R

/** A Yunfu screen under the title bar; a screen that makes its own content view returns it from getView(). */
abstract class YunfuBaseBackActivity : BaseBackActivity() {

    open fun getView(): View? = null

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val view = getView() ?: return
        findViewById<ViewGroup>(R.id.base_content).apply {
            removeAllViews()
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
