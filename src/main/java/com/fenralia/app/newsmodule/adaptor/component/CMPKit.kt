/*
 * Colours a component title and shows or hides its underline image. Both take the colour from the
 * component's otherField settings.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import org.json.JSONObject

object CMPKit {

    @JvmStatic
    fun showLine(
        titleTV: TextView?,
        lineView: ImageView,
        otherField: JSONObject?,
        item: ComponentItem?,
        blackTitle: Boolean = false
    ) {
        // Without otherField the colour stays black. Title colour type 1 uses title_color, and an
        // empty value becomes "#000000". Any other type uses DefaultBgUtil's tint.
        var tintColor = Color.BLACK
        if (otherField != null) {
            val colorType = otherField.optInt("title_color_type")
            tintColor = if (colorType == 1) {
                val c = otherField.optString("title_color")
                Color.parseColor(c.ifEmpty { "#000000" })
            } else {
                DefaultBgUtil.getTintColor(lineView.context)
            }
        }

        // blackTitle only changes the text colour. The line still uses tintColor.
        if(blackTitle){
            titleTV?.setTextColor(Color.parseColor("#333333"));
        }else{
            titleTV?.setTextColor(tintColor)
        }

        if ((otherField != null && otherField.optInt("hava_title_line", 0) == 1)
            && (item != null && item.getTitle_type() == 1)
        ) {
            lineView.visibility = View.VISIBLE

            val drawable: GradientDrawable =
                ContextCompat.getDrawable(lineView.context, R.drawable.title_line)!!.mutate() as GradientDrawable
            drawable.setColor(tintColor)
            lineView.setImageDrawable(drawable)
        } else {
            lineView.visibility = View.GONE
        }
    }

}
