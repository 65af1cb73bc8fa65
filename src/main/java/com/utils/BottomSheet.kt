/*
 * Builds and shows a Material bottom-sheet menu from a list of Module entries. Each show overload
 * inflates the bottom_dialog layout and adds one centered TextView per entry to its item
 * container, with 1-pixel gray dividers between rows. It then wires the cancel row, sets the view
 * as the dialog's content and shows it. The two overloads differ only in whether the title is
 * visible and whether cancel calls cancel() or dismiss(). Each call creates its own dialog, and
 * only the private dp helper is shared.
 */
package com.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.newsmodule.R
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

object BottomSheet
{
    // One menu row. color must be a string that Color.parseColor accepts, such as "#ff0000", or
    // building the row throws IllegalArgumentException. A null click makes the row only close the
    // sheet.
    class Module(val title:String, val color:String, val click: View.OnClickListener? = null)
    fun show(context: Context, title:String, vararg  items: Module) {
        val dialog = BottomSheetDialog(context, R.style.ThemeOverlay_App_BottomSheetDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null)
        val container = view.findViewById<LinearLayout>(R.id.sheetItemContainer)
        val tvTitle = view.findViewById<TextView>(R.id.titleTextView)
        tvTitle.text = title

        /**
         * Here cancel goes through the dialog's cancel() path before dismissing; the untitled
         * overload calls dismiss() directly.
         */
        view.findViewById<TextView>(R.id.cancelTextView).setOnClickListener {
            dialog.cancel()
        }

        for(i in items.indices)
        {
               val tvItem = TextView(context)
              val item = items[i]
                  tvItem.text = item.title
                  tvItem.textColor = Color.parseColor(item.color)
                   tvItem.textSize = 18f
                  tvItem.gravity = Gravity.CENTER
                   // Gives 15 dp of padding above and below, converted for the device; at density
                   // 2.0 this is 30 px on each side.
                   tvItem.setPadding(0,dpToPx(context,15f),0, dpToPx(context,15f))
                  tvItem.backgroundDrawable = ContextCompat.getDrawable(context,R.drawable.bottom_shape)
                // The sheet is dismissed before the row's listener runs, so the listener gets the
                // tapped row view while the sheet is already closing.
                tvItem.setOnClickListener {
                     dialog.dismiss()
                     item.click?.onClick(it)
                   }
                 container.addView(tvItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // Dividers go only between rows: three items give two 1-pixel lines, and an empty
                // items list leaves just the title and the cancel row.
                if (i < items.size-1) {
                    val lineView = View(context)
                    lineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    lineView.setBackgroundColor(Color.parseColor("#eeeeee"))
                    container.addView(lineView)
                }
        }
        dialog.setContentView(view)
        dialog.show()

    }

    fun show(context: Context,  vararg  items: Module) {
        val dialog = BottomSheetDialog(context, R.style.ThemeOverlay_App_BottomSheetDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null)
        val container = view.findViewById<LinearLayout>(R.id.sheetItemContainer)
        val tvTitle = view.findViewById<TextView>(R.id.titleTextView)
        // GONE removes the title from the layout, so it takes no space instead of leaving a blank
        // line.
        tvTitle.visibility = View.GONE

        view.findViewById<TextView>(R.id.cancelTextView).setOnClickListener {
            dialog.dismiss()
        }

        for(i in items.indices)
        {
               val tvItem = TextView(context)
              val item = items[i]
                  tvItem.text = item.title
                  tvItem.textColor = Color.parseColor(item.color)
                   tvItem.textSize = 18f
                  tvItem.gravity = Gravity.CENTER
                   tvItem.setPadding(0,dpToPx(context,15f),0, dpToPx(context,15f))
                  tvItem.backgroundDrawable = ContextCompat.getDrawable(context,R.drawable.bottom_shape)
                tvItem.setOnClickListener {
                     dialog.dismiss()
                     item.click?.onClick(it)
                   }
                 container.addView(tvItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                if (i < items.size-1) {
                    val lineView = View(context)
                    lineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    lineView.setBackgroundColor(Color.parseColor("#eeeeee"))
                    container.addView(lineView)
                }
        }
        dialog.setContentView(view)
        dialog.show()

    }

    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 15 dp at density
    // 2.625 gives 39.375 + 0.5 = 39.875, which returns 39.
    private fun dpToPx(context: Context, dpValue: Float): Int {
        val  density = context.resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

}
