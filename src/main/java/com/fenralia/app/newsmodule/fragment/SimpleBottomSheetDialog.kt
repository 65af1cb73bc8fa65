/*
 * Shows a bottom sheet that lists caller-supplied strings or string resources as centered,
 * full-width tappable rows. A tap dismisses the sheet and reports the row index, together with
 * tagData, to the listener. The layout is set at construction, and onCreate stretches the window
 * to match its parent and makes the status bar transparent or translucent. Each show overload
 * first looks up the container and the close button, then adds the rows, then calls the base show.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.newsmodule.R

class SimpleBottomSheetDialog(context: Context,var listener: ItemClickListener? = null) : BottomSheetDialog(context, R.style.ProgressDialogStyle),
    View.OnClickListener  {

    var bitemContainer: LinearLayout? = null
    /**
     * Handed back unchanged with every item click, holding whatever value the caller set before
     * the tap.
     */
    var tagData: Any? = null
    private var tvClose: TextView? = null

    init {
        setContentView(R.layout.bts_litm)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //让窗口宽高铺满全屏
        if (window != null) {
            val lp: WindowManager.LayoutParams? = window!!.getAttributes()
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                window!!.setAttributes(lp)
                setTranslucentStatus()
            }
        }
    }

    fun setTranslucentStatus() {
        // API 21 and up can color the status bar directly, while older versions only offer the
        // translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window!!.statusBarColor = Color.TRANSPARENT
        } else window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    private fun initView() {
        bitemContainer = findViewById(R.id.bitemContainer)
        tvClose = findViewById(R.id.tv_close)
        tvClose?.setOnClickListener { this@SimpleBottomSheetDialog.dismiss() }
    }

    override fun onClick(v: View) {
        dismiss()
    }

    fun show(items: Array<String>) {
        initView()
        bitemContainer?.let {
            // Each click lambda captures its own i, so tapping the second of ["A", "B"] reports
            // index 1.
            for (i in items.indices) {
                val item: String = items[i]
                val tv: TextView = createTextView()
                tv.setText(item)
                bitemContainer!!.addView(tv, createLp())
                // The sheet is dismissed before the listener runs, and with no listener a tap only
                // dismisses.
                tv.setOnClickListener {
                    dismiss()
                    listener?.itemClicked(i, tagData)
                }
            }
        }

        super.show()
    }


    fun show(itemsResId: Array<Int>) {
        initView()

        bitemContainer?.let {
            for (i in itemsResId.indices) {
                val item: Int = itemsResId[i]
                val tv: TextView = createTextView()
                // The Int overload of setText reads each value as a string resource ID.
                tv.setText(item)
                bitemContainer!!.addView(tv, createLp())
                tv.setOnClickListener {
                    dismiss()
                    listener?.itemClicked(i, tagData)
                }
            }
        }


        super.show()
    }


    interface ItemClickListener {
        fun itemClicked(index: Int, tagData: Any?)
    }

    /**
     * Rows span the container width at a fixed height of dimen57, truncated to whole pixels by
     * getDimensionPixelOffset.
     */
    fun createLp(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelOffset(R.dimen.dimen57)
        )
        lp.gravity = Gravity.CENTER
        return lp
    }

    fun createTextView(): TextView {
        val tv = TextView(context)
        // 0xff007aff is a Long literal because it exceeds Int range; toInt keeps the low 32 bits,
        // which gives the ARGB int that setTextColor expects.
        tv.setTextColor(0xff007aff.toInt())
        tv.setFocusable(true)
        tv.setClickable(true)
        tv.setGravity(Gravity.CENTER)
        // Pixels, because getDimension already returns pixels;
        // passing sp would scale the size twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen20sp))
        return tv
    }

}
