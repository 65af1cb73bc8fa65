/*
 * Shows centered, full-screen popup dialogs. chose inflates popkit_chose_layout and hands it to
 * buildPopupWindow, which shows the window at once and dims the host Activity. chose then fills in
 * the title, the message and a horizontal row of equally weighted action buttons. Each button
 * dismisses the popup before running its own listener, and the overridden dismiss restores the
 * window alpha. The public alpha function both applies the dimming and restores it.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.fenralia.app.newsmodule.R

object PopKit {
    class ChoseItem(val title: String, val color: Int, val click: View.OnClickListener)
    /**
     * Returns a window that is already showing. A null title hides the title view, and callers
     * need the returned reference only to dismiss the popup themselves.
     */
    fun chose(context: Context,  title: String?,content: String,  vararg items: ChoseItem): PopupWindow {
        val view = LayoutInflater.from(context).inflate(R.layout.popkit_chose_layout, null)
        val pop = buildPopupWindow(context, view, 0.6f)
        val tvTitle = view.findViewById<TextView>(R.id.tx_title)
        if (title == null)
            tvTitle.visibility = View.GONE
        else
            tvTitle.text = title

        val tvContent = view.findViewById<TextView>(R.id.tx_content)
        tvContent.text = content

        val layout = view.findViewById<LinearLayout>(R.id.itemLayout)
        for (i in items.indices) {
            val tvItem = TextView(context)
            val item = items[i]
            tvItem.textSize = 17f
            tvItem.text = item.title
            tvItem.gravity = Gravity.CENTER
            tvItem.setTextColor(item.color)
            tvItem.setOnClickListener {
                pop.dismiss()
                item.click.onClick(it)
            }
            // Width 0 with weight 1 splits the row evenly, so two items each take half of it.
            layout.addView(tvItem, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })

            if (i < items.size - 1) {
                val righLine = View(context)
                righLine.setBackgroundColor(Color.parseColor("#cccccc"))
                // This overload takes width and then height, which gives a 1-pixel-wide vertical
                // divider after every item except the last.
                layout.addView(righLine, 1, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        return pop
    }


    private fun buildPopupWindow(
        context: Context,
        view: View,
        alpha: Float = 1f,
        onDismissListener: PopupWindow.OnDismissListener? = null
    ): PopupWindow {
        // Fills the screen and takes focus. dismiss is overridden so that every call to it first
        // undoes the dimming and then notifies onDismissListener.
        val pop = object : PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            override fun dismiss() {
                super.dismiss()
                if (alpha != 1f)
                    alpha(context, 1f)
                onDismissListener?.onDismiss()
            }
        }

        // With the default alpha of 1 no dimming is applied at all; chose passes 0.6.
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        if (alpha != 1f)
            alpha(context, alpha)
        pop.isOutsideTouchable = true;
        pop.isFocusable = true;
        pop.setBackgroundDrawable(ColorDrawable())
        return pop
    }

    fun alpha(context: Context, alpha: Float) {
        // Only an Activity has a window to change, so for any other Context the call does nothing.
        // The attributes are assigned back so that the new alpha takes effect.
        if (context is Activity) {
            val lp = context.window.attributes
            lp.alpha = alpha;
            context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            context.window.attributes = lp
        }
    }
}
