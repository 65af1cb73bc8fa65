/*
 * A confirmation popup on QuickPopWindow with the pop_start_live layout and a 0.8 shadow alpha. It
 * has no title handling. Cancel only dismisses.
 */
package com.torvarex.moudle_live.view

import android.content.Context
import android.view.View
import com.torvarex.moudle_live.R

class StartLivePop(context:Context):QuickPopWindow(context) {

    interface OkListener{

        fun onOk()
    }

    var listener:OkListener? = null

    override fun shadowAlpha(): Float {
        return 0.8F
    }

    override fun onResLayout(): Int {
        return R.layout.pop_start_live
    }

    override fun setView() {

        mRootView.findViewById<View>(R.id.cancel).setOnClickListener {
           dismiss()
        }

        mRootView.findViewById<View>(R.id.ok).setOnClickListener {

            // The listener is told before the popup dismisses. With no listener set, OK simply
            // dismisses.
            listener?.onOk()
            dismiss()
        }
    }
}
