/*
 * A confirmation popup on QuickPopWindow that inflates pop_start_live, dims the screen behind it
 * at 0.8 and shows a caller-supplied title. Cancel only dismisses, while OK calls the optional
 * OkListener and then dismisses.
 */
package com.torvarex.moudle_live.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.torvarex.moudle_live.R

class LiveNoticePop(context:Context):QuickPopWindow(context) {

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

    var title:TextView? = null

    /**
     * This has an effect only after setView has bound title. Any earlier call is dropped by the
     * safe call.
     */
    fun setTitle(text:String){

        title?.text = text
    }
    override fun setView() {

        title = mRootView.findViewById<TextView>(R.id.title)
        mRootView.findViewById<View>(R.id.cancel).setOnClickListener {
           dismiss()
        }

        mRootView.findViewById<View>(R.id.ok).setOnClickListener {

            listener?.onOk()
            dismiss()
        }
    }
}
